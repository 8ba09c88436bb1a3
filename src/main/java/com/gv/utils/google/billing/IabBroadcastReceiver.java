/*
 * Receives billing broadcasts and records, in a static flag, that an opType 0 broadcast has
 * arrived, then notifies the listener given at construction.
 */
package com.gv.utils.google.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gv.sdk.Logger;

/**
 * 回调类
 * BroadcastReceiver to receive billing notifications.
 *
 *
 */
public class IabBroadcastReceiver extends BroadcastReceiver {
    /**
     * 回调过滤
     *
     */
    public static final String ACTION = "com.android.vending.billing.GAMEVIEW_PAY";

    private final IabBroadcastListener mListener;

    /**
     * Static and only ever set to true, so once any instance sees opType 0 the flag stays true
     * afterwards.
     */
    private static boolean reg = false;

    /**
     * IabBroadcastReceiver:构造方法
     *
     */
    public IabBroadcastReceiver(IabBroadcastListener listener) {
        Logger.d("IabBroadcastReceiver:");
        mListener = listener;
    }

    /**
     *
     * 发送广播回调注册激活事件
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing opType defaults to 1, so such intents are ignored; only 0 sets the flag and
        // notifies the listener.
        int opType = intent.getIntExtra("opType",1);
        if (opType == 0){
            reg =true;
            if (mListener != null) {
                mListener.receivedBroadcast();
            }
        }
    }

    /**
     * @return 返回 reg
     *
     */
    public static boolean isReg() {
        return reg;
    }

    /**
     * 接受回调 监听通知
     *
     */
    public interface IabBroadcastListener {
        void receivedBroadcast();
    }
}
