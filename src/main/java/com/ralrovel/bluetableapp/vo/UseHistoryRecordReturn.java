/*
 * Carries the answer to a usage history request: a success flag and message, the remaining gas
 * money and volume, the stair price type and period, the stair price tiers and the history
 * entries. It is Serializable, but serialization succeeds only if the list elements are
 * serializable too.
 */
package com.ralrovel.bluetableapp.vo;

import com.ralrovel.bluetableapp.pojo.StairGasPojo;
import com.ralrovel.bluetableapp.pojo.UseGasHistoryPojo;

import java.io.Serializable;
import java.util.ArrayList;

public class UseHistoryRecordReturn implements Serializable {

    /**
     * The UID is fixed so that serialized forms stay readable while the fields remain compatible.
     */
    private static final long serialVersionUID = 1314220373231536192L;

    /**
     * A new instance reads false until setReturnCode(true) is called, so an unset result looks
     * like a failure.
     */
    private boolean returnCode;
    private String message;
    /**
     * Money and volume stay as strings; nothing here parses or compares them.
     */
    private String available_price; // 剩余可用气金额
    private String available_amount; // 剩余可用气量
    private String stair_type; // 阶梯气价类型
    private String stair_period; // 阶梯周期与价格
    /**
     * The tier list is null until set; the history list starts empty, since the history button
     * checks its size before the meter has answered. The getters return the stored list itself, so
     * changing it changes this instance.
     */
    private ArrayList<StairGasPojo> stairgaslist; // 台阶气价
    private ArrayList<UseGasHistoryPojo> usegashistorylist = new ArrayList<UseGasHistoryPojo>(); // 历史用气

    public boolean isReturnCode() {
        return returnCode;
    }
    public void setReturnCode(boolean returnCode) {
        this.returnCode = returnCode;
    }
    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public String getAvailable_price() {
        return available_price;
    }
    public void setAvailable_price(String available_price) {
        this.available_price = available_price;
    }
    public String getAvailable_amount() {
        return available_amount;
    }
    public void setAvailable_amount(String available_amount) {
        this.available_amount = available_amount;
    }
    public String getStair_type() {
        return stair_type;
    }
    public void setStair_type(String stair_type) {
        this.stair_type = stair_type;
    }
    public String getStair_period() {
        return stair_period;
    }
    public void setStair_period(String stair_period) {
        this.stair_period = stair_period;
    }
    public ArrayList<StairGasPojo> getStairgaslist() {
        return stairgaslist;
    }
    /**
     * Replaces the list reference; later changes made through either reference affect the same
     * list.
     */
    public void setStairgaslist(ArrayList<StairGasPojo> stairgaslist) {
        this.stairgaslist = stairgaslist;
    }
    public ArrayList<UseGasHistoryPojo> getUsegashistorylist() {
        return usegashistorylist;
    }
    /**
     * Passing null here removes the empty default, so a later size() call on the getter's result
     * throws NullPointerException.
     */
    public void setUsegashistorylist(ArrayList<UseGasHistoryPojo> usegashistorylist) {
        this.usegashistorylist = usegashistorylist;
    }

}
