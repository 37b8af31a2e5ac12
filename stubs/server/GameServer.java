/*
 * Stand-in for the game's server (the real one is not rebuilt). A small JDK-only program that serves
 * the paths the app posts to, from the data files beside it (data/), and keeps what clients post in
 * memory, so it starts clean on every run. Wire formats: WIRE.md beside this file.
 *
 * Start: java stubs/server/GameServer.java [port [dataDir]]   (default 18080, 127.0.0.1)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class GameServer {

	/** One player as the server knows it. */
	static class User {
		String termId, authCode, googleId, inviteCode, linkedCode, regId;
		String bookmarks, bookmarkTerm;
		long bookmarkTime;
		boolean commonPrologue;
		int inviteCount;
		final Set<String> purchases = new HashSet<String>();
		final Set<String> cleared = new HashSet<String>();
		final Set<String> stills = new HashSet<String>();
		final List<String> records = new ArrayList<String>();
	}

	static File dataDir;
	static String baseUrl;
	static Map<String, Object> catalog;
	static final Map<String, User> users = new HashMap<String, User>();

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		String dir = args.length > 1 ? args[1] : System.getenv("GAME_SERVER_DATA");
		if (dir == null) {
			String src = System.getProperty("jdk.launcher.sourcefile", "stubs/server/GameServer.java");
			dir = new File(new File(src).getAbsoluteFile().getParentFile(), "data").getPath();
		}
		dataDir = new File(dir);
		baseUrl = "http://127.0.0.1:" + port + "/";
		catalog = asMap(Json.parse(read("catalog.json")));
		String metaVersion = System.getenv("META_VERSION");
		if (metaVersion != null) catalog.put("metaVersion", metaVersion);
		for (Object o : asList(Json.parse(read("users.json")))) {
			Map<String, Object> m = asMap(o);
			User u = newUser((String) m.get("termId"), (String) m.get("authCode"), (String) m.get("inviteCode"));
			for (Object p : asList(m.get("purchases"))) u.purchases.add((String) p);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", GameServer::handle);
		server.start();
		System.out.println("GameServer listening on " + baseUrl + " data " + dataDir);
	}

	static String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
	}

	static User newUser(String termId, String authCode, String inviteCode) {
		User u = new User();
		u.termId = termId;
		u.authCode = authCode;
		u.inviteCode = inviteCode;
		users.put(authCode, u);
		return u;
	}

	static synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
			Map<String, String> f = form(ex);
			User u = f.get("authCode") == null ? null : users.get(f.get("authCode"));
			System.out.println(ex.getRequestMethod() + " /" + path + " " + f.keySet());
			if (path.startsWith("images/")) {
				String name = new File(path).getName();
				String type = name.endsWith(".html") ? "text/html; charset=UTF-8" : "image/png";
				File file = new File(dataDir, "images/" + name);
				byte[] packed = file.isFile() ? null : fromArchive("content/" + name);
				if (packed != null) send(ex, 200, type, packed);
				else file(ex, file, type);
			} else if (path.equals("banner/")) {
				file(ex, new File(dataDir, "images/banner.png"), "image/png");
			} else if (path.equals("apps/")) {
				send(ex, 200, "text/html", "<html><body><p>All apps</p></body></html>".getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("auth/create/")) {
				u = newUser(UUID.randomUUID().toString(), UUID.randomUUID().toString().replace("-", ""),
						Long.toString(Math.abs(UUID.randomUUID().getLeastSignificantBits()) % 100000000L, 36).toUpperCase());
				u.googleId = f.get("googleId");
				if (f.get("invitationCode") != null) invite(u, f.get("invitationCode"));
				json(ex, 201, obj("entry", entry(u, "0")));
			} else if (path.equals("auth/get/")) {
				if (u == null && f.get("googleId") != null) {
					for (User o : users.values()) if (f.get("googleId").equals(o.googleId)) u = o;
				}
				if (u == null) json(ex, 401, obj("error", "unknown user"));
				else json(ex, 200, obj("entry", entry(u, "1")));
			} else if (path.equals("scenario/is_common_readend/")) {
				json(ex, 200, obj("result", String.valueOf(u != null && u.commonPrologue)));
			} else if (path.equals("r2/meta_data/get/")) {
				json(ex, 200, meta(u));
			} else if (path.equals("r2/user_data/sync/")) {
				if (u != null) u.commonPrologue = true;
				Map<String, Object> r = obj("commonPrologue", String.valueOf(u != null));
				r.put("clearedEpisodes", u == null ? new ArrayList<Object>() : new ArrayList<Object>(u.cleared));
				r.put("unlockedStills", u == null ? new ArrayList<Object>() : new ArrayList<Object>(u.stills));
				r.put("purchases", u == null ? new ArrayList<Object>() : new ArrayList<Object>(u.purchases));
				r.put("inviteCount", u == null ? 0 : u.inviteCount);
				r.put("mails", u == null ? new ArrayList<Object>() : catalog.get("mails"));
				json(ex, 200, r);
			} else if (path.equals("scenario/get/")) {
				scenario(ex, u, f.get("sid"));
			} else if (path.equals("purchase/scenario/regist/") || path.equals("purchase/album/regist/")) {
				if (u == null) { json(ex, 401, obj("error", "unknown user")); return; }
				String id = f.get("productId");
				Map<String, Object> p = path.contains("album") ? find("sections", id) : find("episodes", id);
				boolean ok = p != null && num(p.get("price")) > 0 && f.get("signature") != null
						&& f.get("signature").length() > 0 && id.equals(productOf(f.get("purchaseData")));
				if (ok) u.purchases.add(id);
				json(ex, 200, obj("result", String.valueOf(ok)));
			} else if (path.equals("r2/bookmark_data/get/")) {
				Map<String, Object> r = obj("bookmarks", u == null || u.bookmarks == null ? new ArrayList<Object>() : Json.parse(u.bookmarks));
				r.put("termId", u == null || u.bookmarkTerm == null ? "" : u.bookmarkTerm);
				r.put("timestamp", u == null ? 0L : u.bookmarkTime);
				json(ex, 200, r);
			} else if (path.equals("r2/bookmark_data/set/")) {
				if (u == null) { json(ex, 401, obj("error", "unknown user")); return; }
				Json.parse(f.get("bookmarks"));
				u.bookmarks = f.get("bookmarks");
				u.bookmarkTime = Long.parseLong(f.get("timestamp"));
				u.bookmarkTerm = f.get("termId") != null ? f.get("termId") : u.termId;
				json(ex, 200, obj("result", "true"));
			} else if (path.equals("scenario/end/") || path.equals("still/get/")) {
				boolean still = path.startsWith("still");
				String id = f.get(still ? "photoId" : "scenarioId");
				boolean ok = u != null && find(still ? "steps" : "episodes", id) != null;
				if (ok) (still ? u.stills : u.cleared).add(id);
				json(ex, 200, obj("result", String.valueOf(ok)));
			} else if (path.equals("incentive/send/") || path.equals("user/connect_count/") || path.equals("gcm/register/")) {
				User who = u != null ? u : users.get(f.get(f.containsKey("userKey") ? "userKey" : "userId"));
				if (who != null && f.get("regId") != null) who.regId = f.get("regId");
				if (who != null) who.records.add(path + f);
				json(ex, 200, obj("result", "true"));
			} else if (path.equals("invite/regist/")) {
				User who = users.get(f.get("userKey"));
				Map<String, Object> r = obj("result", who == null || f.get("inviteCode") == null ? 9 : invite(who, f.get("inviteCode")));
				r.put("newFlg", Integer.valueOf(0).equals(r.get("result")));
				json(ex, 200, r);
			} else {
				json(ex, 404, obj("error", "not found"));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			json(ex, 400, obj("error", String.valueOf(e)));
		}
	}

	/** Registers a friend's invite code for u: 0 ok, 1 already linked, 2 unknown or own code, 4 owner bought nothing. */
	static int invite(User u, String code) {
		if (u.linkedCode != null) return 1;
		User owner = null;
		for (User o : users.values()) if (code.equalsIgnoreCase(o.inviteCode)) owner = o;
		if (owner == null || owner == u) return 2;
		if (owner.purchases.isEmpty()) return 4;
		u.linkedCode = code;
		owner.inviteCount++;
		return 0;
	}

	static Map<String, Object> entry(User u, String status) {
		Map<String, Object> e = obj("termId", u.termId);
		e.put("authCode", u.authCode);
		if (u.googleId != null) e.put("googleId", u.googleId);
		e.put("invitationCode", u.inviteCode);
		e.put("status", status);
		return e;
	}

	/** The catalogue with this user's flags filled in. */
	static Map<String, Object> meta(User u) {
		Map<String, Object> m = asMap(Json.parse(Json.write(catalog).replace("{base}", baseUrl)));
		m.remove("mails");
		for (Object c : asList(m.get("chapters"))) {
			for (Object o : asList(asMap(c).get("episodes"))) {
				Map<String, Object> e = asMap(o);
				String id = (String) e.get("id");
				File file = new File(dataDir, "scenarios/" + id);
				e.put("fileSize", file.isFile() && num(e.get("status")) == 0 ? file.length() : 0L);
				e.put("purchaseFlag", num(e.get("price")) == 0 || u != null && u.purchases.contains(id) ? 1 : 0);
				e.put("state", u != null && u.cleared.contains(id) ? 1 : 0);
				for (Object s : asList(e.get("steps"))) {
					asMap(s).put("state", u != null && u.stills.contains(asMap(s).get("id")) ? 1 : 0);
					asMap(s).put("checked", false);
				}
			}
			for (Object o : asList(asMap(c).get("sections"))) {
				Map<String, Object> a = asMap(o);
				a.put("purchaseFlag", u != null && u.purchases.contains(a.get("id")) ? 1 : 0);
			}
		}
		Map<String, Object> common = asMap(m.get("commonData"));
		int invites = u == null ? 0 : u.inviteCount;
		common.put("inviteCount", invites);
		common.put("total", asList(common.get("entries")).size());
		for (Object o : asList(common.get("entries"))) asMap(o).put("available", invites >= num(asMap(o).get("need")));
		for (Object o : asList(common.get("extraEntries"))) asMap(o).put("available", u != null && u.linkedCode != null);
		return m;
	}

	static void scenario(HttpExchange ex, User u, String sid) throws IOException {
		File file = new File(dataDir, "scenarios/" + new File(String.valueOf(sid)).getName());
		Map<String, Object> e = find("episodes", sid);
		if (e != null && num(e.get("status")) != 0) {
			json(ex, 404, obj("error", "coming soon"));
		} else if (e != null && num(e.get("price")) > 0 && (u == null || !u.purchases.contains(sid))) {
			json(ex, 403, obj("error", "not purchased"));
		} else {
			file(ex, file, "application/octet-stream");
		}
	}

	/** Finds the catalogue object with this id in lists named key (episodes, sections, steps) of any chapter. */
	static Map<String, Object> find(String key, String id) {
		for (Object c : asList(catalog.get("chapters"))) {
			for (Object e : asList(asMap(c).get("episodes"))) {
				if (key.equals("episodes") && asMap(e).get("id").equals(id)) return asMap(e);
				for (Object s : asList(asMap(e).get("steps"))) {
					if (key.equals("steps") && asMap(s).get("id").equals(id)) return asMap(s);
				}
			}
			for (Object s : asList(asMap(c).get("sections"))) {
				if (key.equals("sections") && asMap(s).get("id").equals(id)) return asMap(s);
			}
		}
		return null;
	}

	/** An entry of the app's content archive (src/main/assets/content.tar, plain ustar), or null. */
	static byte[] fromArchive(String name) throws IOException {
		File tar = new File(dataDir, "../../../src/main/assets/content.tar");
		if (!tar.isFile()) return null;
		byte[] b = Files.readAllBytes(tar.toPath());
		for (int at = 0; at + 512 <= b.length && b[at] != 0; ) {
			String entry = new String(b, at + 345, 155, StandardCharsets.US_ASCII).trim().replace("\0", "");
			entry = (entry.isEmpty() ? "" : entry + "/") + new String(b, at, 100, StandardCharsets.US_ASCII).replace("\0", "");
			int size = Integer.parseInt(new String(b, at + 124, 12, StandardCharsets.US_ASCII).replace("\0", "").trim(), 8);
			if (entry.equals(name)) return java.util.Arrays.copyOfRange(b, at + 512, at + 512 + size);
			at += 512 + (size + 511) / 512 * 512;
		}
		return null;
	}

	static String productOf(String purchaseData) {
		try {
			return (String) asMap(Json.parse(purchaseData)).get("productId");
		} catch (RuntimeException e) {
			return null;
		}
	}

	static Map<String, String> form(HttpExchange ex) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		ex.getRequestBody().transferTo(buf);
		String body = buf.toString("UTF-8");
		if (ex.getRequestURI().getRawQuery() != null) body = ex.getRequestURI().getRawQuery() + "&" + body;
		Map<String, String> f = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) continue;
			int i = pair.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
			f.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
		return f;
	}

	static void file(HttpExchange ex, File file, String type) throws IOException {
		if (!file.isFile()) json(ex, 404, obj("error", "not found"));
		else send(ex, 200, type, Files.readAllBytes(file.toPath()));
	}

	static void json(HttpExchange ex, int code, Object o) throws IOException {
		String text = Json.write(o);
		System.out.println("  -> " + code + " " + text.substring(0, Math.min(text.length(), 120)));
		send(ex, code, "application/json; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	static Map<String, Object> obj(String k, Object v) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put(k, v);
		return m;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> asMap(Object o) {
		return (Map<String, Object>) o;
	}

	@SuppressWarnings("unchecked")
	static List<Object> asList(Object o) {
		return o == null ? new ArrayList<Object>() : (List<Object>) o;
	}

	static double num(Object o) {
		return o == null ? 0 : ((Number) o).doubleValue();
	}

	/** Minimal JSON reader/writer: objects as LinkedHashMap, arrays as ArrayList, numbers as Long/Double. */
	static class Json {
		final String s;
		int i;

		Json(String s) {
			this.s = s;
		}

		static Object parse(String text) {
			Json p = new Json(text);
			Object v = p.value();
			p.ws();
			if (p.i != text.length()) throw new IllegalArgumentException("bad JSON at " + p.i);
			return v;
		}

		void ws() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
		}

		Object value() {
			ws();
			char c = s.charAt(i);
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				i++;
				ws();
				if (s.charAt(i) == '}') { i++; return m; }
				do {
					ws();
					String k = (String) value();
					ws();
					expect(':');
					m.put(k, value());
					ws();
				} while (s.charAt(i++) == ',');
				if (s.charAt(i - 1) != '}') throw new IllegalArgumentException("bad JSON at " + i);
				return m;
			}
			if (c == '[') {
				List<Object> l = new ArrayList<Object>();
				i++;
				ws();
				if (s.charAt(i) == ']') { i++; return l; }
				do {
					l.add(value());
					ws();
				} while (s.charAt(i++) == ',');
				if (s.charAt(i - 1) != ']') throw new IllegalArgumentException("bad JSON at " + i);
				return l;
			}
			if (c == '"') {
				StringBuilder b = new StringBuilder();
				for (i++; s.charAt(i) != '"'; i++) {
					char ch = s.charAt(i);
					if (ch == '\\') {
						ch = s.charAt(++i);
						if (ch == 'u') { ch = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16); i += 4; }
						else if (ch == 'n') ch = '\n';
						else if (ch == 't') ch = '\t';
						else if (ch == 'r') ch = '\r';
						else if (ch == 'b') ch = '\b';
						else if (ch == 'f') ch = '\f';
					}
					b.append(ch);
				}
				i++;
				return b.toString();
			}
			for (String w : new String[] {"true", "false", "null"}) {
				if (s.startsWith(w, i)) {
					i += w.length();
					return w.equals("null") ? null : Boolean.valueOf(w.equals("true"));
				}
			}
			int start = i;
			while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
			String n = s.substring(start, i);
			if (n.isEmpty()) throw new IllegalArgumentException("bad JSON at " + i);
			return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
		}

		void expect(char c) {
			if (s.charAt(i++) != c) throw new IllegalArgumentException("expected " + c + " at " + (i - 1));
		}

		static String write(Object o) {
			StringBuilder b = new StringBuilder();
			write(b, o);
			return b.toString();
		}

		static void write(StringBuilder b, Object o) {
			if (o instanceof Map) {
				b.append('{');
				String sep = "";
				for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
					b.append(sep);
					write(b, String.valueOf(e.getKey()));
					b.append(':');
					write(b, e.getValue());
					sep = ",";
				}
				b.append('}');
			} else if (o instanceof List) {
				b.append('[');
				String sep = "";
				for (Object v : (List<?>) o) {
					b.append(sep);
					write(b, v);
					sep = ",";
				}
				b.append(']');
			} else if (o instanceof String) {
				b.append('"');
				for (char c : ((String) o).toCharArray()) {
					if (c == '"' || c == '\\') b.append('\\').append(c);
					else if (c == '\n') b.append("\\n");
					else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
					else b.append(c);
				}
				b.append('"');
			} else if (o instanceof Double && ((Double) o) == Math.rint((Double) o)) {
				b.append(((Double) o).longValue());
			} else {
				b.append(o);
			}
		}
	}
}
