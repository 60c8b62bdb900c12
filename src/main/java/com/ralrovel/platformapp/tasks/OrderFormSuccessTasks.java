/*
 * Reuses the parent's request for completed orders and pages through them with the shared counter
 * Constants.successOrderPages.
 */
package com.ralrovel.platformapp.tasks;

import com.ralrovel.platformapp.pojo.CreateOrderInfoPojo;
import com.ralrovel.platformapp.tools.Constants;
import com.ralrovel.platformapp.ui.order.OrderFormActivity;
import com.ralrovel.platformapp.urls.URLS;

import java.util.List;

/**
 * 分页获取已完成订单列表：页码取自 Constants.successOrderPages，取到一页后加1。
 */
public class OrderFormSuccessTasks extends OrderFormPrepareTasks {

	public OrderFormSuccessTasks(OrderFormActivity orderform) {
		super(orderform);
	}

	@Override
	protected String isComplete() {
		// Sent as the isComplete form value in place of the parent's "false".
		return "TRUE";
	}

	@Override
	protected String page() {
		return Constants.successOrderPages + "";
	}

	@Override
	protected void showOrders(String result, List<CreateOrderInfoPojo> orders) {
		if (result.equals(URLS.REQUEST_SUCCESS)) {
			// Advances only after a successful page, so a failed page is asked for again next
			// time; e.g. page 3 succeeds and the counter becomes 4.
			Constants.successOrderPages++;
		}
		orderFormActivity.initSuccessOrderData(orders);
	}
}
