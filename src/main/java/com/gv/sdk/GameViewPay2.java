/*
 * Shows a full-screen payment dialog that creates a server order for each product entry in the
 * passed Bundle and loads the returned payment URL into a ProgressWebView. showPay builds a second
 * GameViewPay2 through initPayView and returns that instance for the caller to show, while the
 * outer instance keeps the shared state. The web view's callback, a failed or rejected order, and
 * a confirmed quit on back all end in resultRet. resultRet reports code, message and currency
 * amount to the SDK's pay result callback and dismisses the dialog. A progress dialog covers the
 * time each order request is pending.
 */
package com.gv.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.gv.bean.GamePayObj;
import com.gv.bean.OrderBean;
import com.gv.http.callback.JsonCallback;
import com.gv.http.error.AppException;
import com.gv.ui.progress.GameProgrssDialog;
import com.gv.ui.progress.ProgressWebView;
import com.gv.utils.DialogCallback;
import com.gv.utils.GameInfo;
import com.gv.utils.GamePopuDialog;
import com.gv.utils.GameUUID;

import java.util.List;
import java.util.Map;

public class GameViewPay2 extends Dialog {

    private static final String TAG = "GameViewPay2";
    /**
     * Activity used to build every view and dialog here, and passed to the SDK singleton and the
     * order request.
     */
    private Activity mContext;

    private ProgressWebView mProgressWebView;

    /**
     * The dialog actually shown and dismissed, created by initPayView; showPay returns it, and the
     * key listener and resultRet work on it rather than on this.
     */
    private GameViewPay2 mGameViewPay;

    private LinearLayout pay;
    private GameInfo save;

    private GameProgrssDialog progrssDialog;
    private GamePayObj gamePayObj;

    public GameViewPay2(Activity activity, int theme) {
        super(activity, theme);
        this.mContext = activity;
    }

    public GameViewPay2 showPay(Bundle bundle){
        // A device identifier is sent with every order request built below.
        final String uniquePsuedoID = GameUUID.getUniquePsuedoID(this.mContext);
        // Runs first so mProgressWebView and mGameViewPay exist before the callback and key
        // listener are attached to them.
        initPayView();
        SerializableList productListObj = (SerializableList) bundle.get("ProductListInfo");
        final List<Map<String, Object>> productList = productListObj.getList();
        // The pay object is read only when the Bundle has a key equal to GamePayObj's class name;
        // the calls below read zone, role, extra parameter and currency amount from it.
        boolean isGamePayObj = bundle.containsKey(GamePayObj.class.getName());
        if(isGamePayObj){
            gamePayObj = (GamePayObj) bundle.get(GamePayObj.class.getName());
        }
        mProgressWebView.SetCallback(new ProgressWebView.WebViewCallback() {
            @Override
            public void onBack(int code, String msg) {
                // The web page's result is forwarded with the order's currency amount, while the
                // error paths pass 0.
                resultRet(code, msg, gamePayObj.getCurrencyNum());
            }
        });
        String pays_type="";
        String product_id="";
        Logger.d(productList + "productList");
        // Each product entry sends its own order request, and every successful reply loads its URL
        // into the same web view.
        for(Map<String, Object> map:productList){
            // Both values are read again for each key of the entry, so an entry with no keys keeps
            // the pay type and product id of the previous entry, or empty strings for the first.
            for(String key:map.keySet()){
                pays_type = (String) map.get("pay_type");
                product_id = (String) map.get("product_id");
                Logger.d(pays_type + product_id);
            }
            if("others".equalsIgnoreCase(pays_type)) {
                Logger.d(TAG,"Google包第三方支付");
            } else {
                Logger.d(TAG,"第三方包第三方支付");
            }
            // The progress dialog is reused if one already exists, so several pending requests
            // share it and the first reply hides it.
            showProgrssDialog(mContext, true);
            GameViewSDK.getInstance().payOrder(
                    uniquePsuedoID,
                    mContext.getPackageName(),
                    SDKConfig.getIdn(),
                    gamePayObj.getZoneId(),
                    gamePayObj.getZone_name(),
                    gamePayObj.getRoleId(),
                    gamePayObj.getRole_name(),
                    pays_type,
                    product_id,
                    gamePayObj.getExtraparam1(),
                    new JsonCallback<OrderBean>() {
                        @Override
                        public void onSuccess(OrderBean orderBean) {
                            hideProgressDialog();
                            // Default message, kept if looking up the load-error text throws.
                            String errMsg = LangConfig.getInstance().findMessage("gameview.data.err");
                            // Only code 1000 counts as an order made; with a null or empty payment
                            // URL nothing is loaded and the dialog stays open with no result
                            // reported.
                            if(orderBean!=null&&orderBean.getCode()==1000){
                                String payUrl = orderBean.getData().getOtherpayment_url();
                                Logger.d(TAG,payUrl);
                                if (null != payUrl && payUrl.length() > 0) {
                                    mProgressWebView.loadUrl(payUrl);
                                }
                            }else{
                                try{
                                    errMsg = LangConfig.getInstance().findMessage("gameview.data.load.error");
                                }catch (Exception ex){
                                    Log.w(TAG,ex);
                                }
                                // A null bean or any other code reports 999, for example code 1002
                                // gives 999 with the load-error text.
                                resultRet(999,errMsg,0);
                            }
                        }

                        @Override
                        public void onFailure(AppException exception) {
                            hideProgressDialog();
                            // A transport or parse failure reports 999 and closes the dialog the
                            // same way as a rejected order.
                            resultRet(999, LangConfig.getInstance().findMessage("gameview.data.load.error"), 0);
                        }
                    });
        }
        mGameViewPay.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                Log.d(TAG, "onKeys: "+event.getAction()+"10");
                // Only back is handled here; any other key keeps its default handling.
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                // Consuming every back key-up leaves only key-down to act, so each press is
                // handled once.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    return true;
                }
                Log.d(TAG, "onKey1: "+event.getAction());
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    Logger.d("ProgressWebView.isPay", ""+ ProgressWebView.isPay);
                    // While the web view can go back and no payment is under way, back navigates
                    // it; otherwise the user is asked to confirm quitting.
                    if (!mProgressWebView.cannotGoBack()&&!ProgressWebView.isPay) {
                        mProgressWebView.goBack();
                        return true;
                    }
                        // The pay dialog stays open until the user picks Quit, and Yes is the only
                        // button that reports a result.
                        GamePopuDialog dialogs = new GamePopuDialog(mContext);
                        dialogs.setDialogCallback(new DialogCallback() {
                            @Override
                            public void Yes(Bundle bundle) {
                                // Quitting reports 1001 with the user-cancel text and dismisses
                                // the pay dialog through resultRet.
                                resultRet(1001, LangConfig.getInstance().findMessage("gameview.pay.user.cannel"), 0);
                            }

                            @Override
                            public void No(Bundle bundle) {

                            }

                            @Override
                            public void onCancle() {

                            }
                        });
                        dialogs.initPopupWindow(LangConfig.getInstance().findMessage("GameView Pay"),
                                LangConfig.getInstance().findMessage("Quit"),
                                LangConfig.getInstance().findMessage("Continue"));
                        dialogs.showDialog(mGameViewPay.getWindow().
                                getDecorView().findViewById(android.R.id.content));
                        return false;
                }
                return false;
            }
        });
        return mGameViewPay;
    }

    /**
     * Reports to the SDK's pay result callback only when one is registered, but dismisses the
     * dialog in either case, so each call ends the payment screen.
     */
    private void resultRet(int code,String msg,int currencyNum){
        Log.d(TAG,String.format("code=%s message=%s currency=%s",code,msg,currencyNum));
        if (GameViewSDK.getInstance(mContext).getPayResultCallback() != null) {
            GameViewSDK.getInstance(mContext).getPayResultCallback().payResultCallback(code, msg,currencyNum);
        }
        mGameViewPay.dismiss();
    }

    private void initPayView() {
        // Uses the full-screen platform theme, and the new instance receives all content and
        // window settings below.
        mGameViewPay = new GameViewPay2(mContext, android.R.style.Theme);
        save = new GameInfo(mContext);
        pay = new LinearLayout(mContext);
        LinearLayout.LayoutParams paras = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        pay.setLayoutParams(paras);
        pay.setOrientation(LinearLayout.VERTICAL);
        pay.setGravity(Gravity.CENTER);
        mProgressWebView = new ProgressWebView(mContext);
        mProgressWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        mProgressWebView.setActiity(mContext);
        mProgressWebView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        pay.addView(mProgressWebView);
        mGameViewPay.setContentView(pay);
        WindowManager.LayoutParams param = mGameViewPay.getWindow().getAttributes();
        param.gravity = Gravity.CENTER;
        // Not cancelable, so back does not dismiss it by default; the key listener set in showPay
        // decides what back does.
        mGameViewPay.setCancelable(false);
        mGameViewPay.getWindow().setWindowAnimations(android.R.style.Animation_Toast);
    }

    /**
     * Creates the progress dialog lazily and checks the factory's result for null before showing
     * it.
     */
    public void showProgrssDialog(Activity context, boolean Cancelable){
        if (progrssDialog == null) {
            progrssDialog=GameProgrssDialog.createProgrssDialog(context);
        }
        if(progrssDialog!=null){
            progrssDialog.show();
            progrssDialog.setCancelable(Cancelable);
        }
    }

    /**
     * 隐藏加载Dialog
     */
    public void hideProgressDialog(){
        if (progrssDialog != null) {
            progrssDialog.dismiss();
            // Cleared so the next showProgrssDialog builds a fresh dialog rather than reshowing a
            // dismissed one.
            progrssDialog = null;
        }
    }

}
