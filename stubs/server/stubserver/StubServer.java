/*
 * Serves canned and stored answers over HTTP and HTTPS on the loopback address, routing each
 * request by its decoded path to the API, the version file, the APK, the weather reply, HTML pages
 * or images. Every request is answered while holding the lock of the current Store. start() binds
 * the sockets only once per JVM. It also records the calling class loader's Handler in a system
 * property, so the shared root context always dispatches to the newest loader's Handler and store.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Stand-in for the app's backend servers (and the Baidu weather API): one HTTP server on 127.0.0.1:80 and one
 * HTTPS server on 127.0.0.1:443 (key stubs/server/stub-server.jks, password changeit) that answer any Host.
 * The JVM maps the app's host names here with -Djdk.net.hosts.file=stubs/hosts.
 * <p>
 * Tests call {@link #start()} (idempotent) and read or change the returned {@link Store}; {@link #reset()}
 * reloads the seed. Paths are relative to the project root.
 */
public class StubServer {

	static final String DIR = "stubs/server/";
	/** System property slot holding the HttpHandler of the class loader that started last (see start()). */
	private static final String HANDLER_KEY = "stubserver.handler";

	private static Store store;
	private static final HttpHandler HANDLER = new Handler();

	/**
	 * Starts the servers once per JVM and returns the store they work on. Robolectric may load this class
	 * in more than one class loader: the sockets are bound by the first one, and every start() points them
	 * at the calling loader's store (so call it at the start of each test).
	 */
	public static synchronized Store start() throws IOException {
		Store s = store != null ? store : Store.load();
		java.util.Properties sys = System.getProperties();
		synchronized (sys) {
			if (!(sys.get(HANDLER_KEY) instanceof HttpHandler))
				bind();
			store = s;
			sys.put(HANDLER_KEY, HANDLER);
		}
		return store;
	}

	/** Throws away every change and reloads seed.json; returns the new store. */
	public static synchronized Store reset() throws IOException {
		if (store == null)
			return start();
		store = Store.load();
		return store;
	}

	private static void bind() throws IOException {
		HttpHandler root = new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				((HttpHandler) System.getProperties().get(HANDLER_KEY)).handle(ex);
			}
		};
		ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}
		});
		final HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		final HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		try {
			KeyStore ks = KeyStore.getInstance("JKS");
			InputStream in = new FileInputStream(DIR + "stub-server.jks");
			try {
				ks.load(in, "changeit".toCharArray());
			} finally {
				in.close();
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, "changeit".toCharArray());
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		} catch (Exception e) {
			http.stop(0);
			https.stop(0);
			throw new IOException("stub server key: " + e, e);
		}
		for (HttpServer s : new HttpServer[] { http, https }) {
			s.createContext("/", root);
			s.setExecutor(pool);
		}
		// the servers' dispatcher threads inherit daemon status from the thread that starts them
		Thread t = new Thread("stub-server-start") {
			public void run() {
				http.start();
				https.start();
			}
		};
		t.setDaemon(true);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Serves one request from this class loader's store. */
	static class Handler implements HttpHandler {
		public void handle(HttpExchange ex) throws IOException {
			try {
				serve(ex);
			} catch (Throwable e) {
				e.printStackTrace();
				send(ex, 500, "text/plain; charset=UTF-8", ("stub server: " + e).getBytes(StandardCharsets.UTF_8));
			} finally {
				ex.close();
			}
		}
	}

	static void serve(HttpExchange ex) throws IOException {
		// the raw target: "//api/x" would parse as a URI authority, so getPath() cannot be used
		String path = ex.getRequestURI().toString().replaceFirst("^[a-zA-Z]+://[^/]*", "").replaceFirst("[?#].*", "");
		path = decode(path.replace("+", "%2B")).replaceAll("/{2,}", "/");
		Map<String, String> p = new HashMap<String, String>();
		String q = ex.getRequestURI().getRawQuery();
		if (q != null && !q.matches("\\p{ASCII}*")) // raw UTF-8 read as Latin-1
			q = new String(q.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		parse(q, p);
		parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p); // the body wins
		Store s = store;
		synchronized (s) {
			if (path.startsWith("/api/")) {
				String json = Api.call(s, path.substring(5), p);
				if (json == null)
					send(ex, 404, "application/json; charset=UTF-8", Api.fail("接口不存在").toString().getBytes(StandardCharsets.UTF_8));
				else
					sendJson(ex, json);
			} else if (path.equals("/download/ver.json")) {
				sendJson(ex, Api.GSON.toJson(s.version));
			} else if (path.equals("/download/fishsky.apk")) {
				send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(Paths.get(DIR + "fishsky.apk")));
			} else if (path.startsWith("/telematics/v3/weather")) {
				sendJson(ex, weather(s, p.get("location")));
			} else if (path.endsWith(".html")) {
				send(ex, 200, "text/html; charset=UTF-8", page(s, path).getBytes(StandardCharsets.UTF_8));
			} else {
				byte[] img = image(s, path);
				if (img == null)
					send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
				else
					send(ex, 200, img[0] == 'G' ? "image/gif" : img[0] == (byte) 0xFF ? "image/jpeg" : "image/png", img);
			}
		}
	}

	/** Adds the k=v pairs of a standard form/query string (URLDecoder, UTF-8); empty values do not overwrite. */
	static void parse(String form, Map<String, String> p) throws UnsupportedEncodingException {
		if (form == null || form.isEmpty())
			return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0)
				continue;
			String k = decode(pair.substring(0, eq)), v = decode(pair.substring(eq + 1));
			if (!v.isEmpty() || !p.containsKey(k))
				p.put(k, v);
		}
	}

	private static String decode(String s) throws UnsupportedEncodingException {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (IllegalArgumentException e) { // a stray '%': take it as it came
			return s;
		}
	}

	/** Baidu telematics v3 shape; an unknown city gives an error status and no results. */
	static String weather(Store s, String city) {
		Store.City c = city == null ? null : s.weather.get(city);
		if (c == null && city != null && city.endsWith("市"))
			c = s.weather.get(city.substring(0, city.length() - 1));
		Calendar cal = Calendar.getInstance();
		JsonObject r = new JsonObject();
		if (c == null) {
			r.addProperty("error", -3);
			r.addProperty("status", "No result available");
			r.addProperty("date", Store.today());
			return r.toString();
		}
		JsonObject day = new JsonObject();
		day.addProperty("date", "周" + "日一二三四五六".charAt(cal.get(Calendar.DAY_OF_WEEK) - 1) + " "
				+ new SimpleDateFormat("MM月dd日").format(cal.getTime()) + " (实时：" + c.now + "℃)");
		day.addProperty("weather", c.weather);
		// The wind is always 微风 whatever the city, and the temperature and conditions come from
		// the store, unlike a live weather service, which reports the actual conditions.
		day.addProperty("wind", "微风");
		day.addProperty("temperature", c.temperature);
		JsonArray days = new JsonArray();
		days.add(day);
		JsonObject res = new JsonObject();
		res.addProperty("currentCity", city);
		res.add("weather_data", days);
		JsonArray results = new JsonArray();
		results.add(res);
		r.addProperty("error", 0);
		r.addProperty("status", "success");
		r.addProperty("date", Store.today());
		r.add("results", results);
		return r.toString();
	}

	/** Ad landing pages (and the news share page): a short page naming what it belongs to. */
	static String page(Store s, String path) {
		String title = null;
		for (Store.Item i : s.items)
			if (title == null && (i.advertiseInfo != null && i.advertiseInfo.endsWith(path)))
				title = i.advertiseName;
		if (title == null)
			title = "天鱼";
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1><p>欢迎访问。</p></body></html>";
	}

	/** An uploaded image, the GIF for any path naming "gif", or one of the placeholder PNGs for an image path. */
	static byte[] image(Store s, String path) throws IOException {
		if (s.uploads.containsKey(path))
			return s.uploads.get(path);
		if (path.contains("gif"))
			return Files.readAllBytes(Paths.get(DIR + "img/anim.gif"));
		if (!path.matches("(?i).*\\.(png|jpe?g|bmp|webp)"))
			return null;
		String[] pngs = new java.io.File(DIR + "img").list(new java.io.FilenameFilter() {
			public boolean accept(java.io.File dir, String name) {
				return name.endsWith(".png");
			}
		});
		Arrays.sort(pngs);
		return Files.readAllBytes(Paths.get(DIR + "img/" + pngs[Math.abs(path.hashCode() % pngs.length)]));
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;)
			out.write(b, 0, n);
		return out.toByteArray();
	}

	static void sendJson(HttpExchange ex, String json) throws IOException {
		send(ex, 200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
