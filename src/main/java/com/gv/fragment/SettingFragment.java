/*
 * Shows the SDK settings screen, whose buttons either swap in other account fragments, start a
 * Facebook bind flow, or log out of Facebook. onCreateView inflates the layout by resource name,
 * then initView looks up each view, sets its text from LangConfig, hides Facebook buttons by login
 * state, and calls setClick to attach the handlers. A hidden tap counter on the settings icon can
 * open a diagnostics popup that lists SDK configuration, manifest meta-data and values saved in
 * GameInfo. getMeta reads those manifest meta-data entries for that popup.
 */
package com.gv.fragment;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.facebook.login.LoginManager;
import com.gv.bean.ShowButton;
import com.gv.sdk.GameViewAPI;
import com.gv.sdk.GameViewLoginActivity;
import com.gv.sdk.LangConfig;
import com.gv.sdk.SDKConfig;
import com.gv.utils.DialogCallback;
import com.gv.utils.GameInfo;
import com.gv.utils.GamePopuDialog;
import com.gv.utils.GameResUtils;
import com.gv.utils.GameUtlis;
import com.gv.utils.GameViewLoginHelp;

public class SettingFragment extends Fragment {
	private Button resetBt, forgetbt, bindGuestId, facebookbt, facebooklogout;
	private View view;
	private ImageView back;
	/**
	 * Key-value store built from the container's context; the tap handler reads and removes keys
	 * in it.
	 */
	private GameInfo saves;
	
	/**
	 * Taps counted on the settings icon since the last reset; reset to 0 after the third tap or
	 * after a pause over 1000 ms.
	 */
	private int  count =0;
	
	/**
	 * Times in ms of the third tap and of the first tap in the current series; the field name is
	 * kept as written.
	 */
	private long end, strat;

	
	public static SettingFragment newInstance() {
		Bundle args = new Bundle();

		SettingFragment fragment = new SettingFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(GameResUtils.getResId(getActivity(), "gameview_setting", "layout"), container, false);
		SDKConfig.setFragmnetTag(2);
		// The container must be non-null here, as its context is read directly.
		saves =new GameInfo(container.getContext());
		initView();
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	private void initView() {
		back = (ImageView) view.findViewById(GameResUtils.getResId(getActivity(), "gv_back", "id"));
		resetBt = (Button) view.findViewById(GameResUtils.getResId(getActivity(), "btn_reset", "id"));
		resetBt.setText(LangConfig.getInstance().findMessage("gameview.hit.resetpwd"));
		forgetbt = (Button) view.findViewById(GameResUtils.getResId(getActivity(), "btn_forget", "id"));
		forgetbt.setText(LangConfig.getInstance().findMessage("gameview.hit.forgetpwd"));
		facebookbt = (Button) view.findViewById(GameResUtils.getResId(getActivity(), "btn_fbbind", "id"));
		facebookbt.setText(LangConfig.getInstance().findMessage("facebook.bind"));
		facebooklogout = (Button) view.findViewById(GameResUtils.getResId(getActivity(), "btn_fblogout", "id"));
		facebooklogout.setText(LangConfig.getInstance().findMessage("Log Out With Facebook"));
		bindGuestId = (Button) view.findViewById(GameResUtils.getResId(getActivity(), "btn_bindguest", "id"));
		bindGuestId.setText(LangConfig.getInstance().findMessage("guest.bind.account"));
		 ImageView sets = (ImageView) view.findViewById(GameResUtils.getResId(getActivity(), "gv_setting", "id"));
	      // When Facebook is already logged in, both the bind and logout buttons are hidden.
	      if(ShowButton.facebooklogined) {
	    	  facebooklogout.setVisibility(View.GONE);
	    	  facebookbt.setVisibility(View.GONE);
	      }
	      // The icon is only hidden, so its tap listener is still attached below.
	      if(!ShowButton.iconVisitable)sets.setVisibility(View.GONE);
			sets.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				   
				// three taps within 700 ms show SDK diagnostics when the debug flag is stored
				 count++;
				// The first tap of a series starts the timer that the third tap measures against.
				if(count ==1
						)
				strat =System.currentTimeMillis();
				
				if(count == 3
						){
					end =System.currentTimeMillis();
					// Example: taps at 0, 200 and 400 ms give 400 < 700, so the popup opens, but
					// only if the stored flag equals its own key name.
					if(end-strat <700&&saves.loadString("SANDIANDAFA").equals("SANDIANDAFA")){
				 			GamePopuDialog gd =new GamePopuDialog(getActivity());
				 			// Each way of closing the popup removes the flag, so reopening it
				 			// needs the flag stored again.
				 			gd.setDialogCallback(new DialogCallback() {
								@Override
								public void No(Bundle bundles) {
									saves.removeKey("SANDIANDAFA");
								}
								
								@Override
								public void Yes(Bundle bundle) {
									saves.removeKey("SANDIANDAFA");
								}
								
								@Override
								public void onCancle() {
									saves.removeKey("SANDIANDAFA");
								}
							});
				 			// Lists the package name, app id, secret key, pay type, Facebook and
				 			// Google app ids from manifest meta-data, the AppsFlyer key, the
				 			// domain, the scheme URL and three saved GameInfo values; any missing
				 			// value is printed as "null".
				 			gd.initPopupWindow(LangConfig.getInstance().findMessage("SdkVersion:  1.0.150225\n包名:  "+getActivity().getPackageName()+"\nAppID:  "+
				 			SDKConfig.getGv_AppId()+"\nSecretKey:  "+SDKConfig.getGv_SecretKey()+"\nPayType:  "+SDKConfig.getGv_paytype()+"\nFacebookAppID:  "+getMeta("com.facebook.sdk.ApplicationId"))+
									"\nGoogleAppID:  "+getMeta("com.google.android.gms.games.APP_ID")+
									"\nAppsflyKey:  "+SDKConfig.getAfid()+
				 			"\n域名:  "+GameViewAPI.domain+
				 			
				 			"\nSheme:  http://"+getActivity().getPackageName()+"/app\n"+saves.loadString("SendGameData")+","+
						  saves.loadString("GameDoevent")+","+saves.loadString("startBoard")+"\n","sdkdebug",LangConfig.getInstance().findMessage("OK"));
				 			gd.showDialog(getActivity().getWindow().getDecorView().findViewById(android.R.id.content));
					}
					// Resets after any third tap, whether or not the popup opened, so a fourth
					// quick tap starts a new series.
					count =0;
				
				}
				
				// Runs on every tap: if the first tap was over 1000 ms ago, for example second tap
				// at 1500 ms, the series restarts from this tap and the debug flag is cleared.
				if (System.currentTimeMillis()-strat>1000) {
					count =0;
					strat =System.currentTimeMillis();
					saves.removeKey("SANDIANDAFA");
				}
				
				}
			});
		// With no Facebook id in SDKConfig there is nothing to log out of, so the logout button is
		// hidden.
		if(SDKConfig.getFacebookId()==null)facebooklogout.setVisibility(View.GONE);
		setClick();
	}

	private void setClick() {
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back leaves the settings screen through the login helper rather than popping the
				// back stack.
				GameViewLoginHelp.toLogin(getActivity());
			}
		});
		resetBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Replaces whatever occupies the host view with id "empty" in the activity; no
				// back-stack entry is added.
				getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right).replace(GameResUtils.getResId(getActivity(), "empty", "id"), ResetPwFragment.newInstance()).commit();
			}
		});

		forgetbt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right).replace(GameResUtils.getResId(getActivity(), "empty", "id"), ForgetFragment.newInstance()).commit();

			}
		});

		bindGuestId.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right).replace(GameResUtils.getResId(getActivity(), "empty", "id"), BaindingFragment.newInstance()).commit();
			}
		});

		facebookbt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands the bind over to the login activity with Action "FbBing", then finishes
				// this activity so the login activity carries on alone.
				Intent it = new Intent(getActivity(), GameViewLoginActivity.class);
				it.putExtra("Action", "FbBing");
				getActivity().startActivityForResult(it, 0);
				getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				getActivity().finish();
			}
		});

		facebooklogout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logs out of the Facebook SDK and clears the cached email, id and name; the
				// logout button stays visible afterwards.
				LoginManager.getInstance().logOut();
				SDKConfig.setFacebookEmail(null);
				SDKConfig.setFacebookId(null);
				SDKConfig.setFacebookName(null);
				GameUtlis.getInstance(getActivity()).showToast("Sucess");

			}
		});
	}
	
	
	/**
	 * Returns a string meta-data value from this app's manifest, or null when the package lookup
	 * fails, there is no meta-data, or the key is missing or not a string.
	 */
	private  String getMeta(String key){
		ApplicationInfo appInfo = null;
		try {
			appInfo = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (appInfo == null || appInfo.metaData == null) {
			return null;
		}
		return appInfo.metaData.getString(key);
	}

}
