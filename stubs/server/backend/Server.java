package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's own backend (it cannot be had here): keeps its data in memory and
 * answers the app's HTTP calls as the app reads them, on 127.0.0.1 (port 80 by default; the
 * hosts file in stubs/hosts maps the app's host names here; -Dbackend.ip=127.0.0.N binds another
 * loopback address, for a run beside another with its own hosts file).
 * - POST /app/services/&lt;Area&gt;.ashx/&lt;Op&gt; (also &lt;Area&gt;.ashx?op=&lt;Op&gt;, any letter case):
 *   form-urlencoded params, routed to the Handler registered under "Area.ashx/Op"; the reply is
 *   the handler's text, Content-Type text/plain; charset=utf-8.
 * - a web page registered under its path ("/app/help/"): the handler's HTML, text/html.
 * - GET /maps/geo?q=lat,lon&amp;output=csv: the geocoder stand-in, a CSV line whose last field is a
 *   place text made from the coordinates.
 * - any other GET: a file put into the Store under that path, or 404.
 * - TCP port 5555 of the same address: the push socket (PushArea).
 * - TCP port 3333 of the same address: the chat socket (ChatArea).
 * Not part of the app: run in-process by tests (start/stop) or alone (main).
 */
public class Server {

	/** Answers one API call; returns the reply body. */
	public interface Handler {
		String handle(Request req);
	}

	/** One API call: its params (missing, "k=" and bare "k" all read as "") and the store. */
	public static class Request {
		public final Map<String, String> params;
		public final Store store;

		Request(Map<String, String> params, Store store) {
			this.params = params;
			this.store = store;
		}

		public String str(String key) {
			String v = params.get(key);
			return v == null ? "" : v;
		}

		public int num(String key, int def) {
			try {
				return Integer.parseInt(str(key).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		public double dbl(String key) {
			try {
				return Double.parseDouble(str(key).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		public String token() {
			return str("token");
		}

		/** The account bound to the call's token, or null. */
		public Store.Account account() {
			return store.accountByToken(token());
		}
	}

	public static final String BASE = "/app/services/";
	public static final String TEXT = "text/plain; charset=utf-8";
	public static final String HTML = "text/html; charset=utf-8";

	public final Store store;
	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Map<String, Handler> routes = new HashMap<String, Handler>();

	public Server(int port) throws IOException {
		this(port, new Store());
	}

	public Server(int port, Store store) throws IOException {
		this.store = store;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(System.getProperty("backend.ip", "127.0.0.1")), port), 0);
		http.setExecutor(pool);
		http.createContext("/", this::serve);
		AccountArea.register(this);
		PagesArea.register(this);
		MembersArea.register(this);
		PropsArea.register(this);
		GroupArea.register(this);
		PushArea.register(this);
		FeedsArea.register(this);
		ChatArea.register(this);
		AlbumsArea.register(this);
		ShareArea.register(this);
		SpaceArea.register(this);
		ContentArea.register(this);
	}

	/** Creates the server on the port (0 = any free one) and starts it. */
	public static Server start(int port) throws IOException {
		Server s = new Server(port);
		s.http.start();
		return s;
	}

	public void stop() {
		http.stop(0);
		PushArea.stop(this);
		ChatArea.stop(this);
		pool.shutdownNow();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/**
	 * Registers the handler of one call, key like "Account.ashx/Login", or of one web page, key
	 * its path like "/app/help/" (matched in any case).
	 */
	public void route(String key, Handler h) {
		routes.put(key.toLowerCase(Locale.ROOT), h);
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> params = new HashMap<String, String>();
			parseForm(ex.getRequestURI().getRawQuery(), params);
			if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
				parseForm(readBody(ex.getRequestBody()), params);
			}
			if (path.toLowerCase(Locale.ROOT).startsWith(BASE)) {
				String key = path.substring(BASE.length());
				String op = params.get("op");
				if (key.toLowerCase(Locale.ROOT).endsWith(".ashx") && op != null) {
					key = key + "/" + op;
				}
				Handler h = routes.get(key.toLowerCase(Locale.ROOT));
				if (h == null) {
					send(ex, 404, TEXT, utf8("-1"));
				} else {
					send(ex, 200, TEXT, utf8(h.handle(new Request(params, store))));
				}
			} else if (path.equalsIgnoreCase("/maps/geo")) {
				send(ex, 200, TEXT, utf8(geocode(params.get("q"))));
			} else if (routes.containsKey(path.toLowerCase(Locale.ROOT))) {
				send(ex, 200, HTML, utf8(routes.get(path.toLowerCase(Locale.ROOT)).handle(new Request(params, store))));
			} else {
				byte[] data = "GET".equalsIgnoreCase(ex.getRequestMethod()) ? store.file(path) : null;
				if (data == null) {
					send(ex, 404, TEXT, utf8("not found"));
				} else {
					send(ex, 200, fileType(path), data);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, TEXT, utf8("-1"));
		}
	}

	/**
	 * The geocoder's CSV reply: status, accuracy, then the place in quotes as the last field
	 * (the app keeps only the text after the last comma, so the place has none).
	 */
	static String geocode(String q) {
		double lat, lon;
		try {
			String[] ll = q.split(",");
			lat = Double.parseDouble(ll[0].trim());
			lon = Double.parseDouble(ll[1].trim());
		} catch (RuntimeException e) {
			return "602,0,\"\"";
		}
		if (Double.isNaN(lat) || Double.isNaN(lon) || Math.abs(lat) > 90 || Math.abs(lon) > 180) {
			return "602,0,\"\"";
		}
		String place = String.format(Locale.ROOT, "%.4f°%s %.4f°%s",
				Math.abs(lat), lat < 0 ? "S" : "N", Math.abs(lon), lon < 0 ? "W" : "E");
		return "200,6,\"" + place + "\"";
	}

	static void parseForm(String form, Map<String, String> into) {
		if (form == null || form.length() == 0) {
			return;
		}
		for (String pair : form.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(decode(k), decode(v));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static String readBody(InputStream in) throws IOException {
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}

	private static byte[] utf8(String s) {
		return (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
	}

	private static String fileType(String path) {
		String p = path.toLowerCase(Locale.ROOT);
		if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
		if (p.endsWith(".png")) return "image/png";
		if (p.endsWith(".gif")) return "image/gif";
		if (p.endsWith(".amr")) return "audio/amr";
		return "application/octet-stream";
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** JSON string literal of s ("" for null). */
	public static String q(String s) {
		if (s == null) {
			return "\"\"";
		}
		StringBuilder sb = new StringBuilder("\"");
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default:
				if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		return sb.append('"').toString();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		Server s = start(port);
		System.out.println("backend stand-in on 127.0.0.1:" + s.port());
	}
}
