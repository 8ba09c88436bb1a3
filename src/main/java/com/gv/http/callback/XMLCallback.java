/*
 * Callback base for XML responses; its binding yields null whatever the input is.
 */
package com.gv.http.callback;

import com.gv.http.core.AbstractCallback;
import com.gv.http.error.AppException;

/**
 * xml回调
 *
 * @param <T>
 */

public abstract class XMLCallback<T> extends AbstractCallback<T> {
	@Override
	protected T bindData(String result) throws AppException {
		return null;
	}
}
