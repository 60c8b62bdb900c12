// Stand-in for the app's backend server, which these machines lack: a small server on this machine that
// answers the app's HTTP endpoints (on the ports its URLs name) and its fixed-width socket messages
// (URLS.SERVER_IP:URLS.PORT), computing each answer from the request and from data seeded from
// stubs/backend.json, kept in memory and changed by the requests. stubs/hosts points the hosts at it.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class Backend {
	public static final int[] HTTP_PORTS = { 80, 81, 8081, 8082 };
	static final Charset GBK = Charset.forName("GBK");

	private static Backend running;

	/** The data, as seeded and as changed since. */
	public final JsonObject data;
	/** What the stand-in "sent" by SMS, by mobile number, as a gateway would deliver it. */
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Map<String, List<Route>> routes = new HashMap<String, List<Route>>();
	private final Map<String, List<SocketRoute>> socketRoutes = new HashMap<String, List<SocketRoute>>();
	private final Map<String, String> replyCodes = new HashMap<String, String>();
	private final List<java.util.function.Predicate<String>> payees = new ArrayList<java.util.function.Predicate<String>>();
	private final List<Object> servers = new ArrayList<Object>();

	/** One HTTP request: the path, the query and form parameters, the uploaded parts. */
	public static class Call {
		public String host, path, method;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();
		public Map<String, List<String>> headers;

		public String get(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}
	}

	/**
	 * Several areas may answer one path or socket code: their routes are asked in the order they were
	 * registered, and the first answer that isn't null is sent.
	 */
	public interface Route {
		/** A String or JsonElement is sent as JSON text, a byte[] as it is; null: not this route's. */
		Object answer(Call call) throws Exception;
	}

	public interface SocketRoute {
		/** The request without its length and code; returns the reply's fields after its code, or null: not this route's. */
		String answer(String fields) throws Exception;
	}

	Backend(JsonObject data) {
		this.data = data;
		Api.register(this);
	}

	/** Starts the stand-in once per class loader and returns it. */
	public static synchronized Backend start() {
		if (running == null) {
			try {
				Backend backend = new Backend(seed());
				backend.listen();
				running = backend;
			} catch (Exception e) {
				throw new IllegalStateException("stand-in backend did not start", e);
			}
		}
		return running;
	}

	public static Backend get() {
		return start();
	}

	/** Puts the data back as seeded and forgets the codes sent. */
	public synchronized void reset() throws java.io.IOException {
		for (String key : new ArrayList<String>(data.keySet())) {
			data.remove(key);
		}
		for (Map.Entry<String, JsonElement> e : seed().entrySet()) {
			data.add(e.getKey(), e.getValue());
		}
		smsCodes.clear();
	}

	private static JsonObject seed() throws java.io.IOException {
		File file = new File(System.getProperty("backend.data", "stubs/backend.json"));
		try (InputStreamReader in = new InputStreamReader(new java.io.FileInputStream(file), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(in).getAsJsonObject();
		}
	}

	public void route(String urlOrPath, Route route) {
		routes.computeIfAbsent(pathOf(urlOrPath), k -> new ArrayList<Route>()).add(route);
	}

	public void socket(String code, SocketRoute route) {
		socketRoutes.computeIfAbsent(code, k -> new ArrayList<SocketRoute>()).add(route);
	}

	/** A socket message whose reply carries another code than the request (074 is answered as 174). */
	public void socket(String code, String replyCode, SocketRoute route) {
		socket(code, route);
		replyCodes.put(code, replyCode);
	}

	/** An area's "paid" step for the bank's notice: true when the order number was its own unpaid order, now paid. */
	public void onPaid(java.util.function.Predicate<String> paid) {
		payees.add(paid);
	}

	/**
	 * The bank's notice to the merchant's server that an order was paid: a UnionPay tn ("TN" and the order
	 * number) or an Alipay order string (out_trade_no). The payment stand-ins send it only when a test set them to pay.
	 */
	public static void paid(String tnOrOrderInfo) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("^TN(.+)$|out_trade_no=\"([^\"]+)\"").matcher(tnOrOrderInfo);
		Backend b = running;
		if (b != null && m.find()) {
			String order = m.group(1) != null ? m.group(1) : m.group(2);
			log("bank notice: " + order + " paid");
			for (java.util.function.Predicate<String> paid : b.payees) {
				if (paid.test(order)) {
					return;
				}
			}
		}
	}

	static String pathOf(String urlOrPath) {
		String p = urlOrPath.replaceFirst("^https?://[^/]+", "");
		int q = p.indexOf('?');
		return q < 0 ? p : p.substring(0, q);
	}

	private void listen() throws Exception {
		// the address that the hosts file gives the app's hosts (127.0.0.1 in stubs/hosts)
		InetAddress local = InetAddress.getByName(com.ralrovel.platformapp.urls.URLS.SERVER_IP);
		for (int port : HTTP_PORTS) {
			HttpServer server = HttpServer.create(new InetSocketAddress(local, port), 50);
			server.createContext("/", this::serve);
			server.setExecutor(Executors.newCachedThreadPool(daemon()));
			server.start();
			servers.add(server);
		}
		final ServerSocket socketServer = new ServerSocket(com.ralrovel.platformapp.urls.URLS.PORT, 50, local);
		servers.add(socketServer);
		Thread accept = new Thread(() -> {
			while (!socketServer.isClosed()) {
				try {
					final Socket s = socketServer.accept();
					daemon().newThread(() -> talk(s)).start();
				} catch (Exception e) {
					return;
				}
			}
		}, "backend-socket");
		accept.setDaemon(true);
		accept.start();
	}

	private static java.util.concurrent.ThreadFactory daemon() {
		return r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		};
	}

	private void serve(HttpExchange ex) {
		try {
			Call call = new Call();
			call.method = ex.getRequestMethod();
			call.host = ex.getRequestHeaders().getFirst("Host");
			call.path = ex.getRequestURI().getPath();
			call.headers = ex.getRequestHeaders();
			parseForm(ex.getRequestURI().getRawQuery(), call.params);
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/")) {
				Multipart.parse(body, type, call);
			} else if (body.length > 0) {
				String text = new String(body, StandardCharsets.UTF_8);
				if (text.trim().startsWith("{")) {
					call.params.put("", text);
				} else {
					parseForm(text, call.params);
				}
			}
			Object answer = null;
			for (Route route : routes.getOrDefault(call.path, new ArrayList<Route>())) {
				if ((answer = route.answer(call)) != null) {
					break;
				}
			}
			log(call.path + " " + call.params.keySet() + " -> " + (answer instanceof byte[] ? "bytes" : answer));
			if (answer == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			byte[] out = answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "application/octet-stream" : "application/json;charset=UTF-8");
			ex.sendResponseHeaders(200, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	/** A socket message: 6-digit length, 3-character code, fixed-width fields, in GBK. */
	private void talk(Socket s) {
		try (Socket socket = s) {
			InputStream in = socket.getInputStream();
			ByteArrayOutputStream got = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			String text = "";
			while (true) {
				int n = in.read(buf);
				if (n < 0) {
					break;
				}
				got.write(buf, 0, n);
				text = new String(got.toByteArray(), GBK);
				if (text.length() >= 6 && text.length() >= Integer.parseInt(text.substring(0, 6).trim())) {
					break;
				}
			}
			String code = text.substring(6, 9);
			String reply = "";
			for (SocketRoute route : socketRoutes.getOrDefault(code, new ArrayList<SocketRoute>())) {
				String answer = route.answer(text.substring(9));
				if (answer != null) {
					reply = answer;
					break;
				}
			}
			log("socket " + code + " [" + text + "] -> [" + reply + "]");
			String body = (replyCodes.containsKey(code) ? replyCodes.get(code) : code) + reply;
			String message = String.format("%06d", body.length() + 6) + body;
			OutputStream out = socket.getOutputStream();
			out.write(message.getBytes(GBK));
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void log(String line) {
		System.out.println("[backend] " + line);
	}

	static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	static void parseForm(String form, Map<String, String> into) throws Exception {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	// ---- helpers for the routes ----

	/** The user that a (plain or encrypted) user name stands for, else null. */
	public JsonObject user(String name) {
		List<String> names = new ArrayList<String>();
		for (JsonElement u : list("users")) {
			names.add(u.getAsJsonObject().get("username").getAsString());
		}
		String plain = Crypto.reveal(name, names);
		for (JsonElement u : list("users")) {
			if (u.getAsJsonObject().get("username").getAsString().equals(plain)) {
				return u.getAsJsonObject();
			}
		}
		return null;
	}

	public JsonObject city(String name) {
		for (JsonElement c : list("cities")) {
			if (c.getAsJsonObject().get("name").getAsString().equals(name)) {
				return c.getAsJsonObject();
			}
		}
		return null;
	}

	public JsonArray list(String name) {
		if (!data.has(name)) {
			data.add(name, new JsonArray());
		}
		return data.getAsJsonArray(name);
	}

	static JsonObject ok(Object dataValue) {
		JsonObject o = new JsonObject();
		o.addProperty("success", true);
		o.addProperty("message", "成功");
		if (dataValue instanceof JsonElement) {
			o.add("data", (JsonElement) dataValue);
		} else if (dataValue != null) {
			o.addProperty("data", dataValue.toString());
		}
		return o;
	}

	static JsonObject fail(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("success", false);
		o.addProperty("message", message);
		return o;
	}
}
