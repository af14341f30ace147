/*
 * A small replacement, written for this project, of the app's back-end service ("VolunteerService"
 * on app.volunteer.example / volunteer.example, the version file on downloads.volunteer.example and
 * the pictures on images.volunteer.example), which cannot be had here. It is not the original server.
 *
 * Plain Java on com.sun.net.httpserver. State lives in memory and is seeded at start from the data
 * file beside this class (classpath resource /replacement/data.json); a string there of the form
 * "@N" or "@N hh:mm:ss" stands for today plus N days, so seeded dates stay near the day of a run.
 * The app reaches it unchanged through http.proxyHost/http.proxyPort (see startForApp): requests
 * arrive with absolute URLs and are routed on the URI's host and path. Forms are
 * application/x-www-form-urlencoded UTF-8 (body, and the query string for GET); fields the client
 * encrypts are RC4 with the shared key, hex encoded, and so is the image path it decrypts.
 */
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplacementServer {

    private static final String KEY = "galrebex-volunteer-rc4";
    private static final String IMAGES = "http://images.volunteer.example/";
    private static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern RELATIVE = Pattern.compile("@(-?\\d+)(.*)");
    /** States a visitor sees in the public list; 20 (awaiting approval) and 26 (refused) are not. */
    private static final List<String> PUBLIC = Arrays.asList("35", "50", "100", "1000");
    private static final Map<String, String> STATES = new HashMap<>();
    static {
        String[] s = {"20", "待审批", "26", "未通过", "35", "审批通过", "50", "正在进行", "100", "已完成", "1000", "已结项"};
        for (int i = 0; i < s.length; i += 2) STATES.put(s[i], s[i + 1]);
    }

    interface Handler { JSONObject handle(Req r) throws Exception; }

    /** One API call: its form fields and the user its token belongs to (null without a valid token). */
    static final class Req {
        final Map<String, String> p;
        JSONObject me;
        Req(Map<String, String> p) { this.p = p; }
        String s(String k) { String v = p.get(k); return v == null || v.equals("null") ? "" : v; }
        int i(String k, int d) {
            try { return Integer.parseInt(s(k).trim()); } catch (NumberFormatException e) { return d; }
        }
        String dec(String k) { return decrypt(s(k)); }
        String uid() { return me != null ? me.optString("userId") : s("currentUserId"); }
    }

    private final HttpServer server;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, JSONObject> tokens = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Set<String> favourites = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private List<JSONObject> districts, users, types, missions, teams, apps, logs, articles, statuses, replies, teamRegs;
    private int versionCode;
    private String downloadUrl;
    private int seq = 5000;

    public ReplacementServer(int port) {
        try {
            load();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot set up the replacement server", e);
        }
        server.createContext("/", this::handle);
        routes();
    }

    public void start() { server.start(); }

    public void stop() { server.stop(0); }

    public int getPort() { return server.getAddress().getPort(); }

    public synchronized void setAppVersion(int versionCode) { this.versionCode = versionCode; }

    /** Starts on a free loopback port and sends the JDK's plain-HTTP traffic (the app's fixed URLs) there. */
    public static ReplacementServer startForApp() {
        ReplacementServer s = new ReplacementServer(0);
        s.start();
        System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(s.getPort()));
        return s;
    }

    public static void main(String[] args) {
        ReplacementServer s = new ReplacementServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        s.start();
        System.out.println("Replacement server listening on port " + s.getPort());
    }

    // ---------------------------------------------------------------- seed data

    private void load() throws IOException, JSONException {
        JSONObject d;
        try (InputStream in = ReplacementServer.class.getResourceAsStream("/replacement/data.json")) {
            if (in == null) throw new IOException("/replacement/data.json is not on the class path");
            d = (JSONObject) resolve(new JSONObject(new String(readAll(in), StandardCharsets.UTF_8)));
        }
        districts = objects(d, "districts");
        users = objects(d, "users");
        types = objects(d, "missionTypes");
        missions = objects(d, "missions");
        teams = objects(d, "teams");
        apps = objects(d, "applications");
        logs = objects(d, "serviceLogs");
        articles = objects(d, "articles");
        statuses = objects(d, "statuses");
        replies = objects(d, "replies");
        teamRegs = objects(d, "teamRegistrations");
        versionCode = d.getJSONObject("appVersion").getInt("versionCode");
        downloadUrl = d.getJSONObject("appVersion").getString("downloadUrl");
        for (JSONObject l : logs) if (!l.optString("endDatetime").isEmpty()) close(l, l.getString("endDatetime"));
    }

    private static List<JSONObject> objects(JSONObject d, String key) throws JSONException {
        JSONArray a = d.getJSONArray(key);
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    /** Replaces every "@N..." string with today plus N days, keeping what follows (a time). */
    private static Object resolve(Object o) throws JSONException {
        if (o instanceof JSONObject) {
            JSONObject j = (JSONObject) o;
            for (Iterator<String> it = j.keys(); it.hasNext(); ) {
                String k = it.next();
                j.put(k, resolve(j.get(k)));
            }
        } else if (o instanceof JSONArray) {
            JSONArray a = (JSONArray) o;
            for (int i = 0; i < a.length(); i++) a.put(i, resolve(a.get(i)));
        } else if (o instanceof String) {
            Matcher m = RELATIVE.matcher((String) o);
            if (m.matches()) return LocalDate.now().plusDays(Long.parseLong(m.group(1))) + m.group(2);
        }
        return o;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            if (host == null) host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String path = uri.getPath();
            synchronized (this) {
                if (host.startsWith("downloads.")) {
                    if (path.equals("/download/app/android_version.txt")) {
                        send(ex, 200, "text/plain; charset=UTF-8", new JSONObject().put("versionCode", String.valueOf(versionCode))
                                .put("downloadUrl", downloadUrl).toString().getBytes(StandardCharsets.UTF_8));
                    } else {
                        send(ex, 404, "text/plain", new byte[0]);
                    }
                } else if (host.startsWith("images.")) {
                    byte[] img = images.get(path.substring(1));
                    send(ex, img == null ? 404 : 200, "image/jpeg", img == null ? new byte[0] : img);
                } else {
                    api(ex, uri, path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=UTF-8", "{\"status\":\"ERROR\",\"msg\":\"服务器内部错误\"}".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, URI uri, String path) throws Exception {
        Map<String, String> p = new HashMap<>();
        form(uri.getRawQuery(), p);
        form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        String name = path.replaceFirst("^/(VolunteerService/)?", "");
        Handler h = routes.get(name);
        Req r = new Req(p);
        r.me = tokens.get(r.s("token"));
        JSONObject out;
        if (h == null) {
            out = err("接口不存在");
        } else if (r.me == null && name.startsWith("mobile/") && !name.equals("mobile/flight/getFlightPlantList.action")) {
            out = err("请先登录");
        } else {
            out = h.handle(r);
        }
        send(ex, h == null ? 404 : 200, "application/json; charset=UTF-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- RC4 + hex

    private static byte[] rc4(byte[] in) {
        byte[] key = KEY.getBytes(StandardCharsets.US_ASCII);
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) s[i] = i;
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
            int t = s[i]; s[i] = s[j]; s[j] = t;
        }
        byte[] out = new byte[in.length];
        for (int k = 0, i = 0, j = 0; k < in.length; k++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i]; s[i] = s[j]; s[j] = t;
            out[k] = (byte) (in[k] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }

    static String encrypt(String plain) {
        if (plain == null) return null;
        StringBuilder b = new StringBuilder();
        for (byte x : rc4(plain.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x & 0xff));
        return b.toString();
    }

    /** Inverse of encrypt; text that is not hex (e.g. empty) is returned as it is. */
    static String decrypt(String hex) {
        if (hex == null || !hex.matches("([0-9a-fA-F]{2})+")) return hex;
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return new String(rc4(b), StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject ok(String msg) throws JSONException { return new JSONObject().put("status", "OK").put("msg", msg); }

    private static JSONObject err(String msg) throws JSONException { return new JSONObject().put("status", "ERROR").put("msg", msg); }

    /** One page of rows under dataList: pageIndex 0 and 1 are the first page; no pageSize means all rows. */
    private static JSONObject list(List<JSONObject> all, Req r) throws JSONException {
        int size = r.i("pageSize", 0);
        long index = Math.max(r.i("pageIndex", 1), 1);
        int from = size > 0 ? (int) Math.min((index - 1) * size, all.size()) : 0;
        int to = size > 0 ? Math.min(from + size, all.size()) : all.size();
        JSONArray a = new JSONArray();
        for (int k = from; k < to; k++) a.put(all.get(k));
        return ok("").put("dataList", a);
    }

    /** The registration review screens number their pages from 0: their page n is list()'s page n + 1. */
    private static Req fromZero(Req r) {
        r.p.put("pageIndex", String.valueOf(r.i("pageIndex", 0) + 1));
        return r;
    }

    private static JSONObject pick(JSONObject src, String... keys) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : keys) if (src.has(k)) o.put(k, src.get(k));
        return o;
    }

    private static JSONObject find(List<JSONObject> in, String key, String value) {
        for (JSONObject o : in) if (o.optString(key).equals(value)) return o;
        return null;
    }

    private static List<JSONObject> filter(List<JSONObject> in, Predicate<JSONObject> keep) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : in) if (keep.test(o)) out.add(o);
        return out;
    }

    /** Sorts newest first on a "yyyy-MM-dd HH:mm:ss" field; among equal times the later added comes first. */
    private static List<JSONObject> newest(List<JSONObject> in, String key) {
        List<JSONObject> out = new ArrayList<>(in);
        Collections.reverse(out);
        out.sort(Comparator.comparing((JSONObject o) -> o.optString(key)).reversed());
        return out;
    }

    private static List<String> csv(String s) {
        List<String> out = new ArrayList<>();
        for (String x : s.split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
        return out;
    }

    private static String now() { return LocalDateTime.now().withNano(0).format(DT); }

    private static String today() { return LocalDate.now().toString(); }

    private static String day(String dateTime) { return dateTime.length() > 10 ? dateTime.substring(0, 10) : dateTime; }

    private JSONObject user(String id) { return find(users, "userId", id); }

    private JSONObject mission(String id) { return find(missions, "missionId", id); }

    /** Users whose ID card number, mobile, e-mail or name is the given account name. */
    private List<JSONObject> accounts(String name) {
        return filter(users, u -> !name.isEmpty() && (name.equals(u.optString("idcardCode")) || name.equals(u.optString("mobile"))
                || name.equals(u.optString("email")) || name.equals(u.optString("userName"))));
    }

    private String districtName(String id) {
        JSONObject d = find(districts, "districtId", id);
        return d == null ? "" : d.optString("districtName");
    }

    /** The district and every district below it; null (no filter) for an empty id. */
    private Set<String> subtree(String id) {
        if (id.isEmpty()) return null;
        Set<String> out = new HashSet<>();
        if (find(districts, "districtId", id) == null) return out;
        List<String> todo = new ArrayList<>(Collections.singletonList(id));
        while (!todo.isEmpty()) {
            String cur = todo.remove(0);
            out.add(cur);
            for (JSONObject d : districts) if (d.optString("parentId").equals(cur)) todo.add(d.optString("districtId"));
        }
        return out;
    }

    private int depth(JSONObject d) {
        int n = 1;
        for (JSONObject p = d; !p.optString("parentId").isEmpty(); n++) p = find(districts, "districtId", p.optString("parentId"));
        return n;
    }

    /** Minutes served: the seeded figure plus every closed service log. */
    private int serviceTime(JSONObject u) {
        int t = u.optInt("serviceTime");
        for (JSONObject l : logs) if (l.optString("userId").equals(u.optString("userId"))) t += l.optInt("serviceMinute");
        return t;
    }

    private boolean canManage(JSONObject me, JSONObject m) {
        return m != null && (me.optString("userId").equals(m.optString("leaderUserId")) || "MANAGER_SHOW".equalsIgnoreCase(me.optString("purview")));
    }

    private JSONObject application(String missionId, String userId) {
        for (JSONObject a : apps) if (a.optString("missionId").equals(missionId) && a.optString("userId").equals(userId)) return a;
        return null;
    }

    private JSONObject openLog(String missionId, String userId) {
        for (JSONObject l : logs)
            if (l.optString("missionId").equals(missionId) && l.optString("userId").equals(userId) && l.optString("endDatetime").isEmpty()) return l;
        return null;
    }

    /** Closes a log at the given time, or returns false when that is before its start. */
    private static boolean close(JSONObject l, String end) throws JSONException {
        long min = Duration.between(LocalDateTime.parse(l.getString("startDatetime"), DT), LocalDateTime.parse(end, DT)).toMinutes();
        if (min < 0) return false;
        l.put("endDatetime", end).put("serviceMinute", (int) min);
        return true;
    }

    private String storeImage(Req r, String kind) {
        byte[] b = Base64.getMimeDecoder().decode(r.s("image").replace(' ', '+'));
        if (b.length == 0) return null;
        String name = "upload/" + kind + "/" + (seq++) + ".jpg";
        images.put(name, b);
        return IMAGES + name;
    }

    // ---------------------------------------------------------------- beans (JSON keys = the app's bean fields)

    private JSONObject userBean(JSONObject u) throws JSONException {
        return pick(u, "userId", "userName", "gender", "email", "mobile", "areaId", "vvalue", "integral", "idcardType", "idcardCode")
                .put("areaName", districtName(u.optString("areaId"))).put("serviceTime", serviceTime(u)).put("head", u.optString("head"));
    }

    private JSONObject missionBean(JSONObject m, String userId) throws JSONException {
        return pick(m, "missionId", "subject", "summary", "detailInfo", "state", "venue", "venueAddress", "contactName",
                "contactPhone", "districtId", "missionTypeId", "isFamily", "longitude", "latitude")
                .put("districtName", districtName(m.optString("districtId"))).put("startDateString", m.optString("startDate"))
                .put("endDateString", m.optString("endDate")).put("applyDeadlineString", m.optString("applyDeadline"))
                .put("isJoined", application(m.optString("missionId"), userId) != null ? 1 : 0);
    }

    private JSONObject projectBean(JSONObject m, int selection) throws JSONException {
        return new JSONObject().put("mission_id", m.optString("missionId")).put("subject", m.optString("subject"))
                .put("state", STATES.get(m.optString("state"))).put("stateId", m.optInt("state")).put("startDate", m.optString("startDate"))
                .put("endDate", m.optString("endDate")).put("selection", selection)
                .put("longitude", m.optDouble("longitude")).put("latitude", m.optDouble("latitude"));
    }

    private JSONObject serviceBean(JSONObject l) throws JSONException {
        int min = l.optInt("serviceMinute");
        return new JSONObject().put("missionServiceLogId", l.optString("missionServiceLogId"))
                .put("missionName", mission(l.optString("missionId")).optString("subject")).put("_checkOnDate", l.optString("checkOnDate"))
                .put("_startDatetime", l.optString("startDatetime")).put("_endDatetime", l.optString("endDatetime"))
                .put("serviceMinute", String.valueOf(min)).put("isUpdated", l.optString("isUpdated")).put("totalIntegral", String.valueOf(min / 60));
    }

    private JSONObject checkinBean(JSONObject l) throws JSONException {
        return new JSONObject().put("missionServiceLogId", l.optInt("missionServiceLogId")).put("userId", l.optString("userId"))
                .put("_userName", user(l.optString("userId")).optString("userName"))
                .put("missionName", mission(l.optString("missionId")).optString("subject")).put("_checkOnDate", l.optString("checkOnDate"))
                .put("_startDatetime", l.optString("startDatetime")).put("_endDatetime", l.optString("endDatetime"))
                .put("serviceMinute", l.optInt("serviceMinute")).put("isUpdated", l.optInt("isUpdated"));
    }

    private JSONObject teamBean(JSONObject t) throws JSONException {
        JSONObject m = mission(t.optString("missionId"));
        boolean children = find(teams, "teamPid", t.optString("missionTeamId")) != null;
        int level = 1;
        for (JSONObject p = t; p != null && p.optInt("teamPid") != 0; level++) p = find(teams, "missionTeamId", p.optString("teamPid"));
        Set<String> members = teamMembers(t);
        return new JSONObject().put("missionTeamId", t.optInt("missionTeamId")).put("missionTeamname", t.optString("missionTeamname"))
                .put("_missionName", m.optString("subject")).put("_createTime", t.optString("createTime")).put("teamLevel", level)
                .put("count", members == null ? filter(apps, a -> a.optString("missionId").equals(m.optString("missionId"))
                        && a.optInt("selection") == 1).size() : members.size())
                .put("_teamPid", t.optInt("teamPid")).put("_leaderName", user(t.optString("leaderUserId")).optString("userName"))
                .put("_missionId", m.optInt("missionId")).put("childFlag", children ? 1 : -1);
    }

    /** Users of a team and its sub-teams; null for a mission's top team, which covers every hired user. */
    private Set<String> teamMembers(JSONObject t) {
        if (t.optInt("teamPid") == 0) return null;
        Set<String> out = new HashSet<>();
        List<JSONObject> todo = new ArrayList<>(Collections.singletonList(t));
        while (!todo.isEmpty()) {
            JSONObject cur = todo.remove(0);
            JSONArray m = cur.optJSONArray("members");
            for (int i = 0; m != null && i < m.length(); i++) out.add(m.optString(i));
            todo.addAll(filter(teams, x -> x.optString("teamPid").equals(cur.optString("missionTeamId"))));
        }
        return out;
    }

    /** Team filter of the attendance lists: null for no team or a top team, else the team's users. */
    private Set<String> teamFilter(Req r) {
        if (r.s("teamId").isEmpty()) return null;
        JSONObject t = find(teams, "missionTeamId", r.s("teamId"));
        return t == null ? new HashSet<>() : teamMembers(t);
    }

    private List<JSONObject> attendance(Req r, Predicate<JSONObject> keep) {
        String mid = r.s("serviceLogVo._missionId"), date = r.s("serviceLogVo._checkOnDate").isEmpty() ? today() : r.s("serviceLogVo._checkOnDate");
        Set<String> team = teamFilter(r);
        return filter(logs, l -> l.optString("missionId").equals(mid) && l.optString("checkOnDate").equals(date)
                && (team == null || team.contains(l.optString("userId"))) && keep.test(l));
    }

    // ---------------------------------------------------------------- routes

    private void on(String path, Handler h) { routes.put(path, h); }

    private void routes() {
        // ---- accounts (UserApi) ----
        on("visitor/mobileLogin.action", r -> {
            for (JSONObject u : accounts(r.s("loginName"))) {
                if (!u.optString("userPwd").equals(r.dec("userPwd"))) continue;
                String token = new java.math.BigInteger(128, random).toString(16);
                tokens.put(token, u);
                return ok("登录成功").put("dataList", new JSONObject().put("token", token).put("userId", u.getString("userId"))
                        .put("purview", u.optString("purview")));
            }
            return err("用户名或密码错误");
        });
        on("visitor/mobileRegister.action", r -> {
            String code = r.dec("userVo.idcardCode"), name = r.s("userVo.userName"), mobile = r.dec("userVo.mobile"), pwd = r.dec("userVo.userPwd");
            if (code.isEmpty() || name.isEmpty() || pwd.isEmpty()) return err("证件号码、用户名和密码不能为空");
            if (!accounts(code).isEmpty()) return err("该证件号码已注册");
            if (!mobile.isEmpty() && !accounts(mobile).isEmpty()) return err("该手机号已注册");
            if (find(districts, "districtId", r.s("userVo.areaId")) == null) return err("请选择归属单位");
            users.add(new JSONObject().put("userId", String.valueOf(seq++)).put("userName", name).put("userPwd", pwd)
                    .put("purview", "VOLUNTEER").put("reviewState", 0).put("idcardType", r.i("userVo.idcardType", 1))
                    .put("idcardCode", code).put("birthDay", r.s("userVo.birthDay")).put("email", r.dec("userVo.email"))
                    .put("mobile", mobile).put("gender", r.i("userVo.gender", 0)).put("areaId", r.s("userVo.areaId"))
                    .put("linkMan", r.dec("userVo.linkMan")).put("linkPhone", r.dec("userVo.linkPhone"))
                    .put("serviceTime", 0).put("vvalue", 0).put("integral", 0).put("createDate", now()));
            return ok("注册成功，请等待审核");
        });
        on("mobile/userInfo.action", r -> {
            JSONObject u = user(r.s("userId").isEmpty() ? r.uid() : r.s("userId"));
            return u == null ? err("用户不存在") : ok("").put("dataList", userBean(u));
        });
        on("mobile/weibo/getPortrain.action", r -> {
            JSONObject u = user(r.s("userId").isEmpty() ? r.uid() : r.s("userId"));
            return u == null ? err("用户不存在") : ok("").put("data", u.optString("head"));
        });
        on("mobile/personRank.action", r -> {
            JSONObject u = user(r.s("userId").isEmpty() ? r.uid() : r.s("userId"));
            if (u == null) return err("用户不存在");
            int mine = serviceTime(u);
            return ok("").put("data", String.valueOf(1 + filter(users, x -> serviceTime(x) > mine).size()));
        });
        on("mobile/mobile/updateUser.action", r -> {
            String area = r.s("userVo.areaId");
            if (r.s("userVo.userName").isEmpty()) return err("用户名不能为空");
            if (!area.isEmpty() && find(districts, "districtId", area) == null) return err("归属单位不存在");
            r.me.put("userName", r.s("userVo.userName")).put("gender", r.i("userVo.gender", r.me.optInt("gender")))
                    .put("email", r.dec("userVo.email")).put("mobile", r.dec("userVo.mobile"));
            if (!area.isEmpty()) r.me.put("areaId", area);
            return ok("资料修改成功");
        });
        on("mobile/mobile/updatePwd.action", r -> {
            if (!r.me.optString("userPwd").equals(r.dec("userVo.userPwd"))) return err("原密码不正确");
            if (r.dec("userVo.userPwdNew").isEmpty()) return err("新密码不能为空");
            r.me.put("userPwd", r.dec("userVo.userPwdNew"));
            return ok("密码修改成功");
        });
        on("visitor/checkAccount.action", r -> {
            List<JSONObject> found = accounts(r.s("idcardCode"));
            if (found.isEmpty()) return err("该帐号不存在");
            String code = String.format("%06d", random.nextInt(1000000));
            return ok("验证码已发送").put("dataList", new JSONArray().put(new JSONObject().put("verifyCode", code)
                    .put("userId", found.get(0).optString("userId"))));
        });
        on("visitor/updatePwdByUserId.action", r -> {
            JSONObject u = user(r.s("userId"));
            if (u == null) return err("用户不存在");
            if (r.s("password").isEmpty() || !r.s("password").equals(r.s("surePassword"))) return err("两次输入的密码不一致");
            u.put("userPwd", r.s("password"));
            return ok("密码设置成功");
        });

        // ---- statuses (UserApi) ----
        on("mobile/weibo/getWeiboById_all.action", r -> statusList(statuses, r));
        on("mobile/weibo/getWeiboById.action", r -> {
            String uid = r.s("userId").isEmpty() ? r.uid() : r.s("userId");
            return statusList(filter(statuses, s -> s.optString("userId").equals(uid)), r);
        });
        on("mobile/weibo/setPortrainNewImg.action", r -> {
            String url = storeImage(r, "head");
            if (url == null) return err("图片不能为空");
            r.me.put("head", url);
            return ok("头像已更新").put("data", encrypt(url));
        });
        on("mobile/weibo/WeiboNewImg.action", r -> {
            String url = storeImage(r, "weibo");
            return url == null ? err("图片不能为空") : ok("上传成功").put("data", encrypt(url));
        });
        on("mobile/weibo/newWeibo.action", r -> {
            if (r.s("content").trim().isEmpty()) return err("内容不能为空");
            statuses.add(new JSONObject().put("weiboId", String.valueOf(seq++)).put("userId", r.uid()).put("content", r.s("content"))
                    .put("picOriginal", r.s("weiboImg")).put("createTime", now()));
            return ok("发布成功");
        });
        on("mobile/weibo/collectWeibo.action", r -> {
            if (find(statuses, "weiboId", r.s("weiboId")) == null) return err("该动态不存在");
            return favourites.add(r.uid() + "/" + r.s("weiboId")) ? ok("收藏成功") : err("你已经收藏过该动态");
        });
        on("mobile/weibo/weiboReply.action", r -> {
            if (find(statuses, "weiboId", r.s("weiboId")) == null) return err("该动态不存在");
            if (r.s("content").trim().isEmpty()) return err("回复内容不能为空");
            replies.add(new JSONObject().put("weiboId", r.s("weiboId")).put("userId", r.uid()).put("content", r.s("content")).put("createTime", now()));
            return ok("回复成功");
        });
        on("mobile/weibo/getReplyByWeiboId.action", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject x : replies) {
                if (!x.optString("weiboId").equals(r.s("weiboId"))) continue;
                out.add(pick(x, "content", "createTime", "userId").put("userName", user(x.optString("userId")).optString("userName")));
            }
            return list(out, r);
        });

        // ---- missions (MissionApi) ----
        on("visitor/findMissionList.action", r -> {
            Set<String> area = subtree(r.s("districtId"));
            String subject = r.s("missionView.subject"), from = r.s("missionView.startDate"), to = r.s("missionView.endDate");
            int[] windows = {0, 7, 30, 90};
            int days = windows[Math.max(0, Math.min(windows.length - 1, r.i("findDate", 0)))];
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject m : newest(missions, "startDate")) {
                String s = day(m.optString("startDate")), e = day(m.optString("endDate"));
                if (!PUBLIC.contains(m.optString("state")) || area != null && !area.contains(m.optString("districtId"))
                        || !m.optString("subject").contains(subject) || !from.isEmpty() && e.compareTo(from) < 0
                        || !to.isEmpty() && s.compareTo(to) > 0
                        || !r.s("missionType").isEmpty() && !r.s("missionType").equals(m.optString("missionTypeId"))
                        || r.i("isFamily", 0) == 1 && m.optInt("isFamily") != 1
                        || days > 0 && (e.compareTo(today()) < 0 || s.compareTo(LocalDate.now().plusDays(days).toString()) > 0)) continue;
                out.add(missionBean(m, r.s("currentUserId")));
            }
            return list(out, r);
        });
        on("visitor/getMission.action", r -> {
            JSONObject m = mission(r.s("missionId"));
            return m == null ? err("项目不存在") : ok("").put("dataList", missionBean(m, r.s("currentUserId")));
        });
        on("mobile/mission/applyMission.action", r -> {
            JSONObject m = mission(r.s("missionId"));
            if (m == null) return err("项目不存在");
            JSONObject a = application(m.optString("missionId"), r.uid());
            if ("1".equals(r.s("flag"))) {
                if (a == null) return err("你没有报名该项目");
                apps.remove(a);
                return ok("已取消报名");
            }
            if (a != null) return err("你已经报名了该项目");
            if (!m.optString("state").equals("35") && !m.optString("state").equals("50")) return err("该项目当前不接受报名");
            if (!m.optString("applyDeadline").isEmpty() && m.optString("applyDeadline").compareTo(now()) < 0) return err("报名已截止");
            apps.add(new JSONObject().put("id", seq++).put("missionId", m.optString("missionId")).put("userId", r.uid()).put("selection", 4));
            return ok("报名成功，请等待录用");
        });
        on("mobile/flight/getFlightList.action", r -> flights(r, "flights"));
        on("mobile/flight/getFlightPlantList.action", r -> flights(r, "plans"));
        on("mobile/mission/getMissionList.action", r -> {
            List<String> states = csv(r.s("missionState")), sel = csv(r.s("selection"));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject a : apps) {
                JSONObject m = mission(a.optString("missionId"));
                if (a.optString("userId").equals(r.uid()) && (sel.isEmpty() || sel.contains(a.optString("selection")))
                        && (states.isEmpty() || states.contains(m.optString("state")))) out.add(projectBean(m, a.optInt("selection")));
            }
            return list(newest(out, "startDate"), r);
        });
        on("mobile/mission/getLeaderPersonalList.action", r -> {
            List<String> states = csv(r.s("missionState"));
            boolean manager = "MANAGER_SHOW".equalsIgnoreCase(r.me.optString("purview"));
            Set<String> area = subtree(r.me.optString("areaId"));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject m : newest(missions, "startDate")) {
                boolean mine = r.uid().equals(m.optString("leaderUserId")) || manager && (area == null || area.contains(m.optString("districtId")));
                if (mine && (states.isEmpty() || states.contains(m.optString("state")))) out.add(projectBean(m, 0));
            }
            return list(out, r);
        });
        on("mobile/queryPersonalRecruit.action", r -> {
            List<String> sel = csv(r.s("selections"));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject a : apps) {
                JSONObject u = user(a.optString("userId"));
                if (!a.optString("missionId").equals(r.s("personalVo.mission_id")) || !sel.isEmpty() && !sel.contains(a.optString("selection"))
                        || !u.optString("userName").contains(r.s("personalVo.userName")) || !u.optString("mobile").contains(r.s("personalVo.mobile"))) continue;
                out.add(new JSONObject().put("missionPersonlId", a.optInt("id")).put("_userId", u.optString("userId"))
                        .put("userName", u.optString("userName")).put("_sex", u.optInt("gender")).put("mobile", u.optString("mobile"))
                        .put("selection", a.optInt("selection")));
            }
            return list(out, r);
        });
        on("mobile/hirePersonalRecruit.action", r -> recruit(r, false));
        on("mobile/delPersonalRecruit.action", r -> recruit(r, true));
        on("mobile/recruitUser.action", r -> {
            JSONObject m = mission(r.s("missionId"));
            if (!canManage(r.me, m)) return err("你没有管理该项目的权限");
            List<String> ids = csv(r.s("uuidss"));
            for (String id : ids) if (user(id) == null) return err("志愿者不存在");
            for (String id : ids) {
                JSONObject a = application(m.optString("missionId"), id);
                if (a == null) apps.add(new JSONObject().put("id", seq++).put("missionId", m.optString("missionId")).put("userId", id).put("selection", 1));
                else a.put("selection", 1);
            }
            return ids.isEmpty() ? err("请选择志愿者") : ok("录用成功");
        });
        on("mobile/findUsersList.action", r -> {
            Set<String> area = subtree(r.s("districtId"));
            String name = r.s("users.userName"), mobile = r.dec("users.mobile"), code = r.dec("users.idcardCode");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject u : users) {
                if ((area == null || area.contains(u.optString("areaId"))) && u.optString("userName").contains(name)
                        && (mobile.isEmpty() || mobile.equals(u.optString("mobile"))) && (code.isEmpty() || code.equals(u.optString("idcardCode"))))
                    out.add(userBean(u));
            }
            return list(out, r);
        });
        on("visitor/getDistrictList.action", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject d : districts) {
                if (!d.optString("parentId").equals(r.s("districtId"))) continue;
                out.add(pick(d, "districtId", "districtName", "isOrg").put("districtLevel", String.valueOf(depth(d)))
                        .put("haveChild", find(districts, "parentId", d.optString("districtId")) != null ? 1 : 0));
            }
            return list(out, r);
        });
        on("visitor/findMissionType.action", r -> list(types, r));
        on("visitor/getVolInformation.action", r -> list(newest(articles, "addDate"), r));

        // ---- attendance (MissionApi) ----
        on("mobile/mission/mobileSignIn.action", r -> {
            JSONObject m = mission(r.s("missionId"));
            String uid = r.s("userId").isEmpty() ? r.uid() : r.s("userId");
            if (m == null) return err("项目不存在");
            JSONObject a = application(m.optString("missionId"), uid);
            if (a == null || a.optInt("selection") != 1) return err("你还没有被录用，不能签到");
            if (!m.optString("state").equals("50")) return err("项目不在进行中，不能签到");
            if (openLog(m.optString("missionId"), uid) != null) return err("你已经签到了，请先签出");
            String t = now();
            logs.add(new JSONObject().put("missionServiceLogId", seq++).put("missionId", m.optString("missionId")).put("userId", uid)
                    .put("checkOnDate", day(t)).put("startDatetime", t).put("endDatetime", "").put("serviceMinute", 0).put("isUpdated", 0));
            return ok("签到成功");
        });
        on("mobile/mission/mobileSignOut.action", r -> {
            JSONObject l = openLog(r.s("missionId"), r.s("userId").isEmpty() ? r.uid() : r.s("userId"));
            if (l == null) return err("你还没有签到，不能签出");
            close(l, now());
            return ok("签出成功，本次服务" + l.optInt("serviceMinute") + "分钟");
        });
        on("mobile/mission/mobileSign.action", r -> {
            JSONObject m = mission(r.s("missionId"));
            if (!canManage(r.me, m)) return err("你没有管理该项目的权限");
            int h = r.i("hour", 0), min = r.i("minute", 0);
            String date = r.s("checkOnDate").isEmpty() ? today() : day(r.s("checkOnDate"));
            if (h < 0 || h > 23 || min < 0 || min > 59) return err("考勤时间不正确");
            String t = String.format("%s %02d:%02d:00", date, h, min), uid = r.s("userId");
            if (user(uid) == null) return err("志愿者不存在");
            JSONObject open = openLog(m.optString("missionId"), uid);
            if ("1".equals(r.s("statue"))) {
                if (open != null) return err("该志愿者已签到，请先签出");
                logs.add(new JSONObject().put("missionServiceLogId", seq++).put("missionId", m.optString("missionId")).put("userId", uid)
                        .put("checkOnDate", date).put("startDatetime", t).put("endDatetime", "").put("serviceMinute", 0).put("isUpdated", 0));
                return ok("补签到成功");
            }
            if (open == null) return err("该志愿者还没有签到");
            return close(open, t) ? ok("补签出成功") : err("签出时间不能早于签到时间");
        });
        on("mobile/queryServiceLog.action", r -> {
            String uid = r.s("userId").isEmpty() ? r.uid() : r.s("userId");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject l : newest(logs, "startDatetime")) {
                if (l.optString("userId").equals(uid) && (r.s("missionId").isEmpty() || l.optString("missionId").equals(r.s("missionId")))
                        && (r.s("isUpdated").isEmpty() || l.optString("isUpdated").equals(r.s("isUpdated")))) out.add(serviceBean(l));
            }
            return list(out, r);
        });
        on("mobile/queryCheckOutNum.action", r ->
                ok("").put("data", String.valueOf(attendance(r, l -> l.optString("endDatetime").isEmpty()).size())));
        on("mobile/waitCheckInList.action", r -> {
            String mid = r.s("serviceLogVo._missionId"), date = r.s("serviceLogVo._checkOnDate").isEmpty() ? today() : r.s("serviceLogVo._checkOnDate");
            Set<String> team = teamFilter(r);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject a : apps) {
                String uid = a.optString("userId");
                if (!a.optString("missionId").equals(mid) || a.optInt("selection") != 1 || team != null && !team.contains(uid)
                        || !filter(logs, l -> l.optString("missionId").equals(mid) && l.optString("userId").equals(uid)
                        && l.optString("checkOnDate").equals(date)).isEmpty()) continue;
                out.add(checkinBean(new JSONObject().put("missionServiceLogId", 0).put("missionId", mid).put("userId", uid).put("checkOnDate", date)));
            }
            return list(out, r);
        });
        on("mobile/waitCheckOutList.action", r -> checkins(attendance(r, l -> l.optString("endDatetime").isEmpty()), r));
        on("mobile/waitIsSureCheck.action", r -> checkins(attendance(r, l -> !l.optString("endDatetime").isEmpty()
                && l.optInt("isUpdated") == r.i("serviceLogVo.isUpdated", 0)), r));
        on("mobile/updateServiceLog.action", r -> {
            List<JSONObject> picked = pickLogs(r);
            if (picked == null) return err("你没有管理该项目的权限");
            for (JSONObject l : picked) l.put("isUpdated", r.i("serviceLogVo.isUpdated", 1));
            return picked.isEmpty() ? err("没有找到考勤记录") : ok(r.i("serviceLogVo.isUpdated", 1) == 1 ? "考勤已确认" : "已取消确认");
        });
        on("mobile/delSeviceLog.action", r -> {
            List<JSONObject> picked = pickLogs(r);
            if (picked == null) return err("你没有管理该项目的权限");
            logs.removeAll(picked);
            return picked.isEmpty() ? err("没有找到考勤记录") : ok("考勤记录已删除");
        });
        on("mobile/highestTeam.action", r -> {
            for (JSONObject t : teams)
                if (t.optString("missionId").equals(r.s("teamVo._missionId")) && t.optInt("teamPid") == 0) return ok("").put("dataList", teamBean(t));
            return err("该项目还没有队伍");
        });
        on("mobile/childTeam.action", r -> {
            // Parent 0 stands for "no parent": it lists a mission's top teams, so it needs the mission.
            int pid = r.i("teamVo._teamPid", -1);
            String mid = r.s("teamVo._missionId");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject t : teams) {
                if (t.optInt("teamPid") == pid && (pid != 0 || !mid.isEmpty()) && (mid.isEmpty() || t.optString("missionId").equals(mid))) out.add(teamBean(t));
            }
            return list(out, r);
        });

        // ---- registration review (RegisterApi) ----
        on("mobile/verify/findRegisterInfo.action", r -> {
            Set<String> area = subtree(r.s("districtId").isEmpty() ? r.me.optString("areaId") : r.s("districtId"));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject u : newest(users, "createDate")) {
                if ((area == null || area.contains(u.optString("areaId"))) && u.optInt("reviewState") == r.i("selectType", 0)
                        && u.optString("userName").contains(r.s("username")) && u.optString("idcardCode").contains(r.s("idcardCode"))
                        && u.optString("mobile").contains(r.s("mobile")))
                    out.add(pick(u, "userId", "userName", "createDate", "idcardCode", "mobile", "email", "vvalue", "gender")
                            .put("areaName", districtName(u.optString("areaId"))));
            }
            return list(out, fromZero(r));
        });
        on("mobile/verify/verifyRegister.action", r -> review(r, user(r.s("userId")), "reviewState"));
        on("mobile/verify/verifyTeamRegister.action", r -> review(r, find(teamRegs, "teamid", r.s("teamid")), "state"));
        on("mobile/verify/findTeamRegisterInfo.action", r -> {
            Set<String> area = subtree(r.s("districtId").isEmpty() ? r.me.optString("areaId") : r.s("districtId"));
            int type = r.i("selectType", 3);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject t : newest(teamRegs, "addTime")) {
                if ((area == null || area.contains(t.optString("districtId"))) && (type == 3 || t.optInt("state") == type)
                        && t.optString("teamname").contains(r.s("teamname")) && t.optString("teamadminname").contains(r.s("teamadminname"))
                        && t.optString("teamadminphone").contains(r.s("mobile")) && t.optString("idcardCode").contains(r.s("idcardCode")))
                    out.add(pick(t, "teamid", "teamname", "teamadminname", "teamadminnum", "teamadminphone", "teamemail", "teamyoungnum",
                            "teamtotal", "teamrelation", "addTime", "userId", "refuseCausation", "teamregisterlogin"));
            }
            return list(out, fromZero(r));
        });
    }

    private JSONObject statusList(List<JSONObject> in, Req r) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : newest(in, "createTime")) {
            JSONObject u = user(s.optString("userId"));
            String pic = s.optString("picOriginal");
            out.add(pick(s, "weiboId", "userId", "content", "createTime").put("userName", u.optString("userName"))
                    .put("countReply", filter(replies, x -> x.optString("weiboId").equals(s.optString("weiboId"))).size())
                    .put("picOriginal", pic).put("picMiddle", pic).put("picLittle", pic).put("portrain", u.optString("head")));
        }
        return list(out, r);
    }

    private JSONObject flights(Req r, String key) throws JSONException {
        JSONObject m = mission(r.s("missionId"));
        return m == null ? err("项目不存在") : list(objects(m, key), r);
    }

    /** Hire sets the applications' selection to 1; delete turns a pending or hired one to 0 and removes a 0. */
    private JSONObject recruit(Req r, boolean delete) throws JSONException {
        JSONObject m = mission(r.s("missionId"));
        if (!canManage(r.me, m)) return err("你没有管理该项目的权限");
        List<JSONObject> picked = filter(apps, a -> csv(r.s("personalIds")).contains(a.optString("id"))
                && a.optString("missionId").equals(m.optString("missionId")));
        if (picked.isEmpty()) return err("没有找到报名记录");
        for (JSONObject a : picked) {
            if (!delete) a.put("selection", 1);
            else if (a.optInt("selection") == 0) apps.remove(a);
            else a.put("selection", 0);
        }
        return ok(delete ? "删除成功" : "录用成功");
    }

    /** The logs named by missionServiceLogIds in a mission the caller manages; null without that right. */
    private List<JSONObject> pickLogs(Req r) {
        if (!canManage(r.me, mission(r.s("missionId")))) return null;
        List<String> ids = csv(r.s("missionServiceLogIds"));
        return filter(logs, l -> ids.contains(l.optString("missionServiceLogId")) && l.optString("missionId").equals(r.s("missionId")));
    }

    private JSONObject checkins(List<JSONObject> in, Req r) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject l : in) out.add(checkinBean(l));
        return list(out, r);
    }

    /** Sets a pending registration (user or team) to 1 (pass) or 2 (nopass). Managers only. */
    private JSONObject review(Req r, JSONObject target, String key) throws JSONException {
        if (!"MANAGER_SHOW".equalsIgnoreCase(r.me.optString("purview"))) return err("你没有审核权限");
        if (target == null) return err("注册信息不存在");
        if (target.optInt(key) != 0) return err("该注册信息已经审核过了");
        String state = r.s("state");
        if (!state.equals("pass") && !state.equals("nopass")) return err("审核结果不正确");
        target.put(key, state.equals("pass") ? 1 : 2).put("refuseCausation", state.equals("pass") ? "" : r.s("commentCustomize"));
        return ok("审核成功");
    }
}
