/*
 * Exercises the meter order screens using orders seeded into the backend with a status. The device
 * list's badge leads to the order screen, where the tests check which orders each tab shows. They
 * also cover cancelling an unpaid order, sending one to payment, and the purchase history. setUp
 * must run before each test so that a reset backend, a signed-in user and a stored meter exist.
 * Each test adds its orders afterwards, so it sees only its own.
 */
package com.ralrovel.bluetableapp.ui.order;

import static com.ralrovel.bluetableapp.MeterSupport.order;
import static com.ralrovel.bluetableapp.MeterSupport.pause;
import static com.ralrovel.bluetableapp.MeterSupport.signedIn;
import static com.ralrovel.bluetableapp.MeterSupport.storedMeter;
import static com.ralrovel.platformapp.TestSupport.backend;
import static com.ralrovel.platformapp.TestSupport.open;
import static com.ralrovel.platformapp.TestSupport.texts;
import static com.ralrovel.platformapp.TestSupport.waitFor;
import static com.ralrovel.platformapp.TestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.ralrovel.bluetableapp.ui.blue.TableDeviceSelectActivity;
import com.ralrovel.bluetableapp.ui.buygas.BuyGasHistoryActivity;
import com.ralrovel.bluetableapp.ui.buygas.PrePaymentActivity;
import com.ralrovel.bluetoothtable.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MeterOrdersTest {
	private Backend backend;

	@Before
	public void setUp() {
		backend = backend();
		signedIn();
		storedMeter();
	}

	/**
	 * Opens the device list and waits until the badge shows 2, the count of unfinished orders the
	 * callers seed. It then taps the badge, opens the order screen the app started, and returns
	 * once the pending tab shows an unpaid order. Callers must seed those orders first, or the
	 * badge wait fails after its 20-second limit.
	 */
	private OrderFormActivity ordersFromTheBadge() {
		TableDeviceSelectActivity list = open(TableDeviceSelectActivity.class, new Intent());
		waitFor("the order badge", () -> texts(list.getWindow().getDecorView()).contains("2"));
		list.findViewById(R.id.btn_table_order).performClick();
		OrderFormActivity orders = open(OrderFormActivity.class, waitForStarted(OrderFormActivity.class));
		waitFor("the pending orders", () -> texts(orders.getWindow().getDecorView()).contains("未支付"));
		return orders;
	}

	@Test
	public void anUnpaidOrderIsCancelledFromThePendingTab() {
		order(backend, "201612160900000000001", "ORDER_STATUS_NOPAY");
		order(backend, "201612160900000000002", "ORDER_STATUS_CARD");
		order(backend, "201612160900000000003", "ORDER_STATUS_COMPLETED");
		OrderFormActivity orders = ordersFromTheBadge();
		assertTrue(texts(orders.getWindow().getDecorView()).contains("待充表"));
		// the finished order is in neither the badge nor the pending tab
		ListView rows = (ListView) orders.findViewById(R.id.table_order_list);
		// Header and footer rows are subtracted so only order rows count: of the three seeded
		// orders, just the two unfinished ones may appear.
		assertEquals(2, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
		// it is in the done tab
		pause();
		orders.findViewById(R.id.rb_table_already_done).performClick();
		// Both conditions are needed, because the done label can already be present while the
		// pending rows are still on screen.
		waitFor("the done tab's order", () -> texts(rows).contains("已完成") && !texts(rows).contains("未支付"));
		orders.findViewById(R.id.rb_table_prepare).performClick();
		waitFor("the pending tab again", () -> texts(rows).contains("未支付"));

		// After the confirm tap the unpaid row leaves the screen, and the backend's list drops
		// from three orders to two, so the cancel removes the record itself.
		orders.findViewById(R.id.cancel_order).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_table_confirm).performClick();
		waitFor("the order gone", () -> !texts(orders.getWindow().getDecorView()).contains("未支付"));
		assertEquals(2, backend.list("meterOrders").size());
	}

	@Test
	public void tappingAnUnpaidOrderAsksTheServerThenOpensPayment() {
		order(backend, "201612160900000000001", "ORDER_STATUS_NOPAY");
		order(backend, "201612160900000000002", "ORDER_STATUS_CARD");
		OrderFormActivity orders = ordersFromTheBadge();
		ListView rows = (ListView) orders.findViewById(R.id.table_order_list);
		pause();
		// The tap goes to child 1 at position 1; the app asks the backend about that order before
		// starting payment, so waitForStarted keeps idling the looper until the payment intent
		// appears.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		Intent pay = waitForStarted(PrePaymentActivity.class);
		assertEquals("2", pay.getStringExtra("entry_type"));
	}

	@Test
	public void purchaseHistoryListsThePaidOrders() {
		order(backend, "201612160900000000001", "ORDER_STATUS_NOPAY");
		order(backend, "201612160900000000002", "ORDER_STATUS_COMPLETED");
		// The history screen is opened directly with the device number and user name in its
		// intent; only the completed order may be listed, as the 50.00 amount and the row count of
		// 1 show.
		BuyGasHistoryActivity history = open(BuyGasHistoryActivity.class, new Intent().putExtra("device_no", "2016000000000188")
				.putExtra("user_name", "张三"));
		waitFor("the purchases", () -> texts(history.getWindow().getDecorView()).stream().anyMatch(t -> t.contains("50.00")));
		ListView rows = (ListView) history.findViewById(R.id.gas_history_list);
		assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());

		pause();
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		OrderDetailsActivity details = open(OrderDetailsActivity.class, waitForStarted(OrderDetailsActivity.class));
		assertTrue(texts(details.getWindow().getDecorView()).contains("201612160900000000002"));
	}
}
