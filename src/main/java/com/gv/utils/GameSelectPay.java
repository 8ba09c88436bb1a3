package com.gv.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gv.sdk.LangConfig;

/**
 * The choice of payment: Google (Yes) or the other payment (No). Closing it without a choice
 * (close mark or back) reports onCancle.
 */
public class GameSelectPay {
    private Activity mActivity;
    private DialogCallback dialogCallback;
    private boolean chosen;

    public GameSelectPay(Activity activity) {
        mActivity = activity;
    }

    public void setDialogCallback(DialogCallback callback) {
        dialogCallback = callback;
    }

    public void showBanner(View anchor) {
        LangConfig lang = LangConfig.getInstance();
        LinearLayout box = GamePopuDialog.box(mActivity);
        TextView close = GamePopuDialog.closeMark(mActivity);
        box.addView(close);

        TextView title = new TextView(mActivity);
        title.setText(lang.findMessage("selectpay"));
        title.setTextColor(Color.DKGRAY);
        title.setTextSize(17);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 0, 0, GamePopuDialog.dp(mActivity, 12));
        box.addView(title);

        Button google = GamePopuDialog.button(mActivity, lang.findMessage("googlepay"));
        Button other = GamePopuDialog.button(mActivity, lang.findMessage("otherpay"));
        box.addView(google);
        box.addView(other);

        final PopupWindow window = GamePopuDialog.popup(mActivity, box, close, new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!chosen) {
                    dialogCallback.onCancle();
                }
            }
        });
        google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chosen = true;
                window.dismiss();
                dialogCallback.Yes(new Bundle());
            }
        });
        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chosen = true;
                window.dismiss();
                dialogCallback.No(new Bundle());
            }
        });
        GamePopuDialog.show(window, anchor);
    }
}
