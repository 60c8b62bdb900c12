/*
 * Robolectric tests that drive the CNG card screens against the in-memory backend stub. Each test
 * seeds a signed-in user, opens activities, types into fields and clicks views. It waits for
 * asynchronous answers, then asserts on visible texts, toasts, started intents, the local card
 * cache and the backend's lists. The seeded user has two bound cards: binding adds a third, and
 * unbinding leaves one. The static helpers are package-visible so the payment tests reuse them.
 */
package com.ralrovel.platformapp.ui.cng;

import static com.ralrovel.platformapp.TestSupport.backend;
import static com.ralrovel.platformapp.TestSupport.open;
import static com.ralrovel.platformapp.TestSupport.texts;
import static com.ralrovel.platformapp.TestSupport.waitFor;
import static com.ralrovel.platformapp.TestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.TestSupport;
import com.ralrovel.platformapp.application.ExitApplication;
import com.ralrovel.platformapp.ui.menu.MenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.backend.Backend;

/** CNG cards: look up, bind (SMS code or ID card), list, detail and unbind, history. */
@RunWith(RobolectricTestRunner.class)
public class CngCardTest {
	/**
	 * MINE is one of the user's two seeded bindings, with id 1. OTHER is a known card that is not
	 * bound. The screens mask a number as its first four digits, six stars and its last six
	 * digits, so MINE shows as "6225 ****** 112222".
	 */
	static final String MINE = "6225000011112222", OTHER = "6225000055556666";
	/**
	 * Taken fresh in each setUp. Tests read its lists and SMS codes to check what the app sent to
	 * the server.
	 */
	private Backend backend;

	@Before
	public void setUp() {
		backend = backend();
		// Seeds the login preferences, so the activities find a signed-in user without going
		// through the login screen.
		signIn();
	}

	/** What LoginActivity.synlogin stores after the seeded user signs in. */
	static void signIn() {
		// Writes three preference files: "user" holds the ids and state, while "userinfor" and
		// "autologin" repeat the credentials. commit() writes synchronously, so an activity opened
		// right after can read the values.
		prefs("user").edit().putString("nickname", "").putString("userstate", "true").putString("phonenumber", "13800000001")
				.putString("password", "abc123").putString("activity_no", "0").putString("userId", "U10001")
				.putString("smartId", "S10001").commit();
		prefs("userinfor").edit().putString("username", "13800000001").putString("password", "abc123").commit();
		prefs("autologin").edit().putString("autologin", "YES").putString("username", "13800000001")
				.putString("password", "abc123").commit();
	}

	static android.content.SharedPreferences prefs(String name) {
		return TestSupport.app().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	static String toast() {
		// Returns an empty string when no toast has been shown yet, so callers can compare with
		// equals without a null check.
		return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast().toString();
	}

	static List<String> screen(Activity a) {
		// Gives every text in the activity's own window, so an assertion can look for a string
		// anywhere on screen.
		return texts(a.getWindow().getDecorView());
	}

	/**
	 * setText runs the field's text watchers the way typing does. For example, "6225000055556666"
	 * is regrouped into "6225 0000 5555 6666", and the phone lookup starts.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The rows an adapter view shows, each as its texts. */
	static String rows(android.widget.AdapterView<?> list) {
		// Each row comes from a fresh getView(i, null, list), so rows that are not laid out on
		// screen are rendered too. Rows are separated by newlines, and the texts within a row by
		// spaces.
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			row(list.getAdapter().getView(i, null, list), out);
			out.append('\n');
		}
		return out.toString();
	}

	/**
	 * Walks the row depth first. A view that is not VISIBLE is skipped with all its children, so
	 * text in hidden parts never shows up in the result.
	 */
	private static void row(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and EditTexts are TextViews too, so their texts are collected as well.
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append(' ');
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				row(((android.view.ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	@Test
	public void homeTileListsTheBoundCardsAndATypedNumberOpensTheTopUp() {
		// Marks the app as already run and picks 廊坊 as the city before the menu opens, because the
		// menu loads that city's roles.
		prefs("share").edit().putBoolean("isFirstRun", false).commit();
		prefs("cityinfor").edit().putString("cityname", "廊坊").commit();
		MenuActivity menu = open(MenuActivity.class, new Intent());
		// The tile's click depends on the loaded roles, so the test waits for role "C" before
		// tapping the fourth tile.
		waitFor("the city's roles", () -> ExitApplication.getInstance().getRoleDataList().contains("C"));
		GridView grid = (GridView) menu.findViewById(R.id.home_index_gridview);
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		// waitForStarted returns the intent the app started, and open builds that activity from
		// it. The same pattern is used throughout.
		CNG_IndexActivity index = open(CNG_IndexActivity.class, waitForStarted(CNG_IndexActivity.class));

		ListView list = (ListView) index.findViewById(R.id.cng_data_list);
		waitFor("the bound cards", () -> list.getAdapter() != null);
		assertTrue(rows(list).contains("6225 ****** 112222"));
		// Two rows, one for each seeded binding of the user.
		assertEquals(2, list.getAdapter().getCount());

		type(index, R.id.cng_input_edt, OTHER);
		assertEquals("6225 0000 5555 6666", ((TextView) index.findViewById(R.id.cng_input_edt)).getText().toString());
		// Submitting a typed number opens the top-up screen, with a CNGCard passed as a
		// Serializable under "cngCard".
		index.findViewById(R.id.cng_index_submit_bt).performClick();
		Intent topUp = waitForStarted(CNG_RechargeActivity.class);
		assertEquals(OTHER, ((com.ralrovel.platformapp.pojo.CNGCard) topUp.getSerializableExtra("cngCard")).getCardId());

		// the recent top-ups: the first tap asks, the dialog's row fills the field
		index.findViewById(R.id.cng_input_icon).performClick();
		// The recent top-ups are fetched asynchronously. The dialog counts as ready only once its
		// list view exists.
		waitFor("the recent top-ups", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.water_dialog_list) != null);
		ListView recent = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.water_dialog_list);
		recent.performItemClick(null, 0, 0);
		// Row 0 holds MINE, which is written back into the field grouped by four.
		assertEquals("6225 0000 1111 2222", ((TextView) index.findViewById(R.id.cng_input_edt)).getText().toString());
	}

	@Test
	public void bindingBySmsCodeStoresTheCardAndOpensItsDetail() {
		CNG_AddActivity add = open(CNG_AddActivity.class, new Intent());
		type(add, R.id.cng_input_edt, OTHER);
		// The phone number that belongs to the card is looked up after typing. It is shown masked:
		// 13900000004 becomes "139 ** ** 0004".
		waitFor("the card's phone", () -> ((TextView) add.findViewById(R.id.cng_phone_edt)).length() > 0);
		assertEquals("139 ** ** 0004", ((TextView) add.findViewById(R.id.cng_phone_edt)).getText().toString());

		add.findViewById(R.id.cng_yzm_icon).performClick();
		// The stub records each code it sends under the phone number, so the test can read the
		// real code.
		waitFor("the SMS code", () -> backend.smsCodes.containsKey("13900000004"));
		// A sent code disables the icon while its countdown runs.
		waitFor("the countdown", () -> !add.findViewById(R.id.cng_yzm_icon).isEnabled());
		type(add, R.id.cng_yzm_edt, backend.smsCodes.get("13900000004"));
		add.findViewById(R.id.cng_add_sumbit_bt).performClick();

		Intent detail = waitForStarted(CNG_DetailActivity.class);
		assertEquals("绑定成功！", toast());
		assertEquals(OTHER, detail.getStringExtra("cardId"));
		// The new binding gets id 3, after the seeded ids 1 and 2. The local cache then also holds
		// three cards.
		assertEquals(3, detail.getIntExtra("Id", 0));
		assertEquals(3, CNGDataMangage.getCardList(add).size());
		assertTrue(add.isFinishing());
	}

	@Test
	public void aWrongSmsCodeBindsNothing() {
		CNG_AddActivity add = open(CNG_AddActivity.class, new Intent());
		type(add, R.id.cng_input_edt, OTHER);
		waitFor("the card's phone", () -> ((TextView) add.findViewById(R.id.cng_phone_edt)).length() > 0);
		add.findViewById(R.id.cng_yzm_icon).performClick();
		waitFor("the SMS code", () -> backend.smsCodes.containsKey("13900000004"));
		// Any code other than the one the stub sent is refused. The bindings stay at the seeded
		// two and the screen stays open.
		type(add, R.id.cng_yzm_edt, "000000");
		add.findViewById(R.id.cng_add_sumbit_bt).performClick();
		waitFor("the refusal", () -> "验证码错误！".equals(toast()));
		assertEquals(2, backend.list("cngBindings").size());
		assertFalse(add.isFinishing());
	}

	@Test
	public void anUnknownCardNumberShowsNoPhone() {
		CNG_AddActivity add = open(CNG_AddActivity.class, new Intent());
		// A number the backend doesn't know is refused as soon as it is typed, and the phone field
		// stays empty.
		type(add, R.id.cng_input_edt, "6225999999999999");
		waitFor("the refusal", () -> "CNG卡号错误，请重新填写！".equals(toast()));
		assertEquals("", ((TextView) add.findViewById(R.id.cng_phone_edt)).getText().toString());
	}

	@Test
	public void bindingByIdCardFromTheTopUpScreenKeepsItsCardNumber() {
		CNG_RechargeActivity topUp = openTopUp(OTHER);
		topUp.findViewById(R.id.cng_tips_icon).performClick();
		// The ID-card screen opened from the top-up screen starts with the top-up card's number
		// already filled in.
		CNG_AddSfzActivity sfz = open(CNG_AddSfzActivity.class, waitForStarted(CNG_AddSfzActivity.class));
		assertEquals("6225 0000 5555 6666", ((TextView) sfz.findViewById(R.id.cng_input_edt)).getText().toString());

		// a harmless mistake: an ID number of the wrong length
		type(sfz, R.id.cng_phone_edt, "1301021990");
		sfz.findViewById(R.id.cng_add_sfz_sumbit_bt).performClick();
		assertEquals("请输入正确的身份证！", toast());

		// An 18-character ID number ending in X is accepted.
		type(sfz, R.id.cng_phone_edt, "13010219900303123X");
		sfz.findViewById(R.id.cng_add_sfz_sumbit_bt).performClick();
		Intent detail = waitForStarted(CNG_DetailActivity.class);
		assertEquals("绑定成功！", toast());
		assertEquals(OTHER, detail.getStringExtra("cardId"));
		// The ID-card screen returns result code 101 to the screen that opened it.
		assertEquals(101, shadowOf(sfz).getResultCode());
		assertEquals(3, backend.list("cngBindings").size());
	}

	@Test
	public void theCardListShowsTheCachedCardsAndOpensDetailAndCharts() {
		CNG_IndexActivity index = open(CNG_IndexActivity.class, new Intent());
		// Opening the index fills the local card cache, which the card list shows.
		waitFor("the bound cards", () -> ((ListView) index.findViewById(R.id.cng_data_list)).getAdapter() != null);
		index.findViewById(R.id.cng_head_right_imgbt).performClick();
		CNG_CardListActivity cards = open(CNG_CardListActivity.class, waitForStarted(CNG_CardListActivity.class));

		ListView list = (ListView) cards.findViewById(R.id.cng_data_list);
		String rows = rows(list);
		assertTrue(rows, rows.contains("卡1") && rows.contains("*租车") && rows.contains("6225 ****** 334444"));
		// Row 1 is the second binding, so clicking it opens the detail with id 2.
		list.getAdapter().getView(1, null, list).performClick();
		Intent detail = waitForStarted(CNG_DetailActivity.class);
		assertEquals("6225000033334444", detail.getStringExtra("cardId"));
		assertEquals(2, detail.getIntExtra("Id", 0));
		// The second footer button inside row 2 opens the chart with type 2.
		list.getAdapter().getView(2, null, list).findViewById(R.id.cng_record_foot_bt_2).performClick();
		assertEquals(2, waitForStarted(CNG_SummaryLineActivity.class).getIntExtra("type", 0));
	}

	@Test
	public void detailShowsTheCardAndUnbindingRefreshesTheList() {
		open(CNG_IndexActivity.class, new Intent());
		// The index fills the cache before the card list opens, so the list has rows that can be
		// refreshed after unbinding.
		waitFor("the cached cards", () -> CNGDataMangage.getCardList(TestSupport.app()) != null);
		CNG_CardListActivity cards = open(CNG_CardListActivity.class, new Intent());
		Intent intent = new Intent(cards, CNG_DetailActivity.class).putExtra("cardId", MINE).putExtra("Id", 1);
		CNG_DetailActivity detail = open(CNG_DetailActivity.class, intent);
		waitFor("the card", () -> ((TextView) detail.findViewById(R.id.cng_detail_balance_tx)).length() > 0);
		List<String> seen = screen(detail);
		assertTrue(seen.toString(), seen.contains("120.50元") && seen.contains("6225 ****** 112222") && seen.contains("卡1")
				&& seen.contains("钢瓶到期日：2027-06-30") && seen.contains("关联车牌号：冀R12345")
				&& seen.contains("持卡人姓名：张三") && seen.contains("卡消费积分：300"));

		detail.findViewById(R.id.cng_detail_close_bt).performClick();
		// On this confirmation, the negative button is the one that goes ahead with unbinding.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor("the unbinding", () -> "成功解除绑定！".equals(toast()));
		assertTrue(detail.isFinishing());
		assertEquals(1, backend.list("cngBindings").size());
		// The adapter holds one row more than there are cards. After unbinding, the count minus
		// one is the single remaining card.
		assertEquals(1, ((ListView) cards.findViewById(R.id.cng_data_list)).getAdapter().getCount() - 1);
	}

	@Test
	public void indexWithNoBoundCardShowsTheAddPromptAndClearsTheCache() {
		open(CNG_IndexActivity.class, new Intent());
		waitFor("the cached cards", () -> CNGDataMangage.getCardList(TestSupport.app()) != null);
		// Index 1 is removed before index 0 so that index 0 still points at the other binding.
		backend.list("cngBindings").remove(1);
		backend.list("cngBindings").remove(0);
		CNG_IndexActivity index = open(CNG_IndexActivity.class, new Intent());
		// When the index finds no bindings, it clears the cache to null and shows the "no card"
		// layout instead of the list.
		waitFor("the empty cache", () -> CNGDataMangage.getCardList(TestSupport.app()) == null);
		assertEquals(View.VISIBLE, index.findViewById(R.id.cng_index_top_no_lv).getVisibility());
		assertEquals(View.GONE, index.findViewById(R.id.cng_index_top_lv).getVisibility());
	}

	@Test
	public void historyShowsAllTopUpsAndSpending() {
		CNG_DetailActivity detail = open(CNG_DetailActivity.class,
				new Intent().putExtra("cardId", MINE).putExtra("Id", 1));
		waitFor("the card", () -> ((TextView) detail.findViewById(R.id.cng_detail_balance_tx)).length() > 0);
		detail.findViewById(R.id.cng_head_right_imgbt).performClick();
		CNGBuyDetailsActivity history = open(CNGBuyDetailsActivity.class, waitForStarted(CNGBuyDetailsActivity.class));
		ListView list = (ListView) history.findViewById(R.id.cng_buydetails_list);
		waitFor("the trades", () -> list.getAdapter() != null);
		// The card has four trades: two top-ups, +200.00 and +10.00, and two spends, -80.00 and
		// -50.00.
		assertEquals(4, list.getAdapter().getCount());
		assertTrue(screen(history).contains("卡余额：120.50元"));

		history.findViewById(R.id.btn_buydetails_recharge).performClick();
		String rows = rows(list);
		// The top-up filter keeps only the plus amounts. The spending filter keeps only the minus
		// amounts, so no "+" is left.
		assertTrue(rows, rows.contains("+200.00") && rows.contains("+10.00") && !rows.contains("-80.00"));
		history.findViewById(R.id.btn_buydetails_consume).performClick();
		rows = rows(list);
		assertTrue(rows, rows.contains("-80.00") && rows.contains("-50.00") && rows.contains("加气消费") && !rows.contains("+"));
	}

	static CNG_RechargeActivity openTopUp(String cardId) {
		// Builds the CNGCard with Gson from the stub's card record and passes it under "cngCard",
		// as the index screen does.
		com.ralrovel.platformapp.pojo.CNGCard card = new com.google.gson.Gson().fromJson(cardJson(cardId),
				com.ralrovel.platformapp.pojo.CNGCard.class);
		android.os.Bundle bundle = new android.os.Bundle();
		bundle.putSerializable("cngCard", card);
		return open(CNG_RechargeActivity.class, new Intent().putExtras(bundle));
	}

	static JsonElement cardJson(String cardId) {
		// Searches the stub's card records in order for a matching cardId.
		for (JsonElement c : Backend.get().list("cngCards")) {
			if (c.getAsJsonObject().get("cardId").getAsString().equals(cardId)) {
				return c;
			}
		}
		// When no card matches, assertNull fails for any non-null id. For example, cardJson("1")
		// fails the test instead of returning null. Only a null id gets past this and returns
		// null.
		assertNull(cardId);
		return null;
	}

	static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}
}
