/*
 * Stand-in for the app's cloud server (the account, family, device and IR service that
 * cc.miterio.bywioi.constants.Constant points at under NEWWEB "api/" and IRWEB "web/"). The real
 * server also commands gateways and devices; that part is not rebuilt here. This is a plain
 * HTTP server on 127.0.0.1 that answers each path the app calls, in the shape its callers parse
 * ({"errorCode":0,"result":...}), from what the app itself has sent it, kept in memory only:
 * accounts, tokens, families, members, rooms, device bindings and names, scenes, settings.
 * A captcha that the real server sends by SMS or mail is printed on System.out instead.
 * An unknown path answers {"errorCode":1001} (system error). The online shop's paths, its
 * pictures' and the pay-order one are answered by the shop stand-in, standin.shop.ShopServer.
 *
 * Start: CloudServer.start(port) / stop() from a harness or test, or on its own:
 *   java -cp <classes>:<fastjson.jar> standin.cloud.CloudServer [port]
 * The port defaults to the "cloud.port" system property, else the port of "cloud.base"
 * (the app's own setting, default http://127.0.0.1:18080/), else 18080.
 */
package standin.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class CloudServer {

	/** Default port, the one of the app's default "cloud.base". */
	public static final int DEFAULT_PORT = 18080;

	private static HttpServer server;
	private static ExecutorService workers;
	private static CloudStore store;
	private static standin.shop.ShopServer shop;

	/** One answer of a route: the JSON body, or the raw bytes of a stored file. */
	interface Route {
		Object answer(Call call);
	}

	private static final Map<String, Route> ROUTES = new HashMap<String, Route>();

	static void route(String path, Route route) {
		ROUTES.put(path, route);
	}

	static {
		AccountRoutes.register();
		HomeRoutes.register();
		DeviceRoutes.register();
		GatewayRoutes.register();
		ServiceRoutes.register();
	}

	/** The port from "cloud.port", else from "cloud.base", else 18080. */
	public static int configuredPort() {
		String port = System.getProperty("cloud.port");
		if (port != null && port.trim().length() > 0) {
			return Integer.parseInt(port.trim());
		}
		String base = System.getProperty("cloud.base");
		if (base != null) {
			try {
				int p = new URL(base).getPort();
				if (p > 0) {
					return p;
				}
			} catch (IOException e) {
				// not an address: the default port
			}
		}
		return DEFAULT_PORT;
	}

	/** Starts the server on 127.0.0.1:port with an empty store; a running one is stopped first. */
	public static synchronized void start(int port) throws IOException {
		stop();
		store = new CloudStore("http://127.0.0.1:" + port + "/");
		shop = new standin.shop.ShopServer(store.base, token -> {
			CloudStore.Account account = store.byToken(token);
			return account == null ? null : account.loginName();
		});
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		workers = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable task) {
				Thread thread = new Thread(task, "cloud-standin");
				thread.setDaemon(true);
				return thread;
			}
		});
		server.setExecutor(workers);
		server.start();
		System.out.println("[cloud] stand-in listening on http://127.0.0.1:" + port + "/");
	}

	public static synchronized void start() throws IOException {
		start(configuredPort());
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			workers.shutdownNow();
			server = null;
			workers = null;
			store = null;
		}
	}

	static CloudStore store() {
		return store;
	}

	/** A camera binds itself to a family (DeviceRoutes.bound); nothing while the server is down. */
	public static synchronized void deviceBound(String id, String uId, String homeId, String model, String password,
			String name) {
		if (store != null) {
			DeviceRoutes.bound(id, uId, homeId, model, password, name);
		}
	}

	/** A gateway passes on a device's report (pt's row), which the cloud keeps for message/get. */
	public static synchronized void deviceReported(com.alibaba.fastjson.JSONObject message) {
		if (store != null) {
			DeviceRoutes.reported(message);
		}
	}

	/** The remote unlock password set for lock mac of gateway dId (lock/remote/set); null if none. */
	public static synchronized String lockRemotePassword(String dId, String mac) {
		return store == null ? null : GatewayRoutes.remotePassword(dId, mac);
	}

	/** The last captcha (or invitation code) printed for this phone or mail, as a person here reads it; null if none. */
	public static synchronized String printedCaptcha(String name) {
		return store == null ? null : store.printedCaptchas.get(name);
	}

	/** The last invitation link printed for a family of this account's (as its phone shows it); null if none. */
	public static synchronized String printedInvitation(String name) {
		return store == null ? null : store.printedInvitations.get(name);
	}

	/** Whether an account is registered under this phone or mail. */
	public static synchronized boolean hasAccount(String name) {
		return store != null && store.byName(name) != null;
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : configuredPort());
	}

	/**
	 * The path under the base with "api/" or "web/" and extra slashes taken off:
	 * "/api//eshop/dev/active/find" is "eshop/dev/active/find".
	 */
	static String routeName(String rawPath) {
		String path = rawPath.replaceAll("/+", "/");
		if (path.startsWith("/")) {
			path = path.substring(1);
		}
		if (path.startsWith("api/") || path.startsWith("web/")) {
			path = path.substring(4);
		}
		if (path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		return path;
	}

	private static void serve(HttpExchange exchange) throws IOException {
		byte[] out;
		String type = "application/json;charset=UTF-8";
		try {
			URI uri = exchange.getRequestURI();
			String name = routeName(uri.getPath());
			Call call = new Call(name);
			parseForm(uri.getRawQuery(), call.params);
			readBody(exchange, call);
			Route route = ROUTES.get(name);
			Object answer;
			if (route == null) {
				synchronized (CloudServer.class) {
					answer = shop.answer(name, call.params);
				}
				answer = answer == null ? error(1001) : answer;
			} else {
				synchronized (CloudServer.class) {
					try {
						answer = route.answer(call);
					} catch (Refused refused) {
						answer = refused.body();
					}
				}
			}
			if (answer instanceof byte[]) {
				out = (byte[]) answer;
				type = "application/octet-stream";
			} else {
				out = JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			out = JSON.toJSONString(error(1001)).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, out.length);
		OutputStream body = exchange.getResponseBody();
		body.write(out);
		body.close();
	}

	// ---- answers ----

	/** {"errorCode":0,"result":result}. */
	static JSONObject ok(Object result) {
		JSONObject body = new JSONObject(true);
		body.put("errorCode", 0);
		body.put("result", result == null ? new JSONObject() : result);
		return body;
	}

	static JSONObject ok() {
		return ok(null);
	}

	/** {"errorCode":code}. */
	static JSONObject error(int code) {
		JSONObject body = new JSONObject(true);
		body.put("errorCode", code);
		return body;
	}

	/** A refusal that ends a route: its body is {field: code}. */
	static class Refused extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final String field;
		final int code;

		Refused(String field, int code) {
			super(field + " " + code);
			this.field = field;
			this.code = code;
		}

		Refused(int code) {
			this("errorCode", code);
		}

		JSONObject body() {
			JSONObject body = new JSONObject(true);
			body.put(field, code);
			return body;
		}
	}

	/** One request: its route name, parameters (query, form or JSON body) and uploaded files. */
	static class Call {
		final String name;
		final Map<String, String> params = new HashMap<String, String>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();

		Call(String name) {
			this.name = name;
		}

		/** The parameter, or null when absent or blank. */
		String get(String key) {
			String value = params.get(key);
			return value == null || value.trim().length() == 0 ? null : value.trim();
		}

		/** The parameter; refuses with 1002 (missing parameter) when absent. */
		String need(String key) {
			String value = get(key);
			if (value == null) {
				throw new Refused(1002);
			}
			return value;
		}

		/** The account whose access token came with the call; refuses with 1122 otherwise. */
		CloudStore.Account user() {
			CloudStore.Account account = store().byToken(get("accessToken"));
			if (account == null) {
				throw new Refused(1122);
			}
			return account;
		}
	}

	// ---- request parsing ----

	static void parseForm(String raw, Map<String, String> into) {
		if (raw == null || raw.length() == 0) {
			return;
		}
		for (String pair : raw.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(decode(key), decode(value));
		}
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return text;
		}
	}

	private static void readBody(HttpExchange exchange, Call call) throws IOException {
		byte[] body = readAll(exchange.getRequestBody());
		if (body.length == 0) {
			return;
		}
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		contentType = contentType == null ? "" : contentType;
		if (contentType.toLowerCase().startsWith("multipart/")) {
			int b = contentType.indexOf("boundary=");
			if (b >= 0) {
				String boundary = contentType.substring(b + 9).replace("\"", "");
				int semi = boundary.indexOf(';');
				parseMultipart(body, semi < 0 ? boundary : boundary.substring(0, semi), call);
			}
			return;
		}
		String text = new String(body, StandardCharsets.UTF_8).trim();
		if (text.startsWith("{")) {
			try {
				JSONObject json = JSON.parseObject(text);
				for (Map.Entry<String, Object> entry : json.entrySet()) {
					Object value = entry.getValue();
					call.params.put(entry.getKey(), value == null ? null
							: value instanceof String ? (String) value : JSON.toJSONString(value));
				}
			} catch (RuntimeException e) {
				// not JSON after all
			}
		} else {
			parseForm(text, call.params);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** Splits a multipart/form-data body: fields go to params, file parts to files. */
	private static void parseMultipart(byte[] body, String boundary, Call call) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headerEnd < 0 || headerEnd > next) {
				break;
			}
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			int dataStart = headerEnd + 4;
			int dataEnd = Math.max(dataStart, next - 2); // CRLF before the delimiter
			String name = headerValue(headers, "name");
			if (name != null) {
				byte[] data = new byte[dataEnd - dataStart];
				System.arraycopy(body, dataStart, data, 0, data.length);
				if (headerValue(headers, "filename") != null) {
					call.files.put(name, data);
				} else {
					call.params.put(name, new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String headerValue(String headers, String key) {
		String marker = " " + key + "=\"";
		int i = headers.indexOf(marker);
		if (i < 0) {
			marker = ";" + key + "=\"";
			i = headers.indexOf(marker);
		}
		if (i < 0) {
			return null;
		}
		int end = headers.indexOf('"', i + marker.length());
		return end < 0 ? null : headers.substring(i + marker.length(), end);
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		outer: for (int i = from; i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) {
				if (data[i + j] != part[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
