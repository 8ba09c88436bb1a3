/*
 * Fetches an ad-wall config through GameViewSDK.advInfo, splits its enabled entries into a
 * Download list and a Video list of string-keyed maps, and shows them in a full-screen popup grid
 * whose two buttons swap the adapter between the lists. Tapping a cell stores that entry's type
 * and name in shared fields and starts a background task that posts to a fixed server address and
 * logs the reply. An AdMob interstitial, set up by initAdmob, reloads itself after each failed
 * load or close and reports to the same BannerCallback. Response-style fields with accessors, plus
 * MD5, timestamp and random-number helpers, sit alongside.
 */
package com.gv.sdk;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.gv.bean.BannerBean;
import com.gv.http.callback.JsonCallback;
import com.gv.http.error.AppException;
import com.gv.ui.progress.GameProgrssDialog;
import com.gv.utils.GameResUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Builds the ad-wall lists from the server's banner config, wires up interstitial callbacks and
 * posts a request when a grid cell is tapped. Each instance keeps its own activity and popup.
 */
public class GameViewBanner{
	private static final String TAG = "GameViewBanner";
	
	private int code;
	private String message;
	private List<DataBean> data;

	private GridView gd;
	/**
	 * Assigned at the end of initPopuWindow; the close listener reads it only at click time, by
	 * which point it is set.
	 */
	PopupWindow mPopupWindow;
	/**
	 * Null until initAdmob runs, and requestNewInterstitial dereferences it, so that method is
	 * only reached after initAdmob.
	 */
	private InterstitialAd mInterstitialAd;
	private String AppID ;
	private String AppToken ;
	private String roleID;
	private String zoneID;
	private	int types;
	private String extraParams;
	/**
	 * Together with AdsName, set by a grid cell's click listener just before the post task starts;
	 * every cell shares this one pair, so the latest tap wins.
	 */
	private String AdsType;
	private String AdsName;
	private GameProgrssDialog m_customProgrssDialog;
	private MyAdapter adapter;
	private Button of;
	private Button vd;
	private Button close;
	private static GameViewBanner banner;
	private LayoutInflater inflater;
	private Activity mContext;
	/**
	 * Gets onFailed from a failed config fetch or a failed interstitial load, and onClose from the
	 * popup's close button or a closed interstitial; onFinish is not called anywhere in this
	 * class.
	 */
	BannerCallback callbackAdsWall;
	
	public  GameViewBanner(Activity contexts,String unity,String roleID,String zoneID,int types,String extraParams,BannerCallback callbackAdsWalls) {
		callbackAdsWall = callbackAdsWalls;
		this.roleID = roleID;
		this.zoneID = zoneID;
		this.types = types; 
		this.extraParams = extraParams;
		this.mContext = contexts;
		// The config fetch is asynchronous; the lists are only built later in paseJson, and a
		// failed fetch is told to the caller through onFailed.
		initData(unity);
	}
	
	/**
	 * A success with a null bean is dropped without any callback, so the caller hears neither
	 * onFailed nor a popup in that case.
	 */
	private void initData(String unity) {
		GameViewSDK.getInstance().advInfo(unity,new JsonCallback<BannerBean>() {

			@Override
			public void onSuccess(BannerBean bannerBean) {
				if(bannerBean != null) {
					paseJson(bannerBean);
				}
			}

			@Override
			public void onFailure(AppException e) {
				callbackAdsWall.onFailed();
			}
		});
		
	}

	/**
	 * Only stores the two values in fields.
	 */
	public void initFyber(String AppID,String AppToken) {
		this.AppID = AppID;
		this.AppToken = AppToken;
	}
	
	/**
	 * Creates the interstitial and starts its first load before the listener is attached; the
	 * listener then keeps one ad loading by requesting a fresh one after every failure or close.
	 */
	public void initAdmob(String admobID) {
		mInterstitialAd = new InterstitialAd(mContext);
		mInterstitialAd.setAdUnitId(admobID);
		requestNewInterstitial();
		
		mInterstitialAd.setAdListener(new AdListener() {
			public void onAdFailedToLoad(int error) {
			      super.onAdFailedToLoad(error);
			      // Each failed load retries at once and also reports onFailed, so repeated
			      // failures report repeatedly.
			      requestNewInterstitial();
			      callbackAdsWall.onFailed();
			    }
			
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				requestNewInterstitial();
				callbackAdsWall.onClose();
			}
		});
		
	}
	
	public void initUnity(String UnityIDs) {
	}
	
	public void initAdxmi(String AppID,String AppSecret) {
		
	}

	private void clickedFyber() {
		
	}
	
	private void requestNewInterstitial() {
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
	}
	
	private void showUnityAds(String adsId) {
	
	}
	
	private void showAdmVideo() {
	
	}
	
	/**
	 * Inflates the wall layout by resource name, shows the Download list first, and lets the of
	 * and vd buttons rebuild the adapter from their own list on every tap.
	 */
	private void initPopuWindow(int type,final ArrayList<HashMap<String, Object>> downloadList,final ArrayList<HashMap<String, Object>> videoList) {
		inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(GameResUtils.getResId(mContext, "gameview_banner_wall", "layout"), null);
		gd = (GridView) view.findViewById(GameResUtils.getResId(mContext, "grid", "id"));
		of = (Button) view.findViewById(GameResUtils.getResId(mContext, "of", "id"));
		vd = (Button) view.findViewById(GameResUtils.getResId(mContext, "vd", "id"));
		close = (Button) view.findViewById(GameResUtils.getResId(mContext, "close", "id"));
		adapter = new MyAdapter(downloadList);
		gd.setAdapter(adapter);
		of.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				adapter = new MyAdapter(downloadList);
				gd.setAdapter(adapter);
			}
		});
		vd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				adapter = new MyAdapter(videoList);
				gd.setAdapter(adapter);
			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mPopupWindow.dismiss();
				callbackAdsWall.onClose();
			}
		});
		// Focusable popup filling the screen, anchored on the activity's decor view, so the
		// activity window must already be attached when this runs.
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		mPopupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	
	/**
	 * Grid adapter over one list of maps carrying the keys info, isShow and name as built by
	 * paseJson; getItem returns the position itself, not the map.
	 */
	class MyAdapter extends BaseAdapter{

		private ArrayList<HashMap<String, Object>> datas;
		private LayoutInflater mInflater;
		public MyAdapter(ArrayList<HashMap<String, Object>> list) {
			super();
			datas = list;
			mInflater = LayoutInflater.from(mContext);
		}
		public int getCount() {
			return datas.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled cells reuse the ViewHolder stored in the tag, so findViewById runs only
			// when a cell is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(GameResUtils.getResId(mContext, "gameview_banner_item", "layout"), null);
				holder.imgs = (ImageView)convertView.findViewById(GameResUtils.getResId(mContext, "banner_item_img", "id"));
				holder.tv = (TextView)convertView.findViewById(GameResUtils.getResId(mContext, "banner_item_tv", "id"));
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
			}
			holder.tv.setText((String)datas.get(position).get("name"));
			// Logos are chosen by exact name match; a name other than these four sets no
			// background.
			if(datas.get(position).get("name").equals("Adxmi")) {
				holder.imgs.setBackgroundResource(GameResUtils.getResId(mContext, "ads_adxmi", "drawable"));
			}else if(datas.get(position).get("name").equals("Fyber")) {
				holder.imgs.setBackgroundResource(GameResUtils.getResId(mContext, "fyber", "drawable"));
			}else if(datas.get(position).get("name").equals("Tapjoy")) {
				holder.imgs.setBackgroundResource(GameResUtils.getResId(mContext, "ad_tapjoy", "drawable"));
			}else if(datas.get(position).get("name").equals("Unity")) {
				holder.imgs.setBackgroundResource(GameResUtils.getResId(mContext, "unitylogo", "drawable"));
			}
			
			// A new listener is attached on every bind so that it captures this call's position.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AdsType = (String)datas.get(position).get("info");
					AdsName = (String)datas.get(position).get("name");
					bannerAnyncTask attask = new  bannerAnyncTask();
					attask.execute();
				}
			});
			return convertView;
		}
		public final class ViewHolder{
			public ImageView imgs;
			public TextView  tv;
		}
	}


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

	public List<DataBean> getData() {
		return data;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	public static class DataBean {

		private String AdsName;
		private int Show;
		private String AdsType;
		private String AdsImage;
		private String AdsNameCode;
		private String AdsTypeCode;

		public String getAdsNameCode() {
			return AdsNameCode;
		}

		public void setAdsNameCode(String adsNameCode) {
			AdsNameCode = adsNameCode;
		}

		public String getAdsTypeCode() {
			return AdsTypeCode;
		}

		public void setAdsTypeCode(String adsTypeCode) {
			AdsTypeCode = adsTypeCode;
		}
		public String getAdsName() {
			return AdsName;
		}

		public void setAdsName(String AdsName) {
			this.AdsName = AdsName;
		}

		public int getShow() {
			return Show;
		}

		public void setShow(int Show) {
			this.Show = Show;
		}

		public String getAdsType() {
			return AdsType;
		}

		public void setAdsType(String AdsType) {
			this.AdsType = AdsType;
		}

		public String getAdsImage() {
			return AdsImage;
		}

		public void setAdsImage(String AdsImage) {
			this.AdsImage = AdsImage;
		}

	}
	
	public interface BannerCallback{
		public void onFinish();
		public void onClose();
		public void onFailed();
	}
	
	/**
	 * Keeps entries whose Show is 1, putting type Download into one list and Video into the other
	 * as maps of info, isShow and name, then opens the popup. For example {Download,1,Fyber},
	 * {Video,1,Unity} and {Video,0,Tapjoy} give one download cell, Fyber, and one video cell,
	 * Unity. Any exception, such as a null type or data list, is printed and ends the method with
	 * no popup and no callback.
	 */
	private void paseJson(BannerBean bannerBean) {
		ArrayList<HashMap<String, Object>> downloadList = new ArrayList<HashMap<String,Object>>();
		ArrayList<HashMap<String, Object>> videoList = new ArrayList<HashMap<String,Object>>();
		try {
			for(int i = 0;i<bannerBean.getData().size();i++) {
				// A fresh map per entry; at most one of the two checks can match, since a type
				// cannot equal both strings.
				HashMap<String, Object> map = new HashMap<String, Object>();
				if(bannerBean.getData().get(i).getAdsType().equals("Download") && bannerBean.getData().get(i).getShow() == 1) {
					map.put("info", bannerBean.getData().get(i).getAdsType());
					map.put("isShow", bannerBean.getData().get(i).getShow());
					map.put("name", bannerBean.getData().get(i).getAdsName());
					downloadList.add(map);
				} 
				if(bannerBean.getData().get(i).getAdsType().equals("Video") && bannerBean.getData().get(i).getShow() == 1) {
					map.put("info", bannerBean.getData().get(i).getAdsType());
					map.put("isShow", bannerBean.getData().get(i).getShow());
					map.put("name", bannerBean.getData().get(i).getAdsName());
					videoList.add(map);
				}
			}
			initPopuWindow(types, downloadList, videoList);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Posts the body held in ul on a worker thread, then on the UI thread logs the reply together
	 * with the current types value.
	 */
	class bannerAnyncTask extends AsyncTask<String, Void, String>{
		String ul ="";
		private String AdsID = "";

		public bannerAnyncTask() {
			super();
			
		}

		@Override
		protected String doInBackground(String... params) {
			return sendPostRequet(ul);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.d(TAG, result+":"+types);
			super.onPostExecute(result);
			
		}
		
	}
		
	/**
	 * Blocking POST of param as the raw body, reading the whole reply as UTF-8; on any exception
	 * it logs and returns whatever was read so far, which may be the empty string. It must run off
	 * the main thread, as the task's doInBackground does.
	 */
	private String sendPostRequet(String param){
		String url = "http://ads-server.example/ads_sy_games.php";
		PrintWriter out = null;
		BufferedReader in = null;
		String result = "";
		try {
			URL realUrl = new URL(url);
			URLConnection conn = realUrl.openConnection();
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			// Output must be enabled before getOutputStream; for an HTTP connection this also
			// turns the request into a POST.
			conn.setDoOutput(true);
			conn.setDoInput(true);
			
			out = new PrintWriter(conn.getOutputStream());
			out.print(param);
			out.flush();
			
			in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			String line;
			while((line = in.readLine())!=null) {
				// readLine strips line terminators, so a multi-line reply comes back joined into
				// one line.
				result += line;
			}
		} catch (Exception e) {
			Log.d(TAG, "发送 POST 请求出现异常！"+e);
			e.printStackTrace();
		}finally {
			// Both streams are closed in finally whether or not the request failed; a close error
			// is only printed.
			try {
				if(out != null) {
					out.close();
				}
				if(in != null) {
					in.close();
				}
			}catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Builds the dialog lazily and reuses it until hideCustomProgressDialog clears the field,
	 * after which the next show builds a new one.
	 */
	private void showCustomProgrssDialog() {
		if (m_customProgrssDialog == null) {
			m_customProgrssDialog = GameProgrssDialog.createProgrssDialog(mContext);
		}

		if (m_customProgrssDialog != null) {
			m_customProgrssDialog.show();
			m_customProgrssDialog.setCancelable(true);
		}
	}
	
	private void hideCustomProgressDialog() {
		if (m_customProgrssDialog != null) {
			m_customProgrssDialog.dismiss();
			m_customProgrssDialog = null;
		}
	}
	
	/**
	 * nextInt(9000) yields 0 to 8999, so adding 1000 gives a four-digit number from 1000 to 9999.
	 */
	private int randInt(){
		Random rand = new Random();
		int rannum = rand.nextInt(9000) + 1000;
		return rannum;
	}
	
	/**
	 * Hashes the string's bytes in the platform default charset and returns lowercase hex.
	 * BigInteger drops leading zero digits, so the loop pads back to 32, e.g. a 30-digit result
	 * gets two leading zeros. Returns an empty string if MD5 is unavailable.
	 */
	public String toMD5(String string){
		try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            byte[] bytes = string.getBytes();
            digest.update(bytes, 0, bytes.length);
            string = new BigInteger(1, digest.digest()).toString(16);
            
            // Fill in hex chars with left-off 0 chars
            int len = string.length();
            if (len < 32) {
            	for (int i=0;i<32-len;i++) {
            		string = "0" + string;
            	}
            }
            return string;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
		
	}
	
	/**
	 * Whole seconds since the Unix epoch as a decimal string; the integer division drops the
	 * milliseconds.
	 */
	public String getUnixTime(){
		long currentTime = System.currentTimeMillis() / 1000;
		return Long.toString(currentTime);
		
	}
	
}
