/*
 * A central table of server endpoints. Most request paths are relative and are joined to
 * getServerUrl(), which builds an HTTP base from SERVER_IP and SERVER_PORT. The other endpoints
 * are complete URLs on their own hosts and are used as they stand. The socket connection uses
 * SERVER_IP together with PORT. REQUEST_SUCCESS and REQUEST_FAILED are result strings, and the two
 * path constants name local storage.
 */
package com.ralrovel.platformapp.urls;

import android.os.Environment;

/** Server addresses: paths relative to getServerUrl(), full URLs, the socket server and local paths. */
public class URLS {
	/** 服务器地址（HTTP 与 socket 共用） */
	public static final String SERVER_IP = "app-server.example";
	/** HTTP 端口；"8080" 为测试环境 */
	public static final String SERVER_PORT = "8081";
	/** socket 端口 */
	public static final int PORT = 8090;

	/** Returned by the tasks when a request succeeded; never a server text. */
	public static final String REQUEST_SUCCESS = "REQUEST_SUCCESS";
	/**
	 * Unlike REQUEST_SUCCESS, this is a sentence written for the user, not a marker.
	 */
	public static final String REQUEST_FAILED = "请求失败，请稍后重试！";

	/** 数据库文件目录 */
	public static final String DB_PATH = "/data/data/com.ralrovel.blueapp/databases/";
	/** 下载文件目录 */
	public static final String DOWNLOAD_APK_PATH = Environment.getExternalStorageDirectory().getPath() + "/ENN/";

	/**
	 * Built fresh on each call from the two constants, so changing SERVER_IP or SERVER_PORT moves
	 * every relative path at once. The base ends in "/", so a path such as USER_LOGIN is appended
	 * with no slash of its own.
	 */
	public static String getServerUrl() {
		return "http://" + SERVER_IP + ":" + SERVER_PORT + "/app/";
	}

	// 用户
	public static final String USER_LOGIN = "user/login";
	/**
	 * Every path in this and the following relative blocks has no host and no leading slash; it
	 * only works once joined to getServerUrl().
	 */
	public static final String USER_REGISTER = "user/register";
	public static final String CHECK_PHONE = "user/checkPhone";
	public static final String GET_CHECKCODE = "user/sendCaptcha";
	public static final String CHECKUSERNAME = "user/checkUsername";
	public static final String FORGET_PASSWORD = "user/resetPassword";
	public static final String CHANGE_PASSWORD = "user/changePassword";
	/**
	 * CELL_PHONE holds the bindMobile path and CELL_SUCCESS the changeMobile path, so check the
	 * path rather than the name before using either.
	 */
	public static final String CELL_PHONE = "user/bindMobile";
	public static final String CELL_SUCCESS = "user/changeMobile";
	public static final String GET_BASIC = "user/basicInfo";
	public static final String UPDATE_NICKNAME = "user/updateNickname";
	public static final String GET_HEAD = "user/headInfo";
	public static final String GET_HEAD_FILE = "user/headFile";
	public static final String UPLOADAVATAR = "user/uploadHead";

	// 系统
	public static final String ABOUT_US = "system/aboutUs";
	public static final String CHECK_APK_VERSION = "system/checkVersion";
	public static final String CITY_TASK = "city/list";
	public static final String GET_ROLEINFOR_TASKS = "city/roles";
	public static final String COMPANY_TASK = "company/list";
	public static final String MESSAGE_LIST = "message/list";
	public static final String QUERY_IDEAS_LIST_TASKS = "idea/list";
	public static final String IDEA_NOTICE_SUBMIT_TASKS = "idea/submit";

	// 户号
	public static final String GET_ACCOUNTNUMBER = "account/list";
	public static final String ADD_ACCOUNTNUMBER = "account/add";
	public static final String UPDATE_GROUP = "account/updateGroup";
	public static final String DETELE_ACCOUNTNUMBER_GAS = "account/delete";
	public static final String HIS_ACCOUT_I_TASKS = "account/payNoHistory";
	public static final String QUERY_CONTRACT_ADDRESS_TASKS = "contract/areas";
	public static final String QUERY_CONTRACT_BANCODE_TASKS = "contract/buildings";
	public static final String QUERY_CONTRACT_UNITCODE_TASKS = "contract/units";
	public static final String QUERY_CONTRACT_ROOMCODE_TASKS = "contract/rooms";
	public static final String QUERY_CONTRACT_TASKS = "contract/find";

	// 设备
	public static final String DEVICE_FIND_TASK = "device/list";
	public static final String DEVICE_TASK = "device/save";
	public static final String DEVICE_DELETE_TASK = "device/delete";

	// 订单与支付
	public static final String ORDER_LIST = "order/list";
	public static final String ORDER_CANCEL = "order/cancel";
	public static final String HISTORY_ORDER = "order/history";
	public static final String QUERY_PAYMENT_TYPE_TASKS = "pay/types";
	public static final String PAYLIMIE_BY_TYPE_TASKS = "pay/limit";
	public static final String UPPPAY_GETTN_TASKS = "unionpay/getTn";
	public static final String ALIPAY_GETORDER_TASKS = "alipay/getOrder";

	// 开卡申请、红包、活动、CNG
	public static final String CARDAPPLY_TASK = "cardapply/apply";
	public static final String GET_CARDAPPLY_LIST_TASK = "cardapply/list";
	public static final String CHANGE_CARDAPPLY_STATUE_TASK = "cardapply/changeStatus";
	public static final String GET_REDPAPER_TASKS = "redpaper/receive";
	public static final String GET_REDPAPER_LIST_TASKS = "redpaper/list";
	public static final String OPEN_REDPAPER_TASKS = "redpaper/open";
	public static final String QUERY_ACTIVITYS_TASKS = "activity/list";
	public static final String QUERY_BUYDETAILSLIST_TASKS = "cng/tradeList";

	// 完整地址
	public static final String ECEJ_DOWNLOAD = "http://api.example:8081/comeservice/app/downloadInfo";
	/**
	 * From here on each value is a complete URL with its own host and port, used without
	 * getServerUrl().
	 */
	public static final String APP_CODE_TRACE = "http://platform.example:8081/comeservice/activity/codeTrace";
	public static final String SHARED_APP_CODE = "http://platform.example:8081/comeservice/activity/shareCode";
	/**
	 * SHARED_APP_DOWNLOAD is a base ending in "/", and SHARE_PIC_URL is a file under that same
	 * base.
	 */
	public static final String SHARED_APP_DOWNLOAD = "http://share.example/app/";
	public static final String SHARE_PIC_URL = "http://share.example/app/logo.png";
	/**
	 * Port 8081 is written into each of these strings and is not read from SERVER_PORT, so
	 * changing SERVER_PORT leaves them unchanged.
	 */
	public static final String GET_ROLER_INFO_URL = "http://api.example:8081/comeservice/role/getRoleList";
	public static final String GET_INFO_TOKEN_URL = "http://api.example:8081/comeservice/user/getToken";
	public static final String GET_WALLET_INFO_URL = "http://api.example:8081/comeservice/wallet/getWalletInfo";
	public static final String LOCK_WALLET_STATUS_URL = "http://api.example:8081/comeservice/wallet/lockWallet";
	/**
	 * The CNG card URLs share one base on a separate host and differ only in the last path
	 * segment.
	 */
	public static final String CNG_CARD_INFO_URL = "http://service.example:8081/cng/card/info";
	public static final String CNG_BIND_URL = "http://service.example:8081/cng/card/bind";
	public static final String CNG_REMOVE_URL = "http://service.example:8081/cng/card/remove";
	public static final String CNG_BADING_LIST_URL = "http://service.example:8081/cng/card/bindingList";
	public static final String CNG_LAST_LIST_URL = "http://service.example:8081/cng/card/lastList";
	public static final String CNG_SUNMMARY_URL = "http://service.example:8081/cng/card/summary";
}
