/*
 * Holds a guest-account reply with the same code, message, log number and member data as
 * GameViewLoginData, plus a game login id and a password. There are getters only, so values reach
 * the private fields by reflection.
 */
package com.gv.bean;

/**
 * Reply of getGuestAccount: the device's guest account, logged in. Field names are the JSON keys.
 */
public class GuestBean {

    private int code;
    private String message;
    private int logIDN;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getLogIDN() {
        return logIDN;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * GameLoginID is a separate key from LoginID, and each is kept exactly as given.
         */
        private String GameLoginID;
        private String Password;
        private String LoginID;
        private String GameID;
        private String Token;
        private String BalancePoint;
        private int MemberIDN;
        private MoredataBean Moredata;
        /** 1 for a guest account. */
        private int IsGuest;

        public String getGameLoginID() {
            return GameLoginID;
        }

        public String getPassword() {
            return Password;
        }

        public String getLoginID() {
            return LoginID;
        }

        public String getGameID() {
            return GameID;
        }

        public String getToken() {
            return Token;
        }

        public String getBalancePoint() {
            return BalancePoint;
        }

        public int getMemberIDN() {
            return MemberIDN;
        }

        public MoredataBean getMoredata() {
            return Moredata;
        }

        /**
         * No boolean form is offered, so the test against 1 is left to the caller; a value never
         * set reads as 0.
         */
        public int getIsGuest() {
            return IsGuest;
        }
    }

    public static class MoredataBean {

        private String Name;

        public String getName() {
            return Name;
        }
    }
}
