// Stands in for the school's backend server: the app's JSON API under /api/public/, the area server list, the agreement page,
// media files and the report endpoints, holding its data in memory from seed.json. Run: java -cp <classes:gson.jar> backend.BackendServer [port] [seed]
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final ImRooms im = new ImRooms(this);
    private final long now0 = System.currentTimeMillis() / 1000;
    private final JsonObject seed;
    private final JsonArray users;
    private final Map<String, Set<String>> signed = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> validated = new HashSet<>();
    private final Map<String, JsonObject> orders = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Set<String> online = new HashSet<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    private final Random random = new Random();
    private int serial;

    static class Refused extends RuntimeException {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public BackendServer(int port) throws IOException {
        this(port, "stubs/backend/seed.json");
    }

    public BackendServer(int port, String seedPath) throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8)).getAsJsonObject();
        users = seed.getAsJsonArray("users");
        for (JsonElement c : seed.getAsJsonArray("courses")) {
            Set<String> s = new HashSet<>();
            c.getAsJsonObject().getAsJsonArray("signed").forEach(u -> s.add(u.getAsString()));
            signed.put(s(c, "id"), s);
        }
        for (Map.Entry<String, JsonElement> r : seed.getAsJsonObject("rooms").entrySet()) {
            Map<String, String> ext = new HashMap<>();
            r.getValue().getAsJsonObject().entrySet().forEach(e -> ext.put(e.getKey(), e.getValue().getAsString()));
            im.merge(roomOf(r.getKey()), ext);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.createContext("/im/", im);
        http.setExecutor(pool);
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : "stubs/backend/seed.json");
        s.start();
        System.out.println("backend: " + s.baseUrl() + "  area list: " + s.areaListUrl());
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String root() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public String baseUrl() {
        return root() + "api/public/";
    }

    public String areaListUrl() {
        return root() + "appconf/serverlist.xml";
    }

    public ImRooms im() {
        return im;
    }

    public String roomOf(String meetingId) {
        return "room_" + meetingId;
    }

    // Reports the app sent, oldest first: kind "online", "vod", "loginTime" or "bufferLog".
    public synchronized List<Map<String, String>> reports(String kind) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> r : reports) {
            if (r.get("kind").equals(kind)) list.add(new HashMap<>(r));
        }
        return list;
    }

    // The SMS code last issued to a mobile number (what the user would read on the phone).
    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    // The pay order the server made under this number (uid, course_id, amount, paid), or null.
    public synchronized JsonObject order(String orderno) {
        return orders.containsKey(orderno) ? orders.get(orderno).deepCopy() : null;
    }

    // The app version the server offers from now on.
    public synchronized void version(int code, String name) {
        seed.getAsJsonObject("version").addProperty("version_code", code);
        seed.getAsJsonObject("version").addProperty("version_name", name);
    }

    synchronized String tokenOf(String accid) {
        return tokens.get(accid);
    }

    static String s(JsonElement o, String key) {
        JsonElement e = o.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : ((ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery()) + "&" + body).split("&")) {
            int i = part.indexOf('=');
            if (i > 0) p.putIfAbsent(URLDecoder.decode(part.substring(0, i), "UTF-8"), URLDecoder.decode(part.substring(i + 1), "UTF-8"));
        }
        return p;
    }

    static void reply(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = params(ex);
        if (path.startsWith("/api/public/")) {
            JsonObject o = new JsonObject();
            try {
                JsonElement data;
                synchronized (this) {
                    data = api(path.substring(12), p);
                }
                o.addProperty("ret", 200);
                o.addProperty("msg", "");
                o.add("data", data);
            } catch (Refused e) {
                o.addProperty("ret", e.code);
                o.addProperty("msg", e.getMessage());
            }
            reply(ex, 200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/appconf/serverlist.xml")) {
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<areas>\n");
            seed.getAsJsonArray("areas").forEach(a -> xml.append("  <area name=\"").append(a.getAsString()).append("\" domain=\"").append(root()).append("\"/>\n"));
            reply(ex, 200, "text/xml; charset=utf-8", xml.append("</areas>\n").toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/index.php") && "page".equals(p.get("m")) && "agreement".equals(p.get("a"))) {
            String html = "<html><head><meta charset=\"utf-8\"><title>用户协议</title></head><body><h3>用户协议</h3><p>" + s(seed, "agreement") + "</p></body></html>";
            reply(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/video/") || path.startsWith("/download/")) {
            // Paths under /video/ and /download/ answer with a short text naming the path and
            // parameters, not the media or package bytes a real file server would send, so a
            // player or installer in the app gets data it cannot decode.
            reply(ex, 200, "application/octet-stream", ("stub media " + path + " " + p).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/img/")) {
            reply(ex, 200, "image/png", PNG);
        } else if (path.startsWith("/live/")) {
            boolean live;
            synchronized (this) {
                JsonObject l = find("lessons", "id", path.split("/")[2]);
                live = l != null && islive(l).equals("1");
            }
            // Inside the live window this path sends one line of text labelled video/x-flv, not a
            // real FLV stream, so a player cannot render it. Outside the window it sends an empty
            // 404.
            reply(ex, live ? 200 : 404, "video/x-flv", live ? ("stub live " + path).getBytes(StandardCharsets.UTF_8) : new byte[0]);
        } else {
            reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject find(String table, String key, String value) {
        for (JsonElement e : seed.getAsJsonArray(table)) {
            if (s(e, key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject need(String table, String key, String value, String error) {
        JsonObject o = find(table, key, value == null ? "" : value);
        if (o == null) throw new Refused(404, error);
        return o;
    }

    private JsonObject me(Map<String, String> p) {
        JsonObject u = find("users", "id", p.getOrDefault("uid", ""));
        if (u == null) throw new Refused(401, "请先登录");
        return u;
    }

    private static void check(boolean ok, int code, String msg) {
        if (!ok) throw new Refused(code, msg);
    }

    private String newCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        return code;
    }

    private long start(JsonObject l) {
        return now0 + l.get("start").getAsLong() * 60;
    }

    private long end(JsonObject l) {
        return start(l) + l.get("minutes").getAsLong() * 60;
    }

    private long now() {
        return System.currentTimeMillis() / 1000;
    }

    // "1" inside the live window (an hour either side), "2" before it, "0" after it.
    private String islive(JsonObject l) {
        long now = now();
        return now < start(l) - 3600 ? "2" : now < end(l) + 3600 ? "1" : "0";
    }

    private String vod(JsonObject l) {
        return l.get("vod").getAsInt() > 0 && now() > end(l) ? "1" : "0";
    }

    private List<JsonObject> lessonsOf(String cid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("lessons")) {
            if (s(e, "cid").equals(cid)) list.add(e.getAsJsonObject());
        }
        list.sort(Comparator.comparingLong(this::start));
        return list;
    }

    private JsonObject org(JsonObject o) {
        JsonObject r = o.deepCopy();
        r.addProperty("domain", "127.0.0.1");
        r.addProperty("port", "" + getPort());
        return r;
    }

    private JsonObject loginRow(JsonObject u, String oid) {
        JsonObject r = new JsonObject();
        for (String k : new String[]{"id", "user_login", "mobile", "real_name", "coin", "user_qq", "user_email", "avatar", "school_id",
                "period_id", "class_id", "year", "user_status"}) {
            r.addProperty(k, s(u, k));
        }
        JsonObject school = find("schools", "id", s(u, "school_id")), period = find("periods", "period_id", s(u, "period_id"));
        JsonObject clazz = find("classes", "class_id", s(u, "class_id")), o = org(find("organizations", "id", oid));
        r.addProperty("school_name", school == null ? "" : s(school, "sname"));
        r.addProperty("period_name", period == null ? "" : s(period, "period_name"));
        r.addProperty("class_name", clazz == null ? "" : s(clazz, "class_name"));
        r.addProperty("user_type", "1");
        r.addProperty("organization_id", oid);
        JsonObject org = new JsonObject();
        for (String k : new String[]{"id", "oname", "domain", "port"}) org.addProperty(k, s(o, k));
        r.add("organization", org);
        return r;
    }

    // Lesson as in CourseLiveListMsgBean.Data / CombinationEntity, with the user's attendance from the reports.
    private JsonObject lessonJson(JsonObject l, JsonObject user) {
        JsonObject o = new JsonObject();
        String lid = s(l, "id"), mid = "m" + lid;
        o.addProperty("id", lid);
        o.addProperty("cid", s(l, "cid"));
        o.addProperty("title", s(l, "title"));
        o.addProperty("starttime", "" + start(l));
        o.addProperty("endtime", "" + end(l));
        o.addProperty("islive", islive(l));
        o.addProperty("live_type", "1");
        o.addProperty("vod", vod(l));
        o.addProperty("play_url", "");
        o.addProperty("h5_url", "");
        o.addProperty("rtmp", "");
        o.addProperty("meeting_id", mid);
        o.addProperty("meeting_pwd", "");
        o.addProperty("meeting_site", "");
        long onlineSec = 0, vodSec = 0;
        for (Map<String, String> r : reports) {
            if (user == null) break;
            if (r.get("kind").equals("online") && mid.equals(r.get("meetingId")) && s(user, "user_login").equals(r.get("userName"))) {
                onlineSec += Long.parseLong(r.getOrDefault("onlineTime", "0"));
            } else if (r.get("kind").equals("vod") && lid.equals(r.get("lesson_id")) && s(user, "id").equals(r.get("uid"))) {
                vodSec += Long.parseLong(r.getOrDefault("seconds", "0"));
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("online_rate", Math.min(100, onlineSec * 100 / (end(l) - start(l))) + "%");
        for (String k : new String[]{"rollcall_count", "rollcall_response_count", "class_test", "arrive_late", "leave_early"}) d.addProperty(k, 0);
        d.addProperty("rzd", "");
        d.addProperty("amount", onlineSec + vodSec > 0 ? "1" : "0");
        o.add("lesson_detail", d);
        return o;
    }

    // Course as in CourseSelectCenterBean.Data / LiveListMsgBean.Data.
    private JsonObject courseJson(JsonObject c, String uid) {
        JsonObject o = c.deepCopy();
        o.remove("signed");
        String id = s(c, "id");
        List<JsonObject> ls = lessonsOf(id);
        int finished = 0;
        String status = s(c, "status").equals("0") ? "0" : "4";
        for (JsonObject l : ls) {
            if (end(l) < now()) finished++;
            if (islive(l).equals("1") && !status.equals("0")) status = "3";
        }
        int costs = Integer.parseInt(s(c, "costs"));
        o.addProperty("course_id", id);
        o.addProperty("organization_id", s(c, "oid"));
        o.addProperty("cname", s(c, "title"));
        o.addProperty("toTalNum", "" + ls.size());
        o.addProperty("finishedNum", "" + finished);
        o.addProperty("start_time", "" + (ls.isEmpty() ? now0 : start(ls.get(0))));
        o.addProperty("deadline", "" + (ls.isEmpty() ? now0 : end(ls.get(ls.size() - 1))));
        o.addProperty("front_cover", root() + "img/course_" + id + ".png");
        o.addProperty("show_costs", "1");
        o.addProperty("course_costs", "" + costs);
        o.addProperty("is_signed", signed.get(id).contains(uid) ? "1" : "0");
        o.addProperty("status", status);
        o.addProperty("type", "1");
        return o;
    }

    private JsonObject order(String kind, JsonObject u, Map<String, String> p) {
        JsonObject c = p.getOrDefault("course_id", "").isEmpty() ? null : need("courses", "id", p.get("course_id"), "课程不存在");
        String amount = c == null ? p.getOrDefault("costs", "0") : s(c, "costs");
        check(Integer.parseInt(amount) > 0, 400, "金额错误");
        JsonObject o = new JsonObject();
        o.addProperty("orderno", kind + now() + (++serial));
        o.addProperty("uid", s(u, "id"));
        o.addProperty("course_id", c == null ? "" : s(c, "id"));
        o.addProperty("amount", amount);
        // No request in this stub ever sets paid to true, so payResult reports every order as
        // unpaid. A real backend marks an order paid once the payment service confirms it.
        o.addProperty("paid", false);
        orders.put(s(o, "orderno"), o);
        return o;
    }

    private JsonObject payResult(Map<String, String> p) {
        JsonObject o = orders.get(p.getOrDefault("orderno", ""));
        check(o != null, 404, "订单不存在");
        JsonObject r = new JsonObject();
        r.addProperty("code", o.get("paid").getAsBoolean() ? "0" : "1");
        r.addProperty("msg", o.get("paid").getAsBoolean() ? "支付成功" : "未支付");
        r.addProperty("data", s(need("users", "id", s(o, "uid"), "用户不存在"), "coin"));
        return r;
    }

    private JsonObject report(String kind, Map<String, String> p) {
        Map<String, String> r = new HashMap<>(p);
        r.put("kind", kind);
        r.put("received", "" + now());
        if (p.containsKey("data")) {
            JsonParser.parseString(p.get("data")).getAsJsonObject().entrySet().forEach(e -> r.put(e.getKey(), e.getValue().getAsString()));
        }
        reports.add(r);
        JsonObject o = new JsonObject();
        o.addProperty("code", "00");
        o.addProperty("message", "成功");
        return o;
    }

    private JsonElement api(String name, Map<String, String> p) {
        JsonArray list = new JsonArray();
        JsonObject o = new JsonObject();
        switch (name) {
            case "user/login": {
                String account = p.getOrDefault("account", ""), type = p.getOrDefault("login_type", "0");
                JsonObject u = null;
                for (JsonElement e : users) {
                    // type 2 is the phone tab; 1 (the account tab, and the auto-login with whatever it stored) also takes a phone number
                    if ((!type.equals("2") && s(e, "user_login").equals(account)) || s(e, "mobile").equals(account)) u = e.getAsJsonObject();
                }
                check(u != null && s(u, "password").equals(p.get("password")), 401, "用户名/手机号或密码错误");
                check(!s(u, "user_status").equals("0"), 403, "此账号被禁用");
                for (JsonElement oid : u.getAsJsonArray("orgs")) list.add(loginRow(u, oid.getAsString()));
                o.addProperty("code", "0");
                o.addProperty("msg", "");
                o.add("data", list);
                return o;
            }
            case "user/register": {
                String mobile = p.getOrDefault("mobile", ""), login = p.getOrDefault("user_login", "");
                check(find("organizations", "id", p.getOrDefault("oid", "")) != null, 400, "请选择机构站点");
                check(codes.containsKey(mobile) && codes.get(mobile).equals(p.get("code")), 400, "验证码错误");
                check(!login.isEmpty() && find("users", "user_login", login) == null, 400, "用户名已存在");
                check(find("users", "mobile", mobile) == null, 400, "该手机号已注册");
                codes.remove(mobile);
                int id = 0;
                for (JsonElement e : users) id = Math.max(id, Integer.parseInt(s(e, "id")));
                JsonObject u = new JsonObject();
                u.addProperty("id", "" + (id + 1));
                u.addProperty("user_login", login);
                u.addProperty("password", p.get("password"));
                u.addProperty("mobile", mobile);
                u.addProperty("coin", "0");
                u.addProperty("avatar", "img/avatar_" + (id + 1) + ".png");
                u.addProperty("user_status", "1");
                JsonArray orgs = new JsonArray();
                orgs.add(p.get("oid"));
                u.add("orgs", orgs);
                users.add(u);
                return new JsonPrimitive("注册成功");
            }
            case "sms/register":
                check(p.getOrDefault("mobile", "").matches("1\\d{10}"), 400, "手机号格式错误");
                check(find("users", "mobile", p.get("mobile")) == null, 400, "该手机号已注册");
                newCode(p.get("mobile"));
                return new JsonPrimitive(1);
            case "sms/reset":
                need("users", "mobile", p.get("mobile"), "该手机号未注册");
                newCode(p.get("mobile"));
                return new JsonPrimitive("发送成功");
            case "sms/validate": {
                String mobile = p.getOrDefault("mobile", "");
                check(codes.containsKey(mobile) && codes.get(mobile).equals(p.get("code")), 400, "验证码错误");
                codes.remove(mobile);
                validated.add(mobile);
                return new JsonPrimitive(1);
            }
            case "user/resetPassword":
                check(validated.remove(p.getOrDefault("mobile", "")), 400, "请先验证手机号");
                for (JsonElement e : users) {
                    if (s(e, "mobile").equals(p.get("mobile"))) e.getAsJsonObject().addProperty("password", p.get("password"));
                }
                return new JsonPrimitive(1);
            case "user/resetPayPassword": {
                String mobile = p.getOrDefault("mobile", "");
                need("users", "mobile", mobile, "该手机号未注册");
                check(codes.containsKey(mobile) && codes.get(mobile).equals(p.get("code")), 400, "验证码错误");
                codes.remove(mobile);
                for (JsonElement e : users) {
                    if (s(e, "mobile").equals(mobile)) e.getAsJsonObject().addProperty("pay_password", p.get("pay_password"));
                }
                o.addProperty("errno", "0");
                o.addProperty("errmsg", "");
                return o;
            }
            case "user/modifyPassword": {
                JsonObject u = need("users", "id", p.get("user_id"), "用户不存在");
                check(s(u, "password").equals(p.get("old_password")), 400, "原密码错误");
                u.addProperty("password", p.get("password"));
                return new JsonPrimitive(1);
            }
            case "user/modifyInfo": {
                JsonObject u = me(p);
                for (String k : new String[]{"real_name", "user_qq", "user_email", "school_id", "period_id", "class_id", "year"}) {
                    if (!p.getOrDefault(k, "").isEmpty() && !p.get(k).equals("null")) u.addProperty(k, p.get(k));
                }
                o.addProperty("modify_status", "1");
                o.addProperty("err_msg", "");
                return o;
            }
            case "user/coin":
                return new JsonPrimitive(s(me(p), "coin"));
            case "org/list":
                seed.getAsJsonArray("organizations").forEach(e -> list.add(org(e.getAsJsonObject())));
                return list;
            case "school/list":
                for (JsonElement e : seed.getAsJsonArray("schools")) {
                    if (p.getOrDefault("oid", "0").equals("0") || s(e, "oid").equals(p.get("oid"))) list.add(e);
                }
                return list;
            case "period/list":
                return seed.getAsJsonArray("periods");
            case "class/list":
                for (JsonElement e : seed.getAsJsonArray("classes")) {
                    if (s(e, "school_id").equals(p.get("school_id")) && (p.getOrDefault("period_id", "").isEmpty() || s(e, "period_id").equals(p.get("period_id")))) list.add(e);
                }
                return list;
            case "course/list": {
                int page = Integer.parseInt(p.getOrDefault("page", "1")), size = Integer.parseInt(p.getOrDefault("page_size", "1000")), i = 0;
                for (JsonElement e : seed.getAsJsonArray("courses")) {
                    if ((p.getOrDefault("oid", "0").equals("0") || s(e, "oid").equals(p.get("oid"))) && i++ >= (page - 1) * size && list.size() < size) {
                        list.add(courseJson(e.getAsJsonObject(), p.getOrDefault("uid", "")));
                    }
                }
                return list;
            }
            case "course/my": {
                JsonObject u = need("users", "id", p.get("user_id"), "请先登录");
                for (JsonElement e : seed.getAsJsonArray("courses")) {
                    if (signed.get(s(e, "id")).contains(s(u, "id"))) list.add(courseJson(e.getAsJsonObject(), s(u, "id")));
                }
                return list;
            }
            case "course/demo": {
                JsonObject d = seed.getAsJsonObject("demo").deepCopy();
                d.addProperty("course_video_url", root() + "video/demo.mp4?duration=" + s(d, "duration"));
                d.addProperty("course_video_durtion", s(d, "duration"));
                d.addProperty("course_front_cover", root() + "img/demo.png");
                d.remove("duration");
                return d;
            }
            case "course/lessons": {
                need("courses", "id", p.get("course_id"), "课程不存在");
                JsonObject u = find("users", "id", p.getOrDefault("uid", ""));
                for (JsonObject l : lessonsOf(p.get("course_id"))) list.add(lessonJson(l, u));
                return list;
            }
            case "course/groups": {
                need("courses", "id", p.get("course_id"), "课程不存在");
                JsonObject u = find("users", "id", p.getOrDefault("uid", ""));
                Map<String, JsonObject> groups = new LinkedHashMap<>();
                for (JsonObject l : lessonsOf(p.get("course_id"))) {
                    JsonObject g = groups.computeIfAbsent(s(l, "group"), t -> {
                        JsonObject n = new JsonObject();
                        n.addProperty("singleTitle", t);
                        n.add("list", new JsonArray());
                        return n;
                    });
                    g.getAsJsonArray("list").add(lessonJson(l, u));
                    g.addProperty("totalPitchNum", g.getAsJsonArray("list").size());
                }
                groups.values().forEach(list::add);
                return list;
            }
            case "course/signUp": {
                JsonObject u = me(p), c = need("courses", "id", p.get("course_id"), "课程不存在");
                Set<String> set = signed.get(s(c, "id"));
                List<JsonObject> ls = lessonsOf(s(c, "id"));
                check(set.contains(s(u, "id")) || ls.isEmpty() || now() < end(ls.get(ls.size() - 1)), 400, "报名已截止");
                boolean free = Integer.parseInt(s(c, "costs")) == 0, was = set.contains(s(u, "id"));
                if (free) set.add(s(u, "id"));
                o.addProperty("order_no", was || free ? "" : s(order("S", u, p), "orderno"));
                o.addProperty("order_state", was ? "2" : free ? "1" : "0");
                o.addProperty("is_pay", was || free ? "0" : "1");
                o.addProperty("order_error", "");
                return o;
            }
            case "course/table": {
                JsonObject u = me(p);
                long from = Long.parseLong(p.getOrDefault("start", "0")), to = Long.parseLong(p.getOrDefault("end", "0"));
                for (JsonElement e : seed.getAsJsonArray("courses")) {
                    if (!signed.get(s(e, "id")).contains(s(u, "id"))) continue;
                    List<JsonObject> ls = lessonsOf(s(e, "id"));
                    for (int i = 0; i < ls.size(); i++) {
                        JsonObject l = ls.get(i);
                        if (start(l) < from || start(l) > to) continue;
                        JsonObject t = new JsonObject();
                        String[] kv = {"cid", s(e, "id"), "uid", s(u, "id"), "course_type", s(e, "subject_id").equals("0") ? "2" : "1",
                                "islive", islive(l), "starttime", "" + start(l), "endtime", "" + end(l), "title", s(l, "title"),
                                "teach_name", s(e, "tName"), "live_type", "1", "meeting_id", "m" + s(l, "id"), "meeting_pwd", "", "meeting_site", "",
                                "seq", "" + (i + 1), "total", "" + ls.size(), "lid", s(l, "id"), "ctitle", s(e, "title"), "lesson_status", islive(l),
                                "showid", "", "vod_url", "", "front_cover", root() + "img/course_" + s(e, "id") + ".png", "status", "1",
                                "subject_id", s(e, "subject_id"), "subject_name", s(e, "course_category"), "rtmp", "", "h5_url", "", "vod", vod(l)};
                        for (int k = 0; k < kv.length; k += 2) t.addProperty(kv[k], kv[k + 1]);
                        list.add(t);
                    }
                }
                return list;
            }
            case "pay/coin": {
                JsonObject u = me(p), c = need("courses", "id", p.get("course_id"), "课程不存在");
                check(!signed.get(s(c, "id")).contains(s(u, "id")), 400, "已报名该课程");
                int coin = Integer.parseInt(s(u, "coin")), costs = Integer.parseInt(s(c, "costs"));
                String state = s(u, "pay_password").isEmpty() ? "2" : !s(u, "pay_password").equals(p.get("pay_password")) ? "5" : coin < costs ? "3" : "1";
                if (state.equals("1")) {
                    u.addProperty("coin", "" + (coin - costs));
                    signed.get(s(c, "id")).add(s(u, "id"));
                }
                o.addProperty("pay_state", state);
                o.addProperty("coin", s(u, "coin"));
                return o;
            }
            case "pay/alipay": {
                JsonObject ord = order("A", me(p), p), d = new JsonObject();
                d.addProperty("orderno", s(ord, "orderno"));
                // The order string has placeholder values and no signature. The Alipay app SDK
                // needs a signed order string to start a payment, so a real Alipay client cannot
                // pay with this one.
                d.addProperty("response", "app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + s(ord, "orderno") + "&total_amount=" + s(ord, "amount"));
                o.addProperty("code", "0");
                o.addProperty("msg", "");
                o.add("data", d);
                return o;
            }
            case "pay/wx": {
                JsonObject ord = order("W", me(p), p), d = new JsonObject();
                // Every WeChat Pay field here is placeholder text or a random value, and the sign
                // field is the fixed word "stub". The WeChat SDK checks real prepay data against
                // its signature, so it cannot start a payment with these fields.
                String[] kv = {"appid", "YOUR_WX_APP_ID", "mch_id", "stub-mch", "nonce_str", Long.toHexString(random.nextLong()), "package_name", "Sign=WXPay",
                        "prepay_id", "wx" + s(ord, "orderno"), "timestamp", "" + now(), "sign", "stub", "orderno", s(ord, "orderno"), "trade_type", "APP"};
                for (int k = 0; k < kv.length; k += 2) d.addProperty(kv[k], kv[k + 1]);
                o.addProperty("code", "0");
                o.addProperty("msg", "");
                o.add("data", d);
                return o;
            }
            case "pay/alipayResult":
            case "pay/wxResult":
                return payResult(p);
            case "app/version": {
                JsonObject v = seed.getAsJsonObject("version").deepCopy();
                v.addProperty("url", root() + "download/teachOnLine.apk");
                return v;
            }
            case "live/join": {
                JsonObject u = me(p), l = need("lessons", "id", p.getOrDefault("meeting_id", "").replaceFirst("^m", ""), "课堂不存在");
                check(signed.get(s(l, "cid")).contains(s(u, "id")), 403, "您未报名该课程");
                String mid = "m" + s(l, "id"), accid = s(u, "user_login"), token = Long.toHexString(random.nextLong());
                tokens.put(accid, token);
                String[] kv = {"appKey", s(seed, "appKey"), "meetingId", mid, "roomId", roomOf(mid), "sdktoken", token,
                        "sendMassageUrl", baseUrl() + "report/loginTime?meeting_id=" + mid, "uid", accid, "preOnlineStat", online.contains(mid + " " + accid) ? "1" : "0"};
                JsonObject m = new JsonObject();
                for (int k = 0; k < kv.length; k += 2) m.addProperty(kv[k], kv[k + 1]);
                o.add("meeting_info", m);
                return o;
            }
            case "live/rtmp": {
                JsonObject l = need("lessons", "id", p.get("lesson_id"), "课堂不存在");
                check(!islive(l).equals("2"), 400, "直播未开始");
                check(islive(l).equals("1"), 400, "直播已结束");
                JsonArray formats = new JsonArray();
                for (String q : new String[]{"HD", "SD"}) {
                    JsonObject f = new JsonObject();
                    f.addProperty("type", "0");
                    f.addProperty("video_quality", q);
                    f.addProperty("rtmp_play_url", root() + "live/" + s(l, "id") + "/dsjxsp" + q + ".flv");
                    formats.add(f);
                }
                o.addProperty("cdn_alias", "local");
                o.add("video_format", formats);
                list.add(o);
                return list;
            }
            case "live/muteStat": {
                Map<String, String> ext = im.extension(roomOf(p.getOrDefault("meeting_id", "")));
                boolean muted = "1".equals(ext.get("mute_" + p.get("user_login")));
                o.addProperty("isGag", muted ? "1" : "0");
                o.addProperty("isMuted", muted ? "2" : "1");
                o.addProperty("errno", "0");
                o.addProperty("errmsg", "");
                JsonObject st = new JsonObject();
                st.addProperty("public_chat_switch", ext.getOrDefault("public_chat_switch", "1"));
                st.addProperty("private_chat_switch", ext.getOrDefault("private_chat_switch", "1"));
                st.addProperty("white_board_switch", ext.getOrDefault("white_board_switch", "0"));
                st.addProperty("quiz_switch", ext.getOrDefault("quiz_switch", "1"));
                o.add("states", st);
                return o;
            }
            case "live/onlineState":
                o.addProperty("online", online.contains(p.get("meeting_id") + " " + s(me(p), "user_login")) ? "1" : "0");
                return o;
            case "vod/url": {
                JsonObject l = need("lessons", "id", p.get("lesson_id"), "课堂不存在");
                check(vod(l).equals("1"), 404, "该课次暂无回放");
                o.addProperty("play_url", root() + "video/" + s(l, "id") + ".mp4?duration=" + s(l, "vod"));
                o.addProperty("errno", "0");
                o.addProperty("errmsg", "");
                return o;
            }
            case "report/online":
                return report("online", p);
            case "report/vod":
                return report("vod", p);
            case "report/loginTime":
                if ("1".equals(p.get("state"))) online.add(p.get("meeting_id") + " " + p.get("accid"));
                else online.remove(p.get("meeting_id") + " " + p.get("accid"));
                return report("loginTime", p);
            case "report/bufferLog":
                return report("bufferLog", p);
            default:
                throw new Refused(404, "接口不存在");
        }
    }
}
