/*
 * Hosts a WebView and a progress bar from an inflated layout and drives a payment page in it:
 * loadUrl configures the WebView, starts loading and installs its clients. Page start and finish
 * toggle both the bar and a GameProgrssDialog that is created on demand from the activity given to
 * setActiity, so setActiity must be called before loading. Page scripts call JSInterface under the
 * names app and Android to report payment results; these calls set the shared static isPay flag
 * and then either record an analytics event or pass a code and message to the callback given to
 * SetCallback.
 */
package com.gv.ui.progress;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.gv.sdk.LangConfig;
import com.gv.sdk.Logger;
import com.gv.utils.GameResUtils;

import java.util.HashMap;
import java.util.Map;

public class ProgressWebView extends LinearLayout {
    /**
     * Static, so one value is shared by every instance; each payment method of JSInterface sets it
     * to true, and nothing in this class resets it.
     */
    public static boolean isPay=false;

    public static interface WebViewCallback {
        public void onBack(int code ,String msg);
    }
    /**
     * Invoked without a null check by unipinsuccess, unipinfailed and Finish, so SetCallback must
     * run before the page can call them.
     */
    private WebViewCallback mWebCallback;

    private ProgressBar mProgressBar;
    private WebView mWebView;
    /**
     * Launches external intents and owns the progress dialog; it stays null until setActiity is
     * called.
     */
    private Activity mActivity;
    private Context mContext;
    /**
     * Created lazily by showProgrssDialog and set back to null by hideProgressDialog, so each page
     * load builds a fresh dialog.
     */
    private GameProgrssDialog progrssDialog;

    public void setActiity(Activity actiity) {
        this.mActivity =actiity;
    }
    public ProgressWebView(Context context) {
        this(context, null);

    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext =context;
        initView(context);
    }

    private void initView(Context context) {
        // Inflates with this view as parent, so the web view and progress bar found next are its
        // descendants.
        View.inflate(context, GameResUtils.getResId(context,"gameview_web_progress","layout"), this);
        mWebView = (WebView) findViewById(GameResUtils.getResId(context,"web_view","id"));
        mProgressBar = (ProgressBar) findViewById(GameResUtils.getResId(context,"progress_bar","id"));
    }

    public void loadUrl(String url) {

        // A null address falls back to a fixed default page instead of reaching WebView.loadUrl.
        if(url==null){
            url="http://www.publisher.example/";
        }
        initWebview(url);
    }

    private void initWebview(String urls) {
        // The same interface is exposed under two global names, so page scripts can call either
        // app.method() or Android.method().
        mWebView.addJavascriptInterface(new JSInterface(), "app");
        mWebView.addJavascriptInterface(new JSInterface(),"Android");
        mWebView.requestFocus();
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);                                 // 设置支持javascript设置
        webSettings.setAllowFileAccess(true);                                   // 设置允许访问文件数据
        webSettings.setSupportZoom(true);                                       // 支持缩放
        webSettings.setBuiltInZoomControls(true);                               // 启用内置缩放控件
        webSettings.setDatabaseEnabled(true);                                   // 开启 database storage API 功能
        webSettings.setSupportMultipleWindows(true);                            // 设置支持多窗口
        webSettings.setGeolocationEnabled(true);                                // 定位功能
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        Logger.d("mWebView.loadUrl");
        // Loading is requested before the WebViewClient and WebChromeClient below are installed.
        mWebView.loadUrl(urls);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {// 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
                // Links starting with the scheme: prefix are handed to the system through
                // ACTION_VIEW on mActivity, and returning true stops the WebView from loading
                // them. Any other link returns false and opens inside this WebView.
                if (url.startsWith("scheme:")|| url.startsWith("scheme:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    mActivity.startActivity(intent);
                    return true;
                }
                return false;// 让WebView处理加载URL
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {// 开始加载网页时要做的工作
                // Shows the dialog as cancelable. While a dialog is already held, a repeated start
                // only calls show on it again.
                showProgrssDialog(mActivity,true);
                mProgressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {// 加载完成的时候要做的工作
                // Dismissing also nulls the field, so the next page start creates a new dialog.
                hideProgressDialog();
                mProgressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {// 在加载页面资源时会调用，每一个资源（比如图片）的加载都会调用一次。
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {// 加载页面的服务器出现错误时（如404）调用。
                super.onReceivedError(view, request, error);
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient() {// 辅助WebView处理JavaScript的对话框、网站图标、网站title、加载进度等


            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {//处理JavaScript中的alert
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {//js 确认框  点击确定按钮返回true点击取消按钮返回false
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {//处理JavaScript中的prompt
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {// 获得网页的加载进度并显示
                // WebView reports progress from 0 to 100, and the value goes straight to the bar;
                // for example, 40 sets the bar to 40.
                mProgressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {// 获取Web页中的标题
                super.onReceivedTitle(view, title);
            }
        });

        // Consumes only a BACK key-down while history exists, hiding the dialog and stepping back
        // a page. Every other key, and BACK with no history, returns false and passes on.
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean ret = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
                        hideProgressDialog();
                        mWebView.goBack();
                        ret = true;
                    }
                }
                return ret;
            }
        });
    }

    /**
     * True when the WebView has no page to return to, so the host can close the screen instead of
     * navigating.
     */
    public boolean cannotGoBack(){
        return !mWebView.canGoBack();
    }

    public void goBack() {
        if (mWebView != null) mWebView.goBack();
    }

    /**
     * Sends a GV-Other-Pay event through AppsFlyerLib, with the order id and status under the keys
     * exactly as written.
     */
    public void doeventGameViewPay(String OrderID,String Status) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("GV_RefID",OrderID);
        eventValue.put("GV_Stat ",Status);
        AppsFlyerLib.getInstance().trackEvent(mContext, "GV-Other-Pay", eventValue);
    }
    public void SetCallback(WebViewCallback webViewCallback){
        this.mWebCallback = webViewCallback;
    }

    /**
     * 显示进度条
     */
    public void showProgrssDialog(Activity activity,boolean Cancelable) {


        if (progrssDialog == null) {
            progrssDialog = GameProgrssDialog.createProgrssDialog(activity);
        }

        if (progrssDialog != null) {

            progrssDialog.show();
            progrssDialog.setCancelable(Cancelable);
        }

    }
    /**
     * Does nothing when no dialog is held; otherwise it dismisses the dialog and drops the
     * reference.
     */
    public void hideProgressDialog() {

            if (progrssDialog != null) {
                progrssDialog.dismiss();
                progrssDialog = null;
            }
    }

    /**
     * WebView calls these JavascriptInterface methods from page scripts on a background thread,
     * not the UI thread.
     */
    class JSInterface {
        @JavascriptInterface
        public void unipinsuccess_send(String OrderID,String Status) {
            isPay=true;
            if(OrderID != null && Status != null && !OrderID.isEmpty() && !Status.isEmpty()) {
                doeventGameViewPay(OrderID,Status);
            }
        }
        @JavascriptInterface
        public void unipinfailed_send(String OrderID,String Status) {
            isPay=true;
            if(OrderID != null && Status != null && !OrderID.isEmpty() && !Status.isEmpty()) {
                doeventGameViewPay(OrderID,Status);
            }
        }
        @JavascriptInterface
        public void unipinsuccess() {
            isPay=true;
            mWebCallback.onBack(1000,"success");
        }
        @JavascriptInterface
        public void unipinfailed() {
            isPay=true;
            mWebCallback.onBack(1001,"welcome");
        }

        @JavascriptInterface
        public void toast(String text) {
            // The application context keeps the toast from being tied to a particular activity.
            Toast.makeText(mContext.getApplicationContext(), text, Toast.LENGTH_LONG).show();
        }
        @JavascriptInterface
        public void Finish() {
            mWebCallback.onBack(1001, LangConfig.getInstance().findMessage("gameview.pay.user.cannel"));
        }
    }
}
