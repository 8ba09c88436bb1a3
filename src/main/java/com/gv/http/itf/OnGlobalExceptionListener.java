package com.gv.http.itf;

import com.gv.http.error.AppException;

/**
 * Single method that takes an AppException and returns a boolean result.
 */
public abstract interface OnGlobalExceptionListener {
	public abstract boolean handleException(AppException e);
}
