/*
 * Stand-in for the app's outside servers (video catalog, search, cover details, play addresses,
 * offer flag, software list and downloads, push list), for tests and the start command; not the
 * real services.
 *
 * The app keeps its real URLs; with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port> every
 * plain-http request arrives here as a proxy request. Requests are routed by path only (the host
 * is ignored). Replies are built from the tab-separated files in the data folder
 * (System property "standin.data", default "stubs/data").
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.*;
import java.util.stream.Collectors;
import java.util.zip.*;

public final class StandInServer {

	private static final int LIST_PAGE = 24;
	private static final int SEARCH_PAGE = 20;
	private static final String IMG = "http://img.example/";
	private static final String JSON = "application/json; charset=utf-8";
	private static final String TEXT = "text/plain; charset=utf-8";
	private static final String APK = "application/vnd.android.package-archive";

	private record Reply(int code, String type, byte[] body) {
	}

	private final HttpServer server;
	private final ExecutorService pool;
	private final List<Map<String, String>> channels, covers, videos, filters, headers, recommend, soft, push;
	private final Map<String, String> settings = new HashMap<>();
	private final Set<String> vids = new LinkedHashSet<>();

	/** Starts the server on 127.0.0.1; port 0 picks any free port. */
	public static StandInServer start(int port) {
		try {
			return new StandInServer(port, Paths.get(System.getProperty("standin.data", "stubs/data")));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) {
		StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(s.port());
	}

	private StandInServer(int port, Path dir) throws IOException {
		channels = read(dir, "channels.tsv");
		covers = read(dir, "covers.tsv");
		videos = read(dir, "videos.tsv");
		filters = read(dir, "filters.tsv");
		headers = read(dir, "headers.tsv");
		recommend = read(dir, "recommend.tsv");
		soft = read(dir, "soft.tsv");
		push = read(dir, "push.tsv");
		for (Map<String, String> row : read(dir, "settings.tsv")) {
			settings.put(row.get("key"), row.get("value"));
		}
		for (Map<String, String> c : covers) {
			for (int n = 1; n <= episodes(c); n++) {
				vids.add(c.get("id") + "_" + n);
			}
		}
		for (Map<String, String> v : videos) {
			vids.add(v.get("c_vid"));
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	// ---- data files: a header line, then one record a line, fields separated by tabs ----

	private static List<Map<String, String>> read(Path dir, String name) throws IOException {
		List<String> lines = Files.readAllLines(dir.resolve(name), StandardCharsets.UTF_8);
		String[] head = lines.get(0).split("\t", -1);
		List<Map<String, String>> rows = new ArrayList<>();
		for (String line : lines.subList(1, lines.size())) {
			if (line.isBlank()) {
				continue;
			}
			String[] f = line.split("\t", -1);
			Map<String, String> row = new LinkedHashMap<>();
			for (int i = 0; i < head.length; i++) {
				row.put(head[i], i < f.length ? f[i] : "");
			}
			rows.add(row);
		}
		return rows;
	}

	private static Map<String, String> find(List<Map<String, String>> rows, String key, String value) {
		return rows.stream().filter(r -> r.get(key).equals(value)).findFirst().orElse(null);
	}

	private static List<Map<String, String>> where(List<Map<String, String>> rows, Predicate<Map<String, String>> p) {
		return rows.stream().filter(p).collect(Collectors.toCollection(ArrayList::new));
	}

	private static List<Object> each(List<Map<String, String>> rows, Function<Map<String, String>, Object> f) {
		return rows.stream().map(f).collect(Collectors.toList());
	}

	// ---- request handling ----

	private void handle(HttpExchange ex) throws IOException {
		try (InputStream in = ex.getRequestBody()) {
			in.readAllBytes();
		}
		Reply r;
		try {
			r = route(ex.getRequestURI().getPath(), query(ex.getRequestURI().getRawQuery()));
		} catch (RuntimeException e) {
			r = text(500, "stand-in error: " + e);
		}
		ex.getResponseHeaders().set("Content-Type", r.type());
		ex.sendResponseHeaders(r.code(), r.body().length == 0 ? -1 : r.body().length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(r.body());
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String part : raw.split("&")) {
				int i = part.indexOf('=');
				if (!part.isEmpty()) {
					q.putIfAbsent(decode(i < 0 ? part : part.substring(0, i)), i < 0 ? "" : decode(part.substring(i + 1)));
				}
			}
		}
		return q;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private Reply route(String path, Map<String, String> q) {
		String lower = path.toLowerCase(Locale.ROOT);
		// Every path ending in .png or .jpg, on any host, gets a generated 8x8 one-colour PNG made
		// from the file name, where a real image host returns the picture stored under that
		// address; a .jpg name still gets PNG bytes.
		if (lower.endsWith(".png") || lower.endsWith(".jpg")) {
			return new Reply(200, "image/png", png(path.substring(path.lastIndexOf('/') + 1)));
		}
		if (path.startsWith("/json/android/cover/")) {
			return coverDetail(path.substring("/json/android/cover/".length()));
		}
		return switch (path) {
			case "/fcgi-bin/dlib/dataout" -> dataout(q);
			case "/fcgi-bin/soso_ipad_search" -> search(q);
			case "/geturl" -> playAddress(q.get("vid"));
			case "/xx.aspx" -> json(has(q, "f") && has(q, "c") ? obj("state", "1", "mess", settings.get("offer_flag"))
					: obj("state", "0", "mess", "bad request"));
			case "/gapi/json/a.aspx" -> softList();
			case "/gapi/json/down.aspx" -> download(find(soft, "softid", q.getOrDefault("softid", "")), "soft-" + q.get("softid"));
			case "/dm.aspx" -> download(find(push, "id", q.getOrDefault("id", "")), "push-" + q.get("id"));
			case "/ov.aspx" -> pushList(q);
			default -> text(404, "not found");
		};
	}

	private static boolean has(Map<String, String> q, String key) {
		return q.get(key) != null && !q.get(key).isEmpty();
	}

	// ---- catalog (auto_id) ----

	private Reply dataout(Map<String, String> q) {
		String id = q.getOrDefault("auto_id", "");
		if (id.equals("1")) {
			return wrapped(obj("channel", channels));
		} else if (id.equals("2")) {
			return wrapped(obj("list", headers));
		} else if (id.equals("3")) {
			return wrapped(recommendations());
		} else if (id.equals("5")) {
			Map<String, List<Object>> groups = new LinkedHashMap<>();
			for (Map<String, String> f : filters) {
				groups.computeIfAbsent(f.get("c_param").substring(1), k -> new ArrayList<>()).add(f);
			}
			return wrapped(groups);
		}
		Map<String, String> ch = find(channels, "c_list_id", id);
		String type = ch == null ? "" : ch.get("c_type");
		int page = number(q.get("page"), 0);
		if (type.equals("1")) {
			List<Map<String, String>> items = where(covers, c -> c.get("chan").equals(ch.get("c_eng_name")) && matches(c, q));
			return wrapped(obj("cover", each(page(sort(items, q.get("sort"), "date"), page, LIST_PAGE), c -> obj(
					"c_cover_id", c.get("id"), "c_pic", pic(c), "c_score", c.get("score"), "c_title", c.get("title"),
					"c_actor", names(c.get("actors")), "c_area", c.get("area"), "c_brief", c.get("brief"),
					"c_year", c.get("year"), "c_director", names(c.get("director")), "c_subtype", c.get("type"),
					"c_second_title", c.get("second"), "c_date", c.get("date")))));
		}
		if (type.equals("2")) {
			List<Map<String, String>> items = where(videos, v -> v.get("chan").equals(ch.get("c_eng_name")));
			return wrapped(obj("video", each(page(sort(items, q.get("sort"), "c_ctime"), page, LIST_PAGE), v -> obj(
					"c_title", v.get("c_title"), "c_pic", IMG + v.get("c_vid") + ".png", "c_ctime", v.get("c_ctime"),
					"c_vid", v.get("c_vid")))));
		}
		return wrapped(obj("error", "id value in URL wrong"));
	}

	/** A filter value of "-1" (or none) means any; otherwise the code is looked up in filters.tsv. */
	private boolean matches(Map<String, String> cover, Map<String, String> q) {
		for (String field : new String[] { "area", "type", "year" }) {
			String value = q.getOrDefault("i" + field, "-1");
			Map<String, String> f = find(where(filters, r -> r.get("c_param").equals("i" + field)), "c_value", value);
			if (!value.isEmpty() && !value.equals("-1") && (f == null || !f.get("c_subtype").equals(cover.get(field)))) {
				return false;
			}
		}
		return true;
	}

	/** sort "1": newest first (by the date field); "2": hottest first; otherwise data order. */
	private static List<Map<String, String>> sort(List<Map<String, String>> items, String sort, String dateField) {
		if ("1".equals(sort)) {
			items.sort(Comparator.comparing((Map<String, String> m) -> m.get(dateField)).reversed());
		} else if ("2".equals(sort)) {
			items.sort(Comparator.comparingInt((Map<String, String> m) -> Integer.parseInt(m.get("hot"))).reversed());
		}
		return items;
	}

	private Map<String, List<Object>> recommendations() {
		Map<String, List<Object>> out = new LinkedHashMap<>();
		for (Map<String, String> r : recommend) {
			Map<String, String> c = find(covers, "id", r.get("cover_id"));
			out.computeIfAbsent(r.get("type_id"), k -> new ArrayList<>()).add(obj("c_desc", r.get("c_desc"), "c_pic", pic(c),
					"c_pos", r.get("c_pos"), "c_title", c.get("title"), "c_type_id", r.get("type_id"), "c_vid", c.get("id") + "_1",
					"c_tl", Integer.parseInt(r.get("c_tl"))));
		}
		return out;
	}

	// ---- search, cover details, play addresses ----

	private Reply search(Map<String, String> q) {
		String key = q.getOrDefault("ms_key", "");
		List<Map<String, String>> hits = where(covers, c -> c.get("title").contains(key));
		List<Object> movies = each(page(hits, number(q.get("mi_pagenum"), 0), number(q.get("mi_pagesize"), SEARCH_PAGE)),
				c -> obj("DT", names(c.get("director")), "AT", names(c.get("actors")), "AR", c.get("area"), "PU", pic(c),
						"TI", c.get("title"), "CU", c.get("score"), "ID", c.get("id"), "CL", c.get("type"), "YE", c.get("year")));
		return wrapped(obj("search_key", key, "search_total", String.valueOf(hits.size()), "movies", movies));
	}

	/** rest is "<first char>/<cover id>.json". */
	private Reply coverDetail(String rest) {
		String[] parts = rest.split("/");
		if (parts.length != 2 || !parts[1].endsWith(".json")) {
			return text(404, "not found");
		}
		String id = parts[1].substring(0, parts[1].length() - ".json".length());
		Map<String, String> c = find(covers, "id", id);
		if (c == null || id.isEmpty() || !parts[0].equals(id.substring(0, 1))) {
			return text(404, "not found");
		}
		boolean film = c.get("chan").equals("film");
		List<Object> list = new ArrayList<>();
		for (int n = 1; n <= episodes(c); n++) {
			list.add(obj("end", film ? "5400" : "2700", "start", "0", "tt", String.valueOf(n), "vid", id + "_" + n));
		}
		return json(obj("actor", names(c.get("actors")), "area", c.get("area"), "dctor", names(c.get("director")),
				"desc", c.get("brief"), "pic", pic(c), "score", c.get("score"), "tt", c.get("title"), "year", c.get("year"),
				"videos", list));
	}

	private Reply playAddress(String vid) {
		if (vid == null || !vids.contains(vid)) {
			return json(obj("s", "f", "msg", "vid not found"));
		}
		Object backup = obj("ui", List.of(obj("url", "http://backup.video.example/" + vid + ".mp4")));
		return json(obj("vd", obj("vi", List.of(obj("url", "http://video.example/" + vid + ".mp4", "urlbk", backup)))));
	}

	// ---- software list, push list, downloads ----

	private Reply softList() {
		return json(obj("state", "1", "softlist", each(soft, s -> obj("softid", s.get("softid"), "softname", s.get("softname"),
				"logo", s.get("logo"), "con", s.get("con"), "filename", s.get("filename")))));
	}

	private Reply pushList(Map<String, String> q) {
		if (!has(q, "f") || !has(q, "c")) {
			return json(obj("state", "0"));
		}
		List<Object> list = each(push, p -> obj("id", Integer.parseInt(p.get("id")), "logo", p.get("logo"),
				"title", p.get("title"), "con", p.get("con"), "stitle", p.get("stitle"), "scon", p.get("scon"),
				"pushtime", p.get("pushtime"), "package", p.get("package"), "opentype", Integer.parseInt(p.get("opentype")),
				"ver", p.get("ver"),
				"picture", Arrays.stream(p.get("picture").split(" ")).filter(u -> !u.isEmpty()).map(u -> obj("url", u)).toList(),
				"size", Integer.parseInt(p.get("size"))));
		return json(obj("state", "1", "everytime", Integer.parseInt(settings.get("everytime")),
				"everycount", Integer.parseInt(settings.get("everycount")), "pushtitle", settings.get("pushtitle"), "messlist", list));
	}

	/** The file's bytes come from a small generator seeded by the item's id; the length is the item's size. */
	private static Reply download(Map<String, String> item, String seed) {
		if (item == null) {
			return text(404, "not found");
		}
		// The body is generated noise of the listed size, not an installable package, where a real
		// download returns the app's own file.
		byte[] b = new byte[Integer.parseInt(item.get("size"))];
		long x = seed.hashCode() * 0x9E3779B97F4A7C15L | 1;
		for (int i = 0; i < b.length; i++) {
			x ^= x << 13;
			x ^= x >>> 7;
			x ^= x << 17;
			b[i] = (byte) x;
		}
		return new Reply(200, APK, b);
	}

	// ---- helpers ----

	private static int episodes(Map<String, String> cover) {
		return Integer.parseInt(cover.get("eps"));
	}

	private static String pic(Map<String, String> cover) {
		return IMG + "cover_" + cover.get("id") + ".png";
	}

	/** "a,b" becomes the JSON-array text ["a","b"], which the app receives as a string value. */
	private static String names(String commaList) {
		return toJson(Arrays.asList(commaList.split(",")));
	}

	private static int number(String s, int fallback) {
		try {
			return s == null ? fallback : Math.max(0, Integer.parseInt(s.trim()));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static <T> List<T> page(List<T> all, int page, int size) {
		return all.stream().skip((long) page * size).limit(Math.max(0, size)).toList();
	}

	private static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static Reply json(Object value) {
		return new Reply(200, JSON, toJson(value).getBytes(StandardCharsets.UTF_8));
	}

	private static Reply wrapped(Object value) {
		return new Reply(200, "text/javascript; charset=utf-8",
				("QZOutputJson=" + toJson(value) + ";").getBytes(StandardCharsets.UTF_8));
	}

	private static Reply text(int code, String body) {
		return new Reply(code, TEXT, body.getBytes(StandardCharsets.UTF_8));
	}

	/** A tiny JSON writer: maps, collections, numbers, booleans, null and strings. */
	static String toJson(Object v) {
		StringBuilder sb = new StringBuilder();
		write(sb, v);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object v) {
		if (v == null) {
			sb.append("null");
		} else if (v instanceof Number || v instanceof Boolean) {
			sb.append(v);
		} else if (v instanceof Map<?, ?> m) {
			sb.append(m.entrySet().stream().map(e -> toJson(String.valueOf(e.getKey())) + ":" + toJson(e.getValue()))
					.collect(Collectors.joining(",", "{", "}")));
		} else if (v instanceof Collection<?> c) {
			sb.append(c.stream().map(StandInServer::toJson).collect(Collectors.joining(",", "[", "]")));
		} else {
			sb.append('"');
			for (char ch : v.toString().toCharArray()) {
				switch (ch) {
					case '"' -> sb.append("\\\"");
					case '\\' -> sb.append("\\\\");
					case '\n' -> sb.append("\\n");
					case '\r' -> sb.append("\\r");
					case '\t' -> sb.append("\\t");
					default -> sb.append(ch < 0x20 ? String.format("\\u%04x", (int) ch) : String.valueOf(ch));
				}
			}
			sb.append('"');
		}
	}

	/** An 8x8 PNG in one colour derived from the name, built by hand (no image library). */
	static byte[] png(String name) {
		int h = name.hashCode();
		byte[] raw = new byte[8 * 25]; // 8 rows: filter byte 0, then 8 RGB pixels
		for (int i = 0; i < raw.length; i++) {
			raw[i] = i % 25 == 0 ? 0 : (byte) (h >> (16 - 8 * ((i % 25 - 1) % 3)));
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			d.write(raw);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(8).putInt(8).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(t);
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
