/*
 * Walks the home-service booking screens one step at a time: contact, address, devices,
 * conditions, masters and teams, fault descriptions, voice notes and photos. Each test ends by
 * checking what the form, or the backend's homeOrders and homeFiles lists, now hold. setUp and
 * tearDown reuse HomeBookingTest's own, so the seeded data and the form opener are shared. deliver
 * hands a finished child screen's result back to the screen that started it for result, which
 * Robolectric does not do by itself.
 */
package com.ralrovel.platformapp.homeserver.activity;

import static com.ralrovel.platformapp.TestSupport.waitFor;
import static com.ralrovel.platformapp.TestSupport.waitForStarted;
import static com.ralrovel.platformapp.homeserver.activity.HomeBookingTest.next;
import static com.ralrovel.platformapp.homeserver.activity.HomeBookingTest.openForm;
import static com.ralrovel.platformapp.homeserver.activity.HomeBookingTest.tap;
import static com.ralrovel.platformapp.homeserver.activity.HomeBookingTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.SignedIn;
import com.ralrovel.platformapp.TestSupport;
import com.ralrovel.platformapp.homeserver.event.HomeCommDescModel;
import com.ralrovel.platformapp.homeserver.event.HomeConditionEvent;
import com.ralrovel.platformapp.homeserver.event.HomeDateTimeEvent;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;
import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class HomeBookingStepsTest {
	private Backend backend;

	@Before
	public void setUp() {
		new HomeBookingTest().setUp();
		// The backend is fetched only after HomeBookingTest's setUp has run; the tests then read
		// its homeOrders, homeFiles and homeAddresses lists.
		backend = Backend.get();
	}

	@After
	public void tearDown() throws Exception {
		new HomeBookingTest().tearDown();
	}

	/**
	 * Opens the device picker from the form's first row and waits for the grid to draw its cells.
	 * It then selects the first cell and submits. Callers wait afterwards for the device name on
	 * the form, because the form updates later.
	 */
	private static void chooseFirstDevice(Activity form) {
		tap(form.findViewById(R.id.sever_one));
		Activity devices = next(HomeSelectEquipmentActivity.class);
		GridView grid = (GridView) devices.findViewById(R.id.equipment_gridview);
		waitFor("the devices", () -> grid.getChildCount() > 0);
		tap(grid.getChildAt(0));
		tap(devices.findViewById(R.id.equipment_submit_btn));
	}

	/**
	 * Opens the time dialog from the given row and accepts it with the right button, changing
	 * nothing. The wait for the text to end in 09:00-11:00 ties every caller to that slot.
	 */
	private static void chooseFirstTime(Activity screen, int row, int text) {
		tap(screen.findViewById(row));
		waitFor("the time dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_bt));
		waitFor("the time", () -> text(screen, text).endsWith("09:00-11:00"));
	}

	/**
	 * Waits until the child finishes, then feeds its result code and intent to the parent under
	 * the parent's next started-for-result intent. That entry must be the child's; otherwise a
	 * different request is answered, or the call fails when there is none.
	 */
	private static void deliver(Activity from, Activity to) {
		waitFor("the result", from::isFinishing);
		shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent, shadowOf(from).getResultCode(),
				shadowOf(from).getResultIntent());
	}

	@Test
	public void contactComesFromTheHistoryAndAnEmptyNameIsRefused() {
		HomeServiceInterface form = openForm("B02");
		tap(form.findViewById(R.id.sever_four));
		HomeContactActivity contact = (HomeContactActivity) next(HomeContactActivity.class);
		AbsListView history = (AbsListView) contact.findViewById(R.id.home_contact_listview);
		// One earlier contact is seeded. Tapping the header's right button with no name typed must
		// be refused by a toast before any history row is picked.
		waitFor("the earlier contacts", () -> history.getChildCount() == 1);
		assertTrue(TestSupport.texts(history).contains("王芳"));

		tap(contact.findViewById(R.id.cng_head_right_bt));
		assertEquals("请输入联系人姓名！", ShadowToast.getTextOfLatestToast());
		history.performItemClick(history.getChildAt(0), 0, 0);
		// The assertions fix which field gets what: sever_people_text receives the number and
		// sever_people_phone_text the name, and the contact screen must finish afterwards.
		waitFor("the contact on the form", () -> text(form, R.id.sever_people_text).equals("13900000002"));
		assertEquals("王芳", text(form, R.id.sever_people_phone_text));
		assertTrue(contact.isFinishing());
	}

	@Test
	public void typedAddressIsGeocodedIntoItsStationAndTakenByTheForm() {
		HomeServiceInterface form = openForm("B02");
		// The form prefills the last address from the backend; this wait confirms that load before
		// the address screens open.
		waitFor("the last address", () -> text(form, R.id.sever_dizhi_text).equals("新华小区3号楼2单元501"));
		tap(form.findViewById(R.id.sever_three));
		HomeServiceAddress list = (HomeServiceAddress) next(HomeServiceAddress.class);
		tap(list.findViewById(R.id.home_address_pen));
		HomeChooeseServerAddress typed = (HomeChooeseServerAddress) next(HomeChooeseServerAddress.class);
		((TextView) typed.findViewById(R.id.home_choose_server_address_edit)).setText("光明大厦");
		tap(typed.findViewById(R.id.home_choose_service_get_data));
		// Submitting with only the building typed is refused; the detail field below must also be
		// filled.
		assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
		((TextView) typed.findViewById(R.id.choose_address_dizhi_text)).setText("5-1-101");
		tap(typed.findViewById(R.id.home_choose_service_get_data));
		// Results are delivered innermost first, from the typed screen to the list and then from
		// the list to the form, which shows building and detail joined.
		deliver(typed, list);
		deliver(list, form);
		assertEquals("光明大厦5-1-101", text(form, R.id.sever_dizhi_text));

	}

	@Test
	public void addressIsWalkedFromNeighbourhoodToRoom() {
		HomeServiceInterface form = openForm("B02");
		tap(form.findViewById(R.id.sever_three));
		HomeServiceAddress list = (HomeServiceAddress) next(HomeServiceAddress.class);
		((TextView) list.findViewById(R.id.address_dizhi_text)).setText("幸福");
		// The four rows are tapped in this order, each picking from the dialog list it opens: row
		// 1 for address_two and row 0 for the others, which gives the joined address asserted
		// below.
		for (int id : new int[] { R.id.home_service_get_data, R.id.address_two, R.id.address_three, R.id.address_four }) {
			tap(list.findViewById(id));
			SignedIn.pick(R.id.listview_dialog, id == R.id.address_two ? 1 : 0);
		}
		deliver(list, form);
		assertEquals("幸福小区-2号楼-3单元-502", text(form, R.id.sever_dizhi_text));
	}

	@Test
	public void addressFromTheStaticCallbackPassesTheFormsCheck() {
		// With the seeded address removed, the form starts empty, so the address asserted later
		// can only come from the typed screen.
		backend.list("homeAddresses").remove(0); // no earlier address to prefill
		HomeServiceInterface form = openForm("B02");
		// the intent the form builds for an address that holds "&"
		Intent it = new Intent(form, HomeChooeseServerAddress.class);
		it.putExtra("businessId", "B02");
		it.putExtra("address", "光明大厦&5-1-101");
		HomeChooeseServerAddress typed = TestSupport.open(HomeChooeseServerAddress.class, it);
		((TextView) typed.findViewById(R.id.home_choose_server_address_edit)).setText("和平里小区");
		tap(typed.findViewById(R.id.home_choose_service_get_data));
		// No deliver call is made here: the address reaches the form by itself, which is the
		// callback path this test covers.
		waitFor("the address on the form", () -> text(form, R.id.sever_dizhi_text).equals("和平里小区5-1-101"));
		tap(form.findViewById(R.id.sever_six));
		assertEquals("请选择希望上门时间", ShadowToast.getTextOfLatestToast()); // the address passed the check
	}

	@Test
	public void surveyIsBookedWhenTheInstallConditionsAreNotMet() {
		HomeServiceInterface form = openForm("B01");
		chooseFirstDevice(form);
		waitFor("the device on the form", () -> text(form, R.id.sever_chuzi_text).equals("燃气灶"));
		tap(form.findViewById(R.id.sever_two));
		HomeConditionConfirmActivity conditions = (HomeConditionConfirmActivity) next(HomeConditionConfirmActivity.class);
		waitFor("the conditions", () -> conditions.findViewById(R.id.home_condition_selection_listview_img) != null
				&& ((AbsListView) conditions.findViewById(R.id.home_condition_selection_listview_img)).getCount() == 1);
		// This submit button declares the install conditions unmet. The app then closes the form
		// and starts a survey screen with business type ZM01 instead.
		tap(conditions.findViewById(R.id.condition_submit_second));
		Intent surveyIntent = waitForStarted(HomeGoSurvey.class);
		assertEquals("ZM01", surveyIntent.getStringExtra("businessType"));
		waitFor("the form closes", form::isFinishing);

		HomeGoSurvey survey = TestSupport.open(HomeGoSurvey.class, surveyIntent);
		assertTrue(text(survey, R.id.tips_tx).contains("新装燃气条件"));
		tap(survey.findViewById(R.id.survey_one));
		HomeServiceAddress addresses = (HomeServiceAddress) next(HomeServiceAddress.class);
		AbsListView history = (AbsListView) addresses.findViewById(R.id.home_service_list);
		// One earlier address is seeded; picking it and delivering it to the survey fills the
		// survey's location field.
		waitFor("the earlier addresses", () -> history.getChildCount() == 1);
		history.performItemClick(history.getChildAt(0), 0, 0);
		deliver(addresses, survey);
		assertEquals("新华小区3号楼2单元501", text(survey, R.id.survey_loca_text));
		chooseFirstTime(survey, R.id.survey_three, R.id.survey_go_time_text);

		tap(survey.findViewById(R.id.sumbit_bt));
		Intent details = waitForStarted(HomeOrderDetailsActivity.class);
		// The first homeOrders entry is the survey booking: the details screen opens with its
		// orderId, and isprospect must be 1.
		JsonObject order = backend.list("homeOrders").get(0).getAsJsonObject();
		assertEquals(order.get("orderId").getAsString(), details.getStringExtra("orderId"));
		assertEquals("1", order.get("isprospect").getAsString());
		assertEquals("ZM01", order.get("businessType").getAsString());
		assertEquals("新华小区3号楼2单元501", order.get("address").getAsString());
	}

	@Test
	public void masterIsChosenFromTheListAndASlotOfTheNextDay() {
		HomeServiceInterface form = openForm("B02");
		waitFor("the last address", () -> text(form, R.id.sever_dizhi_text).equals("新华小区3号楼2单元501"));
		chooseFirstTime(form, R.id.sever_five, R.id.sever_time_text);
		tap(form.findViewById(R.id.sever_six));
		Intent listIntent = waitForStarted(HomeSelectMasterActivity.class);
		// The master list is started with the neighbourhood (iv_suppl1) and station ST01 taken
		// from the prefilled address.
		assertEquals("新华小区", listIntent.getStringExtra("iv_suppl1"));
		assertEquals("ST01", listIntent.getStringExtra("stationId"));
		HomeSelectMasterActivity masters = TestSupport.open(HomeSelectMasterActivity.class, listIntent);
		AbsListView list = (AbsListView) masters.findViewById(R.id.home_select_master_listview);
		waitFor("the masters", () -> list.getCount() >= 2);
		assertTrue(TestSupport.texts(list).contains("张师傅"));
		// The prompt stays hidden here because the first page of masters is not empty; the next
		// test shows it visible when the page is empty.
		assertEquals(View.GONE, masters.findViewById(R.id.select_master_prompt).getVisibility());

		list.performItemClick(null, 1, 1); // row 0 is the pull-down header
		HomeMasterDetailActivity detail = (HomeMasterDetailActivity) next(HomeMasterDetailActivity.class);
		waitFor("the master", () -> text(detail, R.id.home_master_detail_name).equals("张师傅"));
		tap(detail.findViewById(R.id.home_master_detail_evaluation));
		HomeEvaluationListActivity reviews = (HomeEvaluationListActivity) next(HomeEvaluationListActivity.class);
		waitFor("the reviews", () -> TestSupport.texts(reviews.getWindow().getDecorView()).contains("师傅很专业"));
		android.view.ViewGroup days = (android.view.ViewGroup) detail.findViewById(R.id.home_master_detail_date_indicator);
		// Three day tabs must appear. Index 1 picks the second day, whose grid must hold three
		// slots, and that day's first slot is taken.
		waitFor("the days", () -> days.getChildCount() == 3);
		tap(days.getChildAt(1));
		GridView slots = (GridView) detail.findViewById(R.id.home_master_detail_date_table);
		waitFor("the slots", () -> slots.getChildCount() == 3);
		tap(slots.getChildAt(0).findViewById(R.id.home_master_sueduling_table_time));
		tap(detail.findViewById(R.id.home_master_detail_submit_btn));
		// Submitting the detail returns the master and slot to the form, whose time text must then
		// include 09:00.
		waitFor("the master on the form", () -> text(form, R.id.sever_people_name_text).equals("张师傅"));
		assertTrue(text(form, R.id.sever_time_text).contains("09:00"));
	}

	@Test
	public void emptyFirstPageOfMastersAsksAgainForAllOfTheFactory() {
		HomeBookingTest.openForm("B02"); // caches the business as the hub does
		HomeDateTimeEvent time = new HomeDateTimeEvent();
		time.setDate("2026-12-20");
		time.setFirstTime("09:00");
		time.setSecondTime("11:00");
		// The master list gets all of its extras directly here, for a neighbourhood whose first
		// page of masters is empty. The screen must then list the masters of factory F101 and show
		// the prompt.
		Intent it = new Intent(TestSupport.app(), HomeSelectMasterActivity.class);
		it.putExtra("businessId", "B02");
		it.putExtra("HomeDateTimeEvent", time);
		it.putExtra("werks", "F101");
		it.putExtra("iv_suppl1", "和平里小区");
		it.putExtra("iv_suppl2", "1");
		it.putExtra("iv_suppl3", "2");
		it.putExtra("iv_suppl4", "301");
		HomeSelectMasterActivity masters = TestSupport.open(HomeSelectMasterActivity.class, it);
		AbsListView list = (AbsListView) masters.findViewById(R.id.home_select_master_listview);
		waitFor("the masters of the factory", () -> TestSupport.texts(list).contains("李师傅"));
		assertTrue(TestSupport.texts(list).contains("张师傅"));
		assertEquals(View.VISIBLE, masters.findViewById(R.id.select_master_prompt).getVisibility());
	}

	/**
	 * Keeps the last HomeConditionEvent posted on the default EventBus; greenrobot EventBus 2
	 * finds handlers by the name onEvent, so the name must stay.
	 */
	public static class Subscriber {
		HomeConditionEvent got;

		public void onEvent(HomeConditionEvent event) {
			got = event;
		}
	}

	@Test
	public void faultChipTappedTwiceLeavesNeitherItsTextNorItsId() {
		HomeBookingTest.openForm("B02");
		HomeConditionEvent devices = new HomeConditionEvent();
		ArrayList<HomeCommDescModel> chosen = new ArrayList<HomeCommDescModel>();
		chosen.add(new HomeCommDescModel(201, "燃气灶", "ZJ", 0));
		devices.setTypeList(chosen);
		Intent it = new Intent(TestSupport.app(), HomeDescriptionActivity.class);
		it.putExtra("businessId", "B02");
		it.putExtra("businessType", android.R.raw.nodomain);
		it.putExtra("event", devices);
		HomeDescriptionActivity describe = TestSupport.open(HomeDescriptionActivity.class, it);
		GridView chips = (GridView) describe.findViewById(R.id.desc_gridview);
		waitFor("the faults", () -> chips.getChildCount() == 2);
		Subscriber subscriber = new Subscriber();
		// The subscriber registers after the description screen is open, so only the event from
		// the submit below is caught.
		EventBus.getDefault().register(subscriber);

		// Chip 0 is tapped, then chip 1, then chip 0 again. The second tap on chip 0 must remove
		// both its text and its id, leaving only chip 1's text and the id "2".
		tap(chips.getChildAt(0));
		tap(chips.getChildAt(1));
		tap(chips.getChildAt(0));
		assertEquals("火焰发黄，", text(describe, R.id.home_desc_edit));
		tap(describe.findViewById(R.id.home_desc_submit));
		// Submitting posts the event on the bus; got stays null until then.
		waitFor("the description", () -> subscriber.got != null);
		assertEquals("2", subscriber.got.getList_id());
		assertEquals("火焰发黄，", subscriber.got.getDescText());
	}

	@Test
	public void openGasConditionsMetLeadToTheCardAndTheOrderKeepsIt() {
		HomeServiceInterface form = openForm("B05");
		waitFor("the last address", () -> text(form, R.id.sever_dizhi_text).equals("新华小区3号楼2单元501"));
		chooseFirstDevice(form);
		waitFor("the device on the form", () -> text(form, R.id.sever_chuzi_text).equals("燃气灶"));
		tap(form.findViewById(R.id.sever_two));
		HomeConditionConfirmActivity conditions = (HomeConditionConfirmActivity) next(HomeConditionConfirmActivity.class);
		waitFor("the conditions", () -> ((AbsListView) conditions.findViewById(R.id.home_condition_selection_listview_img)).getCount() == 1);
		// This submit button confirms the conditions are met. The form then shows them as
		// confirmed and the gas card screen opens.
		tap(conditions.findViewById(R.id.condition_submit_three));
		waitFor("the conditions on the form", () -> text(form, R.id.sever_zhaoju_text).equals("开通条件已确认"));

		HomeSelectGasCardActivity cards = (HomeSelectGasCardActivity) next(HomeSelectGasCardActivity.class);
		assertEquals("附卡气量：20方", text(cards, R.id.home_select_card_ordinary_num));
		tap(cards.findViewById(R.id.home_select_gas_card_submit));
		// Submitting before a card type is chosen is refused with a toast.
		assertEquals("请选择燃气卡类型", ShadowToast.getTextOfLatestToast());
		tap(cards.findViewById(R.id.home_select_card_ordinary));
		tap(cards.findViewById(R.id.home_select_card_online_shopping));
		// Online shopping starts a page for result with entry_type "3"; the test answers it with
		// code 200 and a shopInfo JSON string.
		Intent shop = shadowOf(cards).getNextStartedActivityForResult().intent;
		assertEquals("3", shop.getStringExtra("entry_type"));
		// what the shop page hands over through the web view's ennObj.toShopInfo
		shadowOf(cards).receiveResult(shop, 200, new Intent().putExtra("shopInfo",
				"{\"devicename\":\"智能燃气表\",\"specification\":\"G2.5\",\"price\":\"380\",\"imgurl\":\"\"}"));
		waitFor("the goods", () -> TestSupport.texts(cards.findViewById(R.id.home_select_card_god_list)).contains("智能燃气表x1"));
		tap(cards.findViewById(R.id.home_select_gas_card_submit));
		// With a card type and goods chosen, submitting finishes the card screen, and the form's
		// time and order steps follow.
		assertTrue(cards.isFinishing());

		chooseFirstTime(form, R.id.sever_five, R.id.sever_time_text);
		tap(form.findViewById(R.id.home_server_ok));
		waitForStarted(HomeOrderDetailsActivity.class);
		JsonObject order = backend.list("homeOrders").get(0).getAsJsonObject();
		assertEquals("ZM05", order.get("businessType").getAsString());
		// The order must carry chooseCard "0", the first device's id "501" and the shop device
		// text from the JSON given above.
		assertEquals("0", order.get("chooseCard").getAsString());
		assertEquals("501", order.get("deviceId").getAsString());
		assertTrue(order.get("shopDevice").getAsString().contains("智能燃气表"));
	}

	@Test
	public void refitGoesToATeamAndItsSlot() {
		HomeServiceInterface form = openForm("B08");
		waitFor("the last address", () -> text(form, R.id.sever_dizhi_text).equals("新华小区3号楼2单元501"));
		chooseFirstDevice(form);
		waitFor("the device on the form", () -> text(form, R.id.sever_chuzi_text).equals("管线移位"));
		chooseFirstTime(form, R.id.sever_five, R.id.sever_time_text);
		tap(form.findViewById(R.id.sever_six));
		// For business B08 the sixth row opens a construction-team list, not the master list.
		HomeSelectConstructionActivity teams = (HomeSelectConstructionActivity) next(HomeSelectConstructionActivity.class);
		AbsListView list = (AbsListView) teams.findViewById(R.id.home_select_master_listview);
		waitFor("the teams", () -> TestSupport.texts(list).contains("新华施工队"));
		// As in the master test, position 1 is used because row 0 of this list is its header.
		list.performItemClick(null, 1, 1);
		HomeConstructionDetailActivity team = (HomeConstructionDetailActivity) next(HomeConstructionDetailActivity.class);
		android.view.ViewGroup days = (android.view.ViewGroup) team.findViewById(R.id.home_master_detail_date_indicator);
		waitFor("the days", () -> days.getChildCount() == 3);
		tap(days.getChildAt(1));
		GridView slots = (GridView) team.findViewById(R.id.home_master_detail_date_table);
		waitFor("the slots", () -> slots.getChildCount() == 3);
		// Slot 1 of the second day is chosen, which the form must show as 13:30.
		tap(slots.getChildAt(1).findViewById(R.id.home_master_sueduling_table_time));
		tap(team.findViewById(R.id.home_master_detail_submit_btn));
		waitFor("the team on the form", () -> text(form, R.id.sever_people_name_text).equals("新华施工队"));
		assertTrue(text(form, R.id.sever_time_text).contains("13:30"));
		// The team list must close once a team and a slot have been returned.
		assertTrue(teams.isFinishing());
	}

	/** Time passing for the app's clock and for the recorder's. */
	private static void hold(long ms) throws InterruptedException {
		// Real time passes first, so anything timed by the system clock sees the delay; the looper
		// idle then runs the tasks scheduled within that span.
		Thread.sleep(ms);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
	}

	/**
	 * Sends only an ACTION_DOWN at (1,1) and then runs the looper. In these tests a first press
	 * starts a recording and the next press stops it.
	 */
	private static void press(View v) {
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void voiceNoteOfThreeSecondsAtLeastIsUploadedWithTheOrder() throws Exception {
		// External storage is set to mounted before the screens open; the recording is later
		// uploaded as a file with a non-zero size.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		HomeServiceInterface form = openForm("B02");
		waitFor("the last address", () -> text(form, R.id.sever_dizhi_text).equals("新华小区3号楼2单元501"));
		chooseFirstDevice(form);
		waitFor("the device on the form", () -> text(form, R.id.sever_chuzi_text).equals("燃气灶"));
		tap(form.findViewById(R.id.sever_two));
		HomeDescriptionActivity describe = (HomeDescriptionActivity) next(HomeDescriptionActivity.class);
		View record = describe.findViewById(R.id.home_audioView).findViewById(0x01); // the view's record button

		press(record);
		// 500 ms is too short a take, so stopping here must raise the refusal toast.
		hold(500);
		press(record);
		waitFor("the short take refused", () -> "录制时间过短，请重新录制！".equals(ShadowToast.getTextOfLatestToast()));
		press(record);
		// 3200 ms is long enough. A kept take disables the record button, which the next wait uses
		// as its sign.
		hold(3200);
		press(record);
		waitFor("the take kept", () -> !record.isEnabled());
		tap(describe.findViewById(R.id.home_desc_submit));
		waitFor("the voice note on the form", () -> form.findViewById(R.id.home_server_voice_image).getVisibility() == View.VISIBLE);

		chooseFirstTime(form, R.id.sever_five, R.id.sever_time_text);
		tap(form.findViewById(R.id.home_server_ok));
		waitForStarted(HomeOrderDetailsActivity.class);
		// The voice file is stored with fileType "0", and the order's speekFileId must equal that
		// file's id.
		JsonObject file = backend.list("homeFiles").get(0).getAsJsonObject();
		assertEquals("0", file.get("fileType").getAsString());
		assertTrue(file.get("size").getAsInt() > 0);
		assertEquals(file.get("id").getAsString(), backend.list("homeOrders").get(0).getAsJsonObject().get("speekFileId").getAsString());
	}

	@Test
	public void refitPhotoFromTheGalleryIsUploadedBeforeTheOrder() throws Exception {
		java.io.File photo = photo();
		HomeServiceInterface form = openForm("B08");
		waitFor("the last address", () -> text(form, R.id.sever_dizhi_text).equals("新华小区3号楼2单元501"));
		chooseFirstDevice(form);
		waitFor("the device on the form", () -> text(form, R.id.sever_chuzi_text).equals("管线移位"));
		tap(form.findViewById(R.id.sever_two));
		HomeDescriptionActivity describe = (HomeDescriptionActivity) next(HomeDescriptionActivity.class);
		pickPhoto(describe, photo);
		// One pick adds exactly one thumbnail to the layout.
		assertEquals(1, ((android.view.ViewGroup) describe.findViewById(R.id.home_desc_uplad_img_layout)).getChildCount());
		((TextView) describe.findViewById(R.id.home_desc_edit)).setText("燃气管移到阳台");
		tap(describe.findViewById(R.id.home_desc_submit));
		waitFor("the description on the form", () -> text(form, R.id.sever_zhaoju_text).equals("燃气管移到阳台"));

		chooseFirstTime(form, R.id.sever_five, R.id.sever_time_text);
		tap(form.findViewById(R.id.home_server_ok));
		waitForStarted(HomeOrderDetailsActivity.class);
		JsonObject file = backend.list("homeFiles").get(0).getAsJsonObject();
		// The photo is stored with fileType "1", and the order's imgFileId must point at it.
		assertEquals("1", file.get("fileType").getAsString());
		JsonObject order = backend.list("homeOrders").get(0).getAsJsonObject();
		assertEquals(file.get("id").getAsString(), order.get("imgFileId").getAsString());
		assertEquals("燃气管移到阳台", order.get("content").getAsString());
	}

	/**
	 * Taps add, chooses the gallery option in the dialog and checks that an ACTION_PICK intent was
	 * started for result. It then answers that intent with the file's URI as the chosen item.
	 */
	private static void pickPhoto(HomeDescriptionActivity describe, java.io.File photo) throws Exception {
		tap(describe.findViewById(R.id.home_desc_upload_add));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_phone));
		Intent pick = shadowOf(describe).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(describe).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
		hold(10); // each thumbnail is named by the clock
	}

	/**
	 * Copies a drawable from the source tree, so the test must run from the project directory;
	 * Files.copy with no options throws if pipe.png already exists.
	 */
	private static java.io.File photo() throws Exception {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		java.io.File photo = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "pipe.png");
		java.nio.file.Files.copy(new java.io.File("src/main/res/drawable/home_photo_man.png").toPath(), photo.toPath());
		return photo;
	}

	@Test
	public void aResubmitAfterARefusedPhotoSendsOnlyThePhotosNowDescribed() throws Exception {
		java.io.File photo = photo();
		HomeServiceInterface form = openForm("B08");
		waitFor("the last address", () -> text(form, R.id.sever_dizhi_text).equals("新华小区3号楼2单元501"));
		chooseFirstDevice(form);
		waitFor("the device on the form", () -> text(form, R.id.sever_chuzi_text).equals("管线移位"));
		tap(form.findViewById(R.id.sever_two));
		HomeDescriptionActivity describe = (HomeDescriptionActivity) next(HomeDescriptionActivity.class);
		pickPhoto(describe, photo);
		pickPhoto(describe, photo);
		android.view.ViewGroup photos = (android.view.ViewGroup) describe.findViewById(R.id.home_desc_uplad_img_layout);
		// The delete button's tag holds that photo's file path, which lets the test empty the file
		// further down.
		String second = (String) ((android.view.ViewGroup) photos.getChildAt(1)).getChildAt(1).getTag(); // its delete button
		((TextView) describe.findViewById(R.id.home_desc_edit)).setText("燃气管移到阳台");
		tap(describe.findViewById(R.id.home_desc_submit));
		waitFor("the description on the form", () -> text(form, R.id.sever_zhaoju_text).equals("燃气管移到阳台"));

		// the second photo's file is empty by now: its upload is refused and the user cancels
		new java.io.FileOutputStream(second).close();
		chooseFirstTime(form, R.id.sever_five, R.id.sever_time_text);
		tap(form.findViewById(R.id.home_server_ok));
		// The empty file makes the photo upload fail, and a dialog asks whether to continue.
		// Cancelling leaves the order unsent.
		waitFor("the refusal", () -> ShadowDialog.getLatestDialog().isShowing() && TestSupport.texts(
				ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("图片文件上传失败，是否继续提交订单？"));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel));

		// the photo taken off the description, the order goes with the first photo alone
		tap(form.findViewById(R.id.sever_two));
		HomeDescriptionActivity again = (HomeDescriptionActivity) next(HomeDescriptionActivity.class);
		android.view.ViewGroup kept = (android.view.ViewGroup) again.findViewById(R.id.home_desc_uplad_img_layout);
		// Child 1's delete button takes the second photo off the reopened description.
		tap(((android.view.ViewGroup) kept.getChildAt(1)).getChildAt(1));
		tap(again.findViewById(R.id.home_desc_submit));
		tap(form.findViewById(R.id.home_server_ok));
		waitForStarted(HomeOrderDetailsActivity.class);
		// The backend ends up holding two files, but the order refers only to F2, so the removed
		// photo is not attached.
		assertEquals(2, backend.list("homeFiles").size());
		assertEquals("F2", backend.list("homeOrders").get(0).getAsJsonObject().get("imgFileId").getAsString());
	}

	@Test
	public void photosGoWithADescriptionOpenedWithoutAType() throws Exception {
		java.io.File photo = photo();
		HomeBookingTest.openForm("B08");
		// The description screen opens with no extras, so no business type is set; the photo must
		// still reach the posted event.
		HomeDescriptionActivity describe = TestSupport.open(HomeDescriptionActivity.class, new Intent(TestSupport.app(), HomeDescriptionActivity.class));
		pickPhoto(describe, photo);
		Subscriber subscriber = new Subscriber();
		EventBus.getDefault().register(subscriber);
		((TextView) describe.findViewById(R.id.home_desc_edit)).setText("燃气管移到阳台");
		tap(describe.findViewById(R.id.home_desc_submit));
		waitFor("the description", () -> subscriber.got != null);
		assertEquals(1, subscriber.got.getDescImgPaths().size());
	}

	@Test
	public void tabsTitledFromAMapLightTheTappedTab() {
		// The tab layout is built on its own, outside any activity.
		com.ralrovel.platformapp.homeserver.widget.IndicatorLinearLayout tabs =
				new com.ralrovel.platformapp.homeserver.widget.IndicatorLinearLayout(TestSupport.app());
		java.util.LinkedHashMap<String, String> days = new java.util.LinkedHashMap<String, String>();
		days.put("周一", "12-21");
		days.put("周二", "12-22");
		tabs.setTabItemTitles(days);
		// Tapping tab 0 must turn its first text child opaque white, 0xffffffff.
		tabs.getChildAt(0).performClick();
		assertEquals(0xffffffff, ((TextView) ((android.view.ViewGroup) tabs.getChildAt(0)).getChildAt(0)).getCurrentTextColor());
	}
}
