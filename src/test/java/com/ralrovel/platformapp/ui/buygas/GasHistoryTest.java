/*
 * Opens the purchase history from the gas purchase screen, reached through BuyGasTest.buyGas, and
 * checks both a card with purchases and one without. For the first card the history list loads
 * three past purchases asynchronously. Tapping one of them starts the order details screen, which
 * shows that order's number, unit price and volume.
 */
package com.ralrovel.platformapp.ui.buygas;

import static com.ralrovel.platformapp.TestSupport.backend;
import static com.ralrovel.platformapp.TestSupport.open;
import static com.ralrovel.platformapp.TestSupport.texts;
import static com.ralrovel.platformapp.TestSupport.waitFor;
import static com.ralrovel.platformapp.TestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.ui.blue.Cards;
import com.ralrovel.platformapp.ui.order.OrderDetailsActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GasHistoryTest {

	@Before
	public void setUp() {
		// Only the reset is needed here, so the returned stub is not kept.
		backend();
		Cards.signedIn();
	}

	@Test
	public void historyListsTheCardsCompletedPurchasesAndOpensOne() {
		BuyGasActivity buy = BuyGasTest.buyGas(Cards.CARD1_DEVICE);
		buy.findViewById(R.id.btn_see_details).performClick();
		GasHistoryFormActivity history = open(GasHistoryFormActivity.class, waitForStarted(GasHistoryFormActivity.class));
		ListView list = (ListView) history.findViewById(R.id.gas_history_list);
		// The rows arrive after a backend call, so the checks wait until the adapter holds three.
		waitFor("the purchases", () -> list.getAdapter().getCount() == 3);
		assertTrue(texts(list.getChildAt(1)).contains("廊坊市广阳区新华路8号"));

		// Sleeps past the double-click guard, or the list tap would come too soon after the tap on
		// the details button.
		Cards.pastDoubleClick();
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent details = waitForStarted(OrderDetailsActivity.class);
		assertEquals("1", details.getStringExtra("entry_type"));
		OrderDetailsActivity shown = open(OrderDetailsActivity.class, details);
		assertTrue(texts(shown.getWindow().getDecorView()).containsAll(Arrays.asList("I201612010001", "2.80元", "20立方")));
	}

	@Test
	public void aCardWithNoPurchasesHasNoHistoryToOpen() {
		// The second card has no purchases, so the details button shows a toast instead of opening
		// the history.
		BuyGasActivity buy = BuyGasTest.buyGas(Cards.CARD2_DEVICE);
		buy.findViewById(R.id.btn_see_details).performClick();
		assertTrue(Cards.toasted(buy.getString(R.string.no_gas_history)));
	}
}
