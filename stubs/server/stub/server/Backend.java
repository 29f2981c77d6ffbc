// Stands in for the app's backend: the HTTP server the app reaches through the JVM proxy setting, with its routing table.
package stub.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's hosts (*.devportal.example) are reached through http.proxyHost, so every request line
 * carries an absolute URI; routes match on its path alone. Each area class registers its own
 * routes in {@link #registerAreas()}.
 */
public class Backend {

	/** Answers one request through the Req helpers. */
	public interface Handler {
		void handle(Req r) throws Exception;
	}

	private final HttpServer server;
	private final ExecutorService executor;
	private final Store store;
	private final Map<String, Handler> routes = new ConcurrentHashMap<>();
	private final Map<String, Boolean> signed = new ConcurrentHashMap<>();
	/** saltkey cookie -> uid of the logged-in user. */
	private final Map<String, String> sessions = new ConcurrentHashMap<>();
	/** captchacode cookie -> the code drawn in that captcha image. */
	private final Map<String, String> captchas = new ConcurrentHashMap<>();
	private volatile String lastCaptcha;
	private final SecureRandom random = new SecureRandom();

	private Backend(Store store) throws IOException {
		this.store = store;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// One thread: handlers share the in-memory store without locking.
		executor = Executors.newSingleThreadExecutor(r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/", this::dispatch);
		registerAreas();
	}

	private void registerAreas() {
		open("/img/", Images::serve);
		AccountApi.register(this);
		HomeApi.register(this);
		MessageApi.register(this);
		FeedbackApi.register(this);
		DownloadApi.register(this);
		DoctorApi.register(this);
		AskApi.register(this);
		DoctorFindApi.register(this);
		HomeLinksApi.register(this);
		OrderApi.register(this);
		QuestionApi.register(this);
		SearchApi.register(this);
	}

	/** Starts on a free port with the data in stubs/data/backend.json (relative to the working directory). */
	public static Backend start() throws IOException {
		return start(Paths.get("stubs", "data", "backend.json"));
	}

	public static Backend start(Path data) throws IOException {
		Backend b = new Backend(Store.load(data));
		b.server.start();
		return b;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** Points the JVM's plain-HTTP traffic (Volley, UIL, HttpURLConnection) at the backend. */
	public static void useAsProxy(Backend b) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(b.port()));
	}

	public static void clearProxy() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	public Store store() {
		return store;
	}

	/** A route whose params carry the app's token; a wrong token is answered with errno 10004. A path ending in '/' matches as a prefix. */
	public void route(String path, Handler h) {
		routes.put(path, h);
		signed.put(path, true);
	}

	/** A route without the token check (images, the captcha, uploads). */
	public void open(String path, Handler h) {
		routes.put(path, h);
		signed.put(path, false);
	}

	/** The code shown in the most recent captcha image, for a test to type in. */
	public String lastCaptcha() {
		return lastCaptcha;
	}

	String captcha(String key) {
		return key == null ? null : captchas.get(key);
	}

	/** Makes a captcha: returns its cookie key; the code is kept for {@link #captcha}. */
	String newCaptcha(String code) {
		String key = randomKey();
		captchas.put(key, code);
		lastCaptcha = code;
		return key;
	}

	String sessionUid(String saltkey) {
		return saltkey == null ? null : sessions.get(saltkey);
	}

	/** Logs a user in: returns the saltkey cookie value. */
	String newSession(String uid) {
		String key = randomKey();
		sessions.put(key, uid);
		return key;
	}

	int randomInt(int bound) {
		return random.nextInt(bound);
	}

	private String randomKey() {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02x", x));
		}
		return s.toString();
	}

	private void dispatch(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String key = routes.containsKey(path) ? path : null;
			if (key == null) {
				for (String p : routes.keySet()) {
					if (p.endsWith("/") && path.startsWith(p) && (key == null || p.length() > key.length())) {
						key = p;
					}
				}
			}
			if (key == null) {
				System.err.println("backend: no route for " + ex.getRequestMethod() + " " + ex.getRequestURI());
				Req.send(ex, 404, "text/plain; charset=utf-8", ("no route: " + path).getBytes("UTF-8"));
				return;
			}
			Req r = new Req(this, ex);
			if (signed.get(key) && !r.tokenOk()) {
				r.fail("10004", "token错误");
				return;
			}
			routes.get(key).handle(r);
		} catch (Exception e) {
			System.err.println("backend: " + ex.getRequestURI() + " failed: " + e);
			e.printStackTrace();
			try {
				Req.send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes("UTF-8"));
			} catch (IOException sent) {
				// the answer had already begun
			}
		} finally {
			ex.close();
		}
	}

	/** An answer object with errno 0, to which a handler adds its fields. */
	public static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("errno", "0");
		o.addProperty("errmsg", "成功");
		return o;
	}
}
