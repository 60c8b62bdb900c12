/*
 * Tests paying a water bill: finding it from the home tile or by number, paying by UnionPay, by
 * the wallet alone or by wallet plus UnionPay, the company's minimum payment, and refused numbers.
 * setUp sets the backend wallet to 5000 usable and signs in by writing preferences; tests then
 * read the backend's wallets, waterBills and billOrders lists to see what paying changed. The
 * recharge helper goes from the index to the pay screen and waits for the pay types and wallet
 * line, so tests begin on a ready form. UPPayAssistEx.setNextPayResult sets the next UnionPay
 * result, and a pay tap without it ends as a cancel, as the split test shows.
 */
package com.ralrovel.platformapp.ui.water;

import static com.ralrovel.platformapp.TestSupport.backend;
import static com.ralrovel.platformapp.TestSupport.open;
import static com.ralrovel.platformapp.TestSupport.tap;
import static com.ralrovel.platformapp.TestSupport.texts;
import static com.ralrovel.platformapp.TestSupport.waitFor;
import static com.ralrovel.platformapp.TestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.TestSupport;
import com.ralrovel.platformapp.application.ExitApplication;
import com.ralrovel.platformapp.pojo.WaterBean;
import com.ralrovel.platformapp.ui.menu.MenuActivity;
import com.ralrovel.platformapp.ui.setting.HisOrderListActivity;
import com.unionpay.UPPayAssistEx;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class WaterBillTest {
	private Backend backend;

	@Before
	public void setUp() {
		backend = backend();
		// Wallet amounts are in hundredths: 5000 shows as 50.00, enough to cover the 35.50 bill.
		wallet().addProperty("usable", 5000);
		wallet().addProperty("total", 5000);
		// signIn only writes preferences; no sign-in request is made.
		signIn();
	}

	@Test
	public void homeTileFindsABillFromTheHistoryOfTheFirstCompany() {
		// Tile 4 of the home grid opens the water index.
		WaterIndexActivity index = fromHomeTile(4, WaterIndexActivity.class);
		waitFor("the companies", () -> "廊坊市自来水公司".equals(text(index, R.id.water_company_tx)));

		tap(index.findViewById(R.id.water_input_icon));
		// hisDialog is read straight from the activity, so the test waits until it exists and is
		// showing.
		waitFor("the history dialog", () -> index.hisDialog != null && index.hisDialog.isShowing());
		ListView list = (ListView) index.hisDialog.findViewById(R.id.water_dialog_list);
		// Row 0, the first history entry, is built through the adapter and clicked.
		list.getAdapter().getView(0, null, list).performClick();

		// The recharge screen is not opened here; the bill found is read from the started intent's
		// waterBean extra.
		WaterBean bean = (WaterBean) waitForStarted(WaterRechargeActivity.class).getSerializableExtra("waterBean");
		assertEquals("10086001", bean.getCodeId());
		assertEquals("张三", bean.getCardName());
		assertEquals("W0101", bean.getCopyrightCode());
	}

	@Test
	public void unionPayPaymentSettlesTheBillAndTheOrderListShowsIt() {
		WaterRechargeActivity pay = recharge("10086001");
		// The screen shows the owner, the arrears of 35.5 and the amount to pay.
		assertTrue(texts(pay.getWindow().getDecorView()).containsAll(Arrays.asList("户主姓名：张三", "欠费金额：35.5元", "35.5元")));

		UPPayAssistEx.setNextPayResult("success");
		tap(pay.findViewById(R.id.pay_now));
		WaterResultActivity result = open(WaterResultActivity.class, waitForStarted(WaterResultActivity.class));
		assertTrue(texts(result.getWindow().getDecorView()).contains("缴费金额：35.50元"));
		// the bank told the server: the bill is settled, no tip to check the order later
		assertFalse(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("支付完成，五分钟后请检查订单状态!"));
		// cardPrice, the amount owed, drops to 0 once the bank has paid.
		assertEquals(0, bill("10086001").get("cardPrice").getAsDouble(), 0);

		tap(result.findViewById(R.id.cng_head_right_bt));
		HisOrderListActivity orders = open(HisOrderListActivity.class, waitForStarted(HisOrderListActivity.class));
		RadioGroup tabs = (RadioGroup) orders.findViewById(R.id.fragmnet_custom_info_top_rgs);
		// Tab index 3 of the order history lists the water bills.
		tabs.check(tabs.getChildAt(3).getId());
		waitFor("the water bill paid", () -> texts(orders.getWindow().getDecorView()).containsAll(Arrays.asList("10086001", "35.50元")));
	}

	@Test
	public void walletCoveringTheWholeBillPaysItAtOnce() {
		WaterRechargeActivity pay = recharge("10086001");
		// Turning on the wallet takes its 50.00 against 35.50, leaving 0.00, so paying needs no
		// UnionPay step.
		tap(pay.findViewById(R.id.wallet_rel));
		assertTrue(texts(pay.getWindow().getDecorView()).contains("应付 0.00 元"));

		tap(pay.findViewById(R.id.pay_now));
		WaterResultActivity result = open(WaterResultActivity.class, waitForStarted(WaterResultActivity.class));
		assertEquals("缴费成功!", text(result, R.id.water_res_states_tx));
		// 5000 − 3550 = 1450 hundredths, 14.50 left after the bill.
		assertEquals(1450, wallet().get("usable").getAsInt());
		assertEquals(0, bill("10086001").get("cardPrice").getAsDouble(), 0);
	}

	@Test
	public void emptyAccountNumberIsRefusedAndOneUnknownAtThePickedCompanyGetsTheServersMessage() {
		WaterIndexActivity index = open(WaterIndexActivity.class, new Intent(TestSupport.app(), WaterIndexActivity.class));
		waitFor("the companies", () -> text(index, R.id.water_company_tx).length() > 0);
		// Submitting with the number field still empty is refused with a toast.
		tap(index.findViewById(R.id.water_index_submit_bt));
		waitFor("the empty-field toast", () -> "请输入正确的卡号！".equals(ShadowToast.getTextOfLatestToast()));

		// an account of the first company is unknown at the second one, picked from the list
		tap(index.findViewById(R.id.water_index_company_rv));
		// Row 1 of the company dialog is the second company.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		assertEquals("廊坊开发区供水公司", text(index, R.id.water_company_tx));
		((EditText) index.findViewById(R.id.water_input_edt)).setText("10086001");
		tap(index.findViewById(R.id.water_index_submit_bt));
		waitFor("the unknown-number toast", () -> "未查询到该缴费号的账单信息，请核对后重试！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void smallArrearsAreRaisedToTheCompanysMinimum() {
		WaterRechargeActivity pay = recharge("10086002");
		// Bill 10086002 owes less than the company's 10.0 minimum, so the amount shown is raised
		// to 10.0 with a tip naming the rule.
		assertEquals("10.0元", text(pay, R.id.water_price_tx));
		assertEquals("(廊坊市自来水公司规定，每笔缴费需大于10.0元)", text(pay, R.id.water_price_tips_tx));

		tap(pay.findViewById(R.id.pay_now));
		// No pay result is set, yet an order is created when pay is tapped, priced at the raised
		// "10.00".
		waitFor("the order", () -> backend.list("billOrders").size() == 1);
		assertEquals("10.00", backend.list("billOrders").get(0).getAsJsonObject().get("price").getAsString());
	}

	@Test
	public void walletShortOfTheBillSplitsWithUnionPayAndACancelLeavesBothUntouchedTillTheBankPays() {
		// The wallet drops to 1000, 10.00, so it covers only part of the 35.50 bill.
		wallet().addProperty("usable", 1000);
		wallet().addProperty("total", 1000);
		WaterRechargeActivity pay = recharge("10086001");
		tap(pay.findViewById(R.id.wallet_rel));
		// 35.50 − 10.00 = 25.50 left for UnionPay.
		assertTrue(texts(pay.getWindow().getDecorView()).contains("应付 25.50 元"));

		tap(pay.findViewById(R.id.pay_now));
		// Without a pay result the UnionPay step ends as a cancel, and the toast says the wallet
		// bonus is locked for an hour.
		waitFor("the cancel toast", () -> "支付失败，红包将锁定一个小时后才能使用".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1000, wallet().get("usable").getAsInt());
		assertEquals(35.5, bill("10086001").get("cardPrice").getAsDouble(), 0);
		// The cancel takes nothing from wallet or bill, and the order stays unpaid.
		assertFalse(backend.list("billOrders").get(0).getAsJsonObject().get("paid").getAsBoolean());

		UPPayAssistEx.setNextPayResult("success");
		// A second pay tap with success settles both parts: the wallet goes to 0 and the bill to
		// 0.
		tap(pay.findViewById(R.id.pay_now));
		waitForStarted(WaterResultActivity.class);
		assertEquals(0, wallet().get("usable").getAsInt());
		assertEquals(0, bill("10086001").get("cardPrice").getAsDouble(), 0);
	}

	// ---- helpers ----

	/** The signed-in state that LoginActivity.synlogin leaves, in the city the start chose. */
	public static void signIn() {
		prefs("share").edit().putBoolean("isFirstRun", false).commit();
		prefs("cityinfor").edit().putString("cityname", "廊坊").commit();
		// The same number and password go into "user", "userinfor" and "autologin", so every
		// screen reading any of them sees one user.
		prefs("user").edit().putString("nickname", "").putString("userstate", "true").putString("phonenumber", "13800000001")
				.putString("password", "abc123").putString("activity_no", "0").putString("userId", "U10001")
				.putString("smartId", "S10001").commit();
		prefs("userinfor").edit().putString("username", "13800000001").putString("password", "abc123").commit();
		prefs("autologin").edit().putString("autologin", "YES").putString("username", "13800000001")
				.putString("password", "abc123").commit();
	}

	/** Taps a home grid tile once the city's roles are in and returns the screen it opens. */
	public static <T extends Activity> T fromHomeTile(int position, Class<T> screen) {
		MenuActivity menu = open(MenuActivity.class, new Intent(TestSupport.app(), MenuActivity.class));
		waitFor("the city's roles", () -> ExitApplication.getInstance().getRoleDataList().size() > 0);
		GridView grid = (GridView) menu.findViewById(R.id.home_index_gridview);
		// position serves as child index, position and id, so it must match the grid's child
		// order.
		grid.performItemClick(grid.getChildAt(position), position, position);
		return open(screen, waitForStarted(screen));
	}

	/** The recharge screen of an account of the first company, found as the index finds it. */
	private WaterRechargeActivity recharge(String codeId) {
		WaterIndexActivity index = open(WaterIndexActivity.class, new Intent(TestSupport.app(), WaterIndexActivity.class));
		waitFor("the companies", () -> text(index, R.id.water_company_tx).length() > 0);
		((EditText) index.findViewById(R.id.water_input_edt)).setText(codeId);
		tap(index.findViewById(R.id.water_index_submit_bt));
		WaterRechargeActivity pay = open(WaterRechargeActivity.class, waitForStarted(WaterRechargeActivity.class));
		waitFor("the pay types", () -> ((ListView) pay.findViewById(R.id.payment_type_list)).getCount() > 0);
		// The wallet line is matched as usable hundredths over 100 with two decimals, e.g. 5000
		// gives "钱包余额 50.00 元", so it follows whatever the wallet holds now.
		waitFor("the wallet", () -> texts(pay.getWindow().getDecorView()).contains("钱包余额 " + String.format("%.2f", wallet().get("usable").getAsInt() / 100.0) + " 元"));
		return pay;
	}

	public static String text(Activity activity, int id) {
		// The id must name a TextView or the cast fails.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private JsonObject wallet() {
		return backend.list("wallets").get(0).getAsJsonObject();
	}

	private JsonObject bill(String codeId) {
		// Searches the bills in order by codeId; with no match it returns null, and callers that
		// then call get on it throw a NullPointerException.
		for (int i = 0; i < backend.list("waterBills").size(); i++) {
			JsonObject bill = backend.list("waterBills").get(i).getAsJsonObject();
			if (bill.get("codeId").getAsString().equals(codeId)) {
				return bill;
			}
		}
		return null;
	}

	private static android.content.SharedPreferences prefs(String name) {
		return TestSupport.app().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

}
