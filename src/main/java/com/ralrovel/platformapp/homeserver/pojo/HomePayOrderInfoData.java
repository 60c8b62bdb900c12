package com.ralrovel.platformapp.homeserver.pojo;

/**
 * data of the order/payorderInfo reply wrapped by HomePayOrderInfo: the same record as HomeWaitPayBean.
 */
public class HomePayOrderInfoData extends HomeWaitPayBean {

	private static final long serialVersionUID = 1L;
}
