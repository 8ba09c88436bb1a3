/*
 * Holds SDK-wide settings and the current player and order state in static fields, so every class
 * in the process reads and writes the same values through plain getters and setters. Nothing is
 * synchronized. Each field stays null or 0 until it is set, except orientation and the language,
 * which start at 2. initialSDK sets the app id, secret key, debug flag, pay type, language and
 * orientation in one call, while the other fields are set one at a time.
 */
package com.gv.sdk;

public class SDKConfig {
    private static String FAQ_TAG;
    private static String APP_ID;
    private static String DOMAIN;
    private static String API_KEY;
    /**
     * GoogleSkuReceiver sends these zone and role ids with its re-check, whereas OldGooglePay
     * takes them from the GamePayObj instead.
     */
    private static String ZoneId;
    private static String RoleId;
    private static String zone_name;
    private static String role_name;
    /**
     * The currency amount that GoogleSkuReceiver reports to the pay callback after a confirmed
     * delivery.
     */
    private static int CurrNum;
    private static String afid;
    private static String facebookName;
    private static String facebookEmail;
    private static String facebookId;
    private static String GameviewLogin;
    private static String LoginFlag;
    private static String PayTag;
    /**
     * Both receivers pass this as the second argument of googleResultCallBack.
     */
    private static int idn;
    private static int gamelevels;
    private static int fragmnetTag;
    /**
     * Starts at 2 and is replaced by the value given to initialSDK; there is no separate setter.
     */
    private static int orientation = 2;
    private static SerializableList serializableList;

    public static SerializableList getSerializableList() {
        return serializableList;
    }

    public static void setSerializableList(SerializableList serializableList) {
        SDKConfig.serializableList = serializableList;
    }


    public static String getFaqTag() {
        return FAQ_TAG;
    }

    public static void setFaqTag(String faqTag) {
        FAQ_TAG = faqTag;
    }

    public static String getAppId() {
        return APP_ID;
    }

    public static void setAppId(String appId) {
        APP_ID = appId;
    }

    public static String getDOMAIN() {
        return DOMAIN;
    }

    public static void setDOMAIN(String DOMAIN) {
        SDKConfig.DOMAIN = DOMAIN;
    }

    public static String getApiKey() {
        return API_KEY;
    }

    public static void setApiKey(String apiKey) {
        API_KEY = apiKey;
    }

    public static String getZoneId() {
        return ZoneId;
    }

    public static void setZoneId(String zoneId) {
        ZoneId = zoneId;
    }

    public static String getRoleId() {
        return RoleId;
    }

    public static void setRoleId(String roleId) {
        RoleId = roleId;
    }

    public static int getCurrNum() {
        return CurrNum;
    }

    public static void setCurrNum(int currNum) {
        CurrNum = currNum;
    }

    public static String getAfid() {
        return afid;
    }

    public static void setAfid(String afid) {
        SDKConfig.afid = afid;
    }

    public static String getGameviewLogin() {
        return GameviewLogin;
    }

    public static void setGameviewLogin(String gameviewLogin) {
        GameviewLogin = gameviewLogin;
    }

    public static String getFacebookName() {
        return facebookName;
    }

    public static void setFacebookName(String facebookName) {
        SDKConfig.facebookName = facebookName;
    }

    public static String getFacebookEmail() {
        return facebookEmail;
    }

    public static void setFacebookEmail(String facebookEmail) {
        SDKConfig.facebookEmail = facebookEmail;
    }

    public static String getFacebookId() {
        return facebookId;
    }

    public static void setFacebookId(String facebookId) {
        SDKConfig.facebookId = facebookId;
    }

    public static String getRole_name() {
        return role_name;
    }

    public static void setRole_name(String role_name) {
        SDKConfig.role_name = role_name;
    }

    public static String getZone_name() {
        return zone_name;
    }

    public static void setZone_name(String zone_name) {
        SDKConfig.zone_name = zone_name;
    }

    public static String getLoginFlag() {
        return LoginFlag;
    }

    public static void setLoginFlag(String loginFlag) {
        LoginFlag = loginFlag;
    }

    public static String getPayTag() {
        return PayTag;
    }

    public static void setPayTag(String payTag) {
        PayTag = payTag;
    }

    public static int getIdn() {
        return idn;
    }

    public static void setIdn(int idn) {
        SDKConfig.idn = idn;
    }

    public static int getGamelevel() {
        return gamelevels;
    }

    public static void setGamelevel(int gamelevel) {
        SDKConfig.gamelevels = gamelevel;
    }

    public static int getFragmnetTag() {
        return fragmnetTag;
    }

    public static void setFragmnetTag(int fragmnetTag) {
        SDKConfig.fragmnetTag = fragmnetTag;


    }


    /**
     * The pending order id shared with GoogleSkuReceiver, which treats "" as no pending order and
     * resets it to "" after code 1000. Before the first initialorderId call it is null, which does
     * not equal "", so the receiver takes the lookup path.
     */
    private static String mOrderid;

    public static void initialorderId(String orderid) {

        SDKConfig.mOrderid = orderid;
    }

    /**
     * Returns the id last given to initialorderId, or null if it was never called.
     */
    public static String getOrderids() {
        return mOrderid;
    }


    private static String gv_AppId;
    private static String gv_SecretKey;
    private static boolean gv_debugAble;
    private static String gv_paytype;
    /**
     * The default language value, kept until initialSDK or updateLang replaces it.
     */
    private static int langs = 2;


    /**
     * Protected static, so only code in com.gv.sdk or a subclass can call it. Each call overwrites
     * all six values, including any language set earlier by updateLang.
     */
    protected static void initialSDK(String pay_type, String mAppId, String seckey, boolean debugable, int lang,int orientation) {
        gv_AppId = mAppId;
        gv_SecretKey = seckey;
        gv_debugAble = debugable;
        SDKConfig.orientation=orientation;
        gv_paytype = pay_type;
        langs = lang;
    }

    public static String getGv_AppId() {
        return gv_AppId;
    }

    public static String getGv_paytype() {
        return gv_paytype;
    }

    public static String getGv_SecretKey() {
        return gv_SecretKey;
    }

    public static boolean isGv_debugAble() {
        return gv_debugAble;
    }

    public static int getLang() {
        return langs;
    }


    public static int getOrientation() {
        return orientation;
    }

    /**
     * Changes only the language after initialization, leaving the other initialSDK values as they
     * were.
     */
    public static void updateLang(int lang) {
        SDKConfig.langs = lang;
    }
}
