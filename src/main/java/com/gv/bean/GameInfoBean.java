/*
 * Holds a response envelope with an integer code, a message and one DataBean that groups nested
 * settings: two HelpShift groups, a LoginFunctionBean of switches, a LogOutAdsBean and two banner
 * lists, each list paired with a show flag. Every type here is a plain mutable holder with no
 * logic, so callers walk the tree top-down, for example getData, then getLoginFunction, then
 * isGuestLogin. Because unset objects and lists read as null, each level must be checked before
 * the next call. Setters keep the reference they are given and primitive fields read 0 or false
 * until set.
 */
package com.gv.bean;

import java.util.List;

public class GameInfoBean {

    /**
     * Reads 0 when never set; nothing in this class compares it with any success value.
     */
    private int code;
    private String message;
    /**
     * One object here, unlike the list in com.gv.bean.BannerBean; on a fresh instance
     * getData().getBanner() throws NullPointerException because data is still null.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested type, so it can be built and filled on its own and handed to setData.
     */
    public static class DataBean {

        private HelpShiftBean HelpShift;
        private HelpShiftIOSBean HelpShift_IOS;
        private LoginFunctionBean LoginFunction;
        private LogOutAdsBean LogOutAds;
        /**
         * Both show flags are independent of the lists: ShowBanner can be true while Banner is
         * null or empty, so callers must check the flag and the list.
         */
        private boolean ShowBanner;
        private boolean ShowInGameBanner;
        /**
         * BannerBean here resolves to the nested DataBean.BannerBean declared below, which shadows
         * the top-level com.gv.bean.BannerBean of the same package; using the top-level type in
         * this class needs its full name.
         */
        private List<BannerBean> Banner;
        private List<InGameBannerBean> InGameBanner;

        public boolean isShowBanner() {
            return ShowBanner;
        }

        /**
         * The parameter differs from the field only in case, which is why the bare assignment
         * reaches the field; renaming the parameter to ShowBanner would make it assign to itself
         * and leave the field unchanged. The same pattern holds in every setter below that omits
         * this.
         */
        public void setShowBanner(boolean showBanner) {
            ShowBanner = showBanner;
        }

        public boolean isShowInGameBanner() {
            return ShowInGameBanner;
        }

        public void setShowInGameBanner(boolean showInGameBanner) {
            ShowInGameBanner = showInGameBanner;
        }

        public LoginFunctionBean getLoginFunction() {
            return LoginFunction;
        }

        public void setLoginFunction(LoginFunctionBean loginFunction) {
            LoginFunction = loginFunction;
        }

        public LogOutAdsBean getLogOutAds() {
            return LogOutAds;
        }

        public void setLogOutAds(LogOutAdsBean logOutAds) {
            LogOutAds = logOutAds;
        }

        public HelpShiftBean getHelpShift() {
            return HelpShift;
        }

        public void setHelpShift(HelpShiftBean helpShift) {
            HelpShift = helpShift;
        }

        public HelpShiftIOSBean getHelpShift_IOS() {
            return HelpShift_IOS;
        }

        public void setHelpShift_IOS(HelpShiftIOSBean helpShift_IOS) {
            HelpShift_IOS = helpShift_IOS;
        }

        public List<BannerBean> getBanner() {
            return Banner;
        }

        /**
         * Stores the given list itself, not a copy; passing null makes getBanner return null
         * again.
         */
        public void setBanner(List<BannerBean> banner) {
            Banner = banner;
        }

        public List<InGameBannerBean> getInGameBanner() {
            return InGameBanner;
        }

        public void setInGameBanner(List<InGameBannerBean> inGameBanner) {
            InGameBanner = inGameBanner;
        }

        /**
         * Enable is not tied to the three strings: it reads false and the strings read null until
         * set, so a true Enable with a null API_KEY can be stored.
         */
        public static class HelpShiftBean {

            private boolean Enable;
            private String DOMAIN;
            private String API_KEY;
            private String APP_ID;

            public boolean isEnable() {
                return Enable;
            }

            public void setEnable(boolean Enable) {
                this.Enable = Enable;
            }

            public String getDOMAIN() {
                return DOMAIN;
            }

            public void setDOMAIN(String DOMAIN) {
                this.DOMAIN = DOMAIN;
            }

            public String getAPI_KEY() {
                return API_KEY;
            }

            public void setAPI_KEY(String API_KEY) {
                this.API_KEY = API_KEY;
            }

            public String getAPP_ID() {
                return APP_ID;
            }

            public void setAPP_ID(String APP_ID) {
                this.APP_ID = APP_ID;
            }
        }

        /**
         * Has the same four fields as HelpShiftBean but is a separate type sharing no supertype
         * other than Object, so neither can be assigned to the other and a change to one class
         * does not reach the other.
         */
        public static class HelpShiftIOSBean {
            private boolean Enable;
            private String DOMAIN;
            private String API_KEY;
            private String APP_ID;

            public boolean isEnable() {
                return Enable;
            }

            public void setEnable(boolean Enable) {
                this.Enable = Enable;
            }

            public String getAPI_KEY() {
                return API_KEY;
            }

            public void setAPI_KEY(String API_KEY) {
                this.API_KEY = API_KEY;
            }

            public String getDOMAIN() {
                return DOMAIN;
            }

            public void setDOMAIN(String DOMAIN) {
                this.DOMAIN = DOMAIN;
            }
            public String getAPP_ID() {
                return APP_ID;
            }

            public void setAPP_ID(String APP_ID) {
                this.APP_ID = APP_ID;
            }
        }

        /**
         * Holds sixteen fields: fourteen boolean switches plus FacebookShareLink and InfoPassword.
         * Six of the unsuffixed switches have an _IOS counterpart; GoogleLogin and FB_Tracking
         * have none.
         */
        public static class LoginFunctionBean {

            private boolean GVLOGO;
            private boolean GuestLogin;
            private boolean GoogleLogin;
            private boolean FBLogin;
            private boolean AutoGuestLogin;
            private boolean FB_Tracking;
            private boolean AdMob_Ads;
            private boolean AutoLogin;
            /**
             * Typed as Object, so whatever value was stored comes back unchanged and callers must
             * check its runtime type before casting; it reads null until set.
             */
            private Object FacebookShareLink;
            private String InfoPassword;
            private boolean GVLOGO_IOS;
            private boolean GuestLogin_IOS;
            private boolean FBLogin_IOS;
            private boolean AutoGuestLogin_IOS;
            private boolean AdMob_Ads_IOS;
            private boolean AutoLogin_IOS;

            public boolean isGVLOGO() {
                return GVLOGO;
            }

            public void setGVLOGO(boolean GVLOGO) {
                this.GVLOGO = GVLOGO;
            }

            public boolean isGuestLogin() {
                return GuestLogin;
            }

            public void setGuestLogin(boolean GuestLogin) {
                this.GuestLogin = GuestLogin;
            }

            public boolean isGoogleLogin() {
                return GoogleLogin;
            }

            public void setGoogleLogin(boolean GoogleLogin) {
                this.GoogleLogin = GoogleLogin;
            }

            public boolean isFBLogin() {
                return FBLogin;
            }

            public void setFBLogin(boolean FBLogin) {
                this.FBLogin = FBLogin;
            }

            public boolean isAutoGuestLogin() {
                return AutoGuestLogin;
            }

            public void setAutoGuestLogin(boolean AutoGuestLogin) {
                this.AutoGuestLogin = AutoGuestLogin;
            }

            /**
             * Boolean accessors use the is prefix and keep the field's casing and underscores, as
             * in isFB_Tracking and isAdMob_Ads_IOS, so renaming a field does not rename its
             * accessors.
             */
            public boolean isFB_Tracking() {
                return FB_Tracking;
            }

            public void setFB_Tracking(boolean FB_Tracking) {
                this.FB_Tracking = FB_Tracking;
            }

            public boolean isAdMob_Ads() {
                return AdMob_Ads;
            }

            public void setAdMob_Ads(boolean AdMob_Ads) {
                this.AdMob_Ads = AdMob_Ads;
            }

            public boolean isAutoLogin() {
                return AutoLogin;
            }

            public void setAutoLogin(boolean AutoLogin) {
                this.AutoLogin = AutoLogin;
            }

            public Object getFacebookShareLink() {
                return FacebookShareLink;
            }

            public void setFacebookShareLink(Object FacebookShareLink) {
                this.FacebookShareLink = FacebookShareLink;
            }

            public String getInfoPassword() {
                return InfoPassword;
            }

            public void setInfoPassword(String InfoPassword) {
                this.InfoPassword = InfoPassword;
            }

            public boolean isGVLOGO_IOS() {
                return GVLOGO_IOS;
            }

            public void setGVLOGO_IOS(boolean GVLOGO_IOS) {
                this.GVLOGO_IOS = GVLOGO_IOS;
            }

            public boolean isGuestLogin_IOS() {
                return GuestLogin_IOS;
            }

            public void setGuestLogin_IOS(boolean GuestLogin_IOS) {
                this.GuestLogin_IOS = GuestLogin_IOS;
            }

            public boolean isFBLogin_IOS() {
                return FBLogin_IOS;
            }

            public void setFBLogin_IOS(boolean FBLogin_IOS) {
                this.FBLogin_IOS = FBLogin_IOS;
            }

            public boolean isAutoGuestLogin_IOS() {
                return AutoGuestLogin_IOS;
            }

            public void setAutoGuestLogin_IOS(boolean AutoGuestLogin_IOS) {
                this.AutoGuestLogin_IOS = AutoGuestLogin_IOS;
            }

            public boolean isAdMob_Ads_IOS() {
                return AdMob_Ads_IOS;
            }

            public void setAdMob_Ads_IOS(boolean AdMob_Ads_IOS) {
                this.AdMob_Ads_IOS = AdMob_Ads_IOS;
            }

            public boolean isAutoLogin_IOS() {
                return AutoLogin_IOS;
            }

            public void setAutoLogin_IOS(boolean AutoLogin_IOS) {
                this.AutoLogin_IOS = AutoLogin_IOS;
            }
        }

        /**
         * Describes the content shown on logout: a title, a banner with its target and type, and a
         * button with its link, type and text.
         */
        public static class LogOutAdsBean {

            private String LogOutTitle;
            private String BannerURL;
            private String RedirectURL;
            /**
             * Any int is stored; since an unset value also reads 0, a stored 0 cannot be told
             * apart from a missing one.
             */
            private int BannerType;
            private String ButtonURL;
            private int ButtonType;
            private String ButtonText;

            public String getLogOutTitle() {
                return LogOutTitle;
            }

            public void setLogOutTitle(String LogOutTitle) {
                this.LogOutTitle = LogOutTitle;
            }

            public String getBannerURL() {
                return BannerURL;
            }

            public void setBannerURL(String BannerURL) {
                this.BannerURL = BannerURL;
            }

            public String getRedirectURL() {
                return RedirectURL;
            }

            public void setRedirectURL(String RedirectURL) {
                this.RedirectURL = RedirectURL;
            }

            public int getBannerType() {
                return BannerType;
            }

            public void setBannerType(int BannerType) {
                this.BannerType = BannerType;
            }

            public String getButtonURL() {
                return ButtonURL;
            }

            /**
             * From here on, setters name the parameter in lower camel case and assign the field
             * without this, relying on the case difference alone.
             */
            public void setButtonURL(String buttonURL) {
                ButtonURL = buttonURL;
            }

            public int getButtonType() {
                return ButtonType;
            }

            public void setButtonType(int buttonType) {
                ButtonType = buttonType;
            }

            public String getButtonText() {
                return ButtonText;
            }

            public void setButtonText(String buttonText) {
                ButtonText = buttonText;
            }
        }

        /**
         * Not the top-level com.gv.bean.BannerBean: this one has seven fields including
         * CloseButtonURL and CloseTime, so code that uses both types must qualify at least one
         * name.
         */
        public static class BannerBean {

            private String BannerURL;
            private String RedirectURL;
            private int BannerType;
            /**
             * The comparable flag in InGameBannerBean is named BannerHorizon, so code that handles
             * both banner types cannot use one accessor name for it.
             */
            private boolean BannerLandscape;
            private String UrlSchemes;
            private String CloseButtonURL;
            /**
             * No unit or range is checked; any int, negatives included, is stored as given, and an
             * unset value reads 0.
             */
            private int CloseTime;

            public String getCloseButtonURL() {
                return CloseButtonURL;
            }

            public void setCloseButtonURL(String closeButtonURL) {
                CloseButtonURL = closeButtonURL;
            }

            public String getBannerURL() {
                return BannerURL;
            }

            public void setBannerURL(String BannerURL) {
                this.BannerURL = BannerURL;
            }

            public String getRedirectURL() {
                return RedirectURL;
            }

            public void setRedirectURL(String RedirectURL) {
                this.RedirectURL = RedirectURL;
            }

            public String getUrlSchemes() {
                return UrlSchemes;
            }

            public void setUrlSchemes(String urlSchemes) {
                UrlSchemes = urlSchemes;
            }

            public int getBannerType() {
                return BannerType;
            }

            public void setBannerType(int BannerType) {
                this.BannerType = BannerType;
            }

            public boolean isBannerLandscape() {
                return BannerLandscape;
            }

            public void setBannerLandscape(boolean BannerLandscape) {
                this.BannerLandscape = BannerLandscape;
            }

            public int getCloseTime() {
                return CloseTime;
            }

            public void setCloseTime(int CloseTime) {
                this.CloseTime = CloseTime;
            }
        }

        /**
         * Shares BannerURL, RedirectURL and BannerType with DataBean.BannerBean under the same
         * names but is a separate type, so a list of one cannot be passed where a list of the
         * other is expected.
         */
        public static class InGameBannerBean {

            private String BannerURL;
            private String RedirectURL;
            private int BannerType;
            private boolean BannerHorizon;

            public String getBannerURL() {
                return BannerURL;
            }

            public void setBannerURL(String BannerURL) {
                this.BannerURL = BannerURL;
            }

            public String getRedirectURL() {
                return RedirectURL;
            }

            public void setRedirectURL(String RedirectURL) {
                this.RedirectURL = RedirectURL;
            }

            public int getBannerType() {
                return BannerType;
            }

            /**
             * Stores any int unchanged; as with the other BannerType fields, 0 is also what an
             * unset value reads.
             */
            public void setBannerType(int BannerType) {
                this.BannerType = BannerType;
            }

            public boolean isBannerHorizon() {
                return BannerHorizon;
            }

            public void setBannerHorizon(boolean BannerHorizon) {
                this.BannerHorizon = BannerHorizon;
            }
        }
    }
}
