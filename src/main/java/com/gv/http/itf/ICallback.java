/*
 * Contract for an HTTP request callback. It has hooks before and after the request, parses an
 * HttpURLConnection into T with or without progress reports, and delivers success, failure and
 * cancellation.
 */
package com.gv.http.itf;

import com.gv.http.error.AppException;

import java.net.HttpURLConnection;

public abstract interface ICallback<T> {
	public abstract T preRequest();

	public abstract T postRequest(T t);

	public abstract T parse(HttpURLConnection conn) throws AppException;

	public abstract T parse(HttpURLConnection conn, OnProgressUpdatedListener listener)
			throws AppException;

	public abstract void onProgressUpdated(int tag, int totalCount, int currentCount);

	public abstract void onSuccess(T obj);

	public abstract void onFailure(AppException e);
	
	public void cancel();
}
