/*
 * Robolectric tests of writing a paid order's gas onto an IC card. The order is picked from the
 * pending list and charged onto the card through the reader, then the meter takes the gas, and the
 * backend order moves from card to meter to completed status. setUp adds a second order to the
 * backend: a copy of the seeded one with its own trade id, 30 of gas and card status. The tests
 * keep that object to watch its status. A card that still holds gas is refused, and both card and
 * order are left as they were.
 */
package com.ralrovel.platformapp.ui.order;

import static com.ralrovel.platformapp.TestSupport.backend;
import static com.ralrovel.platformapp.TestSupport.open;
import static com.ralrovel.platformapp.TestSupport.texts;
import static com.ralrovel.platformapp.TestSupport.waitFor;
import static com.ralrovel.platformapp.TestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.ui.blue.Cards;
import com.ralrovel.platformapp.ui.blue.DeviceSelectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;
import stubs.reader.CardReader;

@RunWith(RobolectricTestRunner.class)
public class ChargeTest {
	private Backend backend;
	/**
	 * The added order object is the one stored in the backend list, so status changes the app
	 * makes show up here.
	 */
	private JsonObject order;

	@Before
	public void setUp() {
		backend = backend();
		Cards.signedIn();
		Cards.cardStored(Cards.CARD1_DEVICE);
		// deepCopy leaves the seeded order unchanged while the copy gets its own fields.
		order = backend.list("icOrders").get(0).getAsJsonObject().deepCopy();
		order.addProperty("tradeId", "I201612020002");
		order.addProperty("gas", "30");
		order.addProperty("status", "ORDER_STATUS_CARD");
		order.addProperty("postDate", "1480644000000");
		backend.list("icOrders").add(order);
	}

	/** The paid order tapped in the pending orders, as the user reaches the charging screen. */
	private OrderPreCardTableActivity chargeScreen() {
		OrderFormActivity orders = open(OrderFormActivity.class, new Intent());
		ListView list = (ListView) orders.findViewById(R.id.order_list);
		// More than two rows means the added order has loaded along with the others.
		waitFor("the pending orders", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		Cards.pastDoubleClick();
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent charge = waitForStarted(OrderPreCardTableActivity.class);
		// The charging screen is started with entry type 2 from this list.
		assertEquals("2", charge.getStringExtra("entry_type"));
		OrderPreCardTableActivity screen = open(OrderPreCardTableActivity.class, charge);
		Cards.pastDoubleClick();
		return screen;
	}

	@Test
	public void chargingWritesTheOrdersGasOnTheCardThenTheMeterTakesIt() {
		CardReader reader = Cards.reader(Cards.CARD1_DEVICE);
		OrderPreCardTableActivity screen = chargeScreen();
		screen.findViewById(R.id.btn_use_card).performClick();

		Dialog charged = Cards.dialogWith(R.id.btn_confirm);
		assertTrue(texts(charged.getWindow().getDecorView()).contains("充卡成功"));
		// The reader now holds the order's 30.
		assertEquals(30, reader.gas);
		assertEquals("ORDER_STATUS_METER", order.get("status").getAsString());

		Cards.click(charged, R.id.btn_confirm);
		Dialog meter = Cards.dialogWith(R.id.remain_gas);
		// Only the digits are compared, so any unit text around 30 is ignored.
		assertEquals("30", ((TextView) meter.findViewById(R.id.remain_gas)).getText().toString().replaceAll("[^0-9]", ""));
		// The meter took the gas, leaving the card empty.
		assertEquals(0, reader.gas);
		Cards.click(meter, R.id.btn_know);
		waitForStarted(DeviceSelectActivity.class);
		assertEquals("ORDER_STATUS_COMPLETED", order.get("status").getAsString());
		assertEquals(150, backend.list("icCards").get(0).getAsJsonObject().get("bought").getAsInt());
	}

	@Test
	public void aCardStillHoldingGasIsNotCharged() {
		CardReader reader = Cards.reader(Cards.CARD1_DEVICE);
		// Gas already on the card blocks a new charge.
		reader.gas = 5;
		OrderPreCardTableActivity screen = chargeScreen();
		screen.findViewById(R.id.btn_use_card).performClick();

		Dialog refused = Cards.dialogWith(R.id.btn_know);
		assertTrue(texts(refused.getWindow().getDecorView()).contains("已存在待插表订单，请优先处理！"));
		// Neither the card nor the order changed.
		assertEquals(5, reader.gas);
		assertEquals("ORDER_STATUS_CARD", order.get("status").getAsString());
	}
}
