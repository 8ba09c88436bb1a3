/*
 * Holds the registration reply: a result code, a message and, in data, a member number, all
 * exposed through getters only.
 */
package com.gv.bean;

/**
 * Reply of reg. Field names are the JSON keys.
 */
public class RegBean {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int MemberIDN;

        public int getMemberIDN() {
            return MemberIDN;
        }
    }
}
