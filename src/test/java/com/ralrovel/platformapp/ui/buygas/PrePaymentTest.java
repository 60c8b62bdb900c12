/*
 * Pays the unpaid order that a 50 m³ purchase for the first card creates, from the payment screen
 * through to the charging screen. orderToPay drives the purchase and returns once the wallet
 * balance and the payment types are shown. The tests then pick the wallet, UnionPay or both, tap
 * pay, and read the order's status and the wallet's usable amount from the backend stub. A
 * successful payment shows a dialog whose confirm button starts the charging screen, while a
 * failed one shows a toast and starts nothing.
 */
package com.ralrovel.platformapp.ui.buygas;

import static com.ralrovel.platformapp.TestSupport.backend;
import static com.ralrovel.platformapp.TestSupport.open;
import static com.ralrovel.platformapp.TestSupport.tap;
import static com.ralrovel.platformapp.TestSupport.texts;
import static com.ralrovel.platformapp.TestSupport.waitFor;
import static com.ralrovel.platformapp.TestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.tools.Constants;
import com.ralrovel.platformapp.ui.blue.Cards;
import com.ralrovel.platformapp.ui.order.OrderPreCardTableActivity;

import com.unionpay.UPPayAssistEx;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;

/** Paying the unpaid order that the purchase of gas for an IC card created. */
@RunWith(RobolectricTestRunner.class)
public class PrePaymentTest {
	private Backend backend;

	@Before
	public void setUp() {
		backend = backend();
		Cards.signedIn();
		// The device number constant is set before any screen opens, together with the signed-in
		// state.
		Constants.PHONEDEVICE_NUMBER = "9999999999";
	}

	/** Buys 50 m³ (140.00 元 on the first tier) for the first card, and opens the pay screen the purchase starts. */
	private PrePaymentActivity orderToPay() {
		BuyGasActivity buy = BuyGasTest.buyGas(Cards.CARD1_DEVICE);
		((EditText) buy.findViewById(R.id.buy_amount)).setText("50");
		buy.findViewById(R.id.btn_save).performClick();
		Cards.click(Cards.dialogWith(R.id.btn_confirm_prompt), R.id.btn_confirm_prompt);
		PrePaymentActivity pay = open(PrePaymentActivity.class, waitForStarted(PrePaymentActivity.class));
		// The wallet line and the payment types load asynchronously, so the helper returns only
		// once both are shown.
		waitFor("the wallet and the payment types", () -> texts(pay.getWindow().getDecorView()).containsAll(
				java.util.Arrays.asList("钱包余额 200.00 元", "银联支付")));
		return pay;
	}

	private JsonObject order() {
		// Index 1 is the order this test created, and index 0 is the seeded one.
		return backend.list("icOrders").get(1).getAsJsonObject();
	}

	@Test
	public void walletPayingTheWholeOrderLeadsToChargingTheCard() {
		PrePaymentActivity pay = orderToPay();
		tap(pay.findViewById(R.id.wallet_rel));
		tap(pay.findViewById(R.id.pay_now));
		waitFor("the paid dialog", () -> ShadowDialog.getLatestDialog() != null
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(pay.getString(R.string.pay_success)));
		assertEquals("ORDER_STATUS_CARD", order().get("status").getAsString());
		// The wallet's 200.00 covers the 140.00 order and leaves 60.00, which the backend holds as
		// 6000.
		assertEquals(6000, backend.list("wallets").get(0).getAsJsonObject().get("usable").getAsInt());

		// Only the dialog's confirm button starts the charging screen, and it does so with entry
		// type 1.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
		Intent charge = waitForStarted(OrderPreCardTableActivity.class);
		assertEquals("1", charge.getStringExtra("entry_type"));
	}

	@Test
	public void aCancelledUnionPayPaymentLeavesTheOrderUnpaidAndAPaidOneLeadsToCharging() {
		// With 100.00 usable, the wallet cannot cover the 140.00 order, so UnionPay must pay the
		// rest.
		backend.list("wallets").get(0).getAsJsonObject().addProperty("usable", 10000);
		PrePaymentActivity pay = orderToPay();
		// the wallet's 100.00 and UnionPay's 40.00
		tap(pay.findViewById(R.id.wallet_rel));
		// the UnionPay row is drawn chosen: a tap on it unticks it, a second tap ticks it again
		ListView types = (ListView) pay.findViewById(R.id.payment_type_list);
		assertTrue(texts(types.getChildAt(1)).contains("银联支付"));
		types.performItemClick(types.getChildAt(1), 1, 1);
		types.performItemClick(types.getChildAt(1), 1, 1);
		tap(pay.findViewById(R.id.pay_now));
		// The stubbed UnionPay result on this attempt is not a success, so the screen shows the
		// failure toast.
		waitFor("the unpaid answer", () -> pay.getString(R.string.pay_failure).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(pay).getNextStartedActivity());
		assertEquals("ORDER_STATUS_NOPAY", order().get("status").getAsString());
		assertFalse(order().get("paid").getAsBoolean());
		// A failed UnionPay leg leaves the wallet untouched and the order unpaid.
		assertEquals(10000, backend.list("wallets").get(0).getAsJsonObject().get("usable").getAsInt());

		// The next stubbed UnionPay result is a success, so the same pay tap now completes both
		// legs and empties the wallet.
		UPPayAssistEx.setNextPayResult("success");
		tap(pay.findViewById(R.id.pay_now));
		waitFor("the paid dialog", () -> ShadowDialog.getLatestDialog() != null
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(pay.getString(R.string.pay_success)));
		assertEquals("ORDER_STATUS_CARD", order().get("status").getAsString());
		assertEquals(0, backend.list("wallets").get(0).getAsJsonObject().get("usable").getAsInt());
	}
}
