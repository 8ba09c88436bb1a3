package com.gv.dfws;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.ezfun.main_activity.EZfunMainActivity;
import com.gv.sdk.GameViewSDK;
import com.helpshift.support.ApiConfig;
import com.helpshift.support.Support;

/**
 * Static facade for the game engine: the static GV* methods forward to a single GVPlatform, so
 * none of them may run before onCreate has set it.
 */
public class MainActivity extends EZfunMainActivity {
	/**
	 * Shared across activity instances; created by init and released when its activity is
	 * destroyed, so a relaunched or recreated activity gets its own.
	 */
	private static GVPlatform platform = null;
	/**
	 * Set in onCreate and used by ShowGVFAQ as the context for the FAQ screen, so ShowGVFAQ needs
	 * an activity created first.
	 */
	private static MainActivity m_activity = null;
	private static int REQUEST_EXTERNAL_STORAGE = 1;
	private static String[] PERMISSIONS_STORAGE = {
			"android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE" };

	/**
	 * Asks for both storage permissions when write access is missing; any exception is logged and
	 * swallowed so startup continues.
	 */
	public static void verifyStoragePermissions(Activity activity) {
		// Check if we have write permission
		try {
			int writePermission = ActivityCompat.checkSelfPermission(activity,
					"android.permission.WRITE_EXTERNAL_STORAGE");

			// If we don't have permissions, ask user for permissions
			if (writePermission != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(activity,
						PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before platform setup, so the permission prompt appears while the platform is being
		// created.
		verifyStoragePermissions(this);
		m_activity = this;
		init();
	}
	
	private void init()
	{
		// Guard keeps one platform while its activity lives; onDestroy releases it.
		if(platform == null)
		{
			platform = GVPlatform.getInstance(this);
		}
	}
	
    protected void onPause() {
        super.onPause();
    }
    
    public void finish() {
    	super.finish();
    }
    
    protected void onDestroy() {
        super.onDestroy();
        if (m_activity == this) {
            platform = null;
        }
    }
    
    protected void onNewIntent (Intent intent) {
        super.onNewIntent(intent);
    }
    
    protected void onResume() {
        super.onResume();
        // The online-time mark that onStop's count starts from.
        GameViewSDK.getInstance().getCurrentTime(this);
    }
    
    @Override 
    protected void onStop() {
    	super.onStop();
		// Forwarded after the superclass so the SDK sees the stop once the activity itself has
		// stopped.
		GameViewSDK.getInstance().onStop();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }
	
    /**
     * gameview sdk login.
     */
    public static void GVLogin(){
	    // Throws NullPointerException if called before any MainActivity.onCreate, as do the other
	    // platform forwards.
	    platform.GVLogin();
    }

    /**
     * gameview sdk logout.
     */
    public static void GVLogout(){
	    platform.GVLogOut();
    }
    /**
     * Update the SDK language.
     * @param lang
     */
    public static void GVUpdateLang(int lang)
    {
        Log.d("GV_SDK", "--------------lang: "+lang);
    	platform.GVUpdateLang(lang);
    }
    /**
     * pay third ui
     * @param zoneID
     * @param roleID
     * @param pID
     * @param extraPar
     */
    public static void GVPay(String zoneID, String roleID, int pID, String extraPar){
    	platform.GVPay(zoneID, roleID, pID, extraPar);
    }

    /**
     * facebook share params
     * @param caption
     * @param description
     * @param link
     * @param pictureUrl
     * @param name
     */
    public static void GVPublishStory(String caption, String description, String link, String pictureUrl, String name)
    {
        platform.GVPublishStory(caption, description, link, pictureUrl, name);

    }
    
    /**
     * show gameview drag ball
     */
    public static void GVShowBallView(){
    	platform.GVShowBallView();
    }
    
    /**
     * get mechine language.
     */
    public static void GVGetMechineDefaultLang(){
    	platform.GVMachineLang();
    }
    
    /**
     * show gv menuBtn
     * 
     * @param zoneID
     * @param roleID
     * @param idn
     */
    public static void GVShowMenBtn(String zoneID, String roleID, String idn ){
    	platform.GVShowMenuBtn(zoneID, roleID, idn);
    }
    
    /**
     * CP调用设置游戏参数
     * 
     * @param zoneID
     * @param roleID
     * @param gameLevel
     * @param zoneName
     * @param roleName
     */
    public static void GVShowCPZoneID(String zoneID, String roleID, String gameLevel, String zoneName, String roleName){
    	// Argument order differs from this method's parameters: zone and role names are
    	// interleaved and the level goes last.
    	platform.GVSetGameData(zoneID, zoneName, roleID, roleName, gameLevel);
    }
    
    /**
     * GV创建角色
     * 
     * @param zoneID
     * @param roleID
     */
    public static void GVCreateRole(String zoneID, String roleID) {
    	platform.GVCreateRole(zoneID, roleID);
    }
    
    /**
     * GV切换账号
     */
    public static void GVSwitchAccount(){
    	platform.GVSwitchAccount();
    }

    /**
     * Push account hook; does nothing.
     */
    public static void GVXgPush(String account) {
    }
    /**
     * Push tag hook; does nothing.
     */
    public static void GVXgSetTag(String tag) {
    }

    /**
     * Push tag removal hook; does nothing.
     */
    public static void GVXgDeltag(String tag) {

    }

    /**
     * show gameview faq
     *
     */
	public static void ShowGVFAQ(String lang)
	{
		Log.e("GV_SDK", "ShowGVFAQ");
		// The language is set before the FAQ screen opens so that screen uses it.
		Support.setSDKLanguage(lang);
		ApiConfig.Builder cfgBuilder = new ApiConfig.Builder();
		// Users must give an email on the FAQ screen.
		cfgBuilder.setRequireEmail(true);
		Support.showFAQs(m_activity, cfgBuilder.build());
	}
	
	public void RequestExternalStorage(){
		// Runtime permission checks apply only from Android M; older versions are left untouched.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Checks only the read permission, but requests both storage permissions.
			int permission = ActivityCompat.checkSelfPermission(this,
					PERMISSIONS_STORAGE[0]);
			if (permission != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE,
						REQUEST_EXTERNAL_STORAGE);
			}
		}
	}

    /**
     * tracking level
     */
	public static void GVTrackingLevel(String strLevel){
		platform.GVTrackingLevel(strLevel);
	}
    /**
     * tracking tutorial.
     */
	public static void GVTrackingTutorialCompletion(){
		platform.GVTrackingTutorialCompletion();
	}
}
