/*
 * Receives the result of a Google purchase as broadcast extras and forwards it to the server for
 * verification through GameViewSDK.googleResultCallBack. The zone and role come from the
 * GamePayObj found by the developer payload. The server outcome is then passed to the game's
 * PayResultCallback, while an opType 0 broadcast only marks the receiver as registered.
 */
package com.gv.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.gv.bean.GamePayObj;
import com.gv.bean.GoogleResult;
import com.gv.http.callback.JsonCallback;
import com.gv.http.error.AppException;
import com.gv.utils.GameUtlis;
import com.gv.utils.google.billing.IabResult;
import com.gv.utils.google.billing.Purchase;

public class OldGooglePay extends BroadcastReceiver {

    private static final String TAG = OldGooglePay.class.getSimpleName();

    @Override
    public void onReceive(final Context context, Intent intent) {

        // Without the extra, opType is 1 and the purchase branch runs. In GoogleSkuReceiver the
        // same value does nothing.
        int opType = intent.getIntExtra("opType", 1);

        Log.d(TAG, "sky google sku Receiver:" + opType + " " + this);
        if (opType == 0) {
            reg = true;
        } else {
            Purchase purchase = (Purchase) intent
                    .getSerializableExtra("purchase");
            IabResult iabResult = (IabResult) intent
                    .getSerializableExtra("iabResult");
            Log.d(TAG, "sky google sku Receiver:" + iabResult+" ");
            // An unsuccessful IabResult sends nothing to the server and reports nothing to the pay
            // callback.
            if (iabResult.isSuccess()) {
                final GamePayObj gamePayObj = GameViewSDK.getInstance(context).getGamePayObj(purchase.getDeveloperPayload());

                GameViewSDK
                        .getInstance(context). googleResultCallBack(
                                purchase.getDeveloperPayload(),
                                SDKConfig.getIdn() ,
                                gamePayObj.getZoneId(),
                                gamePayObj.getRoleId(),
                                "google", purchase.getOriginalJson(),
                                purchase.getSignature(),
                                new JsonCallback<GoogleResult>() {

                                    @Override
                                    public void onSuccess(
                                            GoogleResult t) {
                                        Log.d(TAG, "google sku Receiver:" + t);
                                        GameUtlis.getInstance(context).showToast("google bill success!");
                                        // These defaults are used when the response is null: code
                                        // -1, the server-error message and zero currency. A
                                        // non-null response with a code other than 1000 keeps that
                                        // code and the server-error message but reports the pay
                                        // object's currency amount.
                                        int payCode = -1;
                                        String payMsg = LangConfig.getInstance().findMessage("gameview.rep.tx.server.error");
                                        int payNum = 0;
                                        if (t != null) {
                                            payNum = gamePayObj.getCurrencyNum();
                                            payCode = t.getCode();
                                            if (payCode == 1000) {
                                                payCode = 1000;
                                                payMsg = LangConfig.getInstance().findMessage("gameview.add.currency") + gamePayObj.getCurrencyNum();
                                                payNum = gamePayObj.getCurrencyNum();
                                                // The order id logged here is the one held in
                                                // SDKConfig, not one taken from the purchase.
                                                GameViewSDK.getInstance(context).logPayResult(context.getApplicationContext(), SDKConfig.getOrderids(), t.getData().getCurrency_code(), t.getData().getPrice());
                                            }
                                        }
                                        GameViewSDK.getInstance(context).getPayResultCallback().payResultCallback(payCode, payMsg, payNum);

                                    }

                                    @Override
                                    public void onFailure(
                                            AppException e) {
                                        // A failed request reports -1 together with the
                                        // add-currency message and the amount.
                                        GameViewSDK.getInstance(context).getPayResultCallback().payResultCallback(-1, LangConfig.getInstance().findMessage("gameview.add.currency") + gamePayObj.getCurrencyNum(), gamePayObj.getCurrencyNum());
                                    }
                                });

            }

        }

    }

    /**
     * Static and shared by all instances. The first opType 0 broadcast sets it to true, and this
     * class never resets it.
     */
    private static boolean reg = false;

    public static boolean isReg() {
        Log.d(TAG, "sky google sku Receiver flag:" + reg);
        return reg;
    }


}
