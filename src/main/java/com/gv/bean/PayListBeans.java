/*
 * Holds the pay-list reply: a result code, then the product's name and description, its pay routes
 * (each a pay type and a product id) and the third-party unlock rules, which are an on/off flag,
 * three integer thresholds and a list of member numbers. Only getters exist, so every value
 * arrives through the private fields.
 */
package com.gv.bean;

import java.util.List;

/**
 * Reply of loadPayList: the product, its pay routes and the rules that unlock third-party
 * payment. Field names are the JSON keys.
 */
public class PayListBeans {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String product_name;
        private String product_desc;
        private List<PayListBean> pay_list;
        private UnlockThirdPartyBean UnlockThirdParty;

        public String getProduct_name() {
            return product_name;
        }

        public String getProduct_desc() {
            return product_desc;
        }

        /**
         * Returns the held list itself, not a copy, so changes to it show in this object.
         */
        public List<PayListBean> getPay_list() {
            return pay_list;
        }

        public UnlockThirdPartyBean getUnlockThirdParty() {
            return UnlockThirdParty;
        }
    }

    public static class PayListBean {

        private String pay_type;
        private String product_id;

        public String getPay_type() {
            return pay_type;
        }

        public String getProduct_id() {
            return product_id;
        }
    }

    public static class UnlockThirdPartyBean {

        private boolean Unlock;
        /**
         * The three thresholds are plain ints with no unit or range checked here; one that is
         * never set reads as 0.
         */
        private int UnlockLevel;
        private int UnlockTime;
        private int UnlockPaidUserLevel;
        /** Member numbers for whom third-party payment is unlocked. */
        private List<Integer> UnlockID;

        public boolean isUnlock() {
            return Unlock;
        }

        public int getUnlockLevel() {
            return UnlockLevel;
        }

        public int getUnlockTime() {
            return UnlockTime;
        }

        public int getUnlockPaidUserLevel() {
            return UnlockPaidUserLevel;
        }

        /**
         * Entries are boxed Integers, so compare them to a member number with equals or after
         * unboxing, since == compares identity outside the small cached range.
         */
        public List<Integer> getUnlockID() {
            return UnlockID;
        }
    }
}
