/*
 * Exercises com.gv.http's Request and RequestManager against a JDK HttpServer on a loopback
 * ephemeral port, using the SDK's own JsonCallback and StringCallback types. perform posts a
 * request, then runs the Robolectric main looper in 10 ms slices until record has stored an
 * outcome for that callback, for up to 15 s. record notes the payload or the AppException, and
 * whether delivery happened on the main looper; a second delivery fails the test. Replies are
 * Base64 text, except /notbase64 (raw HTML), /broken (status 500) and any other path (empty).
 */
package com.gv.misc;

import android.os.Looper;

import com.gv.bean.GameViewLoginData;
import com.gv.http.Request;
import com.gv.http.RequestManager;
import com.gv.http.callback.JsonCallback;
import com.gv.http.callback.StringCallback;
import com.gv.http.error.AppException;
import com.gv.http.itf.ICallback;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The HTTP layer (com.gv.http) through the SDK's own callbacks, against a small server of the test's own. */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {
	private HttpServer http;
	private String base;
	/**
	 * Written on the server's handler thread and read on the test thread, hence volatile.
	 */
	private volatile String postedBody;

	/** What a callback got, and whether it got it on the main thread. */
	static class Outcome {
		Object success;
		AppException failure;
		/**
		 * done is set last in record, so a reader that sees done sees the other fields filled in.
		 */
		boolean done, onMain;
	}

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which the base URL reads back after start.
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", ex -> {
			// The raw request body is kept so that tests can decode what the SDK actually sent.
			postedBody = new String(ex.getRequestBody().readAllBytes(), UTF_8);
			String path = ex.getRequestURI().getPath();
			// /ok echoes the posted name back as the message, which checks the form encoding round
			// trip through the SDK's decoding.
			String body = path.equals("/ok") ? b64("{\"code\":1000,\"message\":\"" + form(postedBody).get("name") + "\",\"logIDN\":\"7\"}")
					: path.equals("/notbase64") ? "<html>Not=Found</html>"
					: path.equals("/notjson") ? b64("[\"a list, not the login reply\"]")
					: "";
			byte[] bytes = body.getBytes(UTF_8);
			// A length of -1 tells HttpServer that no body follows, which is how /empty and
			// /broken reply with nothing.
			ex.sendResponseHeaders(path.equals("/broken") ? 500 : 200, bytes.length == 0 ? -1 : bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
		http.start();
		base = "http://localhost:" + http.getAddress().getPort();
	}

	@After
	public void stopServer() {
		http.stop(0);
	}

	@Test
	public void aGoodReplyIsDecodedAndDeliveredOnTheMainThreadWithTheFormBodyAsSent() throws Exception {
		Map<String, Object> params = new LinkedHashMap<>();
		// A non-ASCII letter, '&' and '=' would all break the form if they were not encoded; the
		// Integer idn must arrive as the text "42".
		params.put("name", "Zoë & co=1");
		params.put("idn", 42);
		Outcome o = perform("/ok", params, login());
		assertTrue(o.onMain);
		assertNull(o.failure);
		GameViewLoginData data = (GameViewLoginData) o.success;
		assertEquals(1000, data.getCode());
		assertEquals("Zoë & co=1", data.getMessage());
		assertEquals("42", form(postedBody).get("idn"));
	}

	@Test
	public void everyFailureEndsInOnFailureOnTheMainThread() throws Exception {
		int closedPort;
		// Binding and then closing a socket yields a port that nothing listens on, so the
		// connection is refused and reported as IO.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = s.getLocalPort();
		}
		Outcome noConnection = perform("http://localhost:" + closedPort + "/ok", null, login());
		assertFailed(noConnection, AppException.ErrorType.IO);
		assertFailed(perform("/broken", null, login()), AppException.ErrorType.SERVER);
		assertFailed(perform("/notbase64", null, login()), AppException.ErrorType.JSON);
		// The text callback also fails with JSON on a non-Base64 reply, so StringCallback decodes
		// the reply as well.
		assertFailed(perform("/notbase64", null, text()), AppException.ErrorType.JSON);
		assertFailed(perform("/notjson", null, login()), AppException.ErrorType.JSON);
	}

	@Test
	public void anEmptyBodyArrivesAsEmptyText() throws Exception {
		// Without a route, the server sends an empty body, and the text callback receives "" as
		// success rather than a failure.
		Outcome o = perform("/empty", null, text());
		assertNull(o.failure);
		assertEquals("", o.success);
	}

	private static void assertFailed(Outcome o, AppException.ErrorType type) {
		assertNull("no success expected", o.success);
		assertEquals(type, o.failure.type);
		assertTrue(o.onMain);
	}

	/** A login reply callback as GameViewSDK writes them. */
	private static ICallback<Object> login() {
		return cast(new JsonCallback<GameViewLoginData>() {
			@Override
			public void onSuccess(GameViewLoginData data) {
				record(this, data, null);
			}

			@Override
			public void onFailure(AppException e) {
				record(this, null, e);
			}
		});
	}

	/** A text reply callback as the GCM call uses. */
	private static ICallback<Object> text() {
		return cast(new StringCallback() {
			@Override
			public void onSuccess(String s) {
				record(this, s, null);
			}

			@Override
			public void onFailure(AppException e) {
				record(this, null, e);
			}
		});
	}

	/**
	 * Keyed by identity, so each callback object has its own outcome. Access is guarded by the
	 * class lock, which the static synchronized record and perform's synchronized block share.
	 */
	private static final Map<Object, Outcome> outcomes = new java.util.IdentityHashMap<>();

	private static synchronized void record(Object callback, Object success, AppException failure) {
		Outcome o = outcomes.computeIfAbsent(callback, k -> new Outcome());
		if (o.done) {
			fail("callback told twice");
		}
		o.success = success;
		o.failure = failure;
		// Tells whether the SDK posted the callback to the main thread or called it on its worker
		// thread.
		o.onMain = Looper.myLooper() == Looper.getMainLooper();
		o.done = true;
	}

	@SuppressWarnings("unchecked")
	private static ICallback<Object> cast(ICallback<?> callback) {
		return (ICallback<Object>) callback;
	}

	private Outcome perform(String url, Map<String, Object> params, ICallback<Object> callback) throws Exception {
		// A path starting with "/" goes to the local server; a full URL is used as given.
		Request request = new Request(url.startsWith("/") ? base + url : url, Request.RequestMethod.POST);
		// A null params becomes an empty map, so the body is an empty form rather than missing.
		request.content = Request.postUrl(params == null ? new LinkedHashMap<>() : params);
		request.setCallback(callback);
		RequestManager.getInstance().performRequest(request);
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			// Idling the main looper runs the tasks the SDK posted, which is where the callbacks
			// are delivered; the sleep gives the worker thread time to progress.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			synchronized (HttpLayerTest.class) {
				Outcome o = outcomes.get(callback);
				if (o != null && o.done) {
					return o;
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no callback for " + url);
	}

	private static String b64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(UTF_8));
	}

	/**
	 * Splits on '&' and decodes both sides of the first '='; pairs with no '=' or an empty name
	 * are dropped. "name=Zo%C3%AB+%26+co%3D1&idn=42" gives name "Zoë & co=1" and idn "42".
	 */
	private static Map<String, String> form(String body) {
		Map<String, String> f = new LinkedHashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				f.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
			}
		}
		return f;
	}
}
