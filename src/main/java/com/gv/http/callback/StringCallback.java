/*
 * Binds a response by Base64-decoding it and building a String from the bytes with the platform
 * default charset.
 */
package com.gv.http.callback;

import android.util.Base64;

import com.gv.http.core.AbstractCallback;
import com.gv.http.error.AppException;

public abstract class StringCallback extends AbstractCallback<String> {

	@Override
	protected String bindData(String result) throws AppException {
		String results = new String(Base64.decode(result.getBytes(), Base64.DEFAULT));
		return results;
	}
}
