/*
 * Global login, button and ad flags plus one stored password, all public static and
 * unsynchronised, so any code in the process can read or change them. They start false or null and
 * keep their values for as long as the class stays loaded.
 */
package com.gv.bean;

public class ShowButton {


    public static boolean AutoGuestLogin = false;

    // 是否有自動登入Guest
    public static boolean GuestLoginFlag = false;


    // 是否有顯示FB按鈕
    public static boolean showfbflag = false;

    //google的按鈕是否顯示
    public static boolean google_show = false;
    // 是否有連接FB(或上次是否登入FB)
    public static boolean facebooklogined = false;

    // 是否有連接google play(或上次是否登入google play)
    public static boolean googleLogined = false;

    // 紀錄InfoPassword
    public static String InfoPassword = null;

    // 是否有AdMob_Ads
    public static boolean AdMob_Ads = false;

    public static boolean iconVisitable;

    public static boolean facebookEventFlag = false;




}
