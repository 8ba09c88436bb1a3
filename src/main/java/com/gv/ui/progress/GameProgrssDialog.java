/*
 * Builds a centered loading dialog whose style, layout and view ids are looked up by name through
 * GameResUtils, and starts a frame animation on its loading image once the window gains focus. The
 * factory stores the newest dialog and its context in static fields, and onWindowFocusChanged
 * reads those fields, so the animation is driven on the most recently created dialog.
 */
package com.gv.ui.progress;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gv.utils.GameResUtils;

/**
 * 带动画的进度条
 */
public class GameProgrssDialog extends Dialog {

	/**
	 * Replaced by each createProgrssDialog call; onWindowFocusChanged returns early while it is
	 * still null.
	 */
	private static GameProgrssDialog progrssDialog = null;
	private static Context mContext = null;

	private static LinearLayout progress_dialog;

	private GameProgrssDialog(Context context, int theme) {
		super(context, theme);
	}

	public static GameProgrssDialog createProgrssDialog(Context context) {

		mContext = context;
		progrssDialog = new GameProgrssDialog(context,
				GameResUtils.getResId(mContext, "MyDialogStyle", "style"));
		progrssDialog.setContentView(GameResUtils.getResId(context,
				"gameview_dialog", "layout"));
		progrssDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

		progress_dialog = (LinearLayout) progrssDialog.findViewById(GameResUtils.getResId(mContext, "progress_dialog", "id"));

		progrssDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});

		return progrssDialog;

	}

	/**
	 * The image is looked up in the statically stored dialog rather than this instance, and its
	 * background is cast to AnimationDrawable, so the layout must give that view an animation-list
	 * background or the cast throws.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		if (progrssDialog == null) {
			return;
		}
		ImageView loadingImageView = (ImageView) progrssDialog
				.findViewById(GameResUtils.getResId(mContext,
						"progress_dialog_loading", "id"));

		AnimationDrawable animationDrawable = (AnimationDrawable) loadingImageView
				.getBackground();
		animationDrawable.start();
	}

}
