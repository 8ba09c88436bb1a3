package com.gv.bean;

/**
 * Reply of googleResultCallBack: the purchase the server confirmed. Field names are the JSON keys.
 */
public class GoogleResult {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String currency_code;
        /**
         * The price arrives as text, paired with its currency code; parse it before doing
         * arithmetic.
         */
        private String price;

        public String getCurrency_code() {
            return currency_code;
        }

        public String getPrice() {
            return price;
        }
    }
}
