/*
 * Holds a reply that has two parts: a data block with balance and bonus figures kept as strings,
 * and a results block with an integer return code and a message. It only stores and returns
 * values, so checking the return code and turning the figures into numbers is left to whoever
 * reads it.
 */
package com.ralrovel.platformapp.homeserver.pojo;

public class WalleBean {

    private DataEntity data;

    private ResultsEntity results;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setResults(ResultsEntity results) {
        this.results = results;
    }

    public DataEntity getData() {
        return data;
    }

    public ResultsEntity getResults() {
        return results;
    }

    /**
     * It is static nested, so it can be created without a WalleBean instance, and the amounts are
     * not parsed here.
     */
    public static class DataEntity {
        private String blance;

        private String sumBonus;

        private String todayBonus;

        public void setBlance(String blance) {
            this.blance = blance;
        }

        public void setSumBonus(String sumBonus) {
            this.sumBonus = sumBonus;
        }

        public void setTodayBonus(String todayBonus) {
            this.todayBonus = todayBonus;
        }

        public String getBlance() {
            return blance;
        }

        public String getSumBonus() {
            return sumBonus;
        }

        public String getTodayBonus() {
            return todayBonus;
        }
    }

    /**
     * returncode is a primitive int, so it reads 0 when it was never set.
     */
    public static class ResultsEntity {
        private int returncode;

        private String message;

        public void setReturncode(int returncode) {
            this.returncode = returncode;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public int getReturncode() {
            return returncode;
        }

        public String getMessage() {
            return message;
        }
    }
}
