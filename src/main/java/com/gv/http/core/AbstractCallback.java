/*
 * Gives RequestManager's callbacks their default steps: preRequest and postRequest pass through,
 * and parse reads the whole body into memory, checking a cancel flag per chunk and reporting
 * progress, before bindData converts the text.
 */
package com.gv.http.core;

import com.gv.http.error.AppException;
import com.gv.http.itf.ICallback;
import com.gv.http.itf.OnProgressUpdatedListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Reads the whole response body as text and hands it to bindData; subclasses turn the text into
 * their result type and implement onSuccess/onFailure.
 */
public abstract class AbstractCallback<T> implements ICallback<T> {

	/**
	 * Volatile so a cancel from another thread is seen by the reading loop.
	 */
	private volatile boolean cancelled;

	protected abstract T bindData(String result) throws AppException;

	/** No cached result: the request always goes to the network. */
	public T preRequest() {
		return null;
	}

	public T postRequest(T t) {
		return t;
	}

	public T parse(HttpURLConnection conn) throws AppException {
		return parse(conn, null);
	}

	public T parse(HttpURLConnection conn, OnProgressUpdatedListener listener) throws AppException {
		InputStream in = null;
		try {
			in = conn.getInputStream();
			// This is -1 when the server sent no length; the listener gets it unchanged.
			int total = conn.getContentLength();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int current = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				// Checked only after a chunk arrives, so a cancel takes effect after the next read
				// returns, not while a read blocks.
				if (cancelled) {
					throw new AppException(AppException.ErrorType.CANCEL, "cancelled");
				}
				out.write(buffer, 0, len);
				current += len;
				if (listener != null) {
					listener.onProgressUpdated(total, current);
				}
			}
			// Decoding as UTF-8 only after the whole body is in, so a multi-byte character split
			// across chunks stays intact.
			return bindData(out.toString("UTF-8"));
		} catch (IOException e) {
			throw new AppException(AppException.ErrorType.IO, e.toString());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/**
	 * Empty by default; parse does not call it.
	 */
	public void onProgressUpdated(int tag, int totalCount, int currentCount) {
	}

	public void cancel() {
		cancelled = true;
	}
}
