package com.gv.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A popup with a message and two choices over the window of the view it is shown on. Yes and No
 * close it and report the choice; closing it any other way (its close mark or back) reports
 * onCancle. GameSelectPay is one with the payment texts; GameUtlis.showPopuBanner is built with the
 * helpers here.
 */
public class GamePopuDialog {
    private Context mContext;
    private DialogCallback dialogCallback;
    private PopupWindow popupWindow;
    /**
     * Set before a Yes/No dismissal so that onDismiss, which runs on every dismissal, does not
     * also report onCancle.
     */
    private boolean chosen;

    public GamePopuDialog(Context context) {
        mContext = context;
    }

    public void setDialogCallback(DialogCallback callback) {
        dialogCallback = callback;
    }

    /**
     * setDialogCallback must come before any click or dismissal: dialogCallback is used without a
     * null check.
     */
    public void initPopupWindow(String message, String yesText, String noText) {
        LinearLayout box = box(mContext);
        TextView close = closeMark(mContext);
        box.addView(close);

        TextView text = new TextView(mContext);
        text.setText(message);
        text.setTextColor(Color.DKGRAY);
        text.setTextSize(15);
        text.setPadding(0, 0, 0, dp(mContext, 16));
        box.addView(text);

        LinearLayout buttons = new LinearLayout(mContext);
        buttons.setGravity(Gravity.CENTER);
        Button yes = button(mContext, yesText);
        Button no = button(mContext, noText);
        buttons.addView(yes);
        buttons.addView(no);
        box.addView(buttons);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // choose() sets chosen before dismissing, so onDismiss stays silent and only Yes
                // is reported.
                choose();
                dialogCallback.Yes(new Bundle());
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose();
                dialogCallback.No(new Bundle());
            }
        });
        popupWindow = popup(mContext, box, close, new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!chosen) {
                    dialogCallback.onCancle();
                }
            }
        });
    }

    /**
     * Shows the popup over the window the anchor belongs to (the anchor itself may be hidden).
     */
    public void showDialog(View anchor) {
        // initPopupWindow must have run first; popupWindow is null before.
        show(popupWindow, anchor);
    }

    private void choose() {
        chosen = true;
        popupWindow.dismiss();
    }

    /** A light rounded panel laid out top to bottom. */
    static LinearLayout box(Context context) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(context, 8));
        box.setBackground(bg);
        int pad = dp(context, 16);
        box.setPadding(pad, dp(context, 4), pad, pad);
        // Minimum width: 260 dp at density 2 is 520 px.
        box.setMinimumWidth(dp(context, 260));
        return box;
    }

    /** The close mark, at the top right of a box; popup() makes it dismiss the popup. */
    static TextView closeMark(Context context) {
        TextView close = new TextView(context);
        close.setText("\u00d7");
        close.setTextSize(22);
        close.setTextColor(Color.GRAY);
        // In a vertical LinearLayout the text view spans the box, so END puts the mark at the
        // right.
        close.setGravity(Gravity.END);
        return close;
    }

    static Button button(Context context, String text) {
        Button button = new Button(context);
        button.setText(text);
        button.setAllCaps(false);
        return button;
    }

    /**
     * A popup filling the window with the box in its middle and the rest dimmed. It takes the
     * keys, so back dismisses it, as the close mark does; onDismiss runs on every dismissal.
     */
    static PopupWindow popup(Context context, View box, View close, PopupWindow.OnDismissListener onDismiss) {
        FrameLayout root = new FrameLayout(context);
        root.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        final PopupWindow window = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Also the dim over the window: black at alpha 0x99, 153 of 255, about 60%.
        window.setBackgroundDrawable(new ColorDrawable(0x99000000));
        // The popup fills the window, so taps on the dim area land on its root and dismiss
        // nothing.
        window.setOutsideTouchable(false);
        window.setOnDismissListener(onDismiss);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        return window;
    }

    /**
     * Shows the popup in the middle of the anchor's window. A view not yet attached to a window
     * has no token: then it is shown once the view is attached.
     */
    static void show(final PopupWindow window, final View anchor) {
        if (anchor.getWindowToken() == null) {
            anchor.post(new Runnable() {
                @Override
                public void run() {
                    show(window, anchor);
                }
            });
            return;
        }
        // The root view stands for the whole window, so a hidden anchor still centers the popup in
        // it.
        window.showAtLocation(anchor.getRootView(), Gravity.CENTER, 0, 0);
    }

    static int dp(Context context, int dp) {
        // Rounds to the nearest pixel: 15 dp at density 1.5 gives 22.5 + 0.5, so 23 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
