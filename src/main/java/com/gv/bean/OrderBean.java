package com.gv.bean;

/**
 * Reply of payOrder: the order the server made and where to pay it. Field names are the JSON
 * keys.
 */
public class OrderBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String order_id;
        /**
         * Two separate payment URL keys; either may be absent from a given reply.
         */
        private String otherpayment_url;
        private String IndoMogRedirectURL;
        private PayDataBean pay_data;

        public String getOrder_id() {
            return order_id;
        }

        public String getOtherpayment_url() {
            return otherpayment_url;
        }

        public String getIndoMogRedirectURL() {
            return IndoMogRedirectURL;
        }

        public PayDataBean getPay_data() {
            return pay_data;
        }
    }

    public static class PayDataBean {

        /**
         * A float here but a string in GoogleResult; a float cannot hold every decimal amount
         * exactly.
         */
        private float price;

        public float getPrice() {
            return price;
        }
    }
}
