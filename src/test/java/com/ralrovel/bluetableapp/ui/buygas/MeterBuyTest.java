/*
 * Covers buying gas for the stored meter 0188: setUp seeds the signed-in user and the meter, and
 * each test starts from MeterSupport.buyScreen, which leaves the buy screen open with its amount
 * list shown. Tests pick an amount or type one, confirm, and check which screen the app starts and
 * what the backend's meterOrders list holds.
 */
package com.ralrovel.bluetableapp.ui.buygas;

import static com.ralrovel.bluetableapp.MeterSupport.buyScreen;
import static com.ralrovel.bluetableapp.MeterSupport.order;
import static com.ralrovel.bluetableapp.MeterSupport.pause;
import static com.ralrovel.bluetableapp.MeterSupport.signedIn;
import static com.ralrovel.bluetableapp.MeterSupport.storedMeter;
import static com.ralrovel.bluetableapp.MeterSupport.toast;
import static com.ralrovel.platformapp.TestSupport.backend;
import static com.ralrovel.platformapp.TestSupport.texts;
import static com.ralrovel.platformapp.TestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ralrovel.bluetoothtable.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MeterBuyTest {
	private Backend backend;

	@Before
	public void setUp() {
		backend = backend();
		signedIn();
		storedMeter();
	}

	@Test
	public void buyingGasCreatesAnOrderPayableAfterTheBalance() {
		BuyGasActivity buy = buyScreen();
		// The customer on the buy screen comes from the backend's data for this meter.
		assertTrue(texts(buy.getWindow().getDecorView()).contains("张三"));
		ListView amounts = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.table_price_data_list);
		// Row 2 is the 150 yuan amount; after the meter's balance, 120.00 remains payable, as the
		// order below shows.
		amounts.getAdapter().getView(2, null, amounts).performClick();
		// Spaces the next tap from the last, since the app drops taps that come too soon.
		pause();
		buy.findViewById(R.id.btn_table_save).performClick();
		// Confirming the prompt creates the order and starts the pay screen with entry_type 1.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_table_confirm_prompt).performClick();

		Intent pay = waitForStarted(PrePaymentActivity.class);
		assertEquals("1", pay.getStringExtra("entry_type"));
		JsonObject order = backend.list("meterOrders").get(0).getAsJsonObject();
		assertEquals("120.00", order.get("payable").getAsString());
		// A new order starts unpaid.
		assertEquals("ORDER_STATUS_NOPAY", order.getAsJsonObject("status").get("code").getAsString());
	}

	@Test
	public void anUnpaidOrderLeadsToTheOrdersInsteadOfASecond() {
		// An unpaid order for 0188 exists before the buy screen opens.
		order(backend, "201612160900000000001", "ORDER_STATUS_NOPAY");
		BuyGasActivity buy = buyScreen();
		// Closes the amount list without picking; with an unpaid order waiting, saving leads to
		// the order list instead.
		ShadowDialog.getLatestDialog().dismiss();
		pause();
		buy.findViewById(R.id.btn_table_save).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_table_confirm_prompt).performClick();

		waitForStarted(com.ralrovel.bluetableapp.ui.order.OrderFormActivity.class);
		// Still one order, the seeded one: no second was created.
		assertEquals(1, backend.list("meterOrders").size());
	}

	@Test
	public void anOtherAmountOutOfTheLimitsIsRefused() {
		buyScreen();
		ListView amounts = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.table_price_data_list);
		// Row 4 is the "other amount" entry, which opens a dialog with a free text box.
		amounts.getAdapter().getView(4, null, amounts).performClick();
		Dialog other = ShadowDialog.getLatestDialog();
		((EditText) other.findViewById(R.id.table_other_price_edt)).setText("5");
		other.findViewById(R.id.btn_table_confirm).performClick();
		// 5 is below the lower limit of 10, so the dialog refuses it with a toast naming the
		// range.
		assertEquals("请输入10-1000范围内的金额！", toast());
	}
}
