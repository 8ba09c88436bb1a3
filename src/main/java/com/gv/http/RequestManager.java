/*
 * Runs each request on a pooled daemon thread as one chain: preRequest may supply the result
 * without the network; otherwise connect sends the request, checks the status and lets the
 * callback parse the body, and postRequest may replace what parse gave. Whatever comes out, or the
 * failure, is posted through one main-looper Handler.
 */
package com.gv.http;

import android.os.Handler;
import android.os.Looper;

import com.gv.http.error.AppException;
import com.gv.http.itf.ICallback;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Performs requests on background threads and delivers onSuccess/onFailure on the main thread.
 * Every failure (connection, HTTP error status, unreadable body) ends in onFailure.
 */
public class RequestManager {

	/**
	 * In milliseconds: up to 15 s to connect and up to 30 s waiting on each read of the body.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	private static RequestManager instance;

	/**
	 * A cached pool reuses idle threads and makes new ones as needed, so concurrent requests are
	 * neither queued nor capped.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "gv-http");
			// Daemon threads do not keep the process running on their own.
			t.setDaemon(true);
			return t;
		}
	});
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Created on first use; synchronized so two threads can't each make an instance.
	 */
	public static synchronized RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}

	public void performRequest(final Request request) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				execute(request);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void execute(Request request) {
		final ICallback<Object> callback = request.callback;
		try {
			Object result = callback.preRequest();
			// A non-null preRequest result skips both the network and postRequest.
			if (result == null) {
				result = callback.postRequest(connect(request, callback));
			}
			final Object delivered = result;
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(delivered);
				}
			});
		} catch (AppException e) {
			deliverFailure(callback, e);
		} catch (RuntimeException e) {
			// bindData throws unchecked exceptions on a body that is not Base64 or not the
			// expected data.
			deliverFailure(callback, new AppException(AppException.ErrorType.JSON, e.toString()));
		}
	}

	private Object connect(Request request, ICallback<Object> callback) throws AppException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(request.url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setUseCaches(false);
			conn.setRequestMethod(request.method.name());
			if (request.method == Request.RequestMethod.POST) {
				// A null body is sent as an empty one; the UTF-8 byte count, not the character
				// count, sets the fixed length.
				byte[] body = (request.content == null ? "" : request.content).getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				// Sends a Content-Length header and streams the body instead of buffering it.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(body);
				} finally {
					out.close();
				}
			}
			int status = conn.getResponseCode();
			// Any status outside 200–299 fails; for example, a 404 becomes a SERVER failure whose
			// message carries the status, the reason text and the URL.
			if (status < 200 || status >= 300) {
				throw new AppException(AppException.ErrorType.SERVER,
						"HTTP " + status + " " + conn.getResponseMessage() + ": " + request.url);
			}
			// Parsing runs before disconnect in the finally, while the body stream is still open.
			return callback.parse(conn);
		} catch (IOException e) {
			// Timeouts arrive here too, since SocketTimeoutException is an IOException, and become
			// IO failures.
			throw new AppException(AppException.ErrorType.IO, e.toString());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void deliverFailure(final ICallback<Object> callback, final AppException e) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(e);
			}
		});
	}
}
