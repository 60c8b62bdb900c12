/*
 * Covers paying the 120.00 order for meter 0188 on PrePaymentActivity, either from the wallet
 * alone or from the wallet plus UnionPay. payScreen goes through the buy screen to the pay screen
 * and waits until the pay types, the wallet total read from the backend and the amount are shown;
 * order reads the first backend order. Tests tick the wallet row and pay, then check the dialog,
 * the order's status code and the wallet's usable amount in the backend.
 */
package com.ralrovel.bluetableapp.ui.buygas;

import static com.ralrovel.bluetableapp.MeterSupport.buyScreen;
import static com.ralrovel.bluetableapp.MeterSupport.dialog;
import static com.ralrovel.bluetableapp.MeterSupport.pause;
import static com.ralrovel.bluetableapp.MeterSupport.signedIn;
import static com.ralrovel.bluetableapp.MeterSupport.storedMeter;
import static com.ralrovel.bluetableapp.MeterSupport.toast;
import static com.ralrovel.platformapp.TestSupport.backend;
import static com.ralrovel.platformapp.TestSupport.open;
import static com.ralrovel.platformapp.TestSupport.tap;
import static com.ralrovel.platformapp.TestSupport.texts;
import static com.ralrovel.platformapp.TestSupport.waitFor;
import static com.ralrovel.platformapp.TestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ralrovel.bluetableapp.ui.order.OrderPreCardTableActivity;
import com.ralrovel.bluetoothtable.R;
import com.unionpay.UPPayAssistEx;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MeterPayTest {
	private Backend backend;

	@Before
	public void setUp() {
		backend = backend();
		signedIn();
		storedMeter();
	}

	/** Buys 150 yuan of gas (120 to pay after the balance) and waits for the pay types and the wallet. */
	private PrePaymentActivity payScreen() {
		BuyGasActivity buy = buyScreen();
		ListView amounts = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.table_price_data_list);
		amounts.getAdapter().getView(2, null, amounts).performClick();
		pause();
		buy.findViewById(R.id.btn_table_save).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_table_confirm_prompt).performClick();
		PrePaymentActivity pay = open(PrePaymentActivity.class, waitForStarted(PrePaymentActivity.class));
		// The wallet line is built from the backend's total in cents: total 20000 gives "钱包余额
		// 200.00 元".
		waitFor("the pay types and the wallet", () -> texts(pay.getWindow().getDecorView()).containsAll(
				java.util.Arrays.asList("银联支付", String.format("钱包余额 %.2f 元", backend.list("wallets").get(0).getAsJsonObject().get("total").getAsLong() / 100.0), "120.00元")));
		return pay;
	}

	private JsonObject order() {
		// The tests read the order payScreen created as the first in meterOrders.
		return backend.list("meterOrders").get(0).getAsJsonObject();
	}

	@Test
	public void theWalletPaysTheWholeOrderThenTheMeterIsLoaded() {
		PrePaymentActivity pay = payScreen();
		// Ticking the wallet applies as much of its usable balance as the order needs.
		tap(pay.findViewById(R.id.wallet_rel));
		// The wallet covers all 120.00, so nothing is left to pay.
		assertTrue(texts(pay.getWindow().getDecorView()).contains("应付 0.00 元"));
		// nothing is left for UnionPay, so its row can't be ticked
		org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); // the list's redraw
		// Row 1 of the pay list is UnionPay; its third child is expected to be disabled.
		assertFalse(((android.view.ViewGroup) ((ListView) pay.findViewById(R.id.payment_type_list)).getChildAt(1)).getChildAt(2).isEnabled());

		tap(pay.findViewById(R.id.pay_now));
		waitFor("the success dialog", () -> dialog().equals(pay.getString(R.string.table_pay_success_next)));
		assertEquals("ORDER_STATUS_CARD", order().getAsJsonObject("status").get("code").getAsString());
		// Usable is in cents: paying 12000 leaves 8000, so 20000 was usable before.
		assertEquals(8000, backend.list("wallets").get(0).getAsJsonObject().get("usable").getAsLong());
		// Confirming the success dialog starts the meter-loading screen with entry_type 1.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_table_confirm).performClick();
		assertEquals("1", waitForStarted(OrderPreCardTableActivity.class).getStringExtra("entry_type"));
	}

	@Test
	public void unionPayCancelledFailsThenPaidLeadsToLoadingTheMeter() {
		// Usable 10000 cents covers 100.00 of the 120.00, leaving 20.00 for UnionPay.
		backend.list("wallets").get(0).getAsJsonObject().addProperty("usable", 10000);
		// A total of 20000 makes payScreen wait for the wallet line to read 200.00.
		backend.list("wallets").get(0).getAsJsonObject().addProperty("total", 20000);
		PrePaymentActivity pay = payScreen();
		// the wallet's usable 100.00 and UnionPay's 20.00
		tap(pay.findViewById(R.id.wallet_rel));
		assertTrue(texts(pay.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("本次可使用 100.00 元", "应付 20.00 元")));
		// a tap on the ticked UnionPay row unticks it, so paying asks for a type; a second tap ticks it again
		ListView types = (ListView) pay.findViewById(R.id.payment_type_list);
		assertTrue(texts(types.getChildAt(1)).contains("银联支付"));
		// Clicks the UnionPay row, which was ticked after the wallet was chosen.
		types.performItemClick(types.getChildAt(1), 1, 1);
		tap(pay.findViewById(R.id.pay_now));
		assertEquals("请选择支付方式", toast());
		types.performItemClick(types.getChildAt(1), 1, 1);
		// the plugin's own answer: cancelled, nothing reported
		tap(pay.findViewById(R.id.pay_now));
		waitFor("the plugin's answer", () -> "支付失败！".equals(toast()));
		// The failed payment leaves the order unpaid and the wallet's usable at 10000.
		assertEquals("ORDER_STATUS_NOPAY", order().getAsJsonObject("status").get("code").getAsString());
		assertEquals(10000, backend.list("wallets").get(0).getAsJsonObject().get("usable").getAsLong());

		// paid: the bank tells the server, so 079 answers paid
		UPPayAssistEx.setNextPayResult("success");
		tap(pay.findViewById(R.id.pay_now));
		waitFor("the success dialog", () -> dialog().equals(pay.getString(R.string.table_pay_success_next)));
		assertEquals("ORDER_STATUS_CARD", order().getAsJsonObject("status").get("code").getAsString());
		// Paying took the wallet's whole 10000 usable, so 0 remains.
		assertEquals(0, backend.list("wallets").get(0).getAsJsonObject().get("usable").getAsLong());
	}
}
