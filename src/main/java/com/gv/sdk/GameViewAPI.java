/*
 * Builds one call per server method: each public method names the method and its fields in order
 * and hands them to post. post collects them in an insertion-ordered map, appends gameId and lang
 * from SDKConfig, forms the URL from domain and the host read in the constructor, encodes the body
 * with Request.postUrl and passes the request to RequestManager. Every call returns at once, and
 * the reply arrives later on the callback.
 */
package com.gv.sdk;

import android.content.Context;

import com.gv.http.Request;
import com.gv.http.RequestManager;
import com.gv.http.callback.JsonCallback;
import com.gv.http.callback.StringCallback;
import com.gv.http.itf.ICallback;
import com.gv.utils.GameResUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The platform server's calls. Each one POSTs its parameters form-encoded to
 * http://[domain]host/methodName, with the game id and language added, and hands the reply
 * (Base64 text of JSON) to the callback. The host comes from the string resource gv_server_host.
 */
public class GameViewAPI {

    /** Host prefix, set by GameViewSDK.setDomain as "name."; empty by default. */
    public static String domain = "";

    /**
     * Fixed when the object is made, while domain is read on every call, so a domain change after
     * construction still applies.
     */
    private final String host;

    public GameViewAPI(Context context) {
        host = context.getString(GameResUtils.getResId(context, "gv_server_host", "string"));
    }

    public void getTrackInstall(String imei, JsonCallback<?> callback) {
        post("getTrackInstall", callback, "imei", imei);
    }

    public void getBannerInfo(JsonCallback<?> callback) {
        post("getBannerInfo", callback);
    }

    /**
     * The password goes into the body as given; URL encoding in postUrl is the only change made to
     * it.
     */
    public void login(String account, String password, String imei, JsonCallback<?> callback) {
        post("login", callback, "account", account, "password", password, "imei", imei);
    }

    public void bind(String account, String password, String guestId, String nickName, JsonCallback<?> callback) {
        post("bind", callback, "account", account, "password", password, "guestId", guestId, "nickName", nickName);
    }

    public void reg(String account, String password, String email, String imei, JsonCallback<?> callback) {
        post("reg", callback, "account", account, "password", password, "email", email, "imei", imei);
    }

    public void restPwd(String loginID, String oldPwd, String newPwd, JsonCallback<?> callback) {
        post("restPwd", callback, "loginID", loginID, "oldPwd", oldPwd, "newPwd", newPwd);
    }

    public void forget(String loginID, String mail, JsonCallback<?> callback) {
        post("forget", callback, "loginID", loginID, "mail", mail);
    }

    public void getGuestAccount(String imei, JsonCallback<?> callback) {
        post("getGuestAccount", callback, "imei", imei);
    }

    /**
     * idn and currencyNum are ints; postUrl sends them as decimal text.
     */
    public void loadPayList(String imei, int idn, int currencyNum, JsonCallback<?> callback) {
        post("loadPayList", callback, "imei", imei, "idn", idn, "currencyNum", currencyNum);
    }

    /**
     * Ten fields in this order, then gameId and lang, so the body starts "imei=...&bundleID=...".
     */
    public void payOrder(String imei, String bundleID, int idn, String zoneId, String zoneName, String roleId,
                         String roleName, String payType, String productId, String orderMemo, JsonCallback<?> callback) {
        post("payOrder", callback, "imei", imei, "bundleID", bundleID, "idn", idn, "zoneId", zoneId,
                "zoneName", zoneName, "roleId", roleId, "roleName", roleName, "payType", payType,
                "productId", productId, "orderMemo", orderMemo);
    }

    public void platLogin(String id, String email, String plat, String imei, String thumb, String token,
                          JsonCallback<?> callback) {
        post("platLogin", callback, "id", id, "email", email, "plat", plat, "imei", imei, "thumb", thumb,
                "token", token);
    }

    public void googleResultCallBack(String orderId, int idn, String zoneId, String roleId, String payType,
                                     String originalJson, String signature, JsonCallback<?> callback) {
        post("googleResultCallBack", callback, "orderId", orderId, "idn", idn, "zoneId", zoneId, "roleId", roleId,
                "payType", payType, "originalJson", originalJson, "signature", signature);
    }

    /**
     * The one call that takes a StringCallback rather than a JsonCallback; post accepts any
     * ICallback.
     */
    public void GCM(String senderId, String registrationId, StringCallback callback) {
        post("GCM", callback, "senderId", senderId, "registrationId", registrationId);
    }

    public void tracklogin(String zoneId, String zoneName, String roleId, String roleName, String level, String imei,
                           JsonCallback<?> callback) {
        post("tracklogin", callback, "zoneId", zoneId, "zoneName", zoneName, "roleId", roleId, "roleName", roleName,
                "level", level, "imei", imei);
    }

    public void getGooglearchievement(JsonCallback<?> callback) {
        post("getGooglearchievement", callback);
    }

    /**
     * logIDN is passed as a String, although GameViewLoginData and GuestBean hold it as an int.
     */
    public void gvAgain(int idn, String logIDN, String zoneId, String zoneName, String roleId, String roleName,
                        String level, JsonCallback<?> callback) {
        post("gvAgain", callback, "idn", idn, "logIDN", logIDN, "zoneId", zoneId, "zoneName", zoneName,
                "roleId", roleId, "roleName", roleName, "level", level);
    }

    public void getTrackCreateRoles(String imei, String zoneId, String roleId, String payType, JsonCallback<?> callback) {
        post("getTrackCreateRoles", callback, "imei", imei, "zoneId", zoneId, "roleId", roleId, "payType", payType);
    }

    public void facebookBind(String token, String fbid, String thumb, String name, String fbmail, String id, String pw,
                             JsonCallback<?> callback) {
        post("facebookBind", callback, "token", token, "fbid", fbid, "thumb", thumb, "name", name, "fbmail", fbmail,
                "id", id, "pw", pw);
    }

    public void getAdvData(String adn, JsonCallback<?> callback) {
        post("getAdvData", callback, "adn", adn);
    }

    /** keyValues: field name, value, field name, value, ... */
    private void post(String methodName, ICallback<?> callback, Object... keyValues) {
        // LinkedHashMap keeps insertion order, so the body lists the call's fields as given, then
        // gameId and lang; a repeated key keeps its first position with the later value.
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        // keyValues must alternate String name and value: an odd count throws
        // ArrayIndexOutOfBoundsException at the last name, and a non-String name throws
        // ClassCastException.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1]);
        }
        // Added after the call's fields; none of the calls above uses these names, so nothing is
        // overwritten.
        params.put("gameId", SDKConfig.getGv_AppId());
        params.put("lang", SDKConfig.getLang());
        Request request = new Request("http://" + domain + host + "/" + methodName, Request.RequestMethod.POST);
        request.content = Request.postUrl(params);
        request.setCallback(callback);
        // Returns at once; the request runs on a pool thread and the callback runs later on the
        // main thread.
        RequestManager.getInstance().performRequest(request);
    }
}
