/*
 * Holds app-wide constants and a set of public mutable static fields that screens read and write
 * as shared state. The final values are fixed codes: integer status codes, payment method
 * identifiers, order and card-application status strings and payment type numbers. The non-final
 * statics act as process-wide counters, flags and cached strings; they are reset only by
 * assignment or when the process restarts.
 */
package com.ralrovel.platformapp.tools;

/**
 * @ClassName: Constants
 * @Description: 全局变量
 */
public class Constants {

    /**
     * The integer codes 1 through 7 below are all distinct, so they can serve as separate switch
     * labels or message what values.
     */
    public static final int INIT_ERROR = 4;
    public static final int DATA_ERROR = 5;
    public static final int DATA_S = 6;
    public static final int DATA_NULL = 7;
    public static final int SOCKET_ERROR = 3;
    public static final int DB_READ_SUCCESS = 2;
    public static final int IS_OFFLINE = 1;
    /**
     * Business-type code is the single letter "W".
     */
    public static final String BUSINESS_TYPE_WATER = "W";
    /**
     * 获取燃气金额详情
     */
    public static String GAS_AMOUNT_DATA = "";

    /**
     * 未点击、未进入消息的订单的个数数据
     */
    public static int ORDER_COUNT = 0;

    /**
     * 未读取个数
     */
    public static int MSG_COUNT = 0;

    /**
     * 蓝牙状态信息
     */
    public static String BLUE_STATUE = "";

    /**
     * Mutable default that other code may overwrite at runtime.
     */
    public static String PHONEDEVICE_NUMBER = "9999999999";

    // 判断消息列表是否刷新
    public static boolean MESSAGE_REFRESH_REMARK = true;

    /**
     * Zero is the payment-type code paired with ZHIFUBAO_TYPE (1) and YINLIAN_TYPE (2) below.
     */
    public static final int NO_PAY_TYPE = 0;
    /**
     * ctype字段类型
     */
    public static final String PAY_CTYPE_C = "c";
    /**
     * The ctype values are lowercase strings, so comparisons against them are case-sensitive.
     */
    public static final String PAY_CTYPE_PRE = "pre";

    /**
     * 支付方式标识
     */
    public static final String PAY_CONSTANTS_WALLET = "WALLET";// 钱包
    /**
     * Payment method identifiers are uppercase strings compared by exact value.
     */
    public static final String PAY_CONSTANTS_PATCHGAS = "PATCHGAS";
    public static final String PAY_CONSTANTS_CASH = "CASH";
    public static final String PAY_CONSTANTS_ALIPAY = "ALIPAY";
    public static final String PAY_CONSTANTS_VOUCHER = "VOUCHER";
    public static final String PAY_CONSTANTS_UNIONPAY = "UNIONPAY";
    public static final String PAY_CONSTANTS_BALANCE = "BALANCE";
    /**
     * Field names are lowercase but the values are uppercase, and order_status_success holds
     * "ORDER_STATUS_COMPLETED", not a "SUCCESS" string.
     */
    public static final String order_status_nopay = "ORDER_STATUS_NOPAY";
    public static final String order_status_card = "ORDER_STATUS_CARD";
    public static final String order_status_meter = "ORDER_STATUS_METER";
    public static final String order_status_success = "ORDER_STATUS_COMPLETED";

    /**
     * Paging counters start at page 1 and are shared across every screen that reads them.
     */
    public static int successOrderPages = 1;//购气已缴费
    /**
     * Starts at 1 like successOrderPages and is likewise shared process-wide.
     */
    public static int buyDetailsPages = 1;//购气明细
    
    //Home Fragment 标记（聊天，历史记录界） 
    public static int fragmentmark = 100;//100为聊天界面   200为历史记录界面
    
    //批卡申请已办理   分页
    public static int successCardapplyPages = 1;
    
    /*****************
     * 支付宝相关数据
     *********************/

    public static final int ZHIFUBAO_TYPE = 1;
    /**
     * Pairs with ZHIFUBAO_TYPE (1) as the other payment type code.
     */
    public static final int YINLIAN_TYPE = 2;
    /**
     * 申请卡订单的状态（提交用户申请）
     */
    public static final String CARDAPPLY_STATUS_REQUEST = "PROPOSER_STATUS_REQUEST";

    /**
     * 申请卡订单的状态（未支付）
     */
    public static final String CARDAPPLY_STATUS_NOPAY = "PROPOSER_STATUS_NOPAY";

    /**
     * 申请卡订单的状态（作废）
     */
    public static final String CARDAPPLY_STATUS_DISABLE = "PROPOSER_STATUS_DISABLE";

    /**
     * 申请卡订单的状态（办理成功）
     */
    public static final String CARDAPPLY_STATUS_COMPLETED = "PROPOSER_STATUS_COMPLETED";
    /**
     * 红包个数
     */
    public static int REDPAPER_COUNT=0;
    /**
     * DEVELOPER_MODE is a compile-time constant, so Java inlines it into classes that read it;
     * changing it requires recompiling those classes.
     */
    public static class Config {
        /** 当前是否是开发者模式 */
        public static final boolean DEVELOPER_MODE = false;
    }
}
