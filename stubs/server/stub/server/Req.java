// Stands in for the app's backend: one request with its parameters (query, form or multipart), cookies, token check and answer.
package stub.server;

import cn.com.fh21.iask.service.Token;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Req {

	/** An uploaded file of a multipart body. */
	public static class Part {
		public final String filename;
		public final String type;
		public final byte[] data;

		Part(String filename, String type, byte[] data) {
			this.filename = filename;
			this.type = type;
			this.data = data;
		}
	}

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	public final Backend backend;
	public final HttpExchange ex;
	public final String path;
	/** GET query and POST form/multipart fields, decoded as UTF-8. */
	public final Map<String, String> params = new LinkedHashMap<>();
	public final Map<String, Part> files = new LinkedHashMap<>();
	private final Map<String, String> cookies = new HashMap<>();

	Req(Backend backend, HttpExchange ex) throws IOException {
		this.backend = backend;
		this.ex = ex;
		this.path = ex.getRequestURI().getPath();
		parseForm(ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
			if (m.find()) {
				parseMultipart(body, m.group(1));
			}
		} else if (body.length > 0) {
			try {
				parseForm(new String(body, StandardCharsets.UTF_8));
			} catch (IllegalArgumentException notAForm) {
				// a body that is no form (a bare file) gives no fields
			}
		}
		List<String> headers = ex.getRequestHeaders().get("Cookie");
		if (headers != null) {
			for (String h : headers) {
				for (String c : h.split(";")) {
					int eq = c.indexOf('=');
					if (eq > 0) {
						cookies.put(c.substring(0, eq).trim(), URLDecoder.decode(c.substring(eq + 1).trim(), StandardCharsets.UTF_8));
					}
				}
			}
		}
	}

	private void parseForm(String s) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private void parseMultipart(byte[] body, String boundary) {
		// A CRLF in front lets the first delimiter match like the others.
		byte[] b = new byte[body.length + 2];
		b[0] = '\r';
		b[1] = '\n';
		System.arraycopy(body, 0, b, 2, body.length);
		byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(b, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') {
				break;
			}
			start += 2;
			int next = indexOf(b, delim, start);
			int headEnd = indexOf(b, blank, start);
			if (next < 0 || headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(b, headEnd + 4, next);
			String name = headerAttr(head, "name");
			String filename = headerAttr(head, "filename");
			Matcher ct = Pattern.compile("(?im)^content-type:\\s*(\\S+)").matcher(head);
			if (name != null && filename != null) {
				files.put(name, new Part(filename, ct.find() ? ct.group(1) : "application/octet-stream", data));
			} else if (name != null) {
				params.put(name, new String(data, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String headerAttr(String head, String key) {
		Matcher m = Pattern.compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] b, byte[] pat, int from) {
		outer: for (int i = from; i <= b.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) {
				if (b[i + j] != pat[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** The app signs each param map with Token.getToken before adding token and appid: the same call over the received params, less those two, must give the received token. */
	boolean tokenOk() {
		Map<String, String> p = new HashMap<>(params);
		String got = p.remove("token");
		p.remove("appid");
		return got != null && got.equals(Token.getToken(p));
	}

	public Store store() {
		return backend.store();
	}

	/** The param, or null when absent. */
	public String param(String name) {
		return params.get(name);
	}

	/** The param, or dflt when absent, empty or "null". */
	public String param(String name, String dflt) {
		String v = params.get(name);
		return v == null || v.isEmpty() || "null".equals(v) ? dflt : v;
	}

	public int intParam(String name, int dflt) {
		try {
			return Integer.parseInt(param(name, String.valueOf(dflt)).trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	public String cookie(String name) {
		return cookies.get(name);
	}

	/** The uid logged in with this request's saltkey cookie, or null. */
	public String uid() {
		return backend.sessionUid(cookie("saltkey"));
	}

	/** The uid of the session; when there is none, answers errno 10232 and returns null. */
	public String requireLogin() throws IOException {
		String uid = uid();
		if (uid == null) {
			fail("10232", "请先登录");
		}
		return uid;
	}

	public void setCookie(String name, String value, int maxAgeSeconds) {
		ex.getResponseHeaders().add("Set-Cookie", name + "=" + value + "; Domain=.devportal.example; Path=/"
				+ (maxAgeSeconds > 0 ? "; Max-Age=" + maxAgeSeconds : ""));
	}

	public void json(JsonElement answer) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
	}

	public void fail(String errno, String errmsg) throws IOException {
		JsonObject o = new JsonObject();
		o.addProperty("errno", errno);
		o.addProperty("errmsg", errmsg);
		json(o);
	}

	public void png(byte[] data) throws IOException {
		send(ex, 200, "image/png", data);
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
