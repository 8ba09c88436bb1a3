/*
 * Turns a Base64 response body into a Bitmap with BitmapFactory, cast to the callback's type
 * parameter, and adds a helper that decodes raw image bytes.
 */
package com.gv.http.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.gv.http.core.AbstractCallback;
import com.gv.http.error.AppException;

public abstract class BitmapCallback<T> extends AbstractCallback<T> {
	protected T bindData(String result) throws AppException {
		byte[] bitmapArray = Base64.decode(result, Base64.DEFAULT);
		return (T) BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
	}
	
	public Bitmap BytesToBimap(byte[] b) {
		// An empty array returns null without decoding; a null array throws on the length check.
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}
	
}
