/*
 * Decodes a Base64 response, logs the decoded text, and parses it with Gson into the type named as
 * this callback's type argument.
 */
package com.gv.http.callback;

import android.util.Base64;

import com.google.gson.Gson;
import com.gv.http.core.AbstractCallback;
import com.gv.http.error.AppException;
import com.gv.sdk.Logger;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class JsonCallback<T> extends AbstractCallback<T> {

	@Override
	protected T bindData(String result) throws AppException {
		String results = new String(Base64.decode(result.getBytes(),
				Base64.DEFAULT));
		Logger.d(results);
		try {
			Gson gson = new Gson();
			// T is read from the generic superclass, so the callback must be a subclass with a
			// concrete argument, as in new JsonCallback<GoogleResult>() { ... }.
			Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
			return gson.fromJson(results, type);
		} catch (Exception e) {
			// Any error from the type lookup or from parsing is rethrown as a JSON AppException.
			throw new AppException(AppException.ErrorType.JSON, e.getMessage());
		}
	}

}
