/*
 * A Dialog whose Builder collects a title, up to two buttons with listeners and an optional
 * clickable image. create inflates a layout found by name through GameResUtils and fills it from
 * those settings. Each button is shown only when its text is set and is hidden otherwise. A
 * button's listener, if one was given, is called with the dialog and BUTTON_POSITIVE or
 * BUTTON_NEGATIVE. The image view is hidden when no bitmap is set. The view with id click1 cancels
 * the dialog and then calls the given CannelCallback with the builder's activity.
 */
package com.gv.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gv.utils.GameResUtils;

public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Activity activity;
		private String title;
		private String positiveButtonText;
		private String negativeButtonText;
		private Bitmap bitmap;
		private int width;
		private View.OnClickListener imageClickListener;
		private android.content.DialogInterface.OnClickListener positiveButtonClickListener;
		private android.content.DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Activity activity) {
			this.activity = activity;
		}

		public Builder setTitle(int title) {
			// getText returns a CharSequence, so this cast needs an unstyled string resource; a
			// styled one throws ClassCastException.
			this.title = (String) activity.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText, android.content.DialogInterface.OnClickListener onClick) {
			// Same unstyled-resource precondition as setTitle(int); the same holds for
			// setNegativeButton(int).
			this.positiveButtonText = (String) activity.getText(positiveButtonText);
			this.positiveButtonClickListener = onClick;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, android.content.DialogInterface.OnClickListener onClick) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = onClick;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText, android.content.DialogInterface.OnClickListener onClick) {
			this.negativeButtonText = (String) activity.getText(negativeButtonText);
			this.negativeButtonClickListener = onClick;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, android.content.DialogInterface.OnClickListener onClick) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = onClick;
			return this;
		}

		/**
		 * The listener is attached only when the bitmap is non-null, because create hides the
		 * image view otherwise.
		 */
		public Builder setImageContent(Bitmap bitmap, View.OnClickListener onClick, int width) {
			this.bitmap = bitmap;
			this.imageClickListener = onClick;
			this.width = width;
			return this;
		}

		/**
		 * Builds a new dialog on each call, so one builder can create several dialogs with the
		 * same settings; cannelCallback may be null.
		 */
		public CustomDialog create(final CannelCallback cannelCallback) {
			// This string is the value of Context.LAYOUT_INFLATER_SERVICE.
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
			Log.d("CustomDialog", "cannelCallback =========== status:" + cannelCallback);
			// The theme, the layout and every view id are looked up by name through GameResUtils
			// rather than through R constants.
			final CustomDialog dialog = new CustomDialog(activity, GameResUtils.getResId(activity, "MyDialogStyle", "style"));
			View layout = inflater.inflate(GameResUtils.getResId(activity, "gameview_dialog_normal", "layout"),null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			((TextView) layout.findViewById(GameResUtils.getResId(activity, "title", "id"))).setText(this.title);
			// A null text hides the button with GONE so it takes no space. Without a listener the
			// button shows its text but does nothing when tapped.
			if (this.positiveButtonText != null) {
				((Button) layout.findViewById(GameResUtils.getResId(activity, "positiveButton", "id"))).setText(this.positiveButtonText);
				if (this.positiveButtonClickListener != null) {
					((Button) layout.findViewById(GameResUtils.getResId(activity, "positiveButton", "id"))).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The dialog is not dismissed here; the listener must dismiss it if
							// the dialog should close.
							Builder.this.positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
			} else {
				layout.findViewById(GameResUtils.getResId(activity, "positiveButton", "id")).setVisibility(View.GONE);
			}
			// Same rules as the positive button, with BUTTON_NEGATIVE passed to the listener.
			if (this.negativeButtonText != null) {
				((Button) layout.findViewById(GameResUtils.getResId(activity, "negativeButton", "id"))).setText(this.negativeButtonText);
				if (this.negativeButtonClickListener != null) {
					((Button) layout.findViewById(GameResUtils.getResId(activity, "negativeButton", "id"))).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Builder.this.negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			} else {
				layout.findViewById(GameResUtils.getResId(activity, "negativeButton", "id")).setVisibility(View.GONE);
			}
			if (this.bitmap != null) {
				ImageView iv = (ImageView) layout.findViewById(GameResUtils.getResId(activity, "adImg", "id"));
				iv.setImageBitmap(this.bitmap);
				iv.setOnClickListener(this.imageClickListener);
				// FIT_XY stretches the bitmap to the view bounds without keeping its aspect ratio.
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
			} else {
				layout.findViewById(GameResUtils.getResId(activity, "adImg", "id")).setVisibility(View.GONE);
			}
			// Cancels the dialog first, then calls the callback only if one was given.
			layout.findViewById(GameResUtils.getResId(activity, "click1", "id")).setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					dialog.cancel();
					if (cannelCallback != null) {
						cannelCallback.cannel(Builder.this.activity);
					}
				}
			});
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
