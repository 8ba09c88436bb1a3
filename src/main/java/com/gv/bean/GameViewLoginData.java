/*
 * Holds a login reply: a result code, a message, a log number and, in data, the member's login and
 * game ids, token, balance, member number, guest flag and a nested object with a name. There are
 * getters only, so values can reach the private fields only by reflection.
 */
package com.gv.bean;

/**
 * Reply of login and platform login. Field names are the JSON keys.
 */
public class GameViewLoginData {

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

        private String LoginID;
        private String GameID;
        private String Token;
        /**
         * The balance comes as text, not as a number.
         */
        private String BalancePoint;
        private int MemberIDN;
        private MoredataBean Moredata;
        private boolean IsGuest;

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
         * A boolean here, while GuestBean holds the same key as an int.
         */
        public boolean isIsGuest() {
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
