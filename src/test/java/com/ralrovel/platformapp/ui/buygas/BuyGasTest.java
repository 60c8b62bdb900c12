/*
 * Checks the gas purchase screen for an IC card: the tier ladder it shows, the quote dialog for an
 * amount, the order it creates and where the flow goes next. Every test enters through buyGas,
 * which stores a seeded card locally and taps it in the card list as a user would, so the screen
 * loads that card's data from the backend stub. Results are read from the started intents and from
 * the stub's order and card lists.
 */
package com.ralrovel.platformapp.ui.buygas;

import static com.ralrovel.platformapp.TestSupport.backend;
import static com.ralrovel.platformapp.TestSupport.open;
import static com.ralrovel.platformapp.TestSupport.texts;
import static com.ralrovel.platformapp.TestSupport.waitFor;
import static com.ralrovel.platformapp.TestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.CreateOrderInfoPojo;
import com.ralrovel.platformapp.ui.blue.Cards;
import com.ralrovel.platformapp.ui.blue.DeviceSelectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class BuyGasTest {
	private Backend backend;

	@Before
	public void setUp() {
		backend = backend();
		Cards.signedIn();
	}

	/** Taps the stored card in the card list, as the user does, and opens the purchase screen it starts. */
	static BuyGasActivity buyGas(String device) {
		// The card must be in the local store before the list opens, or the list has no row to
		// tap.
		Cards.cardStored(device);
		DeviceSelectActivity list = open(DeviceSelectActivity.class, new Intent());
		ListView rows = (ListView) list.findViewById(R.id.device_list);
		// Both sleeps keep the next tap clear of the half-second double-click guard, and the
		// second one protects the caller's first tap on the purchase screen.
		Cards.pastDoubleClick();
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		BuyGasActivity buy = open(BuyGasActivity.class, waitForStarted(BuyGasActivity.class));
		Cards.pastDoubleClick();
		return buy;
	}

	@Test
	public void tieredCardQuotesThePurchaseThenCreatesTheOrderToPay() {
		BuyGasActivity buy = buyGas(Cards.CARD1_DEVICE);
		assertTrue(texts(buy.getWindow().getDecorView()).contains("王小明"));
		// The first card's price ladder shows two rows.
		assertEquals(2, ((ListView) buy.findViewById(R.id.ladder_gas_price_list)).getAdapter().getCount());

		((EditText) buy.findViewById(R.id.buy_amount)).setText("200");
		buy.findViewById(R.id.btn_save).performClick();
		Dialog quote = Cards.dialogWith(R.id.btn_confirm_prompt);
		assertEquals("570.00元", ((TextView) quote.findViewById(R.id.calculate_method)).getText().toString());
		// The quote splits 200 m³ over the tiers: 180 × 2.80 = 504.00 plus 20 × 3.30 = 66.00 gives
		// 570.00.
		assertEquals("2.80 *180 +3.30 *20 = 570.0元", ((TextView) quote.findViewById(R.id.gas_pay_money)).getText().toString());
		Cards.click(quote, R.id.btn_confirm_prompt);

		// Confirming the quote creates the order and starts the payment screen with entry type 1.
		Intent pay = waitForStarted(PrePaymentActivity.class);
		CreateOrderInfoPojo order = (CreateOrderInfoPojo) pay.getSerializableExtra("createorderinfo_key");
		assertEquals("1", pay.getStringExtra("entry_type"));
		assertEquals("570.00", order.getTotal_price());
		// Index 1 is the new order, and index 0 is the seeded one.
		JsonObject stored = backend.list("icOrders").get(1).getAsJsonObject();
		assertEquals(order.getOrder_number(), stored.get("tradeId").getAsString());
		assertEquals("ORDER_STATUS_NOPAY", stored.get("status").getAsString());
	}

	@Test
	public void amountsOutsideTheRulesAreRefused() {
		BuyGasActivity buy = buyGas(Cards.CARD1_DEVICE);
		EditText amount = (EditText) buy.findViewById(R.id.buy_amount);
		// An amount of 05 is refused with the gas_select toast and 501 with the purchase-limit
		// toast, and the test sleeps past the double-click guard between the two taps.
		amount.setText("05");
		buy.findViewById(R.id.btn_save).performClick();
		assertTrue(Cards.toasted(buy.getString(R.string.gas_select)));
		Cards.pastDoubleClick();
		amount.setText("501");
		buy.findViewById(R.id.btn_save).performClick();
		assertTrue(Cards.toasted(buy.getString(R.string.buy_gas_limit)));
		// Neither refused amount creates an order, so only the seeded one remains.
		assertEquals(1, backend.list("icOrders").size());
	}

	@Test
	public void everyTierAtTheStandardPriceLeavesTheLadder() {
		// Replaces the first card's tiers before the screen loads, so the ladder is built from
		// these three tiers and shows a single row.
		backend.list("icCards").get(0).getAsJsonObject().add("tiers", JsonParser.parseString(
				"[{\"price\":280,\"amount\":100},{\"price\":280,\"amount\":80},{\"price\":330,\"amount\":0}]"));
		BuyGasActivity buy = buyGas(Cards.CARD1_DEVICE);
		assertEquals(1, ((ListView) buy.findViewById(R.id.ladder_gas_price_list)).getAdapter().getCount());
	}

	@Test
	public void anOrderTheBalanceCoversGoesStraightToCharging() {
		// The second card's unit price of 2.75 is shown. An order of 20 m³ at that price is paid
		// from the card's balance rather than through the payment screen.
		BuyGasActivity buy = buyGas(Cards.CARD2_DEVICE);
		assertTrue(texts(buy.getWindow().getDecorView()).contains("2.75" + buy.getString(R.string.pay_unit)));
		((EditText) buy.findViewById(R.id.buy_amount)).setText("20");
		buy.findViewById(R.id.btn_save).performClick();
		Cards.click(Cards.dialogWith(R.id.btn_confirm_prompt), R.id.btn_confirm_prompt);

		// A balance-paid order skips the payment screen. The charging screen starts with entry
		// type 3 and pay type BALANCE, and the backend card's balance reads 4500 afterward.
		Intent charge = waitForStarted(com.ralrovel.platformapp.ui.order.OrderPreCardTableActivity.class);
		assertEquals("3", charge.getStringExtra("entry_type"));
		assertEquals("BALANCE", ((CreateOrderInfoPojo) charge.getSerializableExtra("createorderinfo_key")).getPaytype());
		assertEquals(4500, backend.list("icCards").get(1).getAsJsonObject().get("balance").getAsInt());
	}
}
