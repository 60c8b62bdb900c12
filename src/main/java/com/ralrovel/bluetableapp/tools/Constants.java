/*
 * Central constants for the app: payment channel names and type numbers, small integer codes 1 to
 * 7 for status and error messages, order status strings, and a few non-final static fields (order
 * count, Bluetooth status, success-order page, device number) that any class can read and
 * overwrite as shared global state.
 */
package com.ralrovel.bluetableapp.tools;

public class Constants {

	/** buildtool开关 */
	public static class Config {
		/**
		 * As a compile-time constant, any code guarded by this flag is fixed when the app is
		 * built, so changing it needs a rebuild.
		 */
		public static final boolean DEVELOPER_MODE = false;
	}

	/** 支付宝 **/
	public static final String PAY_CONSTANTS_WALLET = "WALLET";
	/** 银联 **/
	public static final String PAY_CONSTANTS_UNIONPAY = "UNIONPAY";

	public static final int ZHIFUBAO_TYPE = 1;
	public static final int YINLIAN_TYPE = 2;

	/** 是否已离线 */
	public static final int IS_OFFLINE = 1;

	/** 数据库读取成功 */
	public static final int DB_READ_SUCCESS = 2;

	/** 通信错误 */
	public static final int SOCKET_ERROR = 3;

	/** 初始化失败 */
	public static final int INIT_ERROR = 4;

	/**离线错误提示 */
	public static final int DATA_ERROR = 5;  
	/**离线插卡/读卡器返回数据提示 */
	public static final int DATA_S = 6;  

	public static final int DATA_NULL= 7;  
	/** 订单总数 */
	public static int ORDER_COUNT = 0;

	/**  未支付的订单*/
	public static final String order_status_nopay= "ORDER_STATUS_NOPAY"; 

	/**  正在充值的订单*/
	public static final String order_status_carding= "ORDER_STATUS_CARDING"; 
	
	/**  充值成功的订单*/
	public static final String order_status_success= "ORDER_STATUS_COMPLETED"; 

	/**  充值失败退款的订单*/
	public static final String order_status_card= "ORDER_STATUS_CARD"; 

	/**  冲正成功的订单*/
	public static final String order_status_meter= "ORDER_STATUS_METER"; 

	/**  当前蓝牙状态*/
	public static String BLUE_STATUE = ""; 

	/**  充值成功订单页码*/
	public static int successOrderPages = 1; 

	/**  发布设备号*/
	public static String PHONEDEVICE_NUMBER = "9999999999";

}
