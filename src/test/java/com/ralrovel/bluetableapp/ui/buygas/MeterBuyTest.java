package com.ralrovel.bluetableapp.ui.buygas;

import static com.ralrovel.bluetableapp.MeterSupport.signedIn;
import static com.ralrovel.bluetableapp.MeterSupport.storedMeter;
import static com.ralrovel.bluetableapp.MeterSupport.toast;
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

import com.google.gson.JsonObject;
import com.ralrovel.bluetableapp.ui.blue.TableDeviceSelectActivity;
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

	/** Taps the meter's row, then "buy gas" in its popup, and opens the buy screen the app starts. */
	private BuyGasActivity buyScreen() {
		TableDeviceSelectActivity list = open(TableDeviceSelectActivity.class, new Intent());
		ListView rows = (ListView) list.findViewById(R.id.table_device_list);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		popupButton(R.id.btn_table_buy_gas).performClick();
		BuyGasActivity buy = open(BuyGasActivity.class, waitForStarted(BuyGasActivity.class));
		waitFor("the pay limits", () -> {
			buy.findViewById(R.id.btn_table_buy_gas_price).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && d.findViewById(R.id.table_price_data_list) != null;
		});
		return buy;
	}

	/** A button of the popup window on the screen (the window manager holds its views). */
	static android.view.View popupButton(int id) {
		try {
			Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
			java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
			views.setAccessible(true);
			for (Object v : (java.util.List<?>) views.get(global)) {
				android.view.View found = ((android.view.View) v).findViewById(id);
				if (found != null) {
					return found;
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		throw new AssertionError("no popup");
	}

	@Test
	public void buyingGasCreatesAnOrderPayableAfterTheBalance() {
		BuyGasActivity buy = buyScreen();
		assertTrue(texts(buy.getWindow().getDecorView()).contains("张三"));
		ListView amounts = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.table_price_data_list);
		amounts.getAdapter().getView(2, null, amounts).performClick();
		com.ralrovel.bluetableapp.MeterSupport.pause();
		buy.findViewById(R.id.btn_table_save).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_table_confirm_prompt).performClick();

		Intent pay = waitForStarted(PrePaymentActivity.class);
		assertEquals("1", pay.getStringExtra("entry_type"));
		JsonObject order = backend.list("meterOrders").get(0).getAsJsonObject();
		assertEquals("120.00", order.get("payable").getAsString());
		assertEquals("ORDER_STATUS_NOPAY", order.getAsJsonObject("status").get("code").getAsString());
	}

	@Test
	public void anOtherAmountOutOfTheLimitsIsRefused() {
		buyScreen();
		ListView amounts = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.table_price_data_list);
		amounts.getAdapter().getView(4, null, amounts).performClick();
		Dialog other = ShadowDialog.getLatestDialog();
		((EditText) other.findViewById(R.id.table_other_price_edt)).setText("5");
		other.findViewById(R.id.btn_table_confirm).performClick();
		assertEquals("请输入10-1000范围内的金额！", toast());
	}
}
