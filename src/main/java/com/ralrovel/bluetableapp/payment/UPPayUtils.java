package com.ralrovel.bluetableapp.payment;

import android.app.Activity;
import android.os.Handler;

import com.ralrovel.bluetableapp.pojo.CreateOrderInfoPojo;
import com.ralrovel.platformapp.pojo.TnRqPojo;

import java.util.List;

/** UnionPay for the meter screens: platformapp's UPPayUtils does the work; these overloads take this module's order and argument order. */
public class UPPayUtils extends com.ralrovel.platformapp.uppay.UPPayUtils {

	public static void getUPPayTnNumber(Activity activity, CreateOrderInfoPojo createorderpojo, String username, Handler myhandler) {
		com.ralrovel.platformapp.pojo.CreateOrderInfoPojo order = new com.ralrovel.platformapp.pojo.CreateOrderInfoPojo();
		order.setCard_no(createorderpojo.getCard_no());
		order.setIc_remark(createorderpojo.getIc_remark());
		order.setCard_count(createorderpojo.getCard_count());
		order.setCompany_code(createorderpojo.getCompany_code());
		order.setOrder_number(createorderpojo.getOrder_number());
		getUPPayTnNumber(activity, order, username, myhandler);
	}

	/**
	 * The user comes last here. platformapp's list request sends the signed-in user from UserUtil,
	 * the same user that DeviceInfoTasks stores as "username" in "tableuserinfor".
	 */
	public static void getUPPayTnNumber(Activity activity, List<TnRqPojo> tnRqPojos, String tradeId, Handler myhandler, String username) {
		getUPPayTnNumber(activity, tnRqPojos, tradeId, myhandler);
	}
}
