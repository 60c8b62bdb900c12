/*
 * Robolectric tests of the order list. Tapping an unpaid order opens the prepayment screen with
 * its order number. Once the backend marks that order paid, the same tap reports it already paid
 * and moves it to card status. Cancelling the unpaid order removes it from the backend, and the
 * done tab opens a completed order with its price tiers. setUp adds the unpaid copy of the seeded
 * order, and the loaded helper waits for a list with more than two rows.
 */
package com.ralrovel.platformapp.ui.order;

import static com.ralrovel.platformapp.TestSupport.backend;
import static com.ralrovel.platformapp.TestSupport.open;
import static com.ralrovel.platformapp.TestSupport.texts;
import static com.ralrovel.platformapp.TestSupport.waitFor;
import static com.ralrovel.platformapp.TestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.CreateOrderInfoPojo;
import com.ralrovel.platformapp.ui.blue.Cards;
import com.ralrovel.platformapp.ui.buygas.PrePaymentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
	private Backend backend;
	/**
	 * The added order object sits in the backend list, so the paid flag set on it later is what
	 * the server sees.
	 */
	private JsonObject unpaid;

	@Before
	public void setUp() {
		backend = backend();
		Cards.signedIn();
		Cards.cardStored(Cards.CARD1_DEVICE);
		// deepCopy keeps the seeded order, reused as the completed one, separate from the unpaid
		// copy.
		unpaid = backend.list("icOrders").get(0).getAsJsonObject().deepCopy();
		unpaid.addProperty("tradeId", "I201612030003");
		unpaid.addProperty("status", "ORDER_STATUS_NOPAY");
		unpaid.addProperty("postDate", "1480730400000");
		backend.list("icOrders").add(unpaid);
	}

	/**
	 * Waits until the list shows more than two rows, so the added order is present, before rows
	 * are clicked.
	 */
	private static ListView loaded(OrderFormActivity orders) {
		ListView list = (ListView) orders.findViewById(R.id.order_list);
		waitFor("the orders", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		Cards.pastDoubleClick();
		return list;
	}

	@Test
	public void anUnpaidOrderAsksThePaymentResultThenGoesBackToPaying() {
		OrderFormActivity orders = open(OrderFormActivity.class, new Intent());
		ListView list = loaded(orders);
		// Row 1 is the unpaid order, shown with its unpaid label.
		assertTrue(texts(list.getChildAt(1)).contains("未支付"));
		list.performItemClick(list.getChildAt(1), 1, 1);

		Intent pay = waitForStarted(PrePaymentActivity.class);
		assertEquals("2", pay.getStringExtra("entry_type"));
		// The serialized order info carries the unpaid order's trade id.
		assertEquals("I201612030003", ((CreateOrderInfoPojo) pay.getSerializableExtra("createorderinfo_key")).getOrder_number());
		PrePaymentActivity payment = open(PrePaymentActivity.class, pay);
		waitFor("the order's amount", () -> texts(payment.getWindow().getDecorView()).contains("56.00元"));
		// The order loaded without its fetch-error toast.
		assertFalse(Cards.toasted(payment.getString(R.string.get_order_error)));

		// Marking it paid on the backend sends the next tap down the already-paid path.
		unpaid.addProperty("paid", true);
		// A fresh screen reloads the list from the backend.
		OrderFormActivity again = open(OrderFormActivity.class, new Intent());
		ListView rows = loaded(again);
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		waitFor("the paid notice", () -> Cards.toasted(again.getString(R.string.already_pay)));
		// The payment-result check moved the order to card status.
		assertEquals("ORDER_STATUS_CARD", unpaid.get("status").getAsString());
	}

	@Test
	public void cancellingAnUnpaidOrderThenTheDoneTabOpensACompletedOrderWithItsTiers() {
		JsonObject done = backend.list("icOrders").get(0).getAsJsonObject();
		done.addProperty("jtFlag", true);
		// The calculation string gives the completed order two tiers, 2.80 for 20 and 3.50 for 5,
		// which the details screen must show.
		done.addProperty("paymentCalculate", "2.80*20 + 3.50*5 - 0.00 = 73.50");
		OrderFormActivity orders = open(OrderFormActivity.class, new Intent());
		ListView list = loaded(orders);
		list.getChildAt(1).findViewById(R.id.cancel_order).performClick();
		// Confirming the dialog sends the cancel request.
		Cards.click(Cards.dialogWith(R.id.btn_confirm), R.id.btn_confirm);
		waitFor("the order cancelled", () -> Cards.toasted(orders.getString(R.string.order_delete_success)));
		// The unpaid trade id is gone from the backend list.
		assertFalse(backend.list("icOrders").toString().contains("I201612030003"));

		orders.findViewById(R.id.rb_already_done).performClick();
		// Switching tabs reloads the list, so loaded waits again.
		ListView list2 = loaded(orders);
		list2.performItemClick(list2.getChildAt(1), 1, 1);
		Intent details = waitForStarted(OrderDetailsActivity.class);
		assertEquals("2", details.getStringExtra("entry_type"));
		OrderDetailsActivity shown = open(OrderDetailsActivity.class, details);
		assertTrue(texts(shown.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("I201612010001", "2.80元", "20立方", "3.50元", "5立方")));
	}
}
