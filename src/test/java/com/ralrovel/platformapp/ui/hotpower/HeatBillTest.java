/*
 * Robolectric tests for heating bills, reusing the sign-in and home-tile helpers from the water
 * bill tests. An account number typed on the index is looked up in the backend stub and passed as
 * a HotPowerBean to the payment screen. Payment goes through the Alipay client stub with a preset
 * outcome, and the order and bill are then checked in the stub. A payable amount lower than the
 * bill is refused before any order is made.
 */
package com.ralrovel.platformapp.ui.hotpower;

import static com.ralrovel.platformapp.TestSupport.backend;
import static com.ralrovel.platformapp.TestSupport.open;
import static com.ralrovel.platformapp.TestSupport.tap;
import static com.ralrovel.platformapp.TestSupport.texts;
import static com.ralrovel.platformapp.TestSupport.waitFor;
import static com.ralrovel.platformapp.TestSupport.waitForStarted;
import static com.ralrovel.platformapp.ui.water.WaterBillTest.fromHomeTile;
import static com.ralrovel.platformapp.ui.water.WaterBillTest.signIn;
import static com.ralrovel.platformapp.ui.water.WaterBillTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.client.PayClient;
import com.google.gson.JsonObject;
import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.TestSupport;
import com.ralrovel.platformapp.pojo.HotPowerBean;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class HeatBillTest {
	private Backend backend;

	@Before
	public void setUp() {
		backend = backend();
		signIn();
	}

	@Test
	public void homeTileFindsAHeatingBillByItsNumber() {
		HotIndexActivity index = fromHomeTile(5, HotIndexActivity.class);
		// The company name arrives asynchronously. The lookup is submitted only after it shows.
		waitFor("the companies", () -> "廊坊市热力公司".equals(text(index, R.id.water_company_tx)));
		((EditText) index.findViewById(R.id.water_input_edt)).setText("30086001");
		tap(index.findViewById(R.id.water_index_submit_bt));

		// The heating screen receives the bill under the extra key "waterBean".
		HotPowerBean bean = (HotPowerBean) waitForStarted(HotRechargeActivity.class).getSerializableExtra("waterBean");
		assertEquals("赵六", bean.getCardName());
		assertEquals("1800.00", bean.getCardPrice());
		assertEquals("H0101", bean.getCopyrightCode());
	}

	@Test
	public void alipayPaymentEndsOnTheResult() {
		HotRechargeActivity pay = recharge();
		// The bill is the area times the unit price: 80㎡ × 22.5 = 1800.00.
		assertTrue(texts(pay.getWindow().getDecorView()).containsAll(Arrays.asList("赵六", "80㎡", "1800.00元", "单价：22.5元/㎡ ", "0元")));

		((EditText) pay.findViewById(R.id.hot_recharge_payable_edt)).setText("1800");
		ListView types = (ListView) pay.findViewById(R.id.payment_type_list);
		// Selects the first pay type before paying.
		types.performItemClick(types.getChildAt(0), 0, 0);
		PayClient.setNextResult(PayClient.RESULT_PAID);
		tap(pay.findViewById(R.id.pay_now));

		HotResultActivity result = open(HotResultActivity.class, waitForStarted(HotResultActivity.class));
		assertEquals("缴费金额：1800.00元", text(result, R.id.water_rs_price_tx));
		assertEquals("30086001", text(result, R.id.water_result_number_tx));
		JsonObject order = backend.list("billOrders").get(0).getAsJsonObject();
		assertEquals("H", order.get("type").getAsString());
		// A paid order is stored with type "H", and the bill's amount due drops to 0.00.
		assertEquals("0.00", backend.list("heatBills").get(0).getAsJsonObject().get("cardPrice").getAsString());
	}

	@Test
	public void amountKeepsTwoDecimalsAndMayNotFallBelowThePayable() {
		HotRechargeActivity pay = recharge();
		EditText amount = (EditText) pay.findViewById(R.id.hot_recharge_payable_edt);
		// The field keeps only two decimals by cutting off the rest: 1799.999 becomes 1799.99, not
		// the rounded 1800.00.
		amount.setText("1799.999");
		assertEquals("1799.99", amount.getText().toString());

		// 1799.99 is below the 1800.00 due, so it is refused and no order reaches the stub.
		tap(pay.findViewById(R.id.pay_now));
		waitFor("the too-small toast", () -> "缴费金额应大于等于应缴金额！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, backend.list("billOrders").size());
	}

	private HotRechargeActivity recharge() {
		// Opens the index directly with an explicit intent instead of through the home tile.
		HotIndexActivity index = open(HotIndexActivity.class, new Intent(TestSupport.app(), HotIndexActivity.class));
		waitFor("the companies", () -> text(index, R.id.water_company_tx).length() > 0);
		((EditText) index.findViewById(R.id.water_input_edt)).setText("30086001");
		tap(index.findViewById(R.id.water_index_submit_bt));
		HotRechargeActivity pay = open(HotRechargeActivity.class, waitForStarted(HotRechargeActivity.class));
		// Pay types load asynchronously, so the screen is returned only once its list has rows.
		waitFor("the pay types", () -> ((ListView) pay.findViewById(R.id.payment_type_list)).getCount() > 0);
		return pay;
	}
}
