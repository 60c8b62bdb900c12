/*
 * Wraps a two-part result: a ResultsEntity holding a message and an int returncode, and a list of
 * DataEntity rows that each hold five strings. The outer bean only stores references. Both parts
 * are null until their setters run, so calling getResults().getReturncode() on a fresh bean throws
 * NullPointerException.
 */
package com.ralrovel.platformapp.pojo;

import java.util.List;

public class WalleListBean {

    private ResultsEntity results;

    /**
     * The setter stores the same list reference and the getter returns it; no copy is made.
     */
    private List<DataEntity> data;

    public void setResults(ResultsEntity results) {
        this.results = results;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public ResultsEntity getResults() {
        return results;
    }

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * Static nested, so it can be created on its own without a WalleListBean instance; returncode
     * defaults to 0 and message to null.
     */
    public static class ResultsEntity {
        private String message;
        private int returncode;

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

    /**
     * Also static nested. All five fields are strings, so bonusMoney and bonusTime carry no
     * enforced number or date format.
     */
    public static class DataEntity {
        private String bonusMoney;
        private String bonusTime;
        private String bonusId;
        private String bonusTypeText;
        private String vendorName;

        public void setBonusMoney(String bonusMoney) {
            this.bonusMoney = bonusMoney;
        }

        public void setBonusTime(String bonusTime) {
            this.bonusTime = bonusTime;
        }

        public void setBonusId(String bonusId) {
            this.bonusId = bonusId;
        }

        public void setBonusTypeText(String bonusTypeText) {
            this.bonusTypeText = bonusTypeText;
        }

        public void setVendorName(String vendorName) {
            this.vendorName = vendorName;
        }

        public String getBonusMoney() {
            return bonusMoney;
        }

        public String getBonusTime() {
            return bonusTime;
        }

        public String getBonusId() {
            return bonusId;
        }

        public String getBonusTypeText() {
            return bonusTypeText;
        }

        public String getVendorName() {
            return vendorName;
        }
    }
}
