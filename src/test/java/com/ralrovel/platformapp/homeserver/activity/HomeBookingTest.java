/*
 * Robolectric tests for booking a home service: from a menu tile into the company hub, through the
 * repair form to a stored order, and choosing between two companies of one city. setUp gives each
 * test an empty order list on the stub backend and the shared preferences of a signed-in user in a
 * chosen city, so screens start as they would after login. Screens are reached by a tap;
 * waitForStarted catches the started intent and open builds the next activity from it. The
 * package-visible static helpers (openForm, next, tap, text, prefs) serve these tests, and
 * HomeOrderTest imports text.
 */
package com.ralrovel.platformapp.homeserver.activity;

import static com.ralrovel.platformapp.TestSupport.backend;
import static com.ralrovel.platformapp.TestSupport.open;
import static com.ralrovel.platformapp.TestSupport.texts;
import static com.ralrovel.platformapp.TestSupport.waitFor;
import static com.ralrovel.platformapp.TestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.TestSupport;
import com.ralrovel.platformapp.application.ExitApplication;
import com.ralrovel.platformapp.homeserver.pojo.BusinessPojo;
import com.ralrovel.platformapp.ui.cng.ACache;
import com.ralrovel.platformapp.ui.menu.MenuActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class HomeBookingTest {
	private Backend backend;

	@Before
	public void setUp() {
		// Each test takes the stub backend from TestSupport; the booking test reads the stored
		// order back from it.
		backend = backend();
		backend.data.add("homeOrders", new com.google.gson.JsonArray()); // the booked order is the only one
		// what LoginActivity.synlogin writes for the seeded user, and the city chosen at the start
		prefs("user").edit().putString("nickname", "").putString("userstate", "true").putString("phonenumber", "13800000001")
				.putString("password", "abc123").putString("activity_no", "0").putString("userId", "U10001")
				.putString("smartId", "S10001").commit();
		// userinfor and autologin hold the same number and password as the user preferences, so
		// every screen that reads login data sees one account.
		prefs("userinfor").edit().putString("username", "13800000001").putString("password", "abc123").commit();
		prefs("autologin").edit().putString("autologin", "YES").putString("username", "13800000001").putString("password", "abc123").commit();
		prefs("share").edit().putBoolean("isFirstRun", false).commit();
		// The city name decides which companies and businesses the hub loads.
		prefs("cityinfor").edit().putString("cityname", "廊坊").commit();
	}

	@After
	public void tearDown() throws Exception {
		// the screens of one test stay registered on the process-wide bus; the next test starts with a new one
		java.lang.reflect.Field f = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
		f.setAccessible(true);
		f.set(null, null);
	}

	@Test
	public void hubFromTheHomeGridShowsTheCompanyAndOpensTheRepairForm() {
		MenuActivity menu = open(MenuActivity.class, new Intent());
		// The tile click waits until ExitApplication's role list contains "S", so the grid acts on
		// the loaded roles.
		waitFor("the city's roles", () -> ExitApplication.getInstance().getRoleDataList().contains("S"));
		GridView tiles = (GridView) menu.findViewById(R.id.home_index_gridview);
		// Position 7 and id 7: the eighth tile of the home grid, which starts the hub.
		tiles.performItemClick(null, 7, 7);
		HomeIndexActivity hub = open(HomeIndexActivity.class, waitForStarted(HomeIndexActivity.class));
		GridView business = (GridView) hub.findViewById(R.id.home_index_gridview);
		// The hub's business grid fills after a backend call; the count of 6 means every business
		// of the seeded company is listed.
		waitFor("the business grid", () -> business.getAdapter() != null && business.getAdapter().getCount() == 6);
		assertEquals("廊坊新奥燃气", ((TextView) hub.findViewById(R.id.home_index_address_tx)).getText().toString());

		// Position 5 is the last of the 6 businesses; it only raises a toast and starts no screen.
		business.performItemClick(null, 5, 5); // 安全检查 is not open yet
		assertEquals("此项业务暂无开通，敬请期待！", ShadowToast.getTextOfLatestToast());
		business.performItemClick(null, 0, 0);
		// Position 0 starts the repair form with the chosen BusinessPojo as a serializable extra.
		Intent form = waitForStarted(HomeServiceInterface.class);
		assertEquals("ZM02", ((BusinessPojo) form.getSerializableExtra("businessPojo")).getBusinessLetter());
		// The hub stores the company and factory codes in ACache before starting the form;
		// openForm fills the same keys.
		assertEquals("LF01", ACache.get(hub).getAsString("aeroCode"));
		assertEquals("F101", ACache.get(hub).getAsString("factoryCode"));
	}

	/** The repair form as the hub opens it, after the hub cached the business. */
	static HomeServiceInterface openForm(String businessId) {
		Backend b = Backend.get();
		BusinessPojo pojo = null;
		for (com.google.gson.JsonElement e : b.list("homeBusinesses")) {
			if (e.getAsJsonObject().get("businessId").getAsString().equals(businessId)) {
				pojo = new com.google.gson.Gson().fromJson(e, BusinessPojo.class);
			}
		}
		ACache cache = ACache.get(TestSupport.app());
		cache.put("factoryCode", pojo.getFactoryCode());
		cache.put("bussineId", pojo.getBusinessId());
		cache.put("bussineLetter", pojo.getBusinessLetter());
		cache.put("aeroCode", pojo.getBukrs());
		cache.put("powerGroup", pojo.getPowerGroup());
		// The pojo goes in as the businessPojo extra, the same key the hub test reads from the
		// started intent.
		Intent it = new Intent(TestSupport.app(), HomeServiceInterface.class);
		it.putExtra("businessPojo", pojo);
		return open(HomeServiceInterface.class, it);
	}

	/**
	 * Catches the intent that the previous tap started for cls and builds that activity from it;
	 * fails if no such start happened.
	 */
	static Activity next(Class<? extends Activity> cls) {
		return open(cls, waitForStarted(cls));
	}

	static Context app() {
		return TestSupport.app();
	}

	static android.content.SharedPreferences prefs(String name) {
		return TestSupport.app().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** A tap as a person makes it: after the screen has settled, and not within the app's double-click guard. */
	static void tap(android.view.View v) {
		// Idling the main looper first runs posted work, so the view is in its settled state
		// before the click.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		try {
			Thread.sleep(550);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		// performClick returns false when the view has no click listener, so a tap on a dead view
		// fails the test here.
		assertTrue(v.performClick());
		// Idling again runs what the click posted, such as starting a screen or showing a dialog.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * Throws ClassCastException if the view with that id is not a TextView.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void repairOrderIsBookedWithTheDevicesTheDescriptionAndTheTime() {
		HomeServiceInterface form = openForm("B02");
		// The form fills the address from the backend after opening; the phone shown equals the
		// seeded user's phonenumber.
		waitFor("the last address", () -> text(form, R.id.sever_dizhi_text).equals("新华小区3号楼2单元501"));
		assertEquals("13800000001", text(form, R.id.sever_people_text));

		tap(form.findViewById(R.id.sever_one));
		HomeSelectEquipmentActivity devices = (HomeSelectEquipmentActivity) next(HomeSelectEquipmentActivity.class);
		GridView grid = (GridView) devices.findViewById(R.id.equipment_gridview);
		// The device grid has three children once loaded; tapping child 1 picks the second, which
		// the stored order later carries as deviceId 202.
		waitFor("the devices", () -> grid.getChildCount() == 3);
		tap(grid.getChildAt(1));
		tap(devices.findViewById(R.id.equipment_submit_btn));
		waitFor("the devices on the form", () -> text(form, R.id.sever_chuzi_text).equals("热水器"));

		tap(form.findViewById(R.id.sever_two));
		HomeDescriptionActivity describe = (HomeDescriptionActivity) next(HomeDescriptionActivity.class);
		((TextView) describe.findViewById(R.id.home_desc_edit)).setText("热水器点不着");
		tap(describe.findViewById(R.id.home_desc_submit));
		waitFor("the description on the form", () -> text(form, R.id.sever_zhaoju_text).equals("热水器点不着"));

		tap(form.findViewById(R.id.sever_five));
		waitFor("the time dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog times = ShadowDialog.getLatestDialog();
		// The right button of the time dialog confirms its preset choice; the form then shows a
		// slot ending in 09:00-11:00.
		tap(times.findViewById(R.id.dialog_right_bt));
		waitFor("the time on the form", () -> text(form, R.id.sever_time_text).endsWith("09:00-11:00"));

		tap(form.findViewById(R.id.home_server_ok));
		Intent details = waitForStarted(HomeOrderDetailsActivity.class);
		// Index 0 is the new order, because setUp left homeOrders empty.
		JsonObject order = backend.list("homeOrders").get(0).getAsJsonObject();
		// The details screen gets the same orderId the backend gave the order.
		assertEquals(order.get("orderId").getAsString(), details.getStringExtra("orderId"));
		assertEquals("ZM02", order.get("businessType").getAsString());
		assertEquals("202", order.get("deviceId").getAsString());
		assertEquals("热水器点不着", order.get("content").getAsString());
		assertEquals("新华小区3号楼2单元501", order.get("address").getAsString());
		assertEquals("13800000001", order.get("phone").getAsString());
		// a new order is neither to pay nor to rate yet: it can be cancelled
		HomeOrderDetailsActivity shown = open(HomeOrderDetailsActivity.class, details);
		// The action button label is the cancel text only for an order in this state.
		waitFor("the order's state", () -> text(shown, R.id.home_order_delete).equals("取消订单"));
		// No full-width parenthesis in the status text: payable and rateable orders in
		// HomeOrderTest show a sub-status in one, this new order does not.
		assertFalse(text(shown, R.id.home_order_details_text_comment).contains("（"));
	}

	@Test
	public void severalCompaniesInTheCityAreOfferedInADialog() {
		// deepCopy keeps the seeded company unchanged; the copy differs only in name and code,
		// which gives the city two companies.
		JsonObject other = backend.list("homeCopyrights").get(0).getAsJsonObject().deepCopy();
		other.addProperty("copyrightName", "廊坊开发区燃气");
		other.addProperty("copyrightCode", "LF02");
		backend.list("homeCopyrights").add(other);
		// The hub is opened directly; with more than one company it asks in a dialog instead of
		// picking one.
		HomeIndexActivity hub = open(HomeIndexActivity.class, new Intent(app(), HomeIndexActivity.class));
		waitFor("the companies", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.home_index_aero_list) != null);
		android.widget.ListView companies = (android.widget.ListView) ShadowDialog.getLatestDialog().findViewById(R.id.home_index_aero_list);
		// Two rows, the seeded company and the copy; row 1 is the copy.
		waitFor("the rows", () -> companies.getChildCount() == 2);
		// Choosing the copy sets the hub's label and caches its code LF02 as aeroCode.
		companies.performItemClick(companies.getChildAt(1), 1, 1);
		assertEquals("廊坊开发区燃气", text(hub, R.id.home_index_address_tx));
		GridView business = (GridView) hub.findViewById(R.id.home_index_gridview);
		waitFor("the business grid", () -> business.getAdapter() != null);
		// The copy's code LF02 has no businesses on the backend, so the grid's adapter is set but
		// empty.
		assertEquals(0, business.getAdapter().getCount()); // nothing is open there yet
		assertEquals("LF02", ACache.get(hub).getAsString("aeroCode"));

		// The first dialog is kept so the wait below can tell a newly shown dialog apart from it.
		Dialog first = ShadowDialog.getLatestDialog();
		tap(hub.findViewById(R.id.home_index_aero_rv)); // 切换 asks again
		waitFor("the companies again", () -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
	}
}
