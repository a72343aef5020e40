// Stand-in for the app's backend (smarti API, EC login info, file upload/preview): a small HTTP
// server on 127.0.0.1 holding its data in memory, loaded from seed.json.
package com.valvanor.ccplus.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {
    static final int PAGE_SIZE = 5;
    static final String API = "/smarti/mobile";

    static class Park { String id, name; }
    static class Company { String companyId, companyName; }
    static class User {
        String userId, mobile, email, password, nickname, name, smartiId, photoUrl, companyId, memberId,
                deptId, deptName, job, employeeNo, clientId;
        int sex;
        boolean isAdmin, isManager, isAutoVisit;
        List<String> parks = new ArrayList<>(), friendReqs = new ArrayList<>();
    }
    static class Join { String userId, time; }
    static class Act {
        String id, name, labelName, startTime, endTime, location, content, sponsorId, imgShortPath;
        List<Join> members = new ArrayList<>();
    }
    static class Cat { String id, categoryName, style; List<Map<String, Object>> items; }
    static class Seed {
        List<Park> parks; List<Company> companies; List<User> users; List<Act> activities;
        List<Map<String, Object>> topList, blockList, twoColumnList; List<Cat> categories;
        Map<String, String> files;
    }

    private final Gson gson = new Gson();
    private final Seed db;
    private final Map<String, byte[]> files = new HashMap<>();
    private HttpServer server;

    private StandInServer(Seed seed) {
        db = seed;
        for (Map.Entry<String, String> f : seed.files.entrySet()) {
            files.put(f.getKey(), Base64.getDecoder().decode(f.getValue()));
        }
    }

    /** Starts a server with fresh seed data on 127.0.0.1:port (0 = a free port). */
    public static StandInServer start(int port) throws IOException {
        InputStream in = StandInServer.class.getResourceAsStream("/seed.json");
        if (in == null) in = new FileInputStream("stubs/server/seed.json");
        Seed seed;
        try {
            seed = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        } finally {
            in.close();
        }
        StandInServer s = new StandInServer(seed);
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public String address() { return "127.0.0.1:" + port(); }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stand-in server: http://" + s.address() + " (API base http://" + s.address() + API + ")");
    }

    // ---- HTTP plumbing ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
            byte[] body = read(ex.getRequestBody());
            if ("POST".equals(ex.getRequestMethod()) && !path.equals("/smarti/upload")) {
                q.putAll(parse(new String(body, StandardCharsets.UTF_8)));
            }
            User user = userOf(ex.getRequestHeaders().getFirst("access_token"));
            if (path.startsWith("/smarti/files/")) {
                byte[] data = files.get(path.substring("/smarti/files/".length()));
                if (data == null) send(ex, 404, fail("文件不存在"));
                else send(ex, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", data);
                return;
            }
            if (path.equals("/ec/mobile/loginInfo")) {
                send(ex, 200, loginInfo(userOf(q.get("andriodToken"))));
                return;
            }
            if (path.equals(API + "/login")) {
                send(ex, 200, login(q.get("username"), q.get("password")));
                return;
            }
            Object guestAnswer = path.startsWith(API) ? guestCall(path.substring(API.length()), q, user) : null;
            if (guestAnswer != null) {
                send(ex, 200, guestAnswer);
            } else if (!known(path)) {
                send(ex, 404, fail("接口不存在"));
            } else if (user == null) {
                send(ex, 401, fail("请先登录"));
            } else {
                send(ex, 200, userCall(path, q, body, user));
            }
        } catch (RuntimeException e) {
            send(ex, 500, fail("服务器错误: " + e));
        }
    }

    private static boolean known(String path) {
        return path.equals("/smarti/upload") || path.startsWith(API) && Arrays.asList("/user/info", "/company/list",
                "/friend/new", "/user/update", "/push/bind", "/park/join", "/activity/join", "/activity/quit")
                .contains(path.substring(API.length()));
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> parse(String s) throws UnsupportedEncodingException {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private void send(HttpExchange ex, int code, Object answer) throws IOException {
        send(ex, code, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = map(kv);
        m.put("result", true);
        return m;
    }

    static Map<String, Object> fail(String msg) { return map("result", false, "errorMsg", msg); }

    // ---- data helpers ----

    private String base() { return "http://" + address(); }

    private String filesUrl() { return base() + "/smarti/files"; }

    /** A stored picture name as a full URL (kept as is when already one). */
    private String abs(String p) { return p == null || p.isEmpty() || p.startsWith("http") ? p : filesUrl() + "/" + p; }

    /** A picture URL relative to the file preview URL. */
    private String rel(String p) { return p == null ? "" : p.replace(filesUrl() + "/", ""); }

    static String token(User u) { return "tok-" + u.userId + "-" + u.companyId + "-" + u.memberId; }

    /** The user a token names, or null when it names no user or does not match the user's company. */
    private User userOf(String token) {
        if (token == null) return null;
        String[] p = token.split("-");
        User u = p.length == 4 && p[0].equals("tok") ? user(p[1]) : null;
        return u != null && token.equals(token(u)) ? u : null;
    }

    private User user(String id) {
        for (User u : db.users) if (u.userId.equals(id)) return u;
        return null;
    }

    private Act act(String id) {
        for (Act a : db.activities) if (a.id.equals(id)) return a;
        return null;
    }

    private Park park(String id) {
        for (Park p : db.parks) if (p.id.equals(id)) return p;
        return null;
    }

    private String companyName(String id) {
        for (Company c : db.companies) if (c.companyId.equals(id)) return c.companyName;
        return "";
    }

    private static Join joinOf(Act a, User u) {
        if (u != null) for (Join j : a.members) if (j.userId.equals(u.userId)) return j;
        return null;
    }

    static boolean ended(Act a) {
        String end = a.endTime.length() <= 10 ? a.endTime + " 23:59" : a.endTime;
        return end.compareTo(now()) < 0;
    }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()); }

    static int page(Map<String, String> q) {
        try {
            return Math.max(1, Integer.parseInt(q.get("page")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** Page n (1-based, size 5) of list, with totalPages. */
    static Map<String, Object> slice(List<?> list, int n) {
        int from = Math.min(list.size(), (n - 1) * PAGE_SIZE);
        return ok("totalPages", (list.size() + PAGE_SIZE - 1) / PAGE_SIZE,
                "list", new ArrayList<>(list.subList(from, Math.min(list.size(), from + PAGE_SIZE))));
    }

    // ---- calls ----

    private Object login(String name, String password) {
        if (name == null || name.isEmpty() || password == null || password.isEmpty()) return fail("请输入用户名和密码");
        User u = null;
        for (User c : db.users) if (name.equals(c.mobile) || name.equalsIgnoreCase(c.email)) u = c;
        if (u == null) return fail("账号不存在");
        if (!password.equals(u.password)) return fail("用户名或密码错误");
        Park p = u.parks.isEmpty() ? null : park(u.parks.get(0));
        return ok("access_token", token(u), "EcUrl", base(), "parkId", p == null ? "" : p.id,
                "parkName", p == null ? "" : p.name, "hasDefaultPark", p != null, "isManager", u.isManager);
    }

    /** EC login info: the user's membership as an array of Member, or {"errormsg"}. */
    private Object loginInfo(User u) {
        if (u == null) return map("errormsg", "登录信息无效，请重新登录");
        if (u.companyId == null) return map("errormsg", "您还没有加入任何公司");
        List<Object> members = new ArrayList<>();
        members.add(map("id", u.memberId, "userId", u.userId, "compId", u.companyId, "companyName", companyName(u.companyId),
                "deptId", u.deptId, "deptName", u.deptName, "name", u.name, "employeeNo", u.employeeNo,
                "mobilePhone", u.mobile, "memberEmail", u.email, "job", u.job, "photoUrl", abs(u.photoUrl),
                "filePreviewUrl", filesUrl(), "imageUploadUrl", base() + "/smarti/upload", "appUrl", base() + API,
                "serviceUrl", base() + API, "isAdmin", u.isAdmin, "isAutoVisit", u.isAutoVisit));
        return members;
    }

    /** Calls that answer guests too; null for any other path. */
    private Object guestCall(String call, Map<String, String> q, User u) {
        switch (call) {
            case "/service/page": {
                List<Object> units = new ArrayList<>();
                for (Cat c : db.categories) {
                    units.add(map("id", c.id, "categoryName", c.categoryName,
                            c.style, logos(c.items.subList(0, Math.min(4, c.items.size())), "serviceLogo")));
                }
                return ok("topList", logos(db.topList, "logoPicture"), "blockList", logos(db.blockList, "logoPicture"),
                        "twoColumnList", logos(db.twoColumnList, "logoPicture"), "unitList", units);
            }
            case "/service/list":
                for (Cat c : db.categories) {
                    if (c.id.equals(q.get("categoryId"))) return slice(logos(c.items, "serviceLogo"), page(q));
                }
                return fail("服务分类不存在");
            case "/activity/list": {
                List<Object> all = new ArrayList<>();
                for (Act a : db.activities) all.add(entity(a, u, false));
                return slice(all, page(q));
            }
            case "/activity/detail": {
                Act a = act(q.get("id"));
                if (a == null) return fail("活动不存在");
                List<Object> one = new ArrayList<>();
                one.add(entity(a, u, true));
                return ok("totalPages", 1, "list", one);
            }
            default:
                return null;
        }
    }

    private List<Map<String, Object>> logos(List<Map<String, Object>> items, String key) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> i : items) {
            Map<String, Object> c = new LinkedHashMap<>(i);
            c.put(key, abs((String) i.get(key)));
            out.add(c);
        }
        return out;
    }

    private Map<String, Object> entity(Act a, User u, boolean withUsers) {
        Map<String, Object> m = map("id", a.id, "name", a.name, "labelName", a.labelName, "startTime", a.startTime,
                "endTime", a.endTime, "location", a.location, "content", a.content,
                "isSponsor", u != null && u.userId.equals(a.sponsorId), "isJoin", joinOf(a, u) != null,
                "joinCount", a.members.size(), "imageInfo", map("imgShortPath", a.imgShortPath));
        if (withUsers) {
            List<Object> users = new ArrayList<>();
            for (Join j : a.members) {
                User m2 = user(j.userId);
                users.add(map("id", j.userId, "nickName", m2 == null ? "" : m2.nickname,
                        "photoUrl", m2 == null ? "" : rel(m2.photoUrl), "createTime", j.time));
            }
            m.put("joinUsers", users);
        }
        return m;
    }

    /** Calls that need a logged-in user u. */
    private Object userCall(String path, Map<String, String> q, byte[] body, User u) {
        if (path.equals("/smarti/upload")) {
            String name = q.get("name") == null ? "" : q.get("name").replaceAll(".*[/\\\\]", "");
            if (name.isEmpty() || body.length == 0) return fail("文件名或内容为空");
            files.put(name, body);
            return ok();
        }
        switch (path.substring(API.length())) {
            case "/user/info": {
                User who = q.containsKey("userId") ? user(q.get("userId")) : u;
                if (who == null) return fail("用户不存在");
                return ok("userInfo", map("userId", who.userId, "nickname", who.nickname, "smartiId", who.smartiId,
                        "photoUrl", abs(who.photoUrl), "mobile", who.mobile, "sex", who.sex, "isBind", who.mobile != null));
            }
            case "/company/list": {
                List<Object> list = new ArrayList<>();
                if (u.companyId != null) {
                    list.add(map("companyId", u.companyId, "companyName", companyName(u.companyId),
                            "memberId", u.memberId, "access_token", token(u)));
                }
                return ok("company", list);
            }
            case "/friend/new": {
                List<Object> list = new ArrayList<>();
                for (String id : u.friendReqs) {
                    User f = user(id);
                    if (f != null) list.add(map("username", f.mobile, "nick", f.nickname, "avatar", abs(f.photoUrl)));
                }
                return list;
            }
            case "/user/update":
                if (q.get("nickname") != null && !q.get("nickname").isEmpty()) u.nickname = q.get("nickname");
                if (q.get("photoUrl") != null && !q.get("photoUrl").isEmpty()) u.photoUrl = q.get("photoUrl");
                if ("0".equals(q.get("sex")) || "1".equals(q.get("sex"))) u.sex = Integer.parseInt(q.get("sex"));
                return ok();
            case "/push/bind":
                if (q.get("clientId") == null || q.get("clientId").isEmpty()) return fail("推送ID为空");
                u.clientId = q.get("clientId");
                return ok();
            case "/park/join":
                if (park(q.get("parkId")) == null) return fail("园区不存在");
                if (!u.parks.contains(q.get("parkId"))) u.parks.add(q.get("parkId"));
                return ok();
            default: {
                Act a = act(q.get("id"));
                if (a == null) return fail("活动不存在");
                Join j = joinOf(a, u);
                if (path.endsWith("/activity/quit")) {
                    if (j == null) return fail("您还没有报名该活动");
                    a.members.remove(j);
                    return ok();
                }
                if (ended(a)) return fail("活动已结束");
                if (j != null) return fail("您已报名该活动");
                j = new Join();
                j.userId = u.userId;
                j.time = now();
                a.members.add(j);
                return ok();
            }
        }
    }
}
