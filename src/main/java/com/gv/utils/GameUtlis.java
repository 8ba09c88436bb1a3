package com.gv.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.gv.sdk.GameViewSdkCallback;
import com.gv.sdk.LangConfig;

/**
 * Small screen helpers bound to a context: toasts, the device id and the banner popup. Each
 * getInstance call gives a new one, so none keeps a closed screen.
 */
public class GameUtlis {
    private Context mContext;

    private GameUtlis(Context context) {
        mContext = context;
    }

    public static GameUtlis getInstance(Context context) {
        return new GameUtlis(context);
    }

    public void showToast(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    public void showToast(String message, int duration) {
        Toast.makeText(mContext, message, duration).show();
    }

    /**
     * The device id, the same one GameUUID gives.
     */
    public String getIEME() {
        return GameUUID.getUniquePsuedoID(mContext);
    }

    /**
     * Shows the activity without title and status bar; call it before setContentView.
     */
    public static void FullScreen(Activity activity) {
        // requestWindowFeature throws once content has been added, hence before setContentView.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Shows a banner image in a popup over the anchor's window. A tap on the image reports
     * onSucess and the popup stays; the "not today" text closes it and reports onFial; the close
     * mark or back close it and report onCancel.
     */
    public void showPopuBanner(View anchor, Bitmap bitmap, final GameViewSdkCallback callback) {
        // A one-element array so the click listener can set it; onDismiss reads it to tell "not
        // today" from a plain close.
        final boolean[] notToday = new boolean[1];
        LinearLayout box = GamePopuDialog.box(mContext);
        TextView close = GamePopuDialog.closeMark(mContext);
        box.addView(close);

        ImageView image = new ImageView(mContext);
        image.setImageBitmap(bitmap);
        // Without adjustViewBounds the max width and height below are ignored; it also keeps the
        // image's aspect ratio.
        image.setAdjustViewBounds(true);
        // At most 80% of the screen width and 70% of its height: 1080 × 1920 px gives 864 × 1344.
        image.setMaxWidth(mContext.getResources().getDisplayMetrics().widthPixels * 8 / 10);
        image.setMaxHeight(mContext.getResources().getDisplayMetrics().heightPixels * 7 / 10);
        box.addView(image);

        TextView today = new TextView(mContext);
        today.setText(LangConfig.getInstance().findMessage("Don't show again today"));
        today.setTextColor(Color.GRAY);
        today.setGravity(Gravity.END);
        today.setPadding(0, GamePopuDialog.dp(mContext, 8), 0, 0);
        box.addView(today);

        final PopupWindow window = GamePopuDialog.popup(mContext, box, close, new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (notToday[0]) {
                    callback.onFial();
                } else {
                    callback.onCancel();
                }
            }
        });
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup stays open, so every further tap reports onSucess again.
                callback.onSucess(new Bundle());
            }
        });
        today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss so onDismiss reports onFial, not onCancel.
                notToday[0] = true;
                window.dismiss();
            }
        });
        GamePopuDialog.show(window, anchor);
    }
}
