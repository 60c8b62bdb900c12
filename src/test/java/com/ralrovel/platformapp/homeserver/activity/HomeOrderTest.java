/*
 * Robolectric tests of a user's home-service orders against the stub backend: the my-orders list
 * and its paging, an order's detail and cancelling it, paying by wallet, UnionPay or Alipay,
 * rating, self-help troubleshooting, and the web and photo viewers. setUp stores the signed-in
 * user's shared preferences, and each test opens its first screen directly with the extras its
 * caller would pass. Tests check the screens' text and, where a screen changes an order, the order
 * as it now stands in backend.list("homeOrders"). Each my-orders screen opened through myOrders or
 * the paging test is kept in opened, so tearDown can unregister it from EventBus.
 */
package com.ralrovel.platformapp.homeserver.activity;

import static com.ralrovel.platformapp.TestSupport.backend;
import static com.ralrovel.platformapp.TestSupport.open;
import static com.ralrovel.platformapp.TestSupport.tap;
import static com.ralrovel.platformapp.TestSupport.texts;
import static com.ralrovel.platformapp.TestSupport.waitFor;
import static com.ralrovel.platformapp.TestSupport.waitForStarted;
import static com.ralrovel.platformapp.homeserver.activity.HomeBookingTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.TestSupport;
import com.unionpay.UPPayAssistEx;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import stubs.backend.Backend;

/** My orders (from the hub's header), an order's detail, paying, rating, self-help and the viewers. */
@RunWith(RobolectricTestRunner.class)
public class HomeOrderTest {
	private Backend backend;
	/**
	 * Filled by myOrders and the paging test and emptied only by JUnit building a new test
	 * instance; tearDown unregisters each screen in it.
	 */
	private final java.util.List<HomeMyOrder> opened = new java.util.ArrayList<HomeMyOrder>();

	@Before
	public void setUp() {
		backend = backend();
		// what LoginActivity.synlogin stores after signing in as 13800000001
		TestSupport.app().getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("nickname", "")
				.putString("userstate", "true").putString("phonenumber", "13800000001").putString("password", "abc123")
				.putString("activity_no", "0").putString("userId", "U10001").putString("smartId", "S10001").commit();
		TestSupport.app().getSharedPreferences("userinfor", Context.MODE_PRIVATE).edit().putString("username", "13800000001")
				.putString("password", "abc123").commit();
		TestSupport.app().getSharedPreferences("autologin", Context.MODE_PRIVATE).edit().putString("autologin", "YES")
				.putString("username", "13800000001").putString("password", "abc123").commit();
	}

	@After
	public void tearDown() {
		// the screens stay registered on the app-wide EventBus otherwise
		for (HomeMyOrder orders : opened) {
			// Unregistering keeps the screens of one test from receiving the next test's events on
			// the shared default bus.
			EventBus.getDefault().unregister(orders);
		}
	}

	@Test
	public void myOrdersListsTheUsersOrdersAndOpensPayForTheUnpaidOneAndTheDetailForOthers() {
		HomeMyOrder orders = myOrders();
		ListView list = (ListView) orders.findViewById(R.id.my_order_list);
		// Rows are read from position 1: the adapter holds two entries that are not orders, as the
		// paging test's count minus 2 shows, so row 1 is the first order, H1001.
		assertEquals("燃气维修", row(list, 1, R.id.address_loudong));
		assertEquals("订单受理中", row(list, 1, R.id.my_order_item_result));
		assertEquals("待支付（待支付）", row(list, 2, R.id.my_order_item_result));
		assertEquals("工号:M001", row(list, 2, R.id.my_order_teacher_num));
		assertEquals("待评价 （待评价）", row(list, 3, R.id.my_order_item_result));

		// Position 2 is the unpaid order; it starts the pay screen with both the payment order
		// number (lorderId) and the home order id.
		list.performItemClick(null, 2, 2);
		Intent pay = waitForStarted(HomeWaitPay.class);
		assertEquals("S20261202002", pay.getStringExtra("lorderId"));
		assertEquals("H1002", pay.getStringExtra("orderId"));
		// Row 1 is not unpaid, so it goes to the detail screen instead.
		list.performItemClick(null, 1, 1);
		assertEquals("H1001", waitForStarted(HomeOrderDetailsActivity.class).getStringExtra("orderId"));
	}

	@Test
	public void orderNotYetStartedIsCancelledFromItsDetailAndMyOrdersShowsIt() {
		HomeMyOrder orders = myOrders();
		ListView list = (ListView) orders.findViewById(R.id.my_order_list);
		list.performItemClick(null, 1, 1);
		// Kept so the detail's result can be handed back below together with the intent that
		// started it.
		Intent opened = waitForStarted(HomeOrderDetailsActivity.class);
		HomeOrderDetailsActivity detail = open(HomeOrderDetailsActivity.class, opened);
		waitFor("the order", () -> text(detail, R.id.order_details_orderid).length() > 0);
		assertEquals("订单受理中", text(detail, R.id.home_order_details_text_comment));
		// The tips line shows only for an order that can still be cancelled.
		assertTrue(detail.findViewById(R.id.home_order_details_text_tips).isShown());
		assertEquals("取消订单", text(detail, R.id.home_order_delete));

		tap(detail.findViewById(R.id.home_order_delete));
		// A successful cancel finishes the detail screen; the wait ends once it is finishing.
		waitFor("the cancel", detail::isFinishing);
		assertEquals("取消订单成功！", ShadowToast.getTextOfLatestToast());
		// The backend marks the cancelled order with state "7".
		assertEquals("7", order("H1001").get("state").getAsString());
		// Robolectric does not pass a finished activity's result to its caller, so the detail's
		// result code and intent are delivered to my orders by hand; my orders then reloads and
		// shows the cancelled row.
		shadowOf(orders).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		waitFor("the list again", () -> "已取消".equals(row(list, 1, R.id.my_order_item_result)));
	}

	@Test
	public void detailShowsTheCostBreakdownAndTheMastersPhone() {
		HomeOrderDetailsActivity detail = detail("H1002");
		assertEquals("待支付（待支付）", text(detail, R.id.home_order_details_text_comment));
		assertEquals("支付订单", text(detail, R.id.home_order_delete));
		assertEquals("张师傅", text(detail, R.id.my_order_mastername));

		tap(detail.findViewById(R.id.home_details_call_imageview));
		// The call dialog is found as the latest dialog, and its text is collected from the whole
		// window.
		assertTrue(texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains("拨打：13900000009"));

		tap(detail.findViewById(R.id.home_details_typename_charge));
		// The charge screen repeats the order's status and lists its costs; the total 120.50 is
		// the same amount the pay screen asks for.
		HomeChargeActivity charge = open(HomeChargeActivity.class, waitForStarted(HomeChargeActivity.class));
		assertEquals("待支付（待支付）", text(charge, R.id.home_order_details_text_comment));
		waitFor("the breakdown", () -> "120.50".equals(text(charge, R.id.home_chargr_money_all)));
		ListView prices = (ListView) charge.findViewById(R.id.listview_one);
		// getView(1) builds the second cost row directly from the adapter, whether or not it is
		// laid out.
		assertEquals("60.50元", ((TextView) prices.getAdapter().getView(1, null, prices).findViewById(R.id.home_charge_one_money)).getText().toString());
	}

	@Test
	public void unpaidOrderPaidByUnionPayOpensItsDetailAndRefreshesMyOrders() {
		JsonObject wallet = backend.list("wallets").get(0).getAsJsonObject();
		// 5000 in the wallet shows as 50.00, so 120.50 splits into 50.00 from the wallet and 70.50
		// left for UnionPay.
		wallet.addProperty("usable", 5000);
		HomeMyOrder orders = myOrders();
		ListView list = (ListView) orders.findViewById(R.id.my_order_list);
		// The adapter in place now is kept; a different adapter later means my orders asked the
		// backend again.
		ListAdapter before = list.getAdapter();
		list.performItemClick(null, 2, 2);
		HomeWaitPay pay = open(HomeWaitPay.class, waitForStarted(HomeWaitPay.class));
		waitFor("the pay types", () -> ((ListView) pay.findViewById(R.id.payment_type_list)).getChildCount() == 2);
		assertEquals("120.50元", text(pay, R.id.home_wait_money_all));
		assertEquals("S20261202002", text(pay, R.id.order_details_orderid));
		// the wallet's 50.00 and UnionPay's 70.50: a cancel takes neither
		waitFor("the wallet", () -> pay.findViewById(R.id.wallet_rel).isShown());
		// Tapping the wallet row puts the wallet's balance toward the order.
		tap(pay.findViewById(R.id.wallet_rel));
		tap(pay.findViewById(R.id.pay_now));
		// With no result set on the UnionPay stub, the payment does not succeed; the toast says
		// so, and the balance stays at 5000.
		waitFor("the failure", () -> "支付失败，红包将锁定一个小时后才能使用".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(5000, wallet.get("usable").getAsInt());

		// The UnionPay stub returns "success" for the next payment, so the second tap completes
		// it.
		UPPayAssistEx.setNextPayResult("success");
		tap(pay.findViewById(R.id.pay_now));
		Intent detail = waitForStarted(HomeOrderDetailsActivity.class);
		assertEquals("H1002", detail.getStringExtra("orderId"));
		assertEquals(1, order("H1002").get("payStatus").getAsInt());
		// The whole 5000 is taken once the card part succeeds, leaving 0.
		assertEquals(0, wallet.get("usable").getAsInt());
		assertTrue(pay.isFinishing());
		// Paying also makes my orders load again, which puts a new adapter on its list.
		waitFor("my orders asked again", () -> list.getAdapter() != before);
	}

	@Test
	public void alipayLeftUnpaidKeepsThePayScreen() {
		HomeWaitPay pay = waitPay();
		ListView types = (ListView) pay.findViewById(R.id.payment_type_list);
		// Child 0 of the pay types is Alipay; its select control is tapped, not the row.
		assertEquals("支付宝支付", ((TextView) types.getChildAt(0).findViewById(R.id.payment_name)).getText().toString());
		tap(types.getChildAt(0).findViewById(R.id.payment_select));
		tap(pay.findViewById(R.id.pay_now));
		// Without a completed Alipay payment the screen shows a failure toast, stays open and
		// leaves payStatus at 0.
		waitFor("the failure", () -> "支付失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pay.isFinishing());
		assertEquals(0, order("H1002").get("payStatus").getAsInt());
	}

	@Test
	public void walletCoveringTheOrderPaysItAtOnceAndTheOrderAwaitsRating() {
		JsonObject wallet = backend.list("wallets").get(0).getAsJsonObject();
		HomeWaitPay pay = waitPay();
		waitFor("the wallet", () -> pay.findViewById(R.id.wallet_rel).isShown());
		tap(pay.findViewById(R.id.wallet_rel));
		// The wallet covers the whole 120.50, so the amount still due reads 0.00.
		assertTrue(texts(pay.getWindow().getDecorView()).contains("应付 0.00 元"));

		tap(pay.findViewById(R.id.pay_now));
		HomeOrderDetailsActivity detail = open(HomeOrderDetailsActivity.class, waitForStarted(HomeOrderDetailsActivity.class));
		waitFor("the paid order", () -> text(detail, R.id.home_order_details_text_comment).length() > 0);
		assertEquals("待评价 （待评价）", text(detail, R.id.home_order_details_text_comment));
		// The order's 120.50 comes off the balance as 12050 hundredths; 7950 is what is left.
		assertEquals(7950, wallet.get("usable").getAsInt());
	}

	@Test
	public void ratingNeedsStarsThenSendsScoreTextAndFeedback() {
		HomeOrderDetailsActivity detail = detail("H1003");
		assertEquals("评价订单", text(detail, R.id.home_order_delete));
		tap(detail.findViewById(R.id.home_order_delete));
		HomeEvaluationActivity rate = open(HomeEvaluationActivity.class, waitForStarted(HomeEvaluationActivity.class));
		assertEquals("李师傅", text(rate, R.id.home_evaluation_name));

		// Submitting without stars only shows a toast and leaves evaluateStatus at 0.
		tap(rate.findViewById(R.id.condition_submit_three));
		assertEquals("请给出评分", ShadowToast.getTextOfLatestToast());
		assertEquals(0, order("H1003").get("evaluateStatus").getAsInt());

		((RatingBar) rate.findViewById(R.id.home_evaluation_ratingbar)).setRating(4);
		((EditText) rate.findViewById(R.id.home_evaluation_edit)).setText("准时上门");
		((CheckBox) rate.findViewById(R.id.home_evaluation_speed)).setChecked(true);
		((CheckBox) rate.findViewById(R.id.home_evaluation_response)).setChecked(true);
		// Four stars, a text and two ticked boxes; the backend stores the score as "4" and the two
		// boxes as feedback "1,3".
		tap(rate.findViewById(R.id.condition_submit_three));
		waitFor("the rating", rate::isFinishing);
		assertEquals("评价成功！", ShadowToast.getTextOfLatestToast());
		JsonObject order = order("H1003");
		assertEquals(1, order.get("evaluateStatus").getAsInt());
		assertEquals("4", order.get("score").getAsString());
		assertEquals("准时上门", order.get("content").getAsString());
		assertEquals("1,3", order.get("feedback").getAsString());
	}

	@Test
	public void selfHelpShowsTheTroublesOfATypeAndTheAnswerInTheWebView() {
		HomeSelfDischargingFaultActivity help = open(HomeSelfDischargingFaultActivity.class,
				new Intent(TestSupport.app(), HomeSelfDischargingFaultActivity.class));
		GridView types = (GridView) help.findViewById(R.id.home_selft_disc_select_equipment);
		waitFor("the service types", () -> types.getAdapter() != null && types.getAdapter().getCount() == 2);
		// The type view is built from the adapter and clicked directly; choosing the second type
		// shows its name and loads its troubles.
		types.getAdapter().getView(1, null, types).performClick();
		assertEquals("热水器", text(help, R.id.home_selft_disc_equipment_name));
		ListView troubles = (ListView) help.findViewById(R.id.home_selft_disc_reason_listview);
		// The chosen type has one trouble, and the reason layout becomes visible with it.
		waitFor("the troubles", () -> troubles.getAdapter() != null && troubles.getAdapter().getCount() == 1);
		assertTrue(help.findViewById(R.id.reason_layout).isShown());

		troubles.performItemClick(null, 0, 0);
		Intent answer = waitForStarted(HomeWebViewActivity.class);
		HomeWebViewActivity web = open(HomeWebViewActivity.class, answer);
		assertEquals("自助排障", text(web, R.id.message_name));
		// The answer goes into the WebView as HTML data with a base URL, not as a URL to load.
		assertTrue(shadowOf((WebView) web.findViewById(R.id.msg_datails)).getLastLoadDataWithBaseURL().data
				.contains("请确认水压足够"));
	}

	@Test
	public void viewersShowTheAgreementTheShopBridgeAndAPhoto() {
		HomeOrderDetailsActivity detail = detail("H1004");
		assertEquals("已完成", text(detail, R.id.home_order_details_text_comment));
		assertEquals("师傅很专业", text(detail, R.id.detail_content_tx));
		tap(detail.findViewById(R.id.home_order_look_bt));
		// The agreement button opens the web viewer on the agreement's URL.
		HomeWebViewActivity agreement = open(HomeWebViewActivity.class, waitForStarted(HomeWebViewActivity.class));
		assertEquals("燃气供气协议", text(agreement, R.id.message_name));
		assertEquals("http://www.home.example/agreement/gas.html",
				shadowOf((WebView) agreement.findViewById(R.id.msg_datails)).getLastLoadedUrl());

		// the shop page as the gas-card screen opens it: its JavaScript hands back the chosen goods
		HomeWebViewActivity shop = open(HomeWebViewActivity.class, new Intent(TestSupport.app(), HomeWebViewActivity.class)
				.putExtra("title", "在线商城").putExtra("entry_type", "3").putExtra("msg_Content", "http://shop.example/goods?entry=3"));
		// For entry_type "3" the viewer appends a companyCode parameter to the given URL with "&".
		assertTrue(shadowOf((WebView) shop.findViewById(R.id.msg_datails)).getLastLoadedUrl().startsWith("http://shop.example/goods?entry=3&companyCode="));
		// a link to another site leaves for the browser, without the bridge; the shop's own pages stay
		WebView shopView = (WebView) shop.findViewById(R.id.msg_datails);
		// Returning true means the WebView does not load the link itself; the viewer starts an
		// activity with the URL as its data.
		assertTrue(shadowOf(shopView).getWebViewClient().shouldOverrideUrlLoading(shopView, "http://other.example/ad"));
		assertEquals("http://other.example/ad", shadowOf(shop).getNextStartedActivity().getDataString());
		// A link on the shop's own host is loaded in the same WebView.
		shadowOf(shopView).getWebViewClient().shouldOverrideUrlLoading(shopView, "http://shop.example/goods/2");
		assertEquals("http://shop.example/goods/2", shadowOf(shopView).getLastLoadedUrl());
		// toShopInfo is the method the page's JavaScript calls; it sets result code 200 with the
		// JSON as the shopInfo extra.
		shop.toShopInfo("[{\"goodsId\":\"G1\"}]");
		assertEquals(200, shadowOf(shop).getResultCode());
		assertEquals("[{\"goodsId\":\"G1\"}]", shadowOf(shop).getResultIntent().getStringExtra("shopInfo"));

		HomeShowPhotoActivity photo = open(HomeShowPhotoActivity.class, new Intent(TestSupport.app(), HomeShowPhotoActivity.class)
				.putExtra("imgageUrl", "http://api.example:8081/img/condition1.png"));
		assertEquals("查看图片", text(photo, R.id.cng_head_tx));
		assertTrue(photo.findViewById(R.id.image).isShown());
	}

	@Test
	public void myOrdersPagesByTenAndShowsTheEmptyPromptWithoutOrders() {
		// Eight copies of H1001 with ids H20 to H27 are added for the same user; together with the
		// user's seeded orders they make 12.
		for (int i = 0; i < 8; i++) {
			JsonObject o = order("H1001").deepCopy();
			o.addProperty("orderId", "H2" + i);
			backend.list("homeOrders").add(o);
		}
		HomeMyOrder orders = myOrders();
		ListView list = (ListView) orders.findViewById(R.id.my_order_list);
		// The first page shows 10 orders; 2 is the count of entries that are not orders.
		assertEquals(10, list.getAdapter().getCount() - 2);
		orders.onLoadMore();
		// The second page adds the remaining 2, making 12.
		waitFor("the second page", () -> list.getAdapter().getCount() - 2 == 12);
		orders.onLoadMore();
		// A third load finds nothing more and only shows a toast.
		assertEquals("没有数据了", ShadowToast.getTextOfLatestToast());

		// Moving every order to another user leaves the signed-in user with none.
		backend.list("homeOrders").getAsJsonArray().forEach(e -> e.getAsJsonObject().addProperty("userId", "U2"));
		HomeMyOrder none = open(HomeMyOrder.class, new Intent(TestSupport.app(), HomeMyOrder.class));
		opened.add(none);
		// With no orders the empty prompt shows and the list is hidden.
		waitFor("the empty prompt", () -> none.findViewById(R.id.no_order_layout).isShown());
		assertFalse(none.findViewById(R.id.my_order_list).isShown());
	}

	/** My orders as the hub's header icon opens it (the hub's own layout is the booking branch's). */
	private HomeMyOrder myOrders() {
		HomeMyOrder orders = open(HomeMyOrder.class, new Intent(TestSupport.app(), HomeMyOrder.class));
		opened.add(orders);
		ListView list = (ListView) orders.findViewById(R.id.my_order_list);
		// A count above 2 means at least one order row besides the two other entries.
		waitFor("the orders", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		return orders;
	}

	/** The pay screen as my orders opens it for the unpaid order H1002. */
	private HomeWaitPay waitPay() {
		HomeWaitPay pay = open(HomeWaitPay.class, new Intent(TestSupport.app(), HomeWaitPay.class)
				.putExtra("lorderId", "S20261202002").putExtra("orderId", "H1002"));
		waitFor("the pay types", () -> ((ListView) pay.findViewById(R.id.payment_type_list)).getChildCount() == 2);
		return pay;
	}

	private HomeOrderDetailsActivity detail(String orderId) {
		HomeOrderDetailsActivity detail = open(HomeOrderDetailsActivity.class,
				new Intent(TestSupport.app(), HomeOrderDetailsActivity.class).putExtra("orderId", orderId));
		// An order id appears once the detail has loaded the order from the backend.
		waitFor("the order", () -> text(detail, R.id.order_details_orderid).length() > 0);
		return detail;
	}

	private static String row(ListView list, int position, int id) {
		// The row is built fresh with no view to reuse, so its text does not depend on scrolling
		// or layout.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Linear scan of the backend's orders; it returns the first match, or null when no order has
	 * that id, and the caller's .get then throws NullPointerException.
	 */
	private JsonObject order(String orderId) {
		for (int i = 0; i < backend.list("homeOrders").size(); i++) {
			JsonObject o = backend.list("homeOrders").get(i).getAsJsonObject();
			if (o.get("orderId").getAsString().equals(orderId)) {
				return o;
			}
		}
		return null;
	}
}
