package com.gv.utils;

import android.app.Activity;
import android.view.View;

import com.gv.sdk.LangConfig;

/**
 * The choice of payment: Google (Yes) or the other payment (No). Closing it without a choice
 * (close mark or back) reports onCancle. It is a GamePopuDialog with the payment texts.
 */
public class GameSelectPay {
    private GamePopuDialog dialog;

    public GameSelectPay(Activity activity) {
        dialog = new GamePopuDialog(activity);
    }

    public void setDialogCallback(DialogCallback callback) {
        dialog.setDialogCallback(callback);
    }

    public void showBanner(View anchor) {
        LangConfig lang = LangConfig.getInstance();
        // The popup is rebuilt on every call, so its texts follow the current language;
        // setDialogCallback must come first.
        dialog.initPopupWindow(lang.findMessage("selectpay"), lang.findMessage("googlepay"),
                lang.findMessage("otherpay"));
        dialog.showDialog(anchor);
    }
}
