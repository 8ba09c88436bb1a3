package com.gv.http.error;

/**
 * A failed request: no connection, an HTTP error status, or a body that could not be read into
 * the expected result. The kind tells which.
 */
public class AppException extends Exception {

	public enum ErrorType {
		/** Connecting, sending or reading failed. */
		IO,
		/** The server answered with an error status. */
		SERVER,
		/** The body is not the expected Base64 JSON. */
		JSON,
		/** The callback was cancelled while its request ran. */
		CANCEL
	}

	/**
	 * Public and final so handlers can branch on the kind without parsing the message.
	 */
	public final ErrorType type;

	public AppException(ErrorType type, String detailMessage) {
		super(detailMessage);
		this.type = type;
	}

	@Override
	public String toString() {
		// e.g. "AppException[SERVER]: HTTP 500 ..." for an error status.
		return "AppException[" + type + "]: " + getMessage();
	}
}
