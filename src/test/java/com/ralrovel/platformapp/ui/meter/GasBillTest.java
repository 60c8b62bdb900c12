/*
 * Robolectric tests of paying a gas bill. The home grid's first tile opens the company screen,
 * where a payment number is typed, found by address or picked from history to load the bill. The
 * bill is then paid through the wallet or the bank pay assistant, or refused. setUp builds the
 * backend and seeds a signed-in user and a city in preferences. The tests read the backend's
 * gasBills, wallets and payOrders lists to check what the server recorded, and signIn and toast
 * are static so other test classes can reuse them.
 */
package com.ralrovel.platformapp.ui.meter;

import static com.ralrovel.platformapp.TestSupport.backend;
import static com.ralrovel.platformapp.TestSupport.open;
import static com.ralrovel.platformapp.TestSupport.tap;
import static com.ralrovel.platformapp.TestSupport.texts;
import static com.ralrovel.platformapp.TestSupport.waitFor;
import static com.ralrovel.platformapp.TestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.SignedIn;
import com.ralrovel.platformapp.TestSupport;
import com.ralrovel.platformapp.application.ExitApplication;
import com.ralrovel.platformapp.ui.menu.MenuActivity;
import com.ralrovel.platformapp.ui.redpaper.RedPaperActivity;
import com.ralrovel.platformapp.ui.setting.QueryContractActivity;
import com.unionpay.UPPayAssistEx;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class GasBillTest {
	/**
	 * Backend rebuilt before each test; its gasBills, wallets and payOrders lists are asserted on
	 * after payment.
	 */
	private Backend backend;

	@Before
	public void setUp() {
		backend = backend();
		// Every test here signs in with activity number 1.
		signIn("1");
	}

	/** What LoginActivity.synlogin stores for the seeded user (with a nickname: the settings page takes the user name only with one), and the city the start chose. */
	public static void signIn(String activityNo) {
		// Every key is written in one commit, so the app reads a complete signed-in user.
		TestSupport.app().getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("nickname", "小明").putString("userstate", "true")
				.putString("phonenumber", "13800000001").putString("password", "abc123").putString("activity_no", activityNo)
				.putString("userId", "U10001").putString("smartId", "S10001").commit();
		// The home grid's roles are loaded for this city.
		TestSupport.app().getSharedPreferences("cityinfor", Context.MODE_PRIVATE).edit().putString("cityname", "廊坊").commit();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Home grid's gas tile → the company screen. */
	private CompanyActivity companyScreen() {
		MenuActivity menu = open(MenuActivity.class, new Intent());
		// Clicks only after the role list contains P, so the grid holds its tiles.
		waitFor("the city's roles", () -> ExitApplication.getInstance().getRoleDataList().contains("P"));
		GridView grid = (GridView) menu.findViewById(R.id.home_index_gridview);
		// Passes a view built by the adapter for position 0, where the sign-in test passes null.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		return open(CompanyActivity.class, waitForStarted(CompanyActivity.class));
	}

	private MeterOrderPaymentActivity billOf(String paymentNo) {
		CompanyActivity company = companyScreen();
		((EditText) company.findViewById(R.id.payment_no)).setText(paymentNo);
		// OK looks up the typed number, and the bill screen is started once the server has
		// answered.
		tap(company.findViewById(R.id.btn_ok));
		return open(MeterOrderPaymentActivity.class, waitForStarted(MeterOrderPaymentActivity.class));
	}

	@Test
	public void gasTileFindsTheBillOfATypedPaymentNumber() {
		MeterOrderPaymentActivity pay = billOf("100200300");
		List<String> seen = texts(pay.getWindow().getDecorView());
		// The seen list is the failure message, so a failed check prints every text on the screen.
		assertTrue(seen.toString(), seen.contains("张三") && seen.contains("廊坊市广阳区新华路1号") && seen.contains("123.45"));
		// Payment types arrive after the bill is shown, so they are waited for separately.
		waitFor("the payment types", () -> texts(pay.getWindow().getDecorView()).contains("银联支付"));

		tap(pay.findViewById(R.id.check_order_details));
		MeterOrderDetailsActivity details = open(MeterOrderDetailsActivity.class, waitForStarted(MeterOrderDetailsActivity.class));
		// The details screen fetches its tiers after opening, hence the wait.
		waitFor("the tiers", () -> texts(details.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("123.45元", "2015.10", "2015.11", "0.95")));
	}

	@Test
	public void numberFoundByAddressOpensItsBill() {
		CompanyActivity company = companyScreen();
		tap(company.findViewById(R.id.check_payment_no));
		Intent asked = waitForStarted(QueryContractActivity.class);
		QueryContractActivity query = open(QueryContractActivity.class, asked);
		((EditText) query.findViewById(R.id.input_address)).setText("幸福");
		// Each picker opens a list dialog; the first row is chosen in every list except the
		// building list, where the second row is chosen.
		for (int id : new int[] { R.id.btn_select_address, R.id.btn_select_bancode, R.id.btn_select_unitcode, R.id.btn_select_roomcode }) {
			tap(query.findViewById(id));
			SignedIn.pick(R.id.listview_dialog, id == R.id.btn_select_bancode ? 1 : 0);
		}
		tap(query.findViewById(R.id.btn_ok));
		waitFor("the payment number", query::isFinishing);
		// Robolectric does not pass the result back on its own, so the query screen's result
		// intent is handed to the company screen by hand.
		shadowOf(company).receiveResult(asked, android.app.Activity.RESULT_OK, shadowOf(query).getResultIntent());
		// The address, building, unit and room choices resolve to this payment number.
		assertEquals("1000000502", ((EditText) company.findViewById(R.id.payment_no)).getText().toString());
		tap(company.findViewById(R.id.btn_ok));
		MeterOrderPaymentActivity pay = open(MeterOrderPaymentActivity.class, waitForStarted(MeterOrderPaymentActivity.class));
		assertTrue(texts(pay.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("李四", "幸福小区2号楼3单元502", "49.00")));
	}

	@Test
	public void walletPaysTheWholeBillThenRedPacketsAreOffered() {
		MeterOrderPaymentActivity pay = billOf("100200300");
		// The wallet line reads 200.00, which is 20000 in the backend's usable field, in
		// hundredths.
		waitFor("the wallet", () -> texts(pay.getWindow().getDecorView()).contains("钱包余额 200.00 元"));
		tap(pay.findViewById(R.id.wallet_rel));
		tap(pay.findViewById(R.id.pay_now));
		waitFor("the paid tip", () -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(pay.getString(R.string.pay_success)));
		// 20000 less the 123.45 bill, as 12345, leaves 7655.
		assertEquals(7655, wallet().get("usable").getAsInt());
		// The server marks the bill as fully paid.
		assertEquals(0, backend.list("gasBills").get(0).getAsJsonObject().get("owing").getAsInt());

		tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_know));
		// Dismissing the paid tip brings up the red-packet offer; confirming it starts
		// RedPaperActivity.
		waitFor("the red packet offer", () -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("恭喜您，收到2个红包，是否立即领取？"));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
		waitForStarted(RedPaperActivity.class);
	}

	@Test
	public void emptyOrUnknownPaymentNumbersAreRefused() {
		CompanyActivity company = companyScreen();
		tap(company.findViewById(R.id.btn_ok));
		// An empty number is refused at once with no request, so no wait is needed.
		assertEquals("请输入缴费号！", toast());
		((EditText) company.findViewById(R.id.payment_no)).setText("999999");
		tap(company.findViewById(R.id.btn_ok));
		// 999999 is not a seeded number, and the server's refusal arrives after the request, hence
		// the wait.
		waitFor("the refusal", () -> "请输入正确的缴费号！".equals(toast()));
	}

	@Test
	public void historyNumberIsLookedUpAtOnce() {
		CompanyActivity company = companyScreen();
		tap(company.findViewById(R.id.add_payment_no));
		// The history dialog lists numbers already used; the seeded 100200300 is its first row.
		waitFor("the history", () -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("100200300"));
		android.widget.ListView list = (android.widget.ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_dialog);
		// Picking a row starts the bill lookup without pressing OK.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		MeterOrderPaymentActivity pay = open(MeterOrderPaymentActivity.class, waitForStarted(MeterOrderPaymentActivity.class));
		assertTrue(texts(pay.getWindow().getDecorView()).contains("张三"));
	}

	@Test
	public void amountBelowTheArrearsIsRefusedByTheServer() {
		MeterOrderPaymentActivity pay = billOf("100200300");
		// Waits until the field's hint shows the 1-5000 limits before an amount is typed.
		waitFor("the limits", () -> ((EditText) pay.findViewById(R.id.payment_price)).getHint().toString().contains("1-5000"));
		((EditText) pay.findViewById(R.id.payment_price)).setText("100");
		tap(pay.findViewById(R.id.pay_now));
		// 100 is below the 123.45 owed; the server refuses it and creates no pay order.
		waitFor("the refusal", () -> "缴费金额不能小于欠费金额！".equals(toast()));
		assertEquals(0, backend.list("payOrders").size());
	}

	@Test
	public void walletOffersOnlyItsUsableBalanceAndUnionPayPaysTheRest() {
		// Only usable is lowered to 10000; the balance line still reads 200.00, while the amount
		// offered below is 100.00.
		wallet().addProperty("usable", 10000);
		MeterOrderPaymentActivity pay = billOf("100200300");
		waitFor("the wallet", () -> texts(pay.getWindow().getDecorView()).contains("钱包余额 200.00 元"));
		tap(pay.findViewById(R.id.wallet_rel));
		assertEquals("本次可使用 100.00 元", ((TextView) pay.findViewById(R.id.wallet_this_value)).getText().toString());

		// Makes the bank pay assistant report success for the part the wallet does not cover.
		UPPayAssistEx.setNextPayResult("success");
		tap(pay.findViewById(R.id.pay_now));
		waitFor("the paid tip", () -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(pay.getString(R.string.pay_success)));
		assertEquals(0, backend.list("gasBills").get(0).getAsJsonObject().get("owing").getAsInt());
		// the bank's notice took the wallet's share
		assertEquals(0, wallet().get("usable").getAsInt());
		assertEquals(10000, wallet().get("total").getAsInt());
	}

	private JsonObject wallet() {
		// First wallet in the backend, the one read for the seeded user.
		return backend.list("wallets").get(0).getAsJsonObject();
	}
}
