/*
 * Stand-in for the app's backend, which can't be had here. A small HTTP server on 127.0.0.1
 * (JDK com.sun.net.httpserver) that serves the actions the app calls, keeping its state in
 * memory, seeded from seed.json. Tests and the start run it in the same JVM on a free port and
 * point the app at it with the system property backend.url.
 */
package com.calnelix.stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Backend {

	/** One backend action: computes the reply (a JSONObject, JSONArray or String) from the request and the state. */
	public interface Action {
		Object handle(Request request) throws Exception;
	}

	/** Thrown by an action to answer this reply at once (a refusal: unknown installation, bad token, ...). */
	public static final class Refused extends Exception {
		final Object reply;

		public Refused(Object reply) {
			super(String.valueOf(reply), null, false, false);
			this.reply = reply;
		}
	}

	/** A request: its query and form parameters, decoded, and its raw body. */
	public static final class Request {
		public final String method;
		public final String path;
		public final Map<String, String> params = new LinkedHashMap<>();
		public final Map<String, String> headers = new HashMap<>();
		public byte[] body = new byte[0];

		Request(String method, String path) {
			this.method = method;
			this.path = path;
		}

		/** The parameter's value, or "" when it is missing. */
		public String p(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		public String bodyText() {
			return new String(body, StandardCharsets.UTF_8);
		}
	}

	/** Actions by the value of the action parameter of serviceAPI. */
	static final Map<String, Action> ACTIONS = new HashMap<>();
	/** Actions by path (the Retrofit paths), without the leading slash. */
	static final Map<String, Action> PATHS = new HashMap<>();

	/** Every request served, as its action or path, in order. */
	public static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<>());

	private static HttpServer server;
	private static String url;

	private Backend() {
	}

	public static void action(String name, Action action) {
		ACTIONS.put(name, action);
	}

	public static void path(String path, Action action) {
		PATHS.put(path, action);
	}

	/** Starts the server once, on a free port, and points the app at it. Returns its base URL. */
	public static synchronized String start() {
		if (server == null) {
			try {
				State.get();
				Actions.registerAll();
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				server.createContext("/", Backend::serve);
				server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "backend");
					t.setDaemon(true);
					return t;
				}));
				server.start();
				url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		System.setProperty("backend.url", url);
		return url;
	}

	public static String url() {
		return url;
	}

	private static void serve(HttpExchange exchange) {
		try {
			Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath().substring(1));
			parse(exchange.getRequestURI().getRawQuery(), request.params);
			exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
			request.body = readAll(exchange.getRequestBody());
			String type = request.headers.getOrDefault("content-type", "");
			if (type.startsWith("application/x-www-form-urlencoded")) {
				parse(request.bodyText(), request.params);
			}
			REQUESTS.add(request.path.startsWith("serviceAPI") ? request.p("action") : request.path);
			Action action = request.path.startsWith("serviceAPI")
					? ACTIONS.get(request.p("action"))
					: request.path.startsWith("images/") ? Backend::image : PATHS.get(request.path);
			int code = 200;
			Object reply;
			if (action == null) {
				code = 404;
				reply = "no such action";
			} else {
				try {
					synchronized (State.get()) {
						reply = action.handle(request);
					}
				} catch (Refused e) {
					reply = e.reply;
				} catch (Exception e) {
					code = 500;
					reply = String.valueOf(e);
				}
			}
			byte[] out;
			String contentType = "application/json; charset=utf-8";
			if (reply instanceof byte[]) {
				out = (byte[]) reply;
				contentType = "image/png";
			} else {
				out = String.valueOf(reply).getBytes(StandardCharsets.UTF_8);
			}
			exchange.getResponseHeaders().set("Content-Type", contentType);
			exchange.sendResponseHeaders(code, out.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(out);
			}
		} catch (Exception e) {
			exchange.close();
		}
	}

	/** Serves GET images/<id>: an image the state holds. */
	private static Object image(Request request) {
		byte[] bytes = State.get().images.get(request.path.substring("images/".length()));
		return bytes == null ? "no such image" : bytes;
	}

	/** Decodes a query string. A raw space (the app sends some unencoded) reads as a space. */
	static void parse(String query, Map<String, String> into) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(decode(k), decode(v));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s.replace(" ", "%20"), "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
