/*
 * Receives broadcasts that either mark the receiver as registered (opType 0) or start delayed
 * re-checks of a pending Google order (opType 3). Each check reads the order id from SDKConfig,
 * loads the saved Purchase and its IabResult flag from GameInfo, and sends payload, original JSON
 * and signature to the server through GameViewSDK.googleResultCallBack. A result code of 1000
 * clears the pending state and reports the currency amount. A missing purchase, a null or failed
 * response, or an exception retries at once with a higher count until the count passes 8.
 */
package com.gv.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.gv.bean.GoogleResult;
import com.gv.db.DBManager;
import com.gv.http.callback.JsonCallback;
import com.gv.http.error.AppException;
import com.gv.utils.GameInfo;
import com.gv.utils.google.billing.Purchase;

public class GoogleSkuReceiver extends BroadcastReceiver {

    private static final String TAG = GoogleSkuReceiver.class.getSimpleName();
    /**
     * Static, so every instance shares it; it stays true once any opType 0 broadcast arrives, and
     * isReg exposes it.
     */
    private static boolean reg = false;
    private Context mContext;
    private GameInfo gameInfo;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the receiver. The delayed runnables keep this instance and its mContext and gameInfo alive
     * until they run.
     */
    Handler handler = new Handler();

    @Override
    public void onReceive(final Context context, Intent intent) {
        mContext = context;
        gameInfo = new GameInfo(context);
        // A missing extra defaults to 1, which matches neither branch, so such a broadcast does
        // nothing.
        int opType = intent.getIntExtra("opType", 1);
        if (opType == 0) {
            reg = true;
        } else if (opType == 3) {

            // re-check the pending order at increasing delays
            handler.postDelayed(new Runnable() {
                // Each of the four timers (4 s, 15 s, 30 s and 120 s) starts its own chain at
                // count 0. One opType 3 broadcast can therefore lead to up to 36 requests if every
                // attempt fails.
                @Override
                public void run() {
                    Log.d(TAG, "4秒");
                    referceTask(0);

                }
            }, 4000);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "15秒");
                    referceTask(0);

                }
            }, 15000);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "30秒");
                    referceTask(0);

                }
            }, 30000);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "2分钟");
                    referceTask(0);

                }
            }, 1000 * 120);

        }


    }

    public static boolean isReg() {
        return reg;
    }

    /**
     * Calls requestNetWork only while mCount is at most 8, so a chain starting at 0 makes at most
     * nine attempts (counts 0 through 8). Count 9 ends the chain without a call.
     */
    private void referceTask(int mCount) {
        Log.d(TAG, "referceTask");
        if (mCount <= 8) {
            requestNetWork(mCount);
        }

    }

    private void requestNetWork(final int mCount) {
        final int count = mCount;
        Log.d(TAG, "Orderid=" + SDKConfig.getOrderids());
        try {
            // An empty order id means nothing is pending. The retry runs at once rather than after
            // a delay, so nine quick empty checks end the chain.
            if ("".equals(SDKConfig.getOrderids())) {
                Log.d(TAG, "Orderid=null");
                referceTask(count + 1);
            } else {
                final String orderid = SDKConfig.getOrderids();
                Purchase ps = (Purchase) (DBManager
                        .getInstance().getDao(Purchase.class).queryById(orderid));
                // The purchase is stored under the order id plus "Purchases". A null result skips
                // to the retry in the final else.
                Purchase purchase = (Purchase) gameInfo.getBean(orderid + "Purchases");
                Log.d(TAG, "" + purchase);
                if (purchase != null) {
                    String iabr = gameInfo.loadString(orderid + "IabResult");
                    if (iabr.equals("true")) {
                        String DeveloperPayload = purchase
                                .getDeveloperPayload();
                        String OriginalJson = purchase.getOriginalJson();
                        String Signature = purchase.getSignature();

                        // If any of the three values is empty, no request is sent and no retry is
                        // scheduled, so the chain stops here.
                        if (!"".equals(DeveloperPayload)
                                && !"".equals(OriginalJson)
                                && !"".equals(Signature)) {
                            GameViewSDK
                                    .getInstance()
                                    .googleResultCallBack(
                                            DeveloperPayload,
                                            SDKConfig.getIdn()
                                            ,
                                            SDKConfig.getZoneId(),
                                            SDKConfig.getRoleId(),
                                            "google", OriginalJson,
                                            Signature,
                                            new JsonCallback<GoogleResult>() {

                                                @Override
                                                public void onSuccess(
                                                        GoogleResult t) {
                                                    if (t != null) {
                                                        try {
                                                            // Code 1000 is the only case that clears the pending
                                                            // state. The order id is reset to "" so later checks
                                                            // take the empty branch, and the stored keys for
                                                            // this order are removed.
                                                            if (t.getCode() == 1000) {
                                                                Log.d(TAG, "发货成功");
                                                                SDKConfig.initialorderId("");
                                                                gameInfo.removeKey(orderid + "IabResult");
                                                                gameInfo.removeKey(orderid + "purchase");
                                                                // The amount reported comes from
                                                                // SDKConfig.getCurrNum rather than from the server
                                                                // response. The logged currency and price come from
                                                                // t.getData().
                                                                GameViewSDK.getInstance(mContext).getPayResultCallback().payResultCallback(1000, LangConfig.getInstance().findMessage("gameview.add.currency") + SDKConfig.getCurrNum(), SDKConfig.getCurrNum());
                                                                GameViewSDK.getInstance(mContext).logPayResult(mContext.getApplicationContext(), orderid, t.getData().getCurrency_code(), t.getData().getPrice());
                                                            } else {
                                                                GameViewSDK.getInstance(mContext).getPayResultCallback().payResultCallback(1000, LangConfig.getInstance().findMessage("gameview.add.currency") + SDKConfig.getCurrNum(), SDKConfig.getCurrNum());


                                                            }

                                                        } catch (Exception e) {
                                                            Log.w(TAG, e);
                                                        }

                                                    } else {
                                                        referceTask(count + 1);

                                                    }

                                                }

                                                @Override
                                                public void onFailure(
                                                        AppException e) {
                                                    referceTask(count + 1);

                                                }
                                            });
                        }

                    } else {
                        referceTask(count + 1);
                    }

                } else {
                    referceTask(count + 1);
                }
            }

        } catch (Exception e) {
            // Any exception, including one from the database lookup or from the stored values, is
            // printed and counted as one failed attempt.
            e.printStackTrace();
            referceTask(count + 1);
        }


    }
}
