/*
 * Stand-in for the app's own course server (the real one cannot be had). Written from the app's
 * calls (com.talneren.util.Address): users, courses, news, favourites, play records, feedback,
 * exams, the update package, and the video SDK stand-in's lesson details and files. Its data is
 * data.json beside this file, loaded at start; state lives in memory. Images, lesson files and the
 * package it serves are tiny placeholders made in code. Billing is not rebuilt: a paid course is
 * bought only when a test calls markBought.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class CourseServer {

	static final int COURSE_PAGE = 4, ARTICLE_PAGE = 3, USER_PAGE = 5;
	static final long[] FILESIZE = { 2048, 4096, 8192 };

	static HttpServer http;
	static String base;
	static JSONObject data;
	static final Map<Integer, JSONObject> courses = new LinkedHashMap<>(), lessons = new HashMap<>(),
			levels = new LinkedHashMap<>(), points = new HashMap<>(), questions = new LinkedHashMap<>();
	static final Map<Integer, List<JSONObject>> favourites = new HashMap<>(), plays = new HashMap<>();
	static final Map<Integer, List<String>> feedback = new HashMap<>();
	static final Map<Integer, Set<Integer>> qstFavourites = new HashMap<>();
	static final Map<Integer, Map<Integer, String>> lastAnswers = new HashMap<>();
	static final List<JSONObject> papers = new ArrayList<>(), devices = new ArrayList<>();
	static int nextId = 100;

	/** Starts the server once per JVM on a free loopback port, sets hjmyapp.server and returns it. */
	public static synchronized String start() {
		String running = System.getProperty("hjmyapp.server.running");
		if (running != null) {
			System.setProperty("hjmyapp.server", running);
			return running;
		}
		// started from a daemon thread, so the dispatcher thread does not keep a test JVM alive
		Thread t = new Thread(() -> run(0));
		t.setDaemon(true);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("hjmyapp.server.running", base);
		return base;
	}

	/** README: starts the server on the port given as args[0] (default 8080). */
	public static void main(String[] args) {
		run(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Course server stand-in at " + base);
	}

	/** Tests only (billing is not rebuilt): the user has bought the course. */
	public static void markBought(int userId, int courseId) {
		markBought(userId, courseId, false);
	}

	/** Tests only: the user bought the course; past = the purchase has expired. */
	public static void markBought(int userId, int courseId, boolean past) {
		bought().put(userId + ":" + courseId, past);
	}

	/** Tests only: until restore(path), path answers status 500, as a failing server does. */
	public static void failing(String path) {
		answers().put(path, "");
	}

	/** Tests only: until restore(path), path answers body with status 200, whatever it asks. */
	public static void answer(String path, String body) {
		answers().put(path, body);
	}

	/** Tests only: path answers from the data again. */
	public static void restore(String path) {
		answers().remove(path);
	}

	/** The feedback texts a user sent. */
	public static synchronized List<String> feedback(int userId) {
		return new ArrayList<>(feedback.getOrDefault(userId, Collections.emptyList()));
	}

	// kept in the system properties so that a test's markBought reaches the running server even when
	// the test's class loader is not the one that started it
	@SuppressWarnings("unchecked")
	static Map<String, Boolean> bought() {
		return (Map<String, Boolean>) System.getProperties().computeIfAbsent("hjmyapp.server.bought",
				k -> new ConcurrentHashMap<String, Boolean>());
	}

	@SuppressWarnings("unchecked")
	static Map<String, String> answers() {
		return (Map<String, String>) System.getProperties().computeIfAbsent("hjmyapp.server.answers",
				k -> new ConcurrentHashMap<String, String>());
	}

	static void run(int port) {
		try {
			load();
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			http.createContext("/", CourseServer::handle);
			http.start();
			base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
			System.setProperty("hjmyapp.server", base);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static void load() throws IOException {
		InputStream in = CourseServer.class.getResourceAsStream("data.json");
		byte[] bytes = in != null ? in.readAllBytes() : Files.readAllBytes(Paths.get("stubs/server/server/data.json"));
		data = JSON.parseObject(new String(bytes, StandardCharsets.UTF_8));
		for (JSONObject c : list(data, "courses")) {
			courses.put(c.getIntValue("id"), c);
			for (JSONObject ch : list(c, "chapters"))
				for (JSONObject s : list(ch, "sections"))
					for (JSONObject l : list(s, "lessons")) {
						l.put("courseId", c.getIntValue("id"));
						lessons.put(l.getIntValue("id"), l);
					}
		}
		for (JSONObject lv : list(data, "levels")) {
			levels.put(lv.getIntValue("id"), lv);
			for (JSONObject p : list(lv, "points")) {
				p.put("level", lv);
				points.put(p.getIntValue("id"), p);
			}
		}
		for (JSONObject q : list(data, "questions"))
			questions.put(q.getIntValue("id"), q);
	}

	static List<JSONObject> list(JSONObject o, String key) {
		List<JSONObject> r = new ArrayList<>();
		JSONArray a = o.getJSONArray(key);
		if (a != null)
			for (int i = 0; i < a.size(); i++)
				r.add(a.getJSONObject(i));
		return r;
	}

	// ------------------------------------------------------------------ HTTP

	static void handle(HttpExchange ex) throws IOException {
		byte[] out;
		String type = "application/json;charset=UTF-8";
		int status = 200;
		try {
			Map<String, String> p = new HashMap<>();
			parse(ex.getRequestURI().getRawQuery(), p);
			byte[] body = ex.getRequestBody().readAllBytes();
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (body.length > 0 && (ct == null || ct.contains("urlencoded")))
				parse(new String(body, StandardCharsets.UTF_8), p);
			String path = ex.getRequestURI().getPath().substring(1);
			Object r;
			synchronized (CourseServer.class) {
				r = answers().containsKey(path) ? answers().get(path) : route(path, p);
			}
			if ("".equals(r)) {
				throw new IllegalStateException("failing: " + path);
			} else if (r instanceof byte[]) {
				out = (byte[]) r;
				type = path.endsWith(".png") ? "image/png" : "application/octet-stream";
			} else if (r instanceof String) {
				out = ((String) r).getBytes(StandardCharsets.UTF_8);
				type = "text/plain;charset=UTF-8";
			} else if (r != null) {
				out = JSON.toJSONString(r).getBytes(StandardCharsets.UTF_8);
			} else {
				status = 404;
				out = "not found".getBytes(StandardCharsets.UTF_8);
				type = "text/plain";
			}
		} catch (RuntimeException e) {
			status = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			type = "text/plain";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	static void parse(String s, Map<String, String> p) {
		if (s == null)
			return;
		for (String kv : s.split("&")) {
			if (kv.isEmpty())
				continue;
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	static Object route(String path, Map<String, String> p) {
		int userId = num(p.get("userId"));
		if (path.startsWith("images/"))
			return png(path);
		if (path.startsWith("video/file/"))
			return videoFile(path.substring("video/file/".length()));
		switch (path) {
		case "user/register": return register(p);
		case "user/login": return login(p.get("username"), p.get("password"));
		case "device/report": return deviceReport(p);
		case "course/list": return courseList(p);
		case "course/recommend": return recommend();
		case "banner": return banners();
		case "subject/list": return subjects();
		case "course/detail": return courseDetail(num(p.get("courseId")), userId);
		case "course/mine": return myCourses(userId);
		case "favourite/add": return addFavourite(userId, num(p.get("courseId")));
		case "favourite/list": return userPage(favourites, userId, num(p.get("currentPage")), "courseList");
		case "play/add": return addPlay(userId, num(p.get("courseId")), num(p.get("kpointId")));
		case "play/list": return userPage(plays, userId, num(p.get("currentPage")), "studylist");
		case "video/mp4": return mp4(p.get("vid"));
		case "video/info": return videoInfo(p.get("vid"));
		case "article/list": return articleList(num(p.get("currentPage")));
		case "article/detail": return articleDetail(num(p.get("id")));
		case "feedback/add": return addFeedback(userId, p.get("content"));
		case "app/version": return data.getString("version") + "," + base + "app/hjmyapp.apk";
		case "app/hjmyapp.apk": return placeholder("hjmyapp " + data.getString("version"), 1024);
		case "exam/centre": return examCentre(userId, num(p.get("subjectId")));
		case "exam/exercise": return exercise(num(p.get("num")), userId, p.get("pointIds"));
		case "exam/collect/add": return collectQuestion(userId, num(p.get("qstId")));
		case "exam/collect/cancel": return cancelQuestion(userId, num(p.get("qstId")));
		case "exam/collect/list": return questionList(userId, num(p.get("subjectId")), false);
		case "exam/error/list": return questionList(userId, num(p.get("subjectId")), true);
		case "exam/paper/add": return addPaper(userId, num(p.get("subjectId")), p);
		case "exam/paper/list": return paperList(userId, num(p.get("subjectId")));
		case "exam/parser": return parser(p.get("id"), userId, num(p.get("subjectId")));
		case "exam/report": return report(p.get("id"), userId);
		default: return null;
		}
	}

	static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static JSONObject o(Object... kv) {
		JSONObject r = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2)
			r.put((String) kv[i], kv[i + 1]);
		return r;
	}

	static JSONObject ok(String message, Object entity) {
		return o("success", true, "message", message, "entity", entity);
	}

	static JSONObject fail(String message) {
		return o("success", false, "message", message);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static JSONObject user(int id) {
		for (JSONObject u : list(data, "users"))
			if (u.getIntValue("id") == id)
				return u;
		return null;
	}

	static JSONObject userByName(String name) {
		for (JSONObject u : list(data, "users"))
			if (u.getString("username").equals(name))
				return u;
		return null;
	}

	// ------------------------------------------------------------------ users

	static JSONObject register(Map<String, String> p) {
		String name = p.getOrDefault("username", "").trim(), pwd = p.getOrDefault("userPassword", "");
		if (name.isEmpty() || pwd.isEmpty())
			return fail("用户名和密码不能为空");
		if (!pwd.equals(p.get("confirmPwd")))
			return fail("两次输入的密码不一致");
		if (userByName(name) != null)
			return fail("该用户名已被注册");
		data.getJSONArray("users").add(o("id", ++nextId, "username", name, "password", pwd, "nickname", name,
				"mobile", p.get("mobile"), "email", p.get("email")));
		return ok("注册成功", null);
	}

	static JSONObject login(String name, String pwd) {
		JSONObject u = userByName(name == null ? "" : name);
		if (u == null)
			return fail("用户不存在");
		if (!u.getString("password").equals(pwd))
			return fail("密码错误");
		JSONObject e = o("id", u.getIntValue("id"), "nickname", u.getString("nickname"));
		if (u.containsKey("avatar"))
			e.put("avatar", base + "images/" + u.getString("avatar"));
		return ok("登录成功", e);
	}

	static JSONObject deviceReport(Map<String, String> p) {
		devices.add(new JSONObject(new HashMap<String, Object>(p)));
		return ok("ok", null);
	}

	// ------------------------------------------------------------------ courses

	static JSONObject subjectOf(int subId) {
		for (JSONObject s : list(data, "subjects"))
			for (JSONObject c : list(s, "children"))
				if (c.getIntValue("subId") == subId)
					return o("parent", s, "child", c);
		return null;
	}

	static List<String> teacherNames(JSONObject c) {
		List<String> r = new ArrayList<>();
		for (JSONObject t : teachers(c))
			r.add(t.getString("name"));
		return r;
	}

	static List<JSONObject> teachers(JSONObject c) {
		List<JSONObject> r = new ArrayList<>();
		for (Object id : c.getJSONArray("teachers"))
			for (JSONObject t : list(data, "teachers"))
				if (t.getIntValue("id") == (Integer) id)
					r.add(o("id", t.getIntValue("id"), "name", t.getString("name")));
		return r;
	}

	static int lessonCount(JSONObject c) {
		int n = 0;
		for (JSONObject l : lessons.values())
			if (l.getIntValue("courseId") == c.getIntValue("id"))
				n++;
		return n;
	}

	static JSONObject courseList(Map<String, String> p) {
		String name = p.getOrDefault("courseName", "").trim(), order = p.getOrDefault("order", "");
		int subjectId = num(p.get("subjectId"));
		boolean free = "1".equals(p.get("free"));
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject c : courses.values()) {
			JSONObject s = subjectOf(c.getIntValue("subjectId"));
			if (!c.getString("name").contains(name) || free && c.getIntValue("price") != 0)
				continue;
			if (subjectId != 0 && subjectId != c.getIntValue("subjectId")
					&& subjectId != s.getJSONObject("parent").getIntValue("subjectId"))
				continue;
			found.add(c);
		}
		if (order.equals("new"))
			found.sort((a, b) -> b.getString("addTime").compareTo(a.getString("addTime")));
		else if (order.equals("time"))
			found.sort((a, b) -> b.getIntValue("playcount") - a.getIntValue("playcount"));
		int page = Math.max(1, num(p.get("currentPage")));
		JSONArray items = new JSONArray();
		for (int i = (page - 1) * COURSE_PAGE; i < found.size() && i < page * COURSE_PAGE; i++) {
			JSONObject c = found.get(i);
			items.add(o("courseId", c.getIntValue("id"), "name", c.getString("name"), "logo", c.getString("logo"),
					"subjectList", Arrays.asList(subjectOf(c.getIntValue("subjectId")).getJSONObject("child").getString("name")),
					"teacherList", teacherNames(c)));
		}
		return ok("", o("totalPage", (found.size() + COURSE_PAGE - 1) / COURSE_PAGE, "courseList", items));
	}

	static JSONObject recommend() {
		JSONArray r = new JSONArray();
		for (JSONObject c : courses.values())
			if (c.getBooleanValue("recommend"))
				r.add(o("courseId", c.getIntValue("id"), "logo", c.getString("logo"), "courseName", c.getString("name")));
		return ok("", r);
	}

	static JSONObject banners() {
		return ok("", o("indexCenterBanner", data.getJSONArray("banners")));
	}

	static JSONObject subjects() {
		JSONArray r = new JSONArray();
		for (JSONObject s : list(data, "subjects")) {
			JSONArray children = new JSONArray();
			for (JSONObject c : list(s, "children"))
				children.add(o("subId", c.getIntValue("subId"), "subjectName", c.getString("name"), "subname", c.getString("name")));
			r.add(o("subjectId", s.getIntValue("subjectId"), "subjectName", s.getString("subjectName"), "childSubjectList", children));
		}
		return ok("", r);
	}

	static JSONObject courseDetail(int courseId, int userId) {
		JSONObject c = courses.get(courseId);
		if (c == null)
			return fail("课程不存在");
		JSONArray catalog = new JSONArray();
		for (JSONObject ch : list(c, "chapters")) {
			JSONArray rows = new JSONArray();
			rows.add(o("courseName", ch.getString("name")));
			for (JSONObject s : list(ch, "sections")) {
				JSONArray child = new JSONArray();
				for (JSONObject l : list(s, "lessons"))
					child.add(o("videoName", l.getString("name"), "pvUrl", l.getString("vid"), "videoUrl", l.getString("vid"), "videoId", l.getIntValue("id"),
							"isfree", l.getIntValue("isfree")));
				rows.add(o("videoName", s.getString("name"), "pvUrl", "", "kpointId", s.getIntValue("id"),
						"isfree", list(s, "lessons").get(0).getIntValue("isfree"), "childList", child));
			}
			catalog.add(rows);
		}
		int parent = subjectOf(c.getIntValue("subjectId")).getJSONObject("parent").getIntValue("subjectId");
		JSONArray bound = new JSONArray();
		for (JSONObject b : courses.values())
			if (b != c && subjectOf(b.getIntValue("subjectId")).getJSONObject("parent").getIntValue("subjectId") == parent)
				bound.add(o("courseId", b.getIntValue("id"), "courseName", b.getString("name"), "logo", b.getString("logo"),
						"lessionnum", lessonCount(b), "teahcerList", teachers(b)));
		Boolean past = user(userId) == null ? null : bought().get(userId + ":" + courseId);
		boolean isok = c.getIntValue("price") == 0 || Boolean.FALSE.equals(past);
		return ok("", o("course", o("id", courseId, "name", c.getString("name"), "context", c.getString("context"),
				"currentPrice", c.getIntValue("price"), "logo", c.getString("logo"), "teacherList", teachers(c)),
				"catalogList", catalog, "isok", isok, "isPast", Boolean.TRUE.equals(past), "boundCourseList", bound));
	}

	static JSONObject myCourses(int userId) {
		if (user(userId) == null)
			return fail("请先登录");
		JSONArray r = new JSONArray();
		for (JSONObject c : courses.values())
			if (bought().containsKey(userId + ":" + c.getIntValue("id")))
				r.add(o("courseId", c.getIntValue("id"), "title", c.getString("title"), "name", c.getString("name"),
						"logo", base + "images/" + c.getString("logo"), "lessionnum", lessonCount(c), "teacherList", teachers(c)));
		return ok("", r);
	}

	static JSONObject addFavourite(int userId, int courseId) {
		JSONObject c = courses.get(courseId);
		if (user(userId) == null)
			return fail("请先登录");
		if (c == null)
			return fail("课程不存在");
		List<JSONObject> l = favourites.computeIfAbsent(userId, k -> new ArrayList<>());
		for (JSONObject f : l)
			if (f.getIntValue("courseId") == courseId)
				return fail("您已收藏过该课程");
		l.add(0, o("courseId", courseId, "name", c.getString("name"), "title", c.getString("title"),
				"logo", c.getString("logo"), "favouriteId", ++nextId));
		return ok("收藏成功", null);
	}

	static JSONObject addPlay(int userId, int courseId, int kpointId) {
		JSONObject c = courses.get(courseId), l = lessons.get(kpointId);
		if (user(userId) == null || c == null)
			return fail("没有记录");
		List<JSONObject> list = plays.computeIfAbsent(userId, k -> new ArrayList<>());
		JSONObject rec = null;
		for (JSONObject r : list)
			if (r.getIntValue("courseId") == courseId && r.getIntValue("kpointId") == kpointId)
				rec = r;
		if (rec == null)
			rec = o("id", ++nextId, "courseId", courseId, "kpointId", kpointId, "userId", userId, "playercount", 0,
					"courseName", c.getString("name"), "databak", "", "kpointName", l == null ? "" : l.getString("name"),
					"logo", c.getString("logo"), "teacherName", String.join(",", teacherNames(c)),
					"videourl", l == null ? "" : l.getString("vid"), "videoType", "1");
		list.remove(rec);
		list.add(0, rec.fluentPut("playercount", rec.getIntValue("playercount") + 1).fluentPut("updateTime", now()));
		c.put("playcount", c.getIntValue("playcount") + 1);
		return ok("添加成功", null);
	}

	/** One page of a user's favourites or play records: {totalPageSize, key:[...]}. */
	static JSONObject userPage(Map<Integer, List<JSONObject>> all, int userId, int page, String key) {
		if (user(userId) == null)
			return fail("请先登录");
		List<JSONObject> l = all.getOrDefault(userId, Collections.emptyList());
		page = Math.max(1, page);
		return ok("", o("totalPageSize", (l.size() + USER_PAGE - 1) / USER_PAGE, key,
				l.subList(Math.min(l.size(), (page - 1) * USER_PAGE), Math.min(l.size(), page * USER_PAGE))));
	}

	// ------------------------------------------------------------------ video and files

	static JSONObject lessonByVid(String vid) {
		for (JSONObject l : lessons.values())
			if (l.getString("vid").equals(vid))
				return l;
		return null;
	}

	static JSONObject mp4(String vid) {
		if (lessonByVid(vid) == null)
			return fail("该视频不存在");
		return o("success", true, "message", true, "entity", o("mp4_360", base + "video/file/" + vid + "_1.mp4"));
	}

	static JSONObject videoInfo(String vid) {
		JSONObject l = lessonByVid(vid);
		return l == null ? null : o("vid", vid, "duration", "600", "filesize", FILESIZE, "title", l.getString("name"));
	}

	static byte[] videoFile(String name) {
		int us = name.lastIndexOf('_');
		if (us < 0 || !name.endsWith(".mp4") || lessonByVid(name.substring(0, us)) == null)
			return null;
		int bitrate = num(name.substring(us + 1, name.length() - 4));
		return bitrate < 1 || bitrate > 3 ? null : placeholder("lesson " + name, (int) FILESIZE[bitrate - 1]);
	}

	static byte[] placeholder(String text, int size) {
		byte[] b = new byte[size], t = text.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(t, 0, b, 0, Math.min(t.length, size));
		return b;
	}

	/** An 8x8 PNG of one colour, taken from the path so that images differ. */
	static byte[] png(String path) {
		int h = path.hashCode();
		byte[] raw = new byte[8 * 25];
		for (int y = 0; y < 8; y++)
			for (int x = 0; x < 8; x++) {
				raw[y * 25 + 1 + x * 3] = (byte) (h >> 16);
				raw[y * 25 + 2 + x * 3] = (byte) (h >> 8);
				raw[y * 25 + 3 + x * 3] = (byte) h;
			}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		byte[] z = new byte[512];
		int zl = d.deflate(z);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] { (byte) 137, 80, 78, 71, 13, 10, 26, 10 });
		chunk(out, "IHDR", new byte[] { 0, 0, 0, 8, 0, 0, 0, 8, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", Arrays.copyOf(z, zl));
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(body);
		int n = body.length, c = (int) crc.getValue();
		out.writeBytes(new byte[] { (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n });
		out.writeBytes(type.getBytes(StandardCharsets.US_ASCII));
		out.writeBytes(body);
		out.writeBytes(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c });
	}

	// ------------------------------------------------------------------ news and feedback

	static List<JSONObject> articles() {
		List<JSONObject> a = list(data, "articles");
		a.sort((x, y) -> y.getString("updateTime").compareTo(x.getString("updateTime")));
		return a;
	}

	static JSONObject articleList(int page) {
		List<JSONObject> a = articles();
		JSONArray r = new JSONArray();
		page = Math.max(1, page);
		for (int i = (page - 1) * ARTICLE_PAGE; i < a.size() && i < page * ARTICLE_PAGE; i++)
			r.add(o("id", a.get(i).getIntValue("id"), "picture", a.get(i).getString("picture"), "title", a.get(i).getString("title"),
					"updateTime", a.get(i).getString("updateTime")));
		return ok("", o("articleList", r));
	}

	static JSONObject articleDetail(int id) {
		List<JSONObject> a = articles();
		for (int i = 0; i < a.size(); i++) {
			JSONObject x = a.get(i);
			if (x.getIntValue("id") != id)
				continue;
			JSONObject e = o("article", o("title", x.getString("title"), "updateTime", x.getString("updateTime"),
					"author", x.getString("author"), "description", x.getString("description"), "content", x.getString("content")));
			if (i > 0)
				e.put("upArticle", o("id", a.get(i - 1).getIntValue("id")));
			if (i < a.size() - 1)
				e.put("downArticle", o("id", a.get(i + 1).getIntValue("id")));
			return ok("", e);
		}
		return fail("文章不存在");
	}

	static JSONObject addFeedback(int userId, String content) {
		if (content == null || content.trim().isEmpty())
			return fail("反馈内容不能为空");
		feedback.computeIfAbsent(userId, k -> new ArrayList<>()).add(content);
		return ok("提交成功", null);
	}

	// ------------------------------------------------------------------ exams

	static JSONObject levelOf(JSONObject q) {
		JSONObject p = points.get(q.getIntValue("pointId"));
		return p != null ? p.getJSONObject("level") : levels.get(q.getIntValue("pointId"));
	}

	static String pointName(JSONObject q) {
		JSONObject p = points.get(q.getIntValue("pointId"));
		return (p != null ? p : levels.get(q.getIntValue("pointId"))).getString("name");
	}

	static JSONArray options(JSONObject q) {
		JSONArray r = new JSONArray();
		JSONArray opts = q.getJSONArray("options");
		for (int i = 0; i < opts.size(); i++)
			r.add(o("optContent", opts.getString(i), "optOrder", String.valueOf((char) ('A' + i)), "qstType", q.getIntValue("qstType")));
		return r;
	}

	/** The letters of an answer, sorted: "A,C," and "CA" both give "AC". */
	static String letters(String s) {
		char[] c = (s == null ? "" : s.toUpperCase()).replaceAll("[^A-Z]", "").toCharArray();
		Arrays.sort(c);
		return new String(c);
	}

	static boolean right(JSONObject q, String answer) {
		return letters(answer).equals(letters(q.getString("isAsr")));
	}

	static JSONObject examCentre(int userId, int subjectId) {
		JSONArray r = new JSONArray();
		for (JSONObject lv : levels.values()) {
			if (lv.getIntValue("subjectId") != subjectId)
				continue;
			JSONArray pts = new JSONArray();
			for (JSONObject p : list(lv, "points"))
				pts.add(o("id", p.getIntValue("id"), "parentId", lv.getIntValue("id"), "name", p.getString("name"),
						"addTime", lv.getString("addTime"), "updateTime", lv.getString("addTime"), "subjectId", subjectId,
						"needPay", lv.getString("needPay")));
			int count = 0;
			for (JSONObject q : questions.values())
				if (levelOf(q) == lv)
					count++;
			r.add(o("id", lv.getIntValue("id"), "name", lv.getString("name"), "qstCount", count, "needPay", lv.getString("needPay"),
					"subjectId", subjectId, "examPointList", pts));
		}
		int all = 0, ok = 0;
		for (JSONObject pr : papers)
			if (pr.getIntValue("userId") == userId && pr.getIntValue("subjectId") == subjectId) {
				all += pr.getJSONArray("qstIds").size();
				ok += pr.getIntValue("correctNum");
			}
		return ok("", o("pointList", r, "cusDateRecord", o("qstNum", all, "rightQstNum", ok, "errorQstNum", all - ok)));
	}

	static JSONObject exercise(int num, int userId, String pointIds) {
		Set<Integer> ids = new LinkedHashSet<>();
		boolean paid = false;
		for (String s : (pointIds == null ? "" : pointIds).split(",")) {
			int id = num(s);
			JSONObject lv = points.containsKey(id) ? points.get(id).getJSONObject("level") : levels.get(id);
			if (lv == null)
				continue;
			if ("need".equals(lv.getString("needPay"))) {
				paid = true;
				continue;
			}
			ids.add(id);
			if (levels.containsKey(id))
				for (JSONObject p : list(lv, "points"))
					ids.add(p.getIntValue("id"));
		}
		if (ids.isEmpty() && paid)
			return fail("该题库需要购买后才能练习");
		JSONArray r = new JSONArray();
		String title = null;
		for (JSONObject q : questions.values()) {
			if (!ids.contains(q.getIntValue("pointId")) || num > 0 && r.size() >= num)
				continue;
			r.add(question(q, userId).fluentPut("pointId", q.getIntValue("pointId")).fluentPut("score", q.getIntValue("score")));
			title = title == null || title.equals(pointName(q)) ? pointName(q) : "综合练习";
		}
		if (r.isEmpty())
			return fail("该知识点暂无试题");
		return ok("", o("paperTitle", title, "testTime", 30, "queryQuestionList", r));
	}

	/** A question as the exam screens read it; favoritesId only when the user keeps it. */
	static JSONObject question(JSONObject q, int userId) {
		int id = q.getIntValue("id");
		JSONObject r = o("id", id, "qstType", q.getIntValue("qstType"), "qstContent", q.getString("qstContent"),
				"subjectId", levelOf(q).getIntValue("subjectId"), "pointName", pointName(q), "isAsr", q.getString("isAsr"),
				"options", options(q));
		if (qstFavourites.getOrDefault(userId, Collections.emptySet()).contains(id))
			r.put("favoritesId", id);
		return r;
	}

	static JSONObject collectQuestion(int userId, int qstId) {
		if (user(userId) == null)
			return fail("请先登录");
		if (!questions.containsKey(qstId))
			return fail("试题不存在");
		qstFavourites.computeIfAbsent(userId, k -> new LinkedHashSet<>()).add(qstId);
		return ok("收藏成功", null);
	}

	static JSONObject cancelQuestion(int userId, int qstId) {
		if (!qstFavourites.getOrDefault(userId, Collections.emptySet()).remove(qstId))
			return fail("未收藏该题");
		return ok("已取消收藏", null);
	}

	/** The user's favourite questions, or those last answered wrong, in one subject (0 = all). */
	static List<JSONObject> questionsOf(int userId, int subjectId, boolean wrong) {
		List<JSONObject> r = new ArrayList<>();
		Map<Integer, String> last = lastAnswers.getOrDefault(userId, Collections.emptyMap());
		Set<Integer> ids = wrong ? last.keySet() : qstFavourites.getOrDefault(userId, Collections.emptySet());
		for (int id : ids) {
			JSONObject q = questions.get(id);
			if ((subjectId == 0 || levelOf(q).getIntValue("subjectId") == subjectId) && (!wrong || !right(q, last.get(id))))
				r.add(q);
		}
		return r;
	}

	static JSONObject questionList(int userId, int subjectId, boolean wrong) {
		JSONArray r = new JSONArray();
		for (JSONObject q : questionsOf(userId, subjectId, wrong)) {
			JSONObject x = o("id", q.getIntValue("id"), "qstType", q.getIntValue("qstType"), "qstContent", q.getString("qstContent"),
					"pointName", pointName(q), "subjectId", levelOf(q).getIntValue("subjectId"));
			if (wrong)
				x.fluentPut("userAnswer", letters(lastAnswers.get(userId).get(q.getIntValue("id")))).fluentPut("isAsr", q.getString("isAsr"));
			r.add(x);
		}
		return ok("", r);
	}

	static JSONObject addPaper(int userId, int subjectId, Map<String, String> p) {
		if (user(userId) == null)
			return fail("请先登录");
		String[] ids = p.getOrDefault("qstIds", "").split(","), answers = p.getOrDefault("answers", "").split("\\|", -1);
		JSONArray qids = new JSONArray(), ans = new JSONArray();
		int correct = 0;
		for (int i = 0; i < ids.length; i++) {
			JSONObject q = questions.get(num(ids[i]));
			if (q == null)
				continue;
			String a = letters(i < answers.length ? answers[i] : "");
			qids.add(q.getIntValue("id"));
			ans.add(a);
			lastAnswers.computeIfAbsent(userId, k -> new LinkedHashMap<>()).put(q.getIntValue("id"), a);
			if (right(q, a))
				correct++;
		}
		if (qids.isEmpty())
			return fail("试卷没有试题");
		String id = String.valueOf(++nextId), name = p.getOrDefault("paperName", "");
		papers.add(o("id", id, "userId", userId, "subjectId", subjectId, "paperName", name.isEmpty() ? "练习" : name,
				"addTime", now(), "qstIds", qids, "answers", ans, "correctNum", correct));
		return ok("交卷成功", o("id", id));
	}

	static JSONObject paper(String id, int userId) {
		for (JSONObject pr : papers)
			if (pr.getString("id").equals(id) && pr.getIntValue("userId") == userId)
				return pr;
		return null;
	}

	static JSONObject record(JSONObject pr) {
		int n = pr.getJSONArray("qstIds").size(), c = pr.getIntValue("correctNum");
		return o("id", pr.getString("id"), "paperName", pr.getString("paperName"), "addTime", pr.getString("addTime"),
				"subjectId", pr.getIntValue("subjectId"), "qstCount", n, "correctNum", String.valueOf(c), "accuracy", c * 100 / n + "%");
	}

	static JSONObject paperList(int userId, int subjectId) {
		JSONArray r = new JSONArray();
		for (JSONObject pr : papers)
			if (pr.getIntValue("userId") == userId && (subjectId == 0 || pr.getIntValue("subjectId") == subjectId))
				r.add(0, record(pr));
		return ok("", r);
	}

	/** Review data: a finished paper, or "collect" / "error" for the favourite / wrong questions. */
	static JSONObject parser(String id, int userId, int subjectId) {
		JSONObject pr = paper(id, userId);
		List<JSONObject> qs = new ArrayList<>();
		List<String> ans = new ArrayList<>();
		String name;
		Map<Integer, String> last = lastAnswers.getOrDefault(userId, Collections.emptyMap());
		if (pr != null) {
			name = pr.getString("paperName");
			subjectId = pr.getIntValue("subjectId");
			for (int i = 0; i < pr.getJSONArray("qstIds").size(); i++) {
				qs.add(questions.get(pr.getJSONArray("qstIds").getIntValue(i)));
				ans.add(pr.getJSONArray("answers").getString(i));
			}
		} else if ("collect".equals(id) || "error".equals(id)) {
			name = "collect".equals(id) ? "我的收藏" : "错题记录";
			qs = questionsOf(userId, subjectId, "error".equals(id));
			for (JSONObject q : qs)
				ans.add(last.getOrDefault(q.getIntValue("id"), ""));
		} else
			return ok("null", "没有该记录");
		if (qs.isEmpty())
			return ok("null", "暂无记录");
		JSONArray r = new JSONArray();
		for (int i = 0; i < qs.size(); i++) {
			JSONObject q = qs.get(i);
			r.add(question(q, userId).fluentPut("id", q.getString("id")).fluentPut("userAnswer", ans.get(i))
					.fluentPut("qstAnalyze", q.getString("qstAnalyze")).fluentPut("status", ans.get(i).isEmpty() ? 0 : 1)
					.fluentPut("qstRecordstatus", right(q, ans.get(i)) ? 0 : 1));
		}
		return ok("", o("paper", o("id", id, "subjectId", subjectId, "name", name),
				"paperRecord", o("id", id, "subjectId", subjectId, "paperName", name), "queryQuestionList", r));
	}

	static JSONObject report(String id, int userId) {
		JSONObject pr = paper(id, userId);
		if (pr == null)
			return fail("没有该记录");
		JSONArray r = new JSONArray();
		for (int i = 0; i < pr.getJSONArray("qstIds").size(); i++) {
			String a = pr.getJSONArray("answers").getString(i);
			r.add(o("status", a.isEmpty() ? 0 : 1, "questionStatus", right(questions.get(pr.getJSONArray("qstIds").getIntValue(i)), a) ? 0 : 1));
		}
		return o("success", true, "message", "success", "entity", o("paperRecord", record(pr), "queryPaperReport", r));
	}
}
