/*
 * Maps the order status codes STATE_1 to STATE_11 to their Chinese display labels; getOrderState
 * is a stateless lookup, so it needs no setup and can be called from anywhere.
 */
package com.ralrovel.platformapp.homeserver.tools;

public class OrderState {

    // 订单受理中
    public static final int STATE_1 = 1;
    // 师傅已接单，等待上门
    public static final int STATE_2 = 2;
    // 师傅已上门，服务中
    public static final int STATE_3 = 3;
    // 待支付
    public static final int STATE_4 = 4;
    // 待评价
    public static final int STATE_5 = 5;
    // 已完成
    public static final int STATE_6 = 6;
    // 已取消
    public static final int STATE_7 = 7;
    // 等待预算结果
    public static final int STATE_8 = 8;
    // 查看并确认预算
    public static final int STATE_9 = 9;
    // 现场勘查
    public static final int STATE_10 = 10;
    // 去时无人，订单已被取消
    public static final int STATE_11 = 11;

    /**
     * 订单状态
     */
    public static String getOrderState(int state) {
        // Codes outside 1 to 11, such as 0 or negatives, match no case and return this empty
        // string rather than null, so callers get blank text for unknown states.
        String stateStr = "";
        switch (state) {
        case STATE_1:
            stateStr = "订单受理中";
            break;
        case STATE_2:
            stateStr = "师傅已接单，等待上门 ";
            break;
        case STATE_3:
            stateStr = "师傅已上门，服务中";
            break;
        case STATE_4:
            stateStr = "待支付";
            break;
        case STATE_5:
            stateStr = "待评价 ";
            break;
        case STATE_6:
            stateStr = "已完成";
            break;
        case STATE_7:
            stateStr = "已取消";
            break;
        case STATE_8:
            stateStr = "等待预算结果";
            break;
        case STATE_9:
            stateStr = "查看并确认预算";
            break;
        case STATE_10:
            stateStr = "现场勘查";
            break;
        case STATE_11:
            stateStr = "去时无人，订单已被取消";
            break;
        }
        return stateStr;

    }
}
