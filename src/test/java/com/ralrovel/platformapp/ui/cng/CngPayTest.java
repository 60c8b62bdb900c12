/*
 * Robolectric tests for CNG top-ups, the payment result screen and the six-month chart, reusing
 * the sign-in and text helpers from CngCardTest. Each top-up test first waits for the screen's pay
 * types and promotions, then picks an amount through the amount dialog. It presets the payment
 * stub's outcome and checks the stub's orders and the card balance. The result and chart tests
 * open their screens directly from intents.
 */
package com.ralrovel.platformapp.ui.cng;

import static com.ralrovel.platformapp.TestSupport.backend;
import static com.ralrovel.platformapp.TestSupport.open;
import static com.ralrovel.platformapp.TestSupport.waitFor;
import static com.ralrovel.platformapp.TestSupport.waitForStarted;
import static com.ralrovel.platformapp.ui.cng.CngCardTest.MINE;
import static com.ralrovel.platformapp.ui.cng.CngCardTest.OTHER;
import static com.ralrovel.platformapp.ui.cng.CngCardTest.openTopUp;
import static com.ralrovel.platformapp.ui.cng.CngCardTest.rows;
import static com.ralrovel.platformapp.ui.cng.CngCardTest.screen;
import static com.ralrovel.platformapp.ui.cng.CngCardTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.TestSupport;
import com.ralrovel.platformapp.tools.Constants;
import com.unionpay.UPPayAssistEx;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Backend;

/** CNG top-up and payment, its result and the six-month chart. */
@RunWith(RobolectricTestRunner.class)
public class CngPayTest {
	private Backend backend;

	@Before
	public void setUp() {
		backend = backend();
		CngCardTest.signIn();
		// A static field, so it is set before any activity of the test reads it.
		Constants.PHONEDEVICE_NUMBER = "9999999999";
	}

	/**
	 * Pay types and promotions are loaded asynchronously. The test waits for both adapters before
	 * anything is tapped.
	 */
	private static CNG_RechargeActivity ready(String cardId) {
		CNG_RechargeActivity topUp = openTopUp(cardId);
		ListView types = (ListView) topUp.findViewById(R.id.payment_type_list);
		GridView promotions = (GridView) topUp.findViewById(R.id.gridview);
		waitFor("pay types and promotions", () -> types.getAdapter() != null && promotions.getAdapter() != null);
		return topUp;
	}

	/** Picks a row of the amount dialog; the last row asks for another amount. */
	private static void pickAmount(CNG_RechargeActivity topUp, int row) {
		// Opens the amount dialog. The row is clicked through a fresh getView, so listeners set on
		// the row view itself fire.
		topUp.findViewById(R.id.cng_choose_price_rv).performClick();
		ListView amounts = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.cng_data_list);
		amounts.getAdapter().getView(row, null, amounts).performClick();
	}

	private static void otherAmount(CNG_RechargeActivity topUp, String amount) {
		// Row 7 is the dialog's last row, which asks for another amount in a second dialog.
		pickAmount(topUp, 7);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.cng_other_price_edt)).setText(amount);
		dialog.findViewById(R.id.cng_other_ok_bt).performClick();
	}

	private String balance(String cardId) {
		// Reads the balance as the string stored in the stub, so amounts compare exactly, for
		// example "420.50".
		return CngCardTest.cardJson(cardId).getAsJsonObject().get("balance").getAsString();
	}

	@Test
	public void aPaidUnionPayTopUpCreditsTheCardAndShowsTheResult() {
		CNG_RechargeActivity topUp = ready(MINE);
		assertTrue(screen(topUp).toString(), screen(topUp).contains("卡余额：120.50元") && screen(topUp).contains("车牌号：冀R12345"));
		otherAmount(topUp, "300");
		assertEquals("300元", ((TextView) topUp.findViewById(R.id.cng_recharge_price_tx)).getText().toString());

		// Presets the outcome of the next payment.
		UPPayAssistEx.setNextPayResult("success");
		TestSupport.tap(topUp.findViewById(R.id.pay_now));
		Intent result = waitForStarted(CNG_ResultActivity.class);
		assertEquals(MINE, result.getStringExtra("code"));
		// 120.50 plus the 300 paid gives 420.50 in the backend.
		assertEquals("420.50", balance(MINE));

		// the result screen: the card and its new balance; a bound card needs no bind prompt
		open(CNG_IndexActivity.class, new Intent());
		waitFor("the cached cards", () -> CNGDataMangage.getCardList(TestSupport.app()) != null);
		CNG_ResultActivity done = open(CNG_ResultActivity.class, result);
		waitFor("the card", () -> ((TextView) done.findViewById(R.id.cng_result_number_tx)).length() > 0);
		assertEquals(MINE, ((TextView) done.findViewById(R.id.cng_result_number_tx)).getText().toString());
		assertTrue(((TextView) done.findViewById(R.id.cng_rs_price_tx)).getText().toString().contains("420.50"));
		assertEquals(View.GONE, done.findViewById(R.id.cng_result_bind_lv).getVisibility());
		done.findViewById(R.id.cng_head_right_imgbt).performClick();
		// The result screen's chart button opens the top-up chart, type 1.
		assertEquals(1, waitForStarted(CNG_SummaryLineActivity.class).getIntExtra("type", 0));
	}

	@Test
	public void anUnpaidTopUpLeavesTheBalance() {
		CNG_RechargeActivity topUp = ready(MINE);
		// With no preset result the payment doesn't complete. The order is still recorded, the
		// failure toast shows, no screen starts and the balance stays the same.
		TestSupport.tap(topUp.findViewById(R.id.pay_now));
		waitFor("the unpaid answer", () -> backend.list("cngOrders").size() == 1 && toast().equals(topUp.getString(R.string.pay_failure)));
		assertNull(shadowOf(topUp).getNextStartedActivity());
		assertEquals("120.50", balance(MINE));
	}

	@Test
	public void amountsOutsideTheLimitsOrBelowThePromotionAreRefused() {
		CNG_RechargeActivity topUp = ready(MINE);
		// 5 is below the 10 to 2000 range, so it is refused and the default of 100元 stays.
		otherAmount(topUp, "5");
		assertEquals("请输入10-2000范围内的金额！", toast());
		assertEquals("100元", ((TextView) topUp.findViewById(R.id.cng_recharge_price_tx)).getText().toString());

		GridView promotions = (GridView) topUp.findViewById(R.id.gridview);
		assertTrue(rows(promotions).contains("充200送10"));
		// Choosing the "充200送10" promotion sets the amount to 200.
		promotions.performItemClick(promotions.getAdapter().getView(0, null, promotions), 0, 0);
		assertEquals("200元", ((TextView) topUp.findViewById(R.id.cng_recharge_price_tx)).getText().toString());
		// Row 1 then picks an amount below the promotion's 200, so paying is refused before any
		// order reaches the stub.
		pickAmount(topUp, 1);
		TestSupport.tap(topUp.findViewById(R.id.pay_now));
		assertEquals("充值金额必须大于等于促销活动金额，请重新选择！", toast());
		assertEquals(0, backend.list("cngOrders").size());
	}

	@Test
	public void theResultOfAnUnboundCardOffersToBindIt() {
		// No card cache is filled here, and OTHER is not a bound card. The result screen offers to
		// bind it, and its bottom button opens the SMS binding screen with the card number.
		CNG_ResultActivity done = open(CNG_ResultActivity.class, new Intent().putExtra("code", OTHER));
		waitFor("the card", () -> ((TextView) done.findViewById(R.id.cng_result_number_tx)).length() > 0);
		assertEquals(View.VISIBLE, done.findViewById(R.id.cng_result_bind_lv).getVisibility());
		done.findViewById(R.id.cng_result_bottom_bt).performClick();
		assertEquals(OTHER, waitForStarted(CNG_AddActivity.class).getStringExtra("cardId"));
	}

	@Test
	public void theChartDrawsTheTappedCardEvenWithoutPoints() {
		CNG_SummaryLineActivity chart = open(CNG_SummaryLineActivity.class, new Intent().putExtra("type", 1));
		ListView list = (ListView) chart.findViewById(R.id.cng_data_list);
		waitFor("the summary", () -> list.getAdapter() != null);
		String rows = rows(list);
		// Card 1's top-ups add up to 200 + 10 = 210.0. Card 2 has none, which shows as 0.0.
		assertTrue(rows, rows.contains("充值：210.0元") && rows.contains("充值：0.0元"));
		LineChart line = (LineChart) chart.findViewById(R.id.cng_chart);
		// The first data set is card 1's line: two points, the first at 200.
		LineDataSet first = line.getData().getDataSets().get(0);
		assertEquals("卡1", first.getLabel());
		assertEquals(2, first.getYVals().size());
		assertEquals(200f, first.getYVals().get(0).getVal(), 0.001);

		list.getAdapter().getView(1, null, list).performClick();
		// Tapping a row redraws the line for that card, even one with no points.
		assertEquals("卡2", line.getData().getDataSets().get(0).getLabel());
		assertEquals(0, line.getData().getDataSets().get(0).getYVals().size());

		// The header button switches to spending: card 1's 80 + 50 = 130.0.
		chart.findViewById(R.id.cng_head_right_imgbt).performClick();
		assertEquals("CNG消费统计", ((TextView) chart.findViewById(R.id.cng_head_tx)).getText().toString());
		assertTrue(rows(list).contains("消费：130.0元"));
	}
}
