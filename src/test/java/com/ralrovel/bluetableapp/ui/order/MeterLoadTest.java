/*
 * Drives one gas purchase from start to finish, with a signed-in user and a stored meter. The test
 * picks a custom amount on the buy screen and confirms payment from the balance. It then opens the
 * load screen the app starts and pushes the gas onto the meter. setUp must run first, since it
 * resets the backend and creates the meter object that the final assertions read. The backend's
 * meterOrders list must then show the order as completed.
 */
package com.ralrovel.bluetableapp.ui.order;

import static com.ralrovel.bluetableapp.MeterSupport.buyScreen;
import static com.ralrovel.bluetableapp.MeterSupport.meter;
import static com.ralrovel.bluetableapp.MeterSupport.pause;
import static com.ralrovel.bluetableapp.MeterSupport.signedIn;
import static com.ralrovel.bluetableapp.MeterSupport.storedMeter;
import static com.ralrovel.platformapp.TestSupport.backend;
import static com.ralrovel.platformapp.TestSupport.open;
import static com.ralrovel.platformapp.TestSupport.waitFor;
import static com.ralrovel.platformapp.TestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrovel.bluetableapp.ui.buygas.BuyGasActivity;
import com.ralrovel.bluetoothtable.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Backend;
import stubs.meter.GasMeter;

@RunWith(RobolectricTestRunner.class)
public class MeterLoadTest {
	private Backend backend;
	private GasMeter meter;

	@Before
	public void setUp() {
		backend = backend();
		signedIn();
		storedMeter();
		// The meter gets a device number and a hardware address; the test later reads its gas and
		// purchases fields to see what the app wrote to it.
		meter = meter("2016000000000188", "00:11:22:33:44:88");
	}

	@Test
	public void gasPaidFromTheBalanceIsLoadedIntoTheMeter() {
		BuyGasActivity buy = buyScreen();
		ListView amounts = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.table_price_data_list);
		// Row 4 of the price list opens a second dialog with a free amount field, which is why the
		// latest dialog is fetched again right after the click.
		amounts.getAdapter().getView(4, null, amounts).performClick();
		Dialog other = ShadowDialog.getLatestDialog();
		((EditText) other.findViewById(R.id.table_other_price_edt)).setText("20");
		other.findViewById(R.id.btn_table_confirm).performClick();
		pause();
		buy.findViewById(R.id.btn_table_save).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_table_confirm_prompt).performClick();

		Intent paid = waitForStarted(OrderPreCardTableActivity.class);
		// The purchase must reach the load screen with entry_type "3"; MeterOrdersTest expects "2"
		// when an unpaid order goes to payment instead.
		assertEquals("3", paid.getStringExtra("entry_type"));
		OrderPreCardTableActivity load = open(OrderPreCardTableActivity.class, paid);
		pause();
		load.findViewById(R.id.btn_table_use_card).performClick();
		// The latest dialog is read only while it shows, because a dismissed earlier dialog can
		// still be the latest one and must not satisfy the wait.
		waitFor("the meter's new balance", () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			TextView left = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.table_remain_price);
			return left != null && left.getText().toString().contains("328.62");
		});
		// The meter must hold 13145 after exactly one purchase, so a repeated write would show up
		// as a purchases count above 1.
		assertEquals(13145, meter.gas);
		assertEquals(1, meter.purchases);
		assertEquals("ORDER_STATUS_COMPLETED", backend.list("meterOrders").get(0).getAsJsonObject().getAsJsonObject("status").get("code").getAsString());
	}
}
