/*
 * Runs a third-party payment page inside a dialog: it places an order through the SDK, loads the
 * returned payment URL in a WebView and reports the outcome to the SDK's pay-result callback. The
 * caller calls createProgrssDialog on one instance, which builds and returns a second GameViewPay
 * as the visible dialog; the creating instance keeps the web view, URL and payment state that
 * every callback reads. The order request runs first, its success path calls initView to configure
 * and load the page, and the page's JavaScript bridge, window close, or a confirmed back press
 * ends in resultRet. resultRet fires the callback and dismisses the returned dialog.
 */
package com.gv.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.gv.bean.GamePayObj;
import com.gv.bean.OrderBean;
import com.gv.http.callback.JsonCallback;
import com.gv.http.error.AppException;
import com.gv.ui.progress.GameProgrssDialog;
import com.gv.utils.DialogCallback;
import com.gv.utils.GameInfo;
import com.gv.utils.GamePopuDialog;
import com.gv.utils.GameUUID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 其他话渠道的产品信息界面，这里使用webview
 * 
 */
public class GameViewPay extends Dialog {

	/**
	 * Read from the activity intent in initView, defaulting to 108, and not used elsewhere in this
	 * class.
	 */
	private int resultCode;
	/**
	 * Payment page address taken from the order response; it must be set before initView loads it.
	 */
	private String url;
	/**
	 * Most recent pop-up window opened by the page; each onCreateWindow call replaces it.
	 */
	private WebView childView;
	private GameInfo save;
	/**
	 * Member id loaded from GameInfo under "MemberIDN" and sent with every order request.
	 */
	private int idn;
	/**
	 * The dialog actually shown to the user, distinct from this instance; resultRet dismisses it.
	 */
	private GameViewPay m_progrssDialog = null;
	private static final String TAG = "GameViewPayDialog"; //$NON-NLS-1$
	private GameProgrssDialog m_customProgrssDialog = null;
	private Activity mContext;
	private int Theme;
	private LinearLayout llt;
	/**
	 * Web views that have opened a pop-up, plus the main view added in initView; only appended to
	 * and logged.
	 */
	private ArrayList<WebView> webs = new ArrayList<WebView>();
	/**
	 * Set once the page calls any payment bridge method; after that, back no longer navigates page
	 * history and always asks to quit.
	 */
	private boolean isPay = false;

	/**
	 * Main payment WebView, created before the order so the key listener can query its history.
	 */
	private WebView wvUnipin;

	/**
	 * Order details from the bundle; every order branch and the success bridge dereference it, so
	 * the bundle must carry it.
	 */
	private GamePayObj gamePayObj;

	public GameViewPay(Context context, int theme) {
		super(context, theme);
		this.Theme = theme;

	}

	/**
	 * Builds the dialog layout, then for each product map with pay_type "others" or "other"
	 * requests an order; the page loads asynchronously once the order succeeds.
	 */
	public GameViewPay createProgrssDialog(final Activity context,
			final Bundle savedInstanceState) {
		final String UUID = GameUUID.getUniquePsuedoID(context);
		Log.d(TAG, "createProgrssDialog: "); //$NON-NLS-1$
		mContext = context;
		m_progrssDialog = new GameViewPay(mContext, Theme);
		save = new GameInfo(mContext);
		idn = save.loadInt("MemberIDN");
		LinearLayout.LayoutParams lps;
		llt = new LinearLayout(mContext);
		llt.setOrientation(2);
		lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		llt.setLayoutParams(lps);
		llt.setGravity(Gravity.CENTER);
		wvUnipin = new WebView(mContext);
		wvUnipin.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		llt.addView(wvUnipin);
		m_progrssDialog.setContentView(llt);
		m_progrssDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		m_progrssDialog.setCancelable(false);

		// The bundle must hold a SerializableList under "ProductListInfo"; its maps supply
		// pay_type and product_id.
		SerializableList productListsl = (SerializableList) savedInstanceState
				.get("ProductListInfo");
		List<Map<String, Object>> productList = productListsl.getList();

		boolean deal = savedInstanceState.containsKey(GamePayObj.class
				.getName());
		if (deal) {
			gamePayObj = (GamePayObj) savedInstanceState.get(GamePayObj.class
					.getName());
		}
		String pay_type = "";
		String product_id = "";
		Logger.d(productList + "productList"); //$NON-NLS-1$
		for (Map<String, Object> map : productList)
		{
			// Every key pass reads the same two entries, so the values end up as that map's
			// pay_type and product_id.
			for (String key : map.keySet()) {
				Log.d(TAG, "map.keySet"); //$NON-NLS-1$
				pay_type = (String) map.get("pay_type");
				
				product_id = (String) map.get("product_id");

				Logger.d(pay_type + product_id);
			}

			Logger.d(pay_type + product_id);

			// 大包第三方
			if ("others".equalsIgnoreCase(pay_type)) {
				Log.d(TAG, "Google包第三方支付"); //$NON-NLS-1$				

				showCustomProgrssDialog(); // 这里添加一个loading

				GameViewSDK.getInstance().payOrder(UUID, context.getPackageName(),
						idn, gamePayObj.getZoneId(), gamePayObj.getZone_name(),
						gamePayObj.getRoleId(), gamePayObj.getRole_name(),
						pay_type, product_id, gamePayObj.getExtraparam1(),
						new JsonCallback<OrderBean>() {
							@Override
							public void onFailure(AppException ae) {
								return;
							}

							@Override
							public void onSuccess(OrderBean ret) {
								String strError = LangConfig.getInstance()
										.findMessage("gameview.data.err");
								int code = 1000;
								// A null response keeps code at 1000, but the next test still
								// treats null as an error.
								if (ret != null) {
									code = ret.getCode();
								}
								// For example a response with code 1002 reports 999 with the
								// "gameview.data.load.error" message and closes the dialog without
								// loading any page.
								if (ret == null || code != 1000) {
									try {
										strError = LangConfig.getInstance()
												.findMessage(
														"gameview.data.load.error");
									} catch (Exception ex) {
										Log.w(TAG, ex);
									}
									resultRet(999, strError, 0);
									return;
								}
								// The URL must be stored before initView runs, because initView
								// loads it immediately.
								url = ret.getData().getOtherpayment_url();

								hideCustomProgressDialog();

								initView();
							}
						});
			}
			// 第三方包第三方支付
			if ("other".equalsIgnoreCase(pay_type)) {
				Log.d(TAG, "第三方包第三方支付"); //$NON-NLS-1$

				Logger.d(gamePayObj.toString());

				GameViewSDK.getInstance().payOrder(UUID, context.getPackageName(),
						idn, gamePayObj.getZoneId(), gamePayObj.getZone_name(),
						gamePayObj.getRoleId(), gamePayObj.getRole_name(),
						pay_type, product_id, gamePayObj.getExtraparam1(),
						new JsonCallback<OrderBean>() {
							@Override
							public void onFailure(AppException ae) {
								resultRet(999, LangConfig.getInstance()
										.findMessage("gameview.data.err"), 0);
							}

							@Override
							public void onSuccess(OrderBean ret) {
								String strError = LangConfig.getInstance()
										.findMessage("gameview.data.err");
								int code = 1000;
								if (ret != null) {
									code = ret.getCode();
								}
								if (ret == null || code != 1000) {
									try {
										strError = LangConfig.getInstance()
												.findMessage(
														"gameview.data.load.error");
									} catch (Exception ex) {
										Log.w(TAG, ex);
									}
									resultRet(999, strError, 0);
									return;
								}
								url = ret.getData().getOtherpayment_url();

								hideCustomProgressDialog();

								initView();
							}
						});
			}
		}

		// Back handling: key-up events are swallowed; on key-down the page goes back in history
		// while possible and unpaid, otherwise a quit prompt appears.
		m_progrssDialog.setOnKeyListener(new OnKeyListener() {

			public boolean onKey(DialogInterface dialog, int keyCode,
					final KeyEvent event) {
				Log.d(TAG, "onKeys: " + event.getAction() + "10"); //$NON-NLS-1$ //$NON-NLS-2$
				boolean deal = false;
				if (event.getAction() == KeyEvent.ACTION_UP) {
					return true;
				}
				Log.d(TAG, "onKey1: " + event.getAction()); //$NON-NLS-1$
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					Log.d(TAG, "isPay: " + isPay); //$NON-NLS-1$
					if (wvUnipin.canGoBack() && !isPay) {
						wvUnipin.goBack();
						deal = true;
					} else {
						GamePopuDialog dialog2 = new GamePopuDialog(mContext);
						dialog2.setDialogCallback(new DialogCallback() {
							// Confirming quit reports 1001 with the localized cancel message,
							// which also dismisses the payment dialog.
							public void Yes(Bundle bundle) {
								resultRet(1001, LangConfig.getInstance()
										.findMessage("gameview.pay.user.cannel"), 0);
							}

							public void onCancle() {
							}

							public void No(Bundle bundle) {
							}
						});
						dialog2.initPopupWindow(LangConfig.getInstance()
								.findMessage("GameView Pay"), LangConfig
								.getInstance().findMessage("Quit"),
								LangConfig.getInstance().findMessage(
										"Continue"));
						dialog2.showDialog(m_progrssDialog.getWindow()
								.getDecorView().findViewById(android.R.id.content));
						// Returns false so the key is not consumed after the prompt is shown.
						return false;
					}
				}
				return deal;
			}
		});

		return m_progrssDialog;
	}

	/**
	 * Sends an AppsFlyer "GV-Other-Pay" event carrying the order id and status passed in from the
	 * page.
	 */
	public void doeventGameViewPay(String orderID, String stat) {
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("GV_RefID", orderID); //$NON-NLS-1$
		eventValue.put("GV_Stat ", stat); //$NON-NLS-1$
		AppsFlyerLib.getInstance().trackEvent(mContext, "GV-Other-Pay",
				eventValue);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (m_progrssDialog == null) {
		}
	}

	/**
	 * Creates the loading dialog lazily; since hide nulls it, each show after a hide builds a
	 * fresh instance.
	 */
	private void showCustomProgrssDialog() {
		if (m_customProgrssDialog == null)
			m_customProgrssDialog = GameProgrssDialog
					.createProgrssDialog(mContext);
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

	/*
	 * 初始化视图，加入WEBVIEW
	 */
	private void initView() {
		Log.d(TAG, "initView: "); //$NON-NLS-1$
		// The value comes from the hosting activity's intent, so mContext must already be set by
		// createProgrssDialog.
		resultCode = mContext.getIntent().getIntExtra("resultCode", 108); //$NON-NLS-1$
		// Allows all operations on the current thread under StrictMode on versions above Froyo.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		wvUnipin.getSettings().setJavaScriptEnabled(true);
		wvUnipin.getSettings().setBuiltInZoomControls(false);
		wvUnipin.getSettings().setSupportZoom(true);
		wvUnipin.getSettings().setGeolocationEnabled(true);
		wvUnipin.getSettings().setLightTouchEnabled(true);
		wvUnipin.getSettings().setRenderPriority(
				WebSettings.RenderPriority.HIGH);
		wvUnipin.getSettings().setDomStorageEnabled(true);
		// This later call overrides the earlier false, so built-in zoom controls end up enabled.
		wvUnipin.getSettings().setBuiltInZoomControls(true);
		wvUnipin.getSettings().setUseWideViewPort(true);
		wvUnipin.getSettings().setLoadWithOverviewMode(true);
		wvUnipin.getSettings().setSavePassword(false);
		wvUnipin.getSettings().setSaveFormData(true);
		wvUnipin.getSettings().setDatabaseEnabled(true);
		wvUnipin.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wvUnipin.getSettings().setAllowFileAccess(true);
		// Exposes the bridge to page scripts as "Android"; the page calls these methods to report
		// the payment result.
		wvUnipin.addJavascriptInterface(new JSInterface(), "Android"); //$NON-NLS-1$
		// Software rendering is only applied where setLayerType exists, above API 10.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			wvUnipin.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		wvUnipin.setWebViewClient(new MyWebviewClient());
		wvUnipin.setWebChromeClient(new WebChromeClient() {
			// 重写alert
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				new AlertDialog.Builder(mContext)
						.setTitle("Alert Dialog")
						.setMessage(message)
						.setPositiveButton("ok",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).setCancelable(false).create();
				return true;
			}

			// 新建weibview
			public boolean onCreateWindow(WebView view,
					boolean isDialog, boolean isUserGesture, Message resultMsg) {
				// Pop-ups get their own WebView added to the same layout, with the bridge exposed
				// as both "app" and "Android".
				childView = new WebView(view.getContext());
				final WebSettings ws = childView.getSettings();
				ws.setJavaScriptEnabled(true);
				childView.setWebChromeClient(this);
				childView.getSettings().setSupportMultipleWindows(true);
				childView.getSettings()
						.setJavaScriptCanOpenWindowsAutomatically(true);
				childView.getSettings().setAllowFileAccess(true);
				childView.getSettings().setSupportMultipleWindows(true);
				childView.getSettings().setBuiltInZoomControls(false);
				childView.getSettings().setSupportZoom(true);
				childView.getSettings().setGeolocationEnabled(true);
				childView.getSettings().setLightTouchEnabled(true);
				childView.getSettings().setRenderPriority(
						WebSettings.RenderPriority.HIGH);
				childView.getSettings().setDomStorageEnabled(true);
				childView.getSettings().setBuiltInZoomControls(true);
				// On back the child pops its own history if it can and clears any loading
				// indicator; other keys pass through.
				childView.setOnKeyListener(new View.OnKeyListener() {
					@SuppressLint("NewApi")
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						boolean deal = true;
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							if (childView.canGoBack()) {
								// 通过优先检查html页面上是否有可后退的页面
								childView.goBack();
								hideCustomProgressDialog();
							}
						} else {
							deal = false;
						}
						return deal;
					}
				});

				wvUnipin.getSettings().setUseWideViewPort(true);
				childView.getSettings().setLoadWithOverviewMode(true);
				childView.getSettings().setSavePassword(false);
				childView.getSettings().setSaveFormData(false);
				childView.getSettings().setDatabaseEnabled(true);
				llt.addView(childView);
				// Handing the child to the WebViewTransport and sending the message is what lets
				// the opener's window.open load into it.
				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				transport.setWebView(childView);
				resultMsg.sendToTarget();
				childView.requestFocus();
				webs.add(view);
				Log.d(TAG, "onCloseWindow() addsize:" + webs.size()); //$NON-NLS-1$
				childView.addJavascriptInterface(new JSInterface(), "app"); //$NON-NLS-1$
				childView.addJavascriptInterface(new JSInterface(), "Android"); //$NON-NLS-1$
				// The opener is hidden so the child view takes the visible space in the layout.
				view.setVisibility(View.GONE);
				return true;
			}

			// 关闭webview
			public void onCloseWindow(WebView window) {
				Log.d(TAG, "onCloseWindow()"); //$NON-NLS-1$
				// A script closing its window counts as a user cancel and reports 1001.
				resultRet(1001, LangConfig.getInstance().findMessage("gameview.pay.user.cannel"), 0);
			}
		});
		// Registered before loading so the main view is tracked alongside any pop-up openers.
		webs.add(wvUnipin);
		wvUnipin.loadUrl(url);
		Log.d(TAG, "url:" + url); //$NON-NLS-1$
	}

	/**
	 * Single exit path: codes used are 1000 success, 1001 cancel or failure and 999 order error;
	 * the callback is skipped when none is registered.
	 */
	private void resultRet(int code, String message, int currency) {
		showCustomProgrssDialog();
		Log.d(TAG, String.format("code=%s message=%s currency=%s", //$NON-NLS-1$
				code, message, currency));
		if (GameViewSDK.getInstance(mContext).getPayResultCallback() != null) {
			GameViewSDK.getInstance(mContext).getPayResultCallback()
					.payResultCallback(code, message, currency);
		}
		hideCustomProgressDialog();
		// Dismisses the shown dialog, not this instance, so it relies on createProgrssDialog
		// having run.
		m_progrssDialog.dismiss();
	}

	/**
	 * sms链接交给系统打开，其他链接在当前webview中加载
	 * 
	 */
	private class MyWebviewClient extends WebViewClient {
		/**
		 * Passes straight through to the default handling.
		 */
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		/**
		 * Page start and finish bracket the loading indicator for every navigation.
		 */
		public void onPageFinished(WebView view, String url) {
			hideCustomProgressDialog();
			super.onPageFinished(view, url);
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			showCustomProgrssDialog();
			super.onPageStarted(view, url, favicon);
		}

		/**
		 * Links with the sms scheme go to the system via ACTION_VIEW; every other link loads in
		 * the same view, and returning true stops the default handling.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (Uri.parse(url).getScheme().equals("sms")) { //$NON-NLS-1$
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				mContext.startActivity(it);
			} else {
				Log.d(TAG, url);
				view.loadUrl(url);
			}
			return true;
		}

		@Deprecated
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Hides the indicator and replaces the failed page's body with a waiting message.
			hideCustomProgressDialog();
			// 加载失败时用等待提示替换页面内容
			String showStr = "                  Plesse Wai                 t"; //$NON-NLS-1$
			view.loadUrl("javascript:document.body.innerHTML=\"" + showStr //$NON-NLS-1$
					+ "\""); //$NON-NLS-1$
		}
	}

	/**
	 * Methods the page calls through the JavaScript bridge; the two _send methods only record
	 * analytics, while the others finish the flow through resultRet.
	 */
	class JSInterface {
		@JavascriptInterface
		public void unipinsuccess_send(String OrderID, String Status) {
			Log.d(TAG, "unipinsuccess_send: "); //$NON-NLS-1$
			isPay = true;
			// The analytics event is sent only when both id and status are non-empty.
			if (OrderID != null && Status != null
					&& !OrderID.isEmpty() && !Status.isEmpty()) {
				doeventGameViewPay(OrderID, Status);
			}
		}

		@JavascriptInterface
		public void unipinfailed_send(String OrderID, String Status) {
			Log.d(TAG, "unipinsuccess_send: "); //$NON-NLS-1$
			isPay = true;
			if (OrderID != null && Status != null
					&& !OrderID.isEmpty() && !Status.isEmpty()) {
				doeventGameViewPay(OrderID, Status);
			}
		}

		@JavascriptInterface
		public void unipinsuccess() {
			Log.d(TAG, "unipinsuccess: "); //$NON-NLS-1$
			isPay = true;
			// Success reports 1000 with the currency amount from gamePayObj.
			resultRet(1000, "success", gamePayObj.getCurrencyNum()); //$NON-NLS-1$
		}

		@JavascriptInterface
		public void unipinfailed() {
			isPay = true;
			Log.d(TAG, "unipinfailed: "); //$NON-NLS-1$
			// Failure reports 1001 with the fixed message "welcome" and no currency.
			resultRet(1001, "welcome", 0); //$NON-NLS-1$
		}

		@JavascriptInterface
		public void toast(String text) {
			Log.d(TAG, "unipinsuccess: " + text); //$NON-NLS-1$
			// Uses the application context so the toast does not depend on the dialog's window.
			Toast.makeText(mContext.getApplicationContext(), text,
					Toast.LENGTH_LONG).show();
		}

		@JavascriptInterface
		public void Finish() {
			Log.d(TAG, "unipinsuccess: Finish"); //$NON-NLS-1$
			// Page-requested finish is reported as a user cancel with code 1001.
			resultRet(1001, LangConfig.getInstance().findMessage("gameview.pay.user.cannel"), 0);
		}

	}
}
