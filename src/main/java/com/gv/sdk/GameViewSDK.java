/*
 * Central SDK entry point: a process-wide singleton that saves the launch settings, fetches remote
 * feature settings and banner images, and drives login, ad popups, the exit dialog, payment
 * routing and analytics events. SDKInitialize saves the app id, key, language, orientation and pay
 * type through GameInfo and then builds the singleton through init. getInstance(Context) reads
 * those values back from the "data" preferences to rebuild it. Network work goes through the
 * GameViewAPI held by the instance, and its callbacks update shared static state such as
 * gameInfoBean, the ShowButton flags and SDKConfig values. Login, ad and exit paths read that
 * state, so they behave differently before and after the settings reply arrives. Payment requires
 * the pay tag "Success", which in this class only SendGameData's success callbacks set.
 */
package com.gv.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.gv.bean.GameInfoBean;
import com.gv.bean.GamePayObj;
import com.gv.bean.GoogleAc;
import com.gv.bean.PayListBeans;
import com.gv.bean.ShowButton;
import com.gv.db.DBManager;
import com.gv.gcm.GameViewGCMSupport;
import com.gv.http.callback.JsonCallback;
import com.gv.http.callback.StringCallback;
import com.gv.http.error.AppException;
import com.gv.ui.progress.GameProgrssDialog;
import com.gv.utils.DialogCallback;
import com.gv.utils.GameInfo;
import com.gv.utils.GameLruCache;
import com.gv.utils.GamePopuDialog;
import com.gv.utils.GameResUtils;
import com.gv.utils.GameSelectPay;
import com.gv.utils.GameUUID;
import com.gv.utils.GameUtlis;
import com.gv.utils.GameViewFacebookSupport;
import com.gv.utils.google.billing.DatabaseHelper;
import com.helpshift.support.Support;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

public class GameViewSDK {
    private static int idn = 0;

    /**
     * Application context kept from the first init call. It lets the no-argument getInstance
     * rebuild the singleton when that is still null.
     */
    private static Context appContext;
    /**
     * The singleton. init replaces it on every call, so each SDKInitialize or startPay call starts
     * a fresh instance with an empty order cache and no progress dialog.
     */
    private static GameViewSDK gameviewsdk;
    /**
     * Callback from the latest startLogin or switchAccount. getLoginCallback returns it to the
     * login screens and to the auto-login success runnables.
     */
    private static GameViewSdkCallback loginCallback;
    private GameViewAPI gameViewAPI;
    private static GameViewFacebookSupport facebookSupport;
    private static GoogleCalls googleCalls;
    /**
     * Shared preference wrapper. Every constructor call overwrites it, so all code here uses the
     * one built for the most recent instance.
     */
    private static GameInfo gameinfo;
    /**
     * ExitCallBack from the latest exitGame call. The Exit button of the dialog invokes this
     * stored value.
     */
    private static ExitCallBack exit;
    static BroadcastReceiver mHomeKeyEventReceiver;
    private GameProgrssDialog progressDialog;
    /**
     * Button text of the logout ad from the settings. It is null when there is no ad or the ad has
     * no text.
     */
    private static String buttonName;
    /**
     * Stored only when showPermissionDialog finds missing permissions and launches the request
     * screen.
     */
    private static PermissionsActivity.permissionCallback permissionCallback;
    private static int buttonType = 1;
    private static String buttonURL = "http://goo.gl/oszsVk";
    /**
     * Set while choosing a payment route. It returns to false only when the server sends no unlock
     * IDs; a non-empty list that lacks this member keeps the value from the previous call on this
     * instance.
     */
    boolean isUnlockID = false;

    /**
     * Pending pay objects keyed by order id. The map belongs to one instance, so entries are lost
     * when init replaces the singleton.
     */
    private Map<String, GamePayObj> cacheGamePayObj = new TreeMap<String, GamePayObj>();


    /**
     * Storing a second object under an existing order id replaces the first.
     */
    public void putCacheGamePayObj(String orderid, GamePayObj gamePayObj) {
        cacheGamePayObj.put(orderid, gamePayObj);
    }

    /**
     * Latest settings response that carried banners or a logout ad. The three image-preloading
     * methods set it, and only when the reply's data was non-null. A reply without any banner or
     * logout ad leaves the previous value in place.
     */
    private static GameInfoBean gameInfoBean;


    /**
     * Returns the current singleton. When there is none but an application context is known, it
     * rebuilds through the saved settings. Before any init it returns null.
     */
    public static GameViewSDK getInstance() {
        Logger.d("" + appContext);
        if (gameviewsdk == null && appContext != null) {
            Logger.d("GameViewSDK getInstance(appContext)");
            return getInstance(appContext);
        } else {
            Logger.d("GameViewSDK getInstance");
            return gameviewsdk;
        }
    }

    /**
     * Only sets the API object and the shared GameInfo. Language and network setup happen in
     * SDKInitialize, not here.
     */
    public GameViewSDK(Context activity, GameViewAPI gameViewsAPI) {
        this.gameViewAPI = gameViewsAPI;
        gameinfo = new GameInfo(activity);


    }


    /**
     * Set by startPay only after the pay tag check passes. It stays as the last accepted caller's
     * callback.
     */
    private static PayResultCallback payResultCallback;


     public PayResultCallback getPayResultCallback() {
        return payResultCallback;
    }


    /**
     * Stores the language code and then refetches the remote settings, so banner and help-desk
     * values follow the new language. This needs getInstance() to return an instance, so call it
     * after initialization.
     */
    public static void updateLang(int lang) {
        SDKConfig.updateLang(lang);
        GameViewSDK.getInstance().getInGameBannerInfo();
    }


    /**
     * Rebuilds the singleton from the values SDKInitialize saved. When no app id was saved,
     * nothing is initialized, the failure is logged, and null is returned.
     */
    public static GameViewSDK getInstance(Context activity) {
        if (gameviewsdk == null) {

            // These keys are the same ones SDKInitialize writes, and the int values were saved as
            // decimal strings.
            SharedPreferences sharedata = activity.getSharedPreferences("data", Context.MODE_PRIVATE);
            String appid = sharedata.getString("mface_app_appid", "");
            String secretkey = sharedata.getString("mface_app_secretkey", "");
            String orientation = sharedata.getString("mface_app_orientation", "");
            String lang = sharedata.getString("mface_app_lang", "");
            String paytype = sharedata.getString("mface_app_pay_type", "");


            // The saved language and orientation strings are parsed back to ints. Debug mode is
            // always off on this path.
            if (!appid.isEmpty()) {
                SDKInitialize(activity, paytype, appid, secretkey, false, Integer.valueOf(lang), Integer.valueOf(orientation));
            }
        }
        if (gameviewsdk == null) {
            Logger.d("sdk init fail for GameviewHandlerUtils null");
        }
        return gameviewsdk;
    }

    /**
     * @param payType 支付类型
     * @param gv_AppId
     * @param gv_SecretKey
     * @param gv_debugAble 是否打开调试模式
     */

    public static void SDKInitialize(Context context, String payType, String gv_AppId, String gv_SecretKey,
                                     boolean gv_debugAble, int lan, int orientation) {

        // The values are persisted so that a later getInstance(Context), for example after the
        // process restarts, can run initialization again without the caller.
        GameInfo SDKInitializeinfo = new GameInfo(context);

        SDKInitializeinfo.saveString("mface_app_appid", gv_AppId);
        SDKInitializeinfo.saveString("mface_app_secretkey", gv_SecretKey);
        SDKInitializeinfo.saveString("mface_app_orientation", String.valueOf(orientation));
        SDKInitializeinfo.saveString("mface_app_lang", String.valueOf(lan));
        SDKInitializeinfo.saveString("mface_app_pay_type", payType);


        // SDKConfig holds the running configuration for the rest of the SDK. It is filled before
        // the instance is created.
        SDKConfig.initialSDK(payType, gv_AppId, gv_SecretKey, gv_debugAble, lan, orientation);

        // init must run before the getInstance() calls below, which would otherwise return
        // whatever older instance existed.
        init(context);
        // The database is opened on the application context so it does not keep an activity alive.
        DBManager.init(context.getApplicationContext(), new DatabaseHelper(context.getApplicationContext()));

        // Install tracking runs on every initialization until the server confirms it once.
        GameViewSDK.getInstance().install(context);
        // One broadcast with opType 1 is sent right away. If the SKU receiver is not registered
        // yet, it is registered on the application context and the broadcast is sent again so that
        // the new receiver also gets it. Any exception here is ignored so initialization still
        // completes.
        try {
            Intent gskuIntent = new Intent("com.jack.googlepay.SENDBROADCAST");
            gskuIntent.putExtra("opType", 1);
            context.sendBroadcast(gskuIntent);
            if (!GVGoogleSkuReceiver.isReg()) {
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.jack.googlepay.SENDBROADCAST");
                context.getApplicationContext().registerReceiver(new GVGoogleSkuReceiver(), filter);
                context.sendBroadcast(gskuIntent);
            }
        } catch (Exception e) {
        }
        // Starts the remote settings fetch. Its reply fills gameInfoBean, the ShowButton flags and
        // the help-desk values asynchronously.
        GameViewSDK.getInstance().getInGameBannerInfo();


    }

    /**
     * Reports the install once per device. The flag is saved only when the server answers exactly
     * "success", so a failed or different reply retries on the next initialization.
     */
    private void install(Context activity) {
        Logger.d("Request:", "install");
        if (gameinfo == null) {
            gameinfo = new GameInfo(activity);
        }


        try {
            Logger.d("Request:", "install");
            String isInstall = gameinfo.loadString("isTrackInstall");
            // Once tracking has succeeded, the stored value equals its own key. Any other value
            // means not yet tracked.
            if (!isInstall.equals("isTrackInstall")) {

                gameViewAPI.getTrackInstall(GameUtlis.getInstance(activity).getIEME(), new JsonCallback<String>() {

                    @Override
                    public void onSuccess(String result) {

                        if (result.equals("success")) {
                            gameinfo.saveString("isTrackInstall", "isTrackInstall");
                        }

                    }

                    // Failures are ignored; retrying is left to the next initialization.
                    @Override
                    public void onFailure(AppException e) {

                    }
                });
            }


        } catch (Exception e) {
            e.printStackTrace();
            Logger.d("Request:", e.toString());
        }


    }


    /**
     * Starts AppsFlyer with the given key and a listener whose callbacks do nothing. It then
     * starts tracking for the whole application and sets the customer user id to the device pseudo
     * id. A label for success or failure, followed by the key or the error text, is written to
     * SDKConfig through setAfid.
     */
    public static void appsflyInit(Activity activity, String af_key) {

        try {
            AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
                @Override
                public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                }

                @Override
                public void onInstallConversionFailure(String errorMessage) {
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> conversionData) {
                }

                @Override
                public void onAttributionFailure(String errorMessage) {
                }
            };


            AppsFlyerLib.getInstance().init(af_key, conversionDataListener, activity.getApplicationContext());

            AppsFlyerLib.getInstance().startTracking(activity.getApplication());
            AppsFlyerLib.getInstance().setCustomerUserId(GameUUID.getUniquePsuedoID(activity));
            SDKConfig.setAfid(" 初始话成功:" + af_key);

        } catch (Exception e) {
            Logger.w(e.toString());
            SDKConfig.setAfid(" 初始话失败:" + e.toString());
        }

    }


    /**
     * Copies the eight login-function switches from the settings into static ShowButton fields. It
     * assumes getData().getLoginFunction() is present, since the caller only checks getData().
     */
    private void intshowbutton(GameInfoBean banners) {

        ShowButton.AdMob_Ads = banners.getData().getLoginFunction().isAdMob_Ads();
        ShowButton.AutoGuestLogin = banners.getData().getLoginFunction().isAutoGuestLogin();
        ShowButton.facebookEventFlag = banners.getData().getLoginFunction().isFB_Tracking();
        ShowButton.iconVisitable = banners.getData().getLoginFunction().isGVLOGO();
        ShowButton.showfbflag = banners.getData().getLoginFunction().isFBLogin();
        ShowButton.GuestLoginFlag = banners.getData().getLoginFunction().isGuestLogin();
        ShowButton.google_show = banners.getData().getLoginFunction().isGoogleLogin();
        ShowButton.InfoPassword = banners.getData().getLoginFunction().getInfoPassword();

    }


    /**
     * Fetches the remote settings. With a non-null data block, it applies the login switches,
     * preloads each enabled non-empty banner set and the logout ad, and stores help-desk settings
     * in SDKConfig. A null data block changes nothing, and failures are only logged.
     */
    public void getInGameBannerInfo() {
        try {
            gameViewAPI.getBannerInfo(new JsonCallback<GameInfoBean>() {


                @Override
                public void onSuccess(GameInfoBean bean) {
                    Logger.d(bean.toString());
                    if ((bean.getData() != null)) {
                        intshowbutton(bean);
                        // A set is preloaded only when its show flag is on and its list has
                        // entries. The preload method is also what stores the bean for later
                        // display.
                        if (bean.getData().isShowBanner() && bean.getData().getBanner().size() != 0) {
                            GameViewSDK.this.getLoginBannerImg(bean);
                        }
                        if (bean.getData().isShowInGameBanner() && bean.getData().getInGameBanner().size() != 0) {
                            GameViewSDK.this.getInBannerImg(bean);
                        }
                        if (bean.getData().getLogOutAds() != null) {
                            GameViewSDK.this.getLogOutAds(bean);
                        }
                        // The three help-desk values set here are what startLogin checks before it
                        // sets the help-desk language.
                        if ((bean.getData().getHelpShift() != null) && (bean.getData().getHelpShift().isEnable())) {

                                SDKConfig.setFaqTag("true");

                                SDKConfig.setAppId(bean.getData().getHelpShift().getAPP_ID());
                                SDKConfig.setDOMAIN(bean.getData().getHelpShift().getDOMAIN());
                                SDKConfig.setApiKey(bean.getData().getHelpShift().getAPI_KEY());


                        }
                    }
                }

                @Override
                public void onFailure(AppException e) {
                    Logger.d(e.toString() + "inGameBannerInfo");

                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Maps the device locale to the SDK language code: zh_CN to 1, zh_TW to 2, en to 3, th to 4,
     * vi to 5, and anything else to 3. Chinese is matched on the full locale string because the
     * language alone ("zh") does not tell the two apart. For example, a locale printing as
     * zh_TW_#Hant starts with zh_TW and gives 2. Each call also refetches the settings through
     * updateLang.
     */
    static void initLanguage(Context activity) {
        Logger.d(activity.getResources().getConfiguration().locale.getLanguage().trim());

        if (activity.getResources().getConfiguration().locale.toString().trim().startsWith("zh_CN")) {
            GameViewSDK.updateLang(1);
        } else if (activity.getResources().getConfiguration().locale.toString().trim().startsWith("zh_TW")) {
            GameViewSDK.updateLang(2);
        } else if (activity.getResources().getConfiguration().locale.getLanguage().trim().startsWith("en")) {
            GameViewSDK.updateLang(3);
        } else if (activity.getResources().getConfiguration().locale.getLanguage().trim().startsWith("th")) {
            GameViewSDK.updateLang(4);
        } else if (activity.getResources().getConfiguration().locale.getLanguage().trim().startsWith("vi")) {
            GameViewSDK.updateLang(5);
        } else {
            GameViewSDK.updateLang(3);
        }

    }

    /**
     * Overload that supplies a callback whose methods do nothing.
     */
    public static void showPermissionDialog(final Activity activity) {

        showPermissionDialog(activity, new PermissionsActivity.permissionCallback() {
            @Override
            public void onAgree() {

            }

            @Override
            public void onRefuse() {

            }
        });
    }

    /**
     * Collects the permissions this package requests whose names start with "android.permission"
     * and checks them with PermissionsChecker. If any are missing, it stores the callback and
     * opens PermissionsActivity with request code 0. When none are missing, no screen opens and
     * the callback is not called.
     */
    public static void showPermissionDialog(final Activity activity, PermissionsActivity.permissionCallback permissionCallbacks) {
        Logger.d("packagePermissions", "showPermissionDialog");
        List<String> mPackagePermission = new ArrayList<String>();

        PackageManager pm = activity.getPackageManager();
        try {
            PackageInfo packInfo = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] packagePermissions = packInfo.requestedPermissions;
            Logger.d("packagePermissions", "" + packagePermissions);
            for (int i = 0; i < packagePermissions.length; i++) {
                Logger.d("packagePermissions", packagePermissions[i]);
                if (packagePermissions[i].startsWith("android.permission")) {
                    mPackagePermission.add(packagePermissions[i]);
                }
            }
            Logger.d("packagePermissions", mPackagePermission.toString());
            PermissionsChecker mPermissionsChecker = new PermissionsChecker(activity); // 权限检测器
            // The language is updated from the device locale before the check, so it changes, and
            // the settings are refetched, even when every permission is already granted.
            initLanguage(activity);
            // The same filtered list is both checked and passed to the request screen, so
            // permissions with other prefixes are never requested.
            if (mPermissionsChecker.lacksPermissions(mPackagePermission.toArray(new String[mPackagePermission.size()]))) {
                permissionCallback = permissionCallbacks;
                PermissionsActivity.startActivityForResult(activity, 0, mPackagePermission.toArray(new String[mPackagePermission.size()]));

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Logger.e("packagePermissions" + e.toString());
        }

    }

    /**
     * 初始化GameViewSDK
     *
     * @param context Context上下文，建议传递ApplicationContext
     */
    protected static void init(Context context) {
        // Only the first context is kept, and always as its application context.
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        // A new instance is created on every call, replacing any earlier one together with its
        // cached orders.
        gameviewsdk = new GameViewSDK(context, new GameViewAPI(context));
    }

    /**
     * Queues a download of every login banner image into GameLruCache, then stores the bean so
     * popView can show them once they are cached.
     */
    public void getLoginBannerImg(GameInfoBean banners) {
        for (int i = 0; i < banners.getData().getBanner().size(); i++) {
            GameLruCache.getInstance().downloadImg(banners.getData().getBanner().get(i).getBannerURL());
        }
        gameInfoBean = banners;

    }


    /**
     * Same as the login banners, but for the in-game banner list that popViewBoard uses.
     */
    public void getInBannerImg(GameInfoBean banners) {
        for (int i = 0; i < banners.getData().getInGameBanner().size(); i++) {

            GameLruCache.getInstance().downloadImg(banners.getData().getInGameBanner().get(i).getBannerURL());
        }
        gameInfoBean = banners;

    }

    /**
     * Preloads the single logout ad image that the exit dialog shows when it is already cached.
     */
    public void getLogOutAds(GameInfoBean banners) {

        GameLruCache.getInstance().downloadImg(banners.getData().getLogOutAds().getBannerURL());
        gameInfoBean = banners;

    }


    /**
     * 游戏退出回调方法
     *
     * @param exitCallBack ExitCallBack 游戏退出回调方法实体
     */
    public static void exitGame(final Activity activity, ExitCallBack exitCallBack) {

        try {
            // The fetch is asynchronous. The dialog below is built with whatever settings exist
            // now, and the reply only helps later exits.
            if (gameInfoBean == null) {
                GameViewSDK.getInstance().getInGameBannerInfo();
            }
            // Until the settings arrive the exit dialog shows without the logout ad.
            GameViewSDK.exitGame(activity, exitCallBack, null);

        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e.toString());
        }

    }

    /**
     * 游戏退出回调方法
     *
     * @param exitCallBack ExitCallBack 游戏退出回调方法实体
     */
    public static void exitGame(final Activity activity, final ExitCallBack exitCallBack, CannelCallback cannelCallback) {

        // exitCallBack must not be null, since getClass is called on it before anything else.
        Log.d("exitGame", "====>" + exitCallBack.getClass());
        // Kept statically, and the Exit button calls the stored value rather than this parameter.
        exit = exitCallBack;

        Log.d("CustomDialog", "cannelCallback =========== status:" + cannelCallback);
        // No logout ad while the settings are not fetched or have none: the dialog then shows only
        // the title and Exit.
        final GameInfoBean.DataBean.LogOutAdsBean logOutAds = gameInfoBean == null || gameInfoBean.getData() == null
                ? null : gameInfoBean.getData().getLogOutAds();

        PackageManager packageManager = activity.getApplicationContext().getPackageManager();
        // The dialog title is the application's label from the package manager.
        String applicationName = (String) packageManager.getApplicationLabel(activity.getApplicationInfo());
        Logger.d("http: titile:" + applicationName);
        Logger.d("img :" + (logOutAds == null ? null : logOutAds.getBannerURL()));
        Logger.d("http: img:" + (logOutAds == null ? null : GameLruCache.getInstance().getImg(logOutAds.getBannerURL())));
        // The localized fallback text is only visible when an ad exists but has no button text.
        // With no ad, the negative button gets null text, whatever name holds.
        buttonName = logOutAds == null ? null : logOutAds.getButtonText();
        String name;
        if (buttonName != null) {
            name = buttonName;
        } else {
            name = LangConfig.getInstance().findMessage("gameview.pay.market");
        }
        // The negative button opens the ad's button target through startJmp using the ad's button
        // type.
        CustomDialog.Builder builder = new CustomDialog.Builder(activity)
                .setTitle(applicationName)
                .setNegativeButton(logOutAds == null ? null : name,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                startJmp(activity, logOutAds.getButtonURL(), logOutAds.getButtonType());
                            }
                        }).setPositiveButton(LangConfig.getInstance().findMessage("gameview.exit"),

                        new DialogInterface.OnClickListener() {
                            // Before calling the exit callback, Exit adds the session minutes to
                            // the stored online time through getEndTime.
                            public void onClick(DialogInterface dialog, int which) {
                                getInstance().getEndTime();
                                Log.d("exitGame", "====>" + exitCallBack.getClass() + "to exit");
                                exit.exit();
                            }
                        });


        // The dialog width is the shorter screen side. For example, 1080x2340 in portrait and
        // 2340x1080 in landscape both give 1080, so the dialog fits either orientation.
        int windowWidth;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        if (screenWidth < screenHeight) {
            windowWidth = screenWidth;
        } else {
            windowWidth = screenHeight;
        }
        // The image and its click target are added only if the logout image is already cached.
        // Otherwise the dialog shows only the buttons.
        if (logOutAds != null && GameLruCache.getInstance().getImg(logOutAds.getBannerURL()) != null) {
            builder.setImageContent(GameLruCache.getInstance().getImg(logOutAds.getBannerURL()), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startJmp(activity, logOutAds.getRedirectURL(), logOutAds.getBannerType());
                }
            }, windowWidth);
        }
        // The cancel callback is handed to the dialog, which decides when it is used.
        CustomDialog customDialog = builder.create(cannelCallback);


        WindowManager.LayoutParams lp = customDialog.getWindow().getAttributes();
        lp.width = windowWidth;
        customDialog.getWindow().setAttributes(lp);

        // Both flags are off, so the dialog closes only through its buttons or the cancel
        // callback.
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.setCancelable(false);
        customDialog.show();


    }

    /**
     * Adds the whole minutes between the saved "CurrentTime" and now to the stored "onLineTime".
     * For example, a start at 10:00:00 and an end at 10:47:59 give 2,879,000 ms, which is 47
     * minutes, and a stored 120 becomes 167. That total feeds the online-time rule in
     * loadProductList. A start string that fails to parse only prints the stack trace and leaves
     * the total unchanged.
     */
    private void getEndTime() {


        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        Date endDate = new Date(System.currentTimeMillis());
        try {
            Date startDate = df.parse(gameinfo.loadString("CurrentTime"));
            long time = endDate.getTime() - startDate.getTime();

            // Integer division drops the leftover seconds, so sessions shorter than a minute add
            // nothing.
            int onLineTime = new Long(time / (1000 * 60)).intValue();
            Logger.d("在线时间：" + onLineTime + ":min");
            int getOnlineTime = gameinfo.loadInt("onLineTime");
            Logger.d("上次在线时间：" + getOnlineTime + ":min");
            int getTime = onLineTime + getOnlineTime;
            gameinfo.saveInt("onLineTime", getTime);
            Logger.d("已经在线时间：" + gameinfo.loadInt("onLineTime") + ":min");
        } catch (ParseException e) {
            e.printStackTrace();
        }


    }


    /**
     * gameViewLogin 登录
     *
     * @param account
     * @param password
     * @param imei
     * @param callback
     */
    public void gameViewLogin(String account, String password, String imei, JsonCallback callback) {
        // Passes the call straight to the API, and the callback receives the server reply.
        gameViewAPI.login(account, password, imei, callback);

    }

    /**
     * gameViewLogin 登录 返回值
     *
     * @return
     */
    public static GameViewSdkCallback getLoginCallback() {
        // Returns null when neither startLogin nor switchAccount has been called.
        Logger.d("getLoginCallback", "getLoginCallback");
        return loginCallback;
    }

    /**
     * permissionCallback 权限请求
     *
     * @return
     */
    public static PermissionsActivity.permissionCallback getPermissionCallback() {
        return permissionCallback;
    }

    /**
     * switchAccount
     *
     * @param activity
     * @param loginCallback 调用游戏登录的方法
     */
    public synchronized static void switchAccount(Activity activity, GameViewSdkCallback loginCallback) {
        // Same as starting a login, but with Action "Login" instead of "startLogin". Fragment tag
        // 1 is set first, and the login activity is opened with request code 0 and a fade
        // transition.
        GameViewSDK.loginCallback = loginCallback;
        SDKConfig.setFragmnetTag(1);
        Intent intent = new Intent(activity, GameViewLoginActivity.class);
        intent.putExtra("Action", "Login");
        activity.startActivityForResult(intent, 0);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    /**
     * startLogin
     *
     * @param activity
     * @param loginCallback 调用游戏登录的方法
     */
    public synchronized static void startLogin(Activity activity, GameViewSdkCallback loginCallback) {

        // The help-desk language is set only when the settings reply has supplied all three
        // help-desk values. Code 5 also maps to "en", and codes outside 1 to 5 set nothing.
        if (SDKConfig.getApiKey()!=null&&SDKConfig.getDOMAIN()!=null&&SDKConfig.getAppId()!=null)
        {
            if (SDKConfig.getLang()==1){
                Support.setSDKLanguage("zh_CN");//sets the language code.
            }
            if (SDKConfig.getLang()==2){
                Support.setSDKLanguage("zh_TW");//sets the language code.
            }
            if (SDKConfig.getLang()==3){
                Support.setSDKLanguage("en");//sets the language code.
            }
            if (SDKConfig.getLang()==4){
                Support.setSDKLanguage("th");//sets the language code.
            }
            if (SDKConfig.getLang()==5){
                Support.setSDKLanguage("en");//sets the language code.
            }
        }

        // The callback is stored before the login screen opens, so the screen can fetch it through
        // getLoginCallback.
        GameViewSDK.loginCallback = loginCallback;
        SDKConfig.setFragmnetTag(1);
        Intent intent = new Intent(activity, GameViewLoginActivity.class);
        intent.putExtra("Action", "startLogin");
        activity.startActivityForResult(intent, 0);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 调用游戏自动登录的方法
     *
     * @param activitys
     * @param loginCallback
     */
    public synchronized static void gameStartLogin(final Activity activitys, final GameViewSdkCallback loginCallback) {


        // Auto-login. The decoded "AuToken" must equal MemberIDN followed by the device pseudo id.
        // For example, MemberIDN 123 and pseudo id "abc" require the stored token to be Base64 of
        // "123abc". On a match, the saved login fields are reported as a login without any screen.
        // On a mismatch or any exception, the normal login screen opens.
        final GameInfo gameinfo = new GameInfo(activitys);

        try {
            Logger.d("getUniquePsuedoID: " + GameUUID.getUniquePsuedoID(activitys));
            int SWMemberIDN = gameinfo.loadInt("MemberIDN");

            Logger.d("" + SWMemberIDN);
            String Game_AuToken = SWMemberIDN + GameUUID.getUniquePsuedoID(activitys);

            // Text that is not valid Base64 makes decode throw, and the catch below then falls
            // back to the login screen.
            byte[] AutoLogins = Base64.decode(gameinfo.loadString("AuToken").getBytes(), Base64.DEFAULT);
            String AuToken = new String(AutoLogins);


            Logger.d(AuToken + (Game_AuToken));
            if (AuToken.equals(Game_AuToken)) {

                // The bundle carries the saved login fields. "GuestLogin" only decides the branch
                // below and is not put into the bundle.
                final Bundle bundle = new Bundle();
                final String KEY_LoginID = gameinfo.loadString("LoginID");
                final String KEY_BalancePoint = gameinfo.loadString("BalancePoint");
                final String KEY_GameID = gameinfo.loadString("GameID");
                final String KEY_Token = gameinfo.loadString("Token");
                final String logIDN = gameinfo.loadString("logIDN");
                final String GameUserName = gameinfo.loadString("GameUserName");
                final boolean fblogin = gameinfo.loadBoolean("FackbookLogin");
                final boolean googlelogin = gameinfo.loadBoolean("GoogleLogin");
                final String Guest = gameinfo.loadString("GuestLogin");
                final String KEY_facebookid = gameinfo.loadString("facebookid");
                final String KEY_FacebookName = gameinfo.loadString("FacebookName");
                final int KEY_MemberIDN = SWMemberIDN;
                bundle.putString("facebookid", KEY_facebookid);
                bundle.putString("FacebookName", KEY_FacebookName);
                bundle.putString("GameUserName", GameUserName);
                bundle.putString("LoginID", KEY_LoginID);
                bundle.putString("BalancePoint", KEY_BalancePoint);
                bundle.putString("GameID", KEY_GameID);
                bundle.putInt("MemberIDN", KEY_MemberIDN);
                bundle.putString("Token", KEY_Token);
                bundle.putString("logIDN", logIDN);
                bundle.putBoolean("FackbookLogin", fblogin);
                bundle.putBoolean("GoogleLogin", googlelogin);
                // The "Login_Auto" flag makes a later SendGameData report through tracklogin
                // instead of gvAgain.
                SDKConfig.setIdn(KEY_MemberIDN);
                SDKConfig.setLoginFlag("Login_Auto");
                final GamePopuDialog dialog = new GamePopuDialog(activitys);
                // A pure guest login prompts for account binding once the auto-login count is
                // above three. The count grows only in the else branch, so starting from 0 the
                // first four guest auto-logins pass straight through, and every later one shows
                // the prompt.
                if (!googlelogin && !fblogin && (Guest.equals("GuestLogin")) && (gameinfo.loadInt("guestCount") > 3)) {
                    dialog.setDialogCallback(new DialogCallback() {
                        @Override
                        public void Yes(Bundle bundle) {

                            // Binding opens the login screen with Action "Binding" and finishes
                            // the current activity. No success callback is sent on this path.
                            Intent intent = new Intent(activitys, GameViewLoginActivity.class);
                            intent.putExtra("Action", "Binding");
                            activitys.startActivityForResult(intent, 0);
                            activitys.finish();
                            activitys.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);


                        }

                        @Override
                        public void No(Bundle bundles) {

                            // Playing as guest runs the login ads first and then reports success,
                            // a "Guest" event and a toast. Success goes through the stored
                            // getLoginCallback(), not this method's parameter.
                            getInstance().showAdView(activitys, new Runnable() {
                                @Override
                                public void run() {
                                    getLoginCallback().onSucess(bundle);
                                    doevent(activitys, "Login", "Guest", KEY_LoginID, KEY_MemberIDN);
                                    GameUtlis.getInstance(activitys).showToast(String.format(
                                            LangConfig.getInstance().findMessage("gameview.login.success"), KEY_LoginID),
                                            Toast.LENGTH_SHORT);
                                    activitys.finish();
                                }
                            });

                        }

                        @Override
                        public void onCancle() {
                            // Cancel uses this method's own callback argument, while the success
                            // paths use the static callback from startLogin or switchAccount.
                            loginCallback.onCancel();
                            activitys.finish();
                        }
                    });

                    dialog.initPopupWindow(LangConfig.getInstance().findMessage("gameview.hit.guestuser"),
                            LangConfig.getInstance().findMessage("guest.bind.go"),
                            LangConfig.getInstance().findMessage("guest.game.go"));
                    dialog.showDialog(activitys.getWindow().getDecorView().findViewById(android.R.id.content));
                } else {

                    // The count grows for every auto-login that reaches this branch, not only
                    // guest ones.
                    gameinfo.saveInt("guestCount", gameinfo.loadInt("guestCount") + 1);

                    getInstance().showAdView(activitys, new Runnable() {
                        @Override
                        public void run() {
                            // The activity is finished before the event and callback run. The
                            // login type is "GV" by default, "FB" for a Facebook login, and
                            // "google" when the Google flag is set, which wins if both flags are
                            // set.
                            activitys.finish();
                            String loginType = "GV";
                            if (fblogin) {
                                loginType = "FB";
                            }
                            if (googlelogin) {
                                loginType = "google";
                            }
                            doevent(activitys, "Login", loginType, KEY_LoginID, KEY_MemberIDN);
                            Logger.d(loginType);
                            getLoginCallback().onSucess(bundle);


                            GameUtlis.getInstance(activitys)
                                    .showToast(String.format(LangConfig.getInstance().findMessage("gameview.login.success"), KEY_LoginID), Toast.LENGTH_SHORT);
                        }
                    });

                }
            } else {

                SWstartLogin(activitys);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            Logger.d("Exception");

            SWstartLogin(activitys);

        }


    }

    /**
     * Opens the login screen like switchAccount, but keeps whatever login callback is already
     * stored.
     */
    private static void SWstartLogin(Activity activity) {


        SDKConfig.setFragmnetTag(1);
        Intent intent = new Intent(activity, GameViewLoginActivity.class);
        intent.putExtra("Action", "Login");
        activity.startActivityForResult(intent, 0);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }



    /**
     * Forwards a request to bind a guest account to the given credentials and nickname.
     */
    public void binding(String account, String password, String guestId, String nickName, JsonCallback callback) {
        gameViewAPI.bind(account, password, guestId, nickName, callback);
    }


    /**
     * 注册
     *
     * @param account
     * @param password
     * @param email
     * @param callback
     */
    public void reg(String account, String password, String email, String imei, JsonCallback callback) {
        // Forwards a registration request with the device id.
        gameViewAPI.reg(account, password, email, imei, callback);
    }


    /**
     * Forwards a password change for the given login id.
     */
    public void ResetPw(String loginID, String oldPwd, String newPwd, JsonCallback callback) {
        gameViewAPI.restPwd(loginID, oldPwd, newPwd, callback);
    }

    /**
     * Forwards a forgotten-password request for the given login id and mail.
     */
    public void Forget(String loginID, String mail, JsonCallback callback) {
        gameViewAPI.forget(loginID, mail, callback);
    }


    public void startBoard(final Activity activity) {


        // The marker string is stored under "startBoard" each time the board is opened.
        gameinfo.saveString("startBoard", "游戏内公告调用");
        // Shows the in-game banners with a completion action that does nothing.
        popViewBoard(activity, new Runnable() {

            @Override
            public void run() {


            }

        });

    }

    /**
     * Shows the in-game banners one after another, then runs the runnable. It runs the runnable at
     * once when settings are absent, in-game banners are switched off, or the list is empty.
     * getData() is never null here, because the bean is only stored from replies that had data.
     */
    public void popViewBoard(final Activity activity, final Runnable runnable) {

        // The counter is the index into the banner list. It is shared by the recursive calls and
        // the popup callbacks so that each step moves to the next entry.
        final AtomicInteger count = new AtomicInteger();
        if (gameInfoBean == null || (!gameInfoBean.getData().isShowInGameBanner()) || (gameInfoBean.getData().getInGameBanner().size() <= 0)) {

            Logger.d("登录广告后台未配置");
            runnable.run();
            return;
        }
        Logger.d("show ad:" + count + " size:" + gameInfoBean.getData().getInGameBanner().size());
        showAdBoard(activity, count, runnable);


    }


    /**
     * Entry point used after login. It shows the login banners, then runs the runnable.
     */
    public void showAdView(final Activity activity, final Runnable runnable) {
        Logger.d("开始显示登录广告");
        popView(activity, runnable);
    }

    /**
     * Same gating as popViewBoard, but for the login banner list and flag.
     */
    public void popView(final Activity activity, final Runnable runnable) {

        final AtomicInteger count = new AtomicInteger();
        if (gameInfoBean == null || (!gameInfoBean.getData().isShowBanner()) || (gameInfoBean.getData().getBanner().size() <= 0)) {

            Logger.d("登录广告后台未配置");
            runnable.run();
            return;
        }
        Logger.d("show ad:" + count + " size:" + gameInfoBean.getData().getBanner().size());
        showAd(activity, count, runnable);


    }


    /**
     * Banner chain step. A banner whose URL key holds today's date in yyyyMMdd form was closed
     * today, so it is skipped. Otherwise it is shown if its image is cached. For example, with two
     * banners where the first was closed today, index 0 is skipped and index 1 is shown. Closing
     * it finds no index 2 and runs the runnable. An uncached image runs the runnable at once, and
     * the banners after it are not tried.
     */
    private void showAd(final Activity activity, final AtomicInteger count, final Runnable runnable) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        //获取当前时间
        Date date = new Date();
        String fDate = simpleDateFormat.format(date);

        String saveDate = gameinfo.loadString(gameInfoBean.getData().getBanner().get(count.get()).getBannerURL());
        if (fDate.equals(saveDate)) {
            if (gameInfoBean.getData().getBanner().size() > (count.get() + 1)) {
                count.incrementAndGet();
                showAd(activity, count, runnable);
            } else {
                runnable.run();
            }
        } else {
            if (GameLruCache.getInstance().getImg(gameInfoBean.getData().getBanner().get(count.get()).getBannerURL()) != null) {

                GameUtlis.getInstance(activity)
                        .showPopuBanner(activity.getWindow().getDecorView().findViewById(android.R.id.content),
                                GameLruCache.getInstance().getImg(gameInfoBean.getData().getBanner().get(count.get()).getBannerURL()), new GameViewSdkCallback() {

                            @Override
                            public void onSucess(Bundle o) {
                                // A tap on the banner opens its redirect target but does not
                                // advance the chain. Only closing or cancelling moves on.
                                startJmp(activity, gameInfoBean.getData().getBanner().get(count.get()).getRedirectURL(), gameInfoBean.getData().getBanner().get(count.get()).getBannerType());
                            }

                            @Override
                            public void onFial() {

                                // Closing stores today's date under the banner URL, so this banner
                                // is skipped for the rest of the day, and then the next one is
                                // shown.
                                Date cDate = new Date();
                                String fDate = simpleDateFormat.format(cDate);
                                gameinfo.saveString(gameInfoBean.getData().getBanner().get(count.get()).getBannerURL(), fDate);
                                if (gameInfoBean.getData().getBanner().size() > (count.get() + 1)) {
                                    Logger.d("onFial" + count.get());
                                    count.incrementAndGet();
                                    showAd(activity, count, runnable);
                                } else {
                                    runnable.run();
                                }
                            }

                            @Override
                            public void onCancel() {

                                // Cancelling moves on without saving a date, so the banner can
                                // appear again on the next login the same day.
                                if (gameInfoBean.getData().getBanner().size() > (count.get() + 1)) {
                                    Logger.d("onFial" + count.get());
                                    count.incrementAndGet();
                                    showAd(activity, count, runnable);
                                } else {
                                    runnable.run();
                                }

                            }
                        });
            } else {
                runnable.run();
            }
        }
    }

    /**
     * Same chain as showAd, walking the in-game banner list with the same daily suppression keyed
     * by banner URL.
     */
    private void showAdBoard(final Activity activity, final AtomicInteger count, final Runnable runnable) {


        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        //获取当前时间
        Date date = new Date();
        String fDate = simpleDateFormat.format(date);


        String saveDate = gameinfo.loadString(gameInfoBean.getData().getInGameBanner().get(count.get()).getBannerURL());
        if (fDate.equals(saveDate)) {
            if (gameInfoBean.getData().getInGameBanner().size() > (count.get() + 1)) {
                count.incrementAndGet();
                showAdBoard(activity, count, runnable);
            } else {
                runnable.run();
            }
        } else {
            if (GameLruCache.getInstance().getImg(gameInfoBean.getData().getInGameBanner().get(count.get()).getBannerURL()) != null) {

                GameUtlis.getInstance(activity)
                        .showPopuBanner(activity.getWindow().getDecorView().findViewById(android.R.id.content),
                                GameLruCache.getInstance().getImg(gameInfoBean.getData().getInGameBanner().get(count.get()).getBannerURL()), new GameViewSdkCallback() {

                            @Override
                            public void onSucess(Bundle o) {
                                // A tap opens the banner target and leaves the chain waiting for
                                // close or cancel.
                                startJmp(activity, gameInfoBean.getData().getInGameBanner().get(count.get()).getRedirectURL(), gameInfoBean.getData().getInGameBanner().get(count.get()).getBannerType());
                            }

                            @Override
                            public void onFial() {
                                // Saves today's date so this in-game banner is skipped until the
                                // date changes.
                                Date cDate = new Date();
                                String fDate = simpleDateFormat.format(cDate);
                                gameinfo.saveString(gameInfoBean.getData().getInGameBanner().get(count.get()).getBannerURL(), fDate);
                                if (gameInfoBean.getData().getInGameBanner().size() > (count.get() + 1)) {
                                    Logger.d("onFial" + count.get());
                                    count.incrementAndGet();
                                    showAdBoard(activity, count, runnable);
                                } else {
                                    runnable.run();
                                }

                            }

                            @Override
                            public void onCancel() {
                                // Advances without saving a date, so the banner can show again.
                                if (gameInfoBean.getData().getInGameBanner().size() > (count.get() + 1)) {
                                    Logger.d("onFial" + count.get());
                                    count.incrementAndGet();
                                    showAdBoard(activity, count, runnable);
                                } else {
                                    runnable.run();
                                }
                            }
                        });
            } else {
                runnable.run();
            }
        }
    }


    /**
     * 取得訪客帳號
     *
     * @param imei
     * @param callback
     */
    public void getGuestAccount(String imei, JsonCallback callback) {
        // Forwards a request for a guest account tied to the device id.
        gameViewAPI.getGuestAccount(imei, callback);
    }


    /**
     * Only writes the static idn field.
     */
    public static void updateIdn(int idnn) {
        idn = idnn;
    }

    /**
     * Opens an ad target. Type 1 treats the uri as a link for ACTION_VIEW. Types 0 and 2 treat it
     * as a package name, launching the app when it is installed and otherwise opening its market
     * details page. Other types do nothing. Any exception, such as no activity to handle the
     * intent, is caught and printed.
     */
    private static void startJmp(final Activity activity, final String uri, final int adType) {
        try {
            if (adType == 1) {
                Intent links = new Intent(Intent.ACTION_VIEW);
                links.setData(Uri.parse(uri));
                activity.startActivity(links);
            } else if ((adType == 0) || (adType == 2)) {
                String pName = uri;
                PackageManager packageManager = activity.getApplicationContext().getPackageManager();
                Intent linksType = packageManager.getLaunchIntentForPackage(pName);
                if (linksType != null) {
                    activity.startActivity(linksType);
                } else {
                    Intent linksTypes = new Intent(Intent.ACTION_VIEW);
                    linksTypes.setData(Uri.parse("market://details?id=" + pName));
                    activity.startActivity(linksTypes);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public synchronized static void startPay(Activity activity, String zoneId, String roleId, int currencyNum,
                                             String order_memo,
                                             PayResultCallback callback){   if (SDKConfig.getPayTag() != null && SDKConfig.getPayTag().equals("Success")) {
        // Payment is accepted only after SendGameData has set the pay tag to "Success". Otherwise
        // the callback gets (-1, "Error", -1) and a toast shows.
        payResultCallback = callback;

                                                 // Rebuilds the singleton on every accepted payment,
                                                 // so orders cached on the previous instance are no
                                                 // longer reachable through getInstance().
                                                 GameViewSDK.init(activity);




                                                 // Zone and role names come from SDKConfig, where
                                                 // SendGameData stored them, not from this call.
                                                 GameViewSDK.getInstance().getProductList(activity, zoneId,
                                                         SDKConfig.getZone_name(), roleId, SDKConfig.getRole_name(),
                                                         currencyNum, order_memo, callback);
    } else

    {
        callback.payResultCallback(-1, "Error", -1);
        GameUtlis.getInstance(activity).showToast("Error");

    }

}

    /**
     * Wraps the order data in a GamePayObj, with the SDKConfig app id filling both of the first
     * two positions. The object is stored in the bundle under its class name, where the pay
     * screens can read it.
     */
    private void getProductList(Activity activity, String zoneId, String zoneName, String roleId, String roleName, int currencyNum, String order_memo, PayResultCallback callback) {
        GamePayObj gpo;
        gpo = new GamePayObj(SDKConfig.getGv_AppId(), SDKConfig.getGv_AppId(), zoneId, roleId, currencyNum, order_memo, roleName, zoneName);
        Bundle bundlePay = new Bundle();
        bundlePay.putSerializable(GamePayObj.class.getName(), gpo);
        loadProductList(activity, currencyNum, bundlePay, callback);
    }

    /**
     * Creates the dialog lazily for the given activity and shows it. It can be cancelled, and
     * cancelling does not stop the request.
     */
    private void showCustomProgrssDialog(Activity ac) {
        if (progressDialog == null)
            progressDialog = GameProgrssDialog.createProgrssDialog(ac);
        if (progressDialog != null) {
            progressDialog.show();
            progressDialog.setCancelable(true);
        }
    }

    /**
     * The field is cleared so the next show builds a new dialog for whichever activity is current.
     */
    private void hideCustomProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Requests the product list for this member and amount. On a code 1000 reply, it fills the
     * bundle and routes to the third-party dialog for pay type "mface360" or applies the unlock
     * rules for "google". Other pay types only fill the bundle. Successful routing does not call
     * the callback; the opened screens handle the result.
     */
    private void loadProductList(final Activity ac, final int currencyNum,
                                 final Bundle bunPay, final PayResultCallback callback) {
        // Online minutes saved by getEndTime and the member number saved at login both feed the
        // unlock rules below.
        int StratPayhaveOnlineTime = gameinfo.loadInt("onLineTime");
        int idns = gameinfo.loadInt("MemberIDN");
        String IEME = GameUUID.getUniquePsuedoID(ac);


        showCustomProgrssDialog(ac);
        gameViewAPI.loadPayList(IEME, idns, currencyNum, new JsonCallback<PayListBeans>() {


            @Override
            public void onSuccess(PayListBeans result) {
                hideCustomProgressDialog();
                // A missing reply or any code other than 1000 reports (-1, "Error", -1) and shows
                // the localized data-error toast.
                if ((result == null) || (result.getCode() != 1000)) {
                    callback.payResultCallback(-1, "Error", -1);
                    GameUtlis.getInstance(ac).showToast(LangConfig.getInstance().findMessage("gameview.data.err"));
                } else {
                    Logger.d("产品列表请求成功");
                    try {
                        bunPay.putString("product_name", result.getData().getProduct_name());
                        bunPay.putString("product_desc", result.getData().getProduct_desc());
                        // A missing pay list reports an error and stops before anything is shown.
                        if (result.getData().getPay_list() == null) {
                            callback.payResultCallback(-1, "Error", -1);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Each pay option becomes a map with "pay_type" and "product_id", wrapped in
                    // SerializableList so it can go into the bundle as "ProductListInfo".
                    final List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                    try {
                        for (int i = 0; i < result.getData().getPay_list().size(); i++) {
                            Map<String, Object> maps = new HashMap<String, Object>();

                            maps.put("pay_type", result.getData().getPay_list().get(i).getPay_type());
                            maps.put("product_id", result.getData().getPay_list().get(i).getProduct_id());
                            list.add(maps);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SerializableList myList = new SerializableList();
                    myList.setList(list);
                    Logger.d(myList.toString());
                    bunPay.putSerializable("ProductListInfo", myList);
                    if (SDKConfig.getGv_paytype().equals("mface360")) {
                        Logger.d("开始第三方支付");
                        GameViewPay2 dialog = new GameViewPay2(ac, GameResUtils.getResId(ac, "Dialog_Fullscreen", "style"));
                        dialog.showPay(bunPay).show();
                    }
                    int gamelevel = SDKConfig.getGamelevel();
                    // The master switch. When it is off, Google payment opens directly and the
                    // unlock values are not read.
                    final boolean Unlock = result.getData().getUnlockThirdParty().isUnlock(); // 是否总开关
                    Logger.d("" + Unlock);
                    if (SDKConfig.getGv_paytype().equals("google")) {

                        if (Unlock) {
                            int UnlockLevel = result.getData().getUnlockThirdParty().getUnlockLevel();   // 特定等级
                            int UnlockTime = result.getData().getUnlockThirdParty().getUnlockTime();      // 在线时间
                            int UnlockPaidUserLevel = result.getData().getUnlockThirdParty().getUnlockPaidUserLevel();//以前的付费用户等级
                            String s = ("总开关" + Unlock + "-特定等级:" + UnlockLevel + "-在线时间:" + UnlockTime + "-以前的付费用户等级：" + UnlockPaidUserLevel + "-游戏等级:" + gamelevel);
                            Logger.d(s);
                            // A non-empty unlock ID list whitelists this member only if it
                            // contains the saved MemberIDN.
                            int UnlockIDArrayLen = result.getData().getUnlockThirdParty().getUnlockID() != null
                                    ? result.getData().getUnlockThirdParty().getUnlockID().size() : 0;
                            if ((result.getData().getUnlockThirdParty().getUnlockID() != null) && (UnlockIDArrayLen > 0)) {
                                boolean IDFlags = result.getData().getUnlockThirdParty().getUnlockID().contains(idns);
                                Logger.d("" + IDFlags);
                                if (result.getData().getUnlockThirdParty().getUnlockID().contains(idns)) {
                                    isUnlockID = true;
                                }
                            } else {
                                isUnlockID = false;
                            }
                            Logger.d("google特定条件支付方式选择");
                            // With paid level P, game level g, unlock level L, unlock minutes T
                            // and online minutes m: if P is not 0 and P <= g, the selection opens.
                            // Otherwise the selection opens if L <= g, the member is whitelisted,
                            // or m >= T; if not, Google only. For example, P=0, L=30, T=120, g=25,
                            // not whitelisted and m=90 gives Google only, while m=150 opens the
                            // selection.
                            if ((UnlockPaidUserLevel != 0) && (UnlockPaidUserLevel <= gamelevel)) {

                                showPaySelect(ac, bunPay, callback);
                            } else if ((gamelevel < UnlockPaidUserLevel) || (UnlockPaidUserLevel == 0)) {

                                if (UnlockLevel <= gamelevel) {
                                    showPaySelect(ac, bunPay, callback);
                                } else if (isUnlockID) {

                                    showPaySelect(ac, bunPay, callback);
                                } else if (StratPayhaveOnlineTime >= UnlockTime) {
                                    showPaySelect(ac, bunPay, callback);
                                } else {
                                    // Google-only payment opens GooglePayActivity with the filled
                                    // bundle and request code 1000.
                                    Intent intents = new Intent(ac, GooglePayActivity.class);
                                    intents.putExtras(bunPay);
                                    ac.startActivityForResult(intents, 1000);
                                }
                            }

                        } else {
                            Logger.d("直接开启Google支付");
                            Intent intents = new Intent(ac, GooglePayActivity.class);
                            intents.putExtras(bunPay);
                            ac.startActivityForResult(intents, 1000);
                        }

                    }


                }

            }


            @Override
            public void onFailure(AppException e) {
                // A failed request closes the progress dialog and reports (-1, "Error", -1).
                hideCustomProgressDialog();
                callback.payResultCallback(-1, "Error", -1);
            }
        });
    }

    /**
     * 游戏开始支付订单
     *
     * @param imei
     * @param bundleID
     * @param idn
     * @param zoneId
     * @param zoneName
     * @param roleId
     * @param roleName
     * @param payType
     * @param productId
     * @param orderMemo
     * @param callback
     */
    public void payOrder(String imei, String bundleID, int idn, String zoneId, String zoneName, String roleId, String roleName,
                         String payType, String productId, String orderMemo, JsonCallback callback) {
        // Forwards the order creation, and the server reply goes to the callback.
        gameViewAPI.payOrder(imei, bundleID, idn, zoneId, zoneName, roleId, roleName, payType, productId, orderMemo, callback);
    }

    /**
     * Returns null for an unknown order id, including one cached on an instance that init has
     * since replaced.
     */
    public GamePayObj getGamePayObj(String orderId) {
        return cacheGamePayObj.get(orderId);
    }

    /**
     * 开始选择支付方式
     *
     * @param activity
     * @param bundlePay
     * @param callback
     */
    private void showPaySelect(final Activity activity, final Bundle bundlePay, final PayResultCallback callback) {
        // Lets the player choose a route. Yes opens Google payment with request code 1000, and No
        // opens the third-party pay dialog with the same bundle. Cancel reports (-1, "Cancale",
        // -1).
        GameSelectPay pay = new GameSelectPay(activity);

        pay.setDialogCallback(new DialogCallback() {
            @Override
            public void Yes(Bundle bundle) {
                /*
                 * Google 支付
                 */
                Intent intent = new Intent(activity, GooglePayActivity.class);
                intent.putExtras(bundlePay);
                activity.startActivityForResult(intent, 1000);

            }

            @Override
            public void No(Bundle bundle) {
                GameViewPay2 dialog = new GameViewPay2(activity, GameResUtils
                        .getResId(activity, "Dialog_Fullscreen", "style"));
                dialog.showPay(bundlePay).show();
            }

            @Override
            public void onCancle() {
                callback.payResultCallback(-1, "Cancale", -1);
            }
        });
        pay.showBanner(activity.getWindow().getDecorView().findViewById(android.R.id.content));
    }


    /**
     * Sends a "GV_Login" AppsFlyer event with the action, login type, login id and member number.
     * The type key is written with a trailing space, and it is sent exactly as written.
     */
    public static void doevent(Activity context, String Action, String Type, String ID, int IDN) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("GV_Action", Action);
        eventValue.put("GV_Type ", Type);
        eventValue.put("GV_ID", ID);
        eventValue.put("GV_IDN", IDN);
        Logger.d("GV_Login,doevent");
        AppsFlyerLib.getInstance().trackEvent(context, "GV_Login", eventValue);


    }

    /**
     * 平台登录
     *
     * @param id
     * @param email
     * @param plat
     * @param imei
     * @param thumb
     * @param token
     * @param callback
     */
    public void platformlogin(String id, String email, String plat, String imei, String thumb,
                              String token, JsonCallback callback) {
        // Forwards a third-party platform login with its id, mail, thumbnail and token.
        gameViewAPI.platLogin(id, email, plat, imei, thumb, token, callback);
    }

    /**
     * 得到giggleCalls接口处理类对象
     *
     * @param context
     * @return
     */
    public static GoogleCalls getGoogleCalls(Activity context) {
        // Created from the first activity passed in. Later calls return that same object whatever
        // activity they pass.
        if (googleCalls == null) {
            googleCalls = new GoogleCalls(context);
        }
        return googleCalls;
    }

    /**
     * 支付结果回调
     *
     * @param orderId   支付返回mface订单号
     * @param idn       支付返回的idn
     * @param zoneId    支付返回游戏区域ID
     * @param roleId    支付返回游戏角色ID
     * @param payType   支付返回支付类型
     * @param original  google支付原始数据
     * @param signature google支付签名
     * @param callback  回调提交状态
     */
    public void googleResultCallBack(String orderId, int idn, String zoneId, String roleId,
                                     String payType, String original, String signature, JsonCallback callback) {
        // Forwards the Google purchase data and signature for the order to the server.
        gameViewAPI.googleResultCallBack(orderId, idn, zoneId, roleId, payType, original, signature, callback);
    }


    /**
     * 支付成功调用
     *
     * @param context
     * @param orderId
     * @param currency_code
     * @param price
     */
    public void logPayResult(Context context, String orderId, String currency_code, String price) {
        // Logs an AppsFlyer "af_purchase" event with the price as revenue, the order id as content
        // id and the currency code. Any exception is ignored, so reporting never interrupts the
        // caller.
        try {
            // appsflyer字段定义
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_revenue", price);
            eventValue.put("af_content_type", "currency");
            eventValue.put("af_content_id", orderId);
            eventValue.put("af_currency", currency_code);
            AppsFlyerLib.getInstance().trackEvent(context, "af_purchase", eventValue);

            // facebook字段定义
            Bundle parameters = new Bundle();
            parameters.putString("fb_currency", currency_code);
            parameters.putString("fb_content_type", "currency");
            parameters.putString("fb_content_id", orderId);
        } catch (Exception e) {

        }

    }

    public void getGCM(String senderId, String registrationId, StringCallback stringCallback) {

        // Forwards the sender id and registration id to the server.
        gameViewAPI.GCM(senderId, registrationId, stringCallback);
    }

    public static void startGcm(Activity context, String google_api_key, String SENDER_ID) {
        // Creates the push support object with the sender id and key; the object is not kept here.
        new GameViewGCMSupport(context, SENDER_ID, google_api_key);

    }

    /**
     * Stores level, role name and zone name in SDKConfig and reports the role to the server. The
     * level must be a decimal integer, or parseInt throws before any request. After an auto-login
     * the report goes through tracklogin; after other logins it goes through gvAgain with the
     * stored IDN and "logIDN". Either path sets the pay tag "Success" on code 1000, which startPay
     * requires.
     */
    public void SendGameData(Activity activity, String Game_ZoneId,
                             String Game_ZoneName, String Game_RoleId, String Game_RoleName, String level) {
        SDKConfig.setGamelevel(Integer.parseInt(level));
        SDKConfig.setRole_name(Game_RoleName);
        SDKConfig.setZone_name(Game_ZoneName);
        Logger.d("getLoginFlag" + SDKConfig.getLoginFlag());
        if (SDKConfig.getLoginFlag() != null && (SDKConfig.getLoginFlag().equals("Login_Auto"))) {
            gameViewAPI.tracklogin(Game_ZoneId, Game_ZoneName, Game_RoleId, Game_RoleName, level,
                    GameUUID.getUniquePsuedoID(activity), new JsonCallback<SendGameDatas>() {


                        @Override
                        public void onSuccess(final SendGameDatas result) {
                            // Only a code 1000 reply saves the marker, sets the pay tag and goes
                            // on to fetch the achievement setup. Failures do nothing.
                            if (result.code == 1000) {//trackLogin_Sucess
                                gameinfo.saveString("SendGameData", "验证角色信息调用");
                                SDKConfig.setPayTag("Success");
                                gameViewAPI.getGooglearchievement(new JsonCallback<GoogleAc>() {
                                    @Override
                                    public void onSuccess(GoogleAc result) {
                                        SDKConfig.setGamelevel(Integer.parseInt(level));
                                        if (result.getCode() == 1000) {

                                            try {

                                                // After connecting a Google account, it unlocks
                                                // every listed achievement whose required level is
                                                // at most the reported level. For example, level
                                                // "12" unlocks an achievement requiring 10 but not
                                                // one requiring 15.
                                                if ((result.getData_Achievement() != null) && (result.getData_Achievement().isHaveAchievement()) && (result.getData_Achievement().getAchievements().size() != 0)) {
                                                    getGoogleCalls(activity).startConnect(new GoogleCalls.GoogleAccountCallback() {


                                                        @Override
                                                        public void postGoogleAccount(GoogleCalls.GoogleAccount account) {
                                                            for (int s = 0; s < result.getData_Achievement().getAchievements().size(); s++) {

                                                                try {
                                                                    String strAchievement = result.getData_Achievement().getAchievements().get(s).getAchievement();
                                                                    int requireLevel = result.getData_Achievement().getAchievements().get(s).getRequireLevel();
                                                                    String AchievementID = result.getData_Achievement().getAchievements().get(s).getAchievementID();
                                                                    Logger.d(strAchievement + ":" + requireLevel + ":" + AchievementID + "Googlear");

                                                                    if (requireLevel <= Integer.parseInt(level)) {
                                                                        GameViewSDK.getGoogleCalls(activity).achievements(AchievementID);
                                                                    }
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }

                                                            }
                                                        }
                                                    }, null);


                                                }
                                                // The board is shown after a separate account
                                                // connection whenever the flag is on. A missing
                                                // achievement block makes this line throw, and the
                                                // catch below absorbs it.
                                                if (result.getData_Achievement().isShowAchievementBoard()) {


                                                    getGoogleCalls(activity).startConnect(new GoogleCalls.GoogleAccountCallback() {
                                                        @Override
                                                        public void postGoogleAccount(GoogleCalls.GoogleAccount account) {

                                                            getGoogleCalls(activity).achievementsShow(activity);
                                                        }
                                                    }, null);


                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(AppException e) {

                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(AppException e) {

                        }
                    });
        } else {
            Logger.d("gvAgain");
            // Other logins report through gvAgain, using the IDN set at login and the stored
            // "logIDN".
            gameViewAPI.gvAgain(SDKConfig.getIdn(), gameinfo.loadString("logIDN"), Game_ZoneId, Game_ZoneName, Game_RoleId, Game_RoleName, level, new JsonCallback<SendGameDatas>() {
                @Override
                public void onSuccess(SendGameDatas result) {
                    Log.d("onSuccess", "onSuccess: ");
                    if (result.code == 1000) {
                        SDKConfig.setPayTag("Success");
                        Log.d("onSuccess", "onSuccess: ");
                    }
                }

                @Override
                public void onFailure(AppException e) {
                    Log.d("onSuccess", "onSuccess: " + e.getLocalizedMessage());
                    Log.d("onSuccess", "onSuccess: " + e.getMessage());
                }
            });
        }
    }

    /**
     * Stores the given name with a trailing dot in GameViewAPI's static domain field, so "api" is
     * stored as "api.".
     */
    public static void setDomain(String domain) {
        GameViewAPI.domain = domain + ".";
    }

    /**
     * Reply shape for the tracking calls. Callers here treat code 1000 as success and only read
     * the code.
     */
    public class SendGameDatas {
        public int code;
        public String message;
        public Object data;
        private int logIDN;

    }

    /**
     * Saves the session start as "yyyy-MM-dd HH:mm:ss" under "CurrentTime", the same pattern
     * getEndTime parses. Call it when a session starts, before onStop or the Exit button.
     */
    public void getCurrentTime(Context context) {


        GameInfo info = new GameInfo(context);


        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String strDate = df.format(curDate);
        info.saveString("CurrentTime", strDate);
        Logger.d("开始统计在线时间：" + strDate);

    }

    /**
     * Adds the minutes since the last getCurrentTime call. The start time is not reset here, so
     * calling getCurrentTime again on resume keeps sessions from being counted twice.
     */
    public void onStop() {
        getEndTime();


    }

    public void GameDoevent(Activity context, String Game_ZoneId, String Game_RoleId) {

        // Any exception from role tracking is printed and swallowed, so the game flow continues.
        try {
            GameDoevents(context, Game_ZoneId, Game_RoleId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends AppsFlyer "af_level_achieved" with the level string, and swallows any exception.
     */
    public void TrackingLevel(Activity context, String Game_RoleLevel) {
        try {
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("af_level", Game_RoleLevel);

            AppsFlyerLib.getInstance().trackEvent(context, "af_level_achieved", eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends AppsFlyer "af_tutorial_completion" with a fixed value, and swallows any exception.
     */
    public void TrackingTutorialCompletion(Activity context) {
        try {
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("af_tutorial_completion", "tutorial_completion");

            AppsFlyerLib.getInstance().trackEvent(context, "af_tutorial_completion", eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends an AppsFlyer "GV_CreateRole" event with zone, role and member number, then reports to
     * the server. The role key carries a trailing space as written. Game_ZoneId fills both the
     * second and third request positions, and success only saves a marker string.
     */
    public void GameDoevents(Activity context, String Game_ZoneId, String Game_RoleId) {

        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("Game_ZoneId", Game_ZoneId);
        eventValue.put("Game_RoleId ", Game_RoleId);
        eventValue.put("GV_IDN", SDKConfig.getIdn());

        AppsFlyerLib.getInstance().trackEvent(context, "GV_CreateRole", eventValue);
        gameViewAPI.getTrackCreateRoles(GameUUID.getUniquePsuedoID(context),
                Game_ZoneId, Game_ZoneId, SDKConfig.getGv_paytype(), new JsonCallback<SendGameDatas>() {
                    @Override
                    public void onSuccess(SendGameDatas result) {
                        if (result.code == 1000)//getTrackCreateRoles_Sucess
                        {
                            Logger.d("sendTrackCreateRole_Sucess");
                            gameinfo.saveString("GameDoevent", "创建角色追踪成功调用");
                        }
                    }

                    @Override
                    public void onFailure(AppException e) {
                        Logger.d("sendTrackCreateRole_onFailure");
                    }
                });
    }


    /**
     * Forwards the Facebook token and profile data together with the account id and password to be
     * bound.
     */
    public void facebookBind(String token, String fbid, String thumb, String name, String fbmail, String id, String pw, final JsonCallback callback) {
        gameViewAPI.facebookBind(token, fbid, thumb, name, fbmail, id, pw, callback);
    }


    /**
     * Created from the first activity passed in and reused for every later caller.
     */
    public static GameViewFacebookSupport getFacebookSupport(Activity context) {
        if (facebookSupport == null) {
            facebookSupport = new GameViewFacebookSupport(context);
        }
        return facebookSupport;
    }

    /**
     * @param adn      adn
     * @param callback callback
     */
    public void advInfo(String adn, JsonCallback callback) {

        // Forwards the given adn to the API's advertising-data request.
        gameViewAPI.getAdvData(adn, callback);
    }


}
