package com.gv.http;

import com.gv.http.itf.ICallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One HTTP request: the URL, the method, the form-encoded body (content, POST only) and the
 * callback that gets the result. RequestManager performs it.
 */
public class Request {

	public enum RequestMethod {
		GET, POST
	}

	/**
	 * url and method are fixed at construction; content and callback are set afterwards, before
	 * performRequest.
	 */
	final String url;
	final RequestMethod method;
	public String content;
	/**
	 * Package-private for RequestManager, which calls it without a null check; set it before the
	 * request is performed.
	 */
	ICallback callback;

	public Request(String url, RequestMethod method) {
		this.url = url;
		this.method = method;
	}

	public void setCallback(ICallback callback) {
		this.callback = callback;
	}

	/**
	 * Builds a form-encoded body "key=value&..." in the map's order; values are URL-encoded as
	 * UTF-8 text, and a null value is sent empty.
	 */
	public static String postUrl(Map<String, Object> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				Object value = entry.getValue();
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
				// e.g. keys a=1 and b="x y" give "a=1&b=x+y"; URLEncoder turns spaces into +.
				sb.append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
