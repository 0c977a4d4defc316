/*
 * Stand-in for the e警务 app server, which cannot be had here. A small HTTP server that answers the
 * EjingwuApi paths the app calls, with form and query parameters as Retrofit sends them, in the
 * envelope the app reads: {"code": 0 on success, "msg": text, "data": ... or null}. Its data lives in
 * memory, loaded from seed.json beside it; every answer is computed from the request and that data.
 * Short messages (SMS codes) are not sent anywhere: they are printed and kept for sentSmsCode.
 * Run on its own: java com.daltara.ejingwu.server.EjingwuServer [port]
 */
package com.daltara.ejingwu.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.igexin.sdk.PushManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okio.Okio;

/**
 * Every handler reads and changes the lists and maps below, so each runs under the lock on this
 * object; the public accessors are synchronized on it too, and files() takes it only around the
 * files map.
 */
public class EjingwuServer {

    /** Paths served without a session; todolist takes the user id as its token. */
    private static final Set<String> OPEN_PATHS = new HashSet<>(Arrays.asList("sms/get.do", "user/register.do",
            "user/login.do", "user/findPwd.do", "area/findByParent.do", "area/findDeptByArea.do", "dict/findByParent.do",
            "dept/listTypes.do", "dept/findByArea.do", "jobs/findByDept.do", "dept/findPoliceStations.do",
            "banner/getBannerList.do", "todolist/queryAppToDo.do"));
    private final HttpServer http;
    private final Random random = new Random();
    /**
     * Areas from the seed, linked upward by parentId; an area without parentId is where within()
     * stops climbing.
     */
    private final List<JsonObject> areas = new ArrayList<>();
    private final List<JsonObject> depts = new ArrayList<>();
    private final List<JsonObject> users = new ArrayList<>();
    /**
     * Phone to the last code sent; a new code replaces the old one, and takeSmsCode removes it
     * when it matches, so each code works once.
     */
    private final Map<String, String> smsCodes = new HashMap<>();
    /**
     * Token to {user, token, gtCode}, where user is a password-free copy taken at login that later
     * changes do not reach, which is why handlers read the stored user through sessionUser.
     */
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final List<JsonObject> alerts = new ArrayList<>();
    /**
     * Uploaded bytes under the path they are served from, file/<32 hex digits>_<name>.
     */
    private final Map<String, byte[]> files = new HashMap<>();
    private final JsonArray meetingRooms = new JsonArray();
    private final List<JsonObject> refusals = new ArrayList<>();
    private final List<JsonObject> messages = new ArrayList<>();
    /**
     * Dictionary code to its array of entries, answered unchanged by dict/findByParent.do.
     */
    private JsonObject dicts;
    private final List<JsonObject> unitTypes = new ArrayList<>();
    private final List<JsonObject> jobs = new ArrayList<>();
    // user id -> the verification the user last submitted
    private final Map<String, JsonObject> audits = new HashMap<>();
    private final List<JsonObject> jwContents = new ArrayList<>();
    private final List<JsonObject> sysSubjects = new ArrayList<>();
    private final List<JsonObject> functionalDepts = new ArrayList<>();
    /** 学习过的资讯，每项为 资讯id/用户id */
    private final Set<String> learned = new HashSet<>();
    private final List<JsonObject> certificates = new ArrayList<>();
    private final List<JsonObject> emsAreas = new ArrayList<>();
    /**
     * Mail number to its trace, answered unchanged by ems/queryEmsStatus.do.
     */
    private JsonObject emsTraces;
    /** The push client id of the device making the current request, which is not told of its own changes. */
    private String requesterGtCode;
    /**
     * Seeded notices plus those push() adds for new alerts, replies and certificate steps.
     */
    private final List<JsonObject> notices = new ArrayList<>();
    private final List<JsonObject> entities = new ArrayList<>();
    private final List<JsonObject> banners = new ArrayList<>();

    private EjingwuServer(int port) throws IOException {
        JsonObject seed = new JsonParser().parse(new InputStreamReader(
                EjingwuServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("areas")) areas.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("depts")) depts.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            // The app sends the MD5 of the password; the seed holds it in clear.
            user.addProperty("password", md5(user.get("password").getAsString()));
            users.add(user);
        }
        // Kept as one array, since meetingroom/list.do only ever answers it whole.
        meetingRooms.addAll(seed.getAsJsonArray("meetingRooms"));
        for (JsonElement e : seed.getAsJsonArray("messages")) messages.add(e.getAsJsonObject());
        dicts = seed.getAsJsonObject("dicts");
        for (JsonElement e : seed.getAsJsonArray("alerts")) alerts.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("unitTypes")) unitTypes.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("jobs")) jobs.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("jwContents")) jwContents.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("sysSubjects")) sysSubjects.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("functionalDepts")) functionalDepts.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("certificates")) certificates.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("emsAreas")) emsAreas.add(e.getAsJsonObject());
        emsTraces = seed.getAsJsonObject("emsTraces");
        for (JsonElement e : seed.getAsJsonArray("notices")) notices.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("entities")) entities.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("banners")) banners.add(e.getAsJsonObject());
        // Port 0 binds a free port, which getBaseUrl reads back from the bound socket; backlog 0
        // leaves the queue length to the system.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // One context catches every path; handle does its own routing.
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on the port, 0 for a free one. */
    public static EjingwuServer start(int port) throws IOException {
        return new EjingwuServer(port);
    }

    public static void main(String[] args) throws IOException {
        // Port 8080 when no argument is given.
        EjingwuServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("e警务 server stand-in on " + server.getBaseUrl());
    }

    /**
     * Ends with a slash so a path such as user/login.do can be appended directly.
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code sent to the phone, as its owner would read it. */
    public synchronized String sentSmsCode(String phone) {
        // Null once register or findPwd has used the code, since takeSmsCode removes it.
        return smsCodes.get(phone);
    }

    /**
     * Merges query and form body into one map, answers under the lock and always replies HTTP 200
     * with the JSON envelope; failures travel in its code, never in the HTTP status.
     */
    private void handle(HttpExchange exchange) throws IOException {
        // Uploads and served files carry binary data, so they skip form parsing and the envelope.
        if (exchange.getRequestURI().getPath().matches("/(file|upload)/.*")) {
            files(exchange);
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The query is parsed first, so a body field with the same name overwrites it.
        parse(exchange.getRequestURI().getRawQuery(), params);
        // The \A delimiter makes next() return the whole body as one token; an empty body has no
        // token, hence hasNext.
        Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
        parse(body.hasNext() ? body.next() : "", params);
        JsonObject reply;
        synchronized (this) {
            try {
                reply = answer(exchange.getRequestURI().getPath().substring(1), params);
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = fail(500, e.toString());
            }
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Splits a URL-encoded form: a=1&b&a=2 gives a=2 and b empty, because a pair without = maps to
     * an empty value and a repeated name keeps the last one; + decodes to a space.
     */
    private static void parse(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /**
     * Finds the requester's session from token, keeps its push id for push(), refuses every path
     * outside OPEN_PATHS without a session with code 2, then dispatches on the path without its
     * leading slash.
     */
    private JsonObject answer(String path, Map<String, String> p) {
        JsonObject requester = p.containsKey("token") ? sessions.get(p.get("token")) : null;
        // Set on every request, null when there is no session, so an earlier request's device is
        // never skipped by mistake.
        requesterGtCode = requester != null && requester.has("gtCode") ? requester.get("gtCode").getAsString() : null;
        // 除注册、登录和选地区、单位这些登录前的请求外，都要有效的 token
        if (requester == null && !OPEN_PATHS.contains(path)) return fail(2, "登录已失效，请重新登录");
        switch (path) {
            case "sms/get.do":
                return sendSmsCode(p.get("phone"), p.get("type"));
            case "user/register.do":
                return register(p);
            case "user/login.do":
                return login(p.get("phone"), p.get("password"), p.get("gtCode"));
            case "user/findPwd.do":
                return findPassword(p.get("phone"), p.get("code"), p.get("password"));
            case "token/findUserByToken.do":
                // Rebuilt from the stored user, so changes since login such as status or img show.
                return ok(session(p.get("token")));
            case "area/findByParent.do":
                return ok(childAreas(p.get("parentId")));
            case "area/findDeptByArea.do":
                return ok(deptsByArea(p));
            case "meetingroom/list.do":
                return ok(meetingRooms);
            case "meetingroom/refuse_p2p.do":
                return refuseP2p(p);
            case "dict/findByParent.do":
                // The code is trimmed before lookup; an unknown code answers an empty array rather
                // than failing.
                return ok(dicts.has(p.get("code").trim()) ? dicts.get(p.get("code").trim()) : new JsonArray());
            case "msg/list.do":
            case "msg/read.do":
            case "msg/getMsgByIds.do":
            case "msg/open.do":
            case "msg/reply.do":
            case "msg/appraiseMsg.do":
            case "msg/send.do":
                // Strips msg/, so message() sees list.do, read.do and so on.
                return message(path.substring(4), p);
            case "user/auth.do":
                return auth(p);
            case "user/queryUserAuditByToken.do":
                return audit(p.get("token"));
            case "dept/listTypes.do":
                return ok(array(unitTypes));
            case "dept/findByArea.do":
                return unitsByArea(p.get("areaId"));
            case "jobs/findByDept.do":
                return jobsByDept(p.get("deptId"));
            case "user/updateUserInfo.do":
                return updateUserInfo(p);
            case "user/updatePwd.do":
                return updatePassword(p);
            case "auth/loginOut.do":
                // 退出后这台设备不再收到推送
                if (requester.has("gtCode") && requester.get("gtCode").equals(sessionUser(p.get("token")).get("gtCode"))) {
                    // Cleared only when this session registered the user's current push id, so
                    // signing out of an older session leaves a device that signed in later still
                    // receiving.
                    sessionUser(p.get("token")).remove("gtCode");
                }
                // The token stops working at once; its next request gets code 2.
                sessions.remove(p.get("token"));
                return ok(null);
            case "jwContent/getJWContentList.do":
            case "jwContent/queryJWContentList.do":
            case "jwContent/getJWContentByIds.do":
            case "jwContent/learn.do":
                // substring(10) strips jwContent/.
                return jwContent(path.substring(10), p);
            case "sysSubject/querySysSubjectList.do":
                return ok(new Gson().toJsonTree(sysSubjects));
            case "functionaldept/query.do":
                return paged(functionalDepts, p);
            case "dept/findPoliceStations.do":
                // Unlike paged(), this page carries no pageInfo.
                return ok(page(policeStations(p.get("type")), p));
            case "criminal/createCriminal.do":
            case "criminal/queryCriminal.do":
            case "criminal/queryCriminalDetail.do":
            case "criminal/selectReceive.do":
            case "criminal/appraiseCriminal.do":
            case "ems/findChildrenByParent.do":
            case "ems/saveMailAddress.do":
            case "ems/queryEmsStatus.do":
                // The full path is passed, since the criminal and ems actions are told apart by
                // it.
                return criminal(path, p);
            case "alert/queryAlert.do":
            case "alert/allAlertItem.do":
                // allAlertItem 不带 page，不分页
                return queryAlerts(p);
            case "alert/releaseAlert.do":
            case "alert/alertDelegate.do":
            case "alert/handoverAlert.do":
                return handleAlert(path, p);
            case "alert/queryDelegateUser.do":
                return delegateUsers(p.get("token"));
            case "alert/policeNearBy.do":
                return policeNearBy(p.get("token"), p.get("alertId"));
            case "dept/findPublicSecurityBureau.do":
                return publicSecurityBureaus(p.get("token"));
            case "meetingroom/invite_p2p_xiaoyu.do":
                return inviteP2p(p.get("token"), p.get("toid"));
            case "alert/createAlert.do":
                return createAlert(p);
            case "alert/queryMyAlert.do":
                return myAlerts(p);
            case "alert/appraiseAlert.do":
                return appraiseAlert(p);
            case "alert/appDelete.do":
                return deleteMyAlerts(p);
            case "notice/getJWNoticeList.do":
            case "notice/readNotice.do":
            case "notice/getNoticeNoRead.do":
                return notice(path, p);
            case "entity/list.do":
                return ok(array(entities));
            case "user/queryUserList.do":
                return userList(p);
            case "banner/getBannerList.do":
                // A banner matches when its type equals the type parameter as text; without that
                // parameter none match.
                return ok(array(banners.stream().filter(b -> b.get("type").getAsString().equals(p.get("type")))
                        .collect(java.util.stream.Collectors.toList())));
            case "todolist/queryAppToDo.do":
                return toDoList(p.get("token"));
            case "dept/findPoliceStationAndRoom.do":
            case "dept/findPoliceStationAndRoomDetail.do":
                return stationsAndRooms(p);
            default:
                // An unknown path still gets HTTP 200, with 404 in the envelope's code.
                return fail(404, "接口不存在：" + path);
        }
    }

    /**
     * Checks the phone against the purpose, then stores a six-digit code zero-padded from the
     * random draw (4821 becomes 004821) as the phone's only valid one and prints it; any type
     * other than 1 or 2 skips both checks.
     */
    private JsonObject sendSmsCode(String phone, String type) {
        boolean registered = user(phone) != null;
        // 1: registering, the phone must be new; 2: finding a password, it must be known.
        if ("1".equals(type) && registered) return fail(1, "该手机号已注册");
        if ("2".equals(type) && !registered) return fail(1, "该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[短信] " + phone + " 验证码 " + code);
        return ok(null);
    }

    /**
     * True only for the exact last code sent to that phone, and it consumes the code, so a second
     * use fails.
     */
    private boolean takeSmsCode(String phone, String code) {
        if (code == null || !code.equals(smsCodes.get(phone))) return false;
        smsCodes.remove(phone);
        return true;
    }

    /**
     * The duplicate check runs before the code is taken, so a refused registration leaves the
     * pending code usable; the password is stored as sent, in the MD5 form the seeded users are
     * converted to, and a new user keeps only the dept's id and name.
     */
    private JsonObject register(Map<String, String> p) {
        String phone = p.get("phone");
        if (user(phone) != null) return fail(1, "该手机号已注册");
        if (!takeSmsCode(phone, p.get("code"))) return fail(1, "验证码错误");
        JsonObject dept = find(depts, "id", p.get("deptId"));
        if (dept == null) return fail(1, "所属社区不存在");
        JsonObject user = new JsonObject();
        // u plus the first 8 characters of a random UUID, for example u3f2a9c1d.
        user.addProperty("id", "u" + UUID.randomUUID().toString().substring(0, 8));
        user.addProperty("phone", phone);
        user.addProperty("password", p.get("password"));
        // 1 未认证
        user.addProperty("status", 1);
        user.addProperty("type", "appUser");
        user.add("dept", summary(dept));
        users.add(user);
        return ok(null);
    }

    /**
     * Compares the sent password hash with the stored one, builds a session around a password-free
     * copy of the user, then moves the push id: a different device signing in makes the old one
     * get push 7 and takes the id over.
     */
    private JsonObject login(String phone, String password, String gtCode) {
        JsonObject user = user(phone);
        if (user == null || !user.get("password").getAsString().equals(password)) {
            return fail(1, "账号或密码错误");
        }
        JsonObject session = new JsonObject();
        // A snapshot; session() rebuilds the user from storage when it is asked for later.
        JsonObject view = user.deepCopy();
        view.remove("password");
        session.add("user", view);
        String token = UUID.randomUUID().toString().replace("-", "");
        session.addProperty("token", token);
        // Signed in on another device: the one that was signed in is told the new token (push 7).
        if (user.has("gtCode") && !user.get("gtCode").getAsString().equals(gtCode)) {
            JsonObject signedIn = new JsonObject();
            signedIn.addProperty("token", token);
            // Sent before the old id is removed and before setGtCode runs, so push() can still
            // reach the device that was signed in.
            push(user.get("id").getAsString(), 7, signedIn);
            user.remove("gtCode");
        }
        // With no gtCode sent the user is left without a push id if an old one was just removed.
        if (gtCode != null && !gtCode.isEmpty()) {
            setGtCode(user, gtCode);
            session.addProperty("gtCode", gtCode);
        }
        sessions.put(token, session);
        return ok(session);
    }

    /**
     * Uses the same single-use code rule as register; the new password is stored as sent, and
     * sessions already open stay valid.
     */
    private JsonObject findPassword(String phone, String code, String password) {
        JsonObject user = user(phone);
        if (user == null) return fail(1, "该手机号未注册");
        if (!takeSmsCode(phone, code)) return fail(1, "验证码错误");
        user.addProperty("password", password);
        return ok(null);
    }

    /**
     * Direct children of parentId as {id, name, leaf}, where leaf is true when no area names this
     * one as its parent; areas without parentId are never listed.
     */
    private JsonArray childAreas(String parentId) {
        JsonArray list = new JsonArray();
        for (JsonObject area : areas) {
            if (area.has("parentId") && area.get("parentId").getAsString().equals(parentId)) {
                JsonObject item = new JsonObject();
                item.add("id", area.get("id"));
                item.add("name", area.get("name"));
                item.addProperty("leaf", find(areas, "parentId", area.get("id").getAsString()) == null);
                list.add(item);
            }
        }
        return list;
    }

    /** Depts of the given types in the area or below it, filtered by name, one page (from 1). */
    private JsonArray deptsByArea(Map<String, String> p) {
        // Types are matched as text against the comma list; with deptTypes missing the list is one
        // empty string, which only an empty type matches.
        List<String> types = Arrays.asList(p.getOrDefault("deptTypes", "").split(","));
        String keyword = p.get("keyword");
        List<JsonObject> matches = new ArrayList<>();
        for (JsonObject dept : depts) {
            // The area test includes the named area itself; a missing keyword matches every name,
            // otherwise it is a plain substring test.
            if (types.contains(dept.get("type").getAsString()) && within(dept.get("areaId").getAsString(), p.get("areaId"))
                    && (keyword == null || dept.get("name").getAsString().contains(keyword))) {
                matches.add(summary(dept));
            }
        }
        return page(matches, p);
    }

    /**
     * Walks up from areaId through parentId links, so with street s under district d under city c,
     * within(s, c) checks s, d and c and is true; an unknown areaId or a null ancestorId gives
     * false.
     */
    private boolean within(String areaId, String ancestorId) {
        for (JsonObject area = find(areas, "id", areaId); area != null;
             area = area.has("parentId") ? find(areas, "id", area.get("parentId").getAsString()) : null) {
            if (area.get("id").getAsString().equals(ancestorId)) return true;
        }
        return false;
    }

    /**
     * Only id and name, used alike for depts, jobs and EMS areas.
     */
    private static JsonObject summary(JsonObject dept) {
        JsonObject item = new JsonObject();
        item.add("id", dept.get("id"));
        item.add("name", dept.get("name"));
        return item;
    }

    private JsonObject user(String phone) {
        return find(users, "phone", phone);
    }

    /**
     * First item whose key, read as a string, equals value; items without the key are skipped, and
     * a null value matches nothing.
     */
    private static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject item : list) {
            if (item.has(key) && item.get(key).getAsString().equals(value)) return item;
        }
        return null;
    }

    /**
     * A null data is written as JSON null so the app always finds the key.
     */
    private static JsonObject ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("msg", "成功");
        reply.add("data", data == null ? JsonNull.INSTANCE : data);
        return reply;
    }

    /**
     * The code is what the app checks: 1 for a refused request, 2 for a session that is gone, 404
     * and 500 for routing and handler errors.
     */
    private static JsonObject fail(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        reply.add("data", JsonNull.INSTANCE);
        return reply;
    }

    /** The stored user signed in with the token, or null. */
    private JsonObject sessionUser(String token) {
        // Finds the user by the id saved in the session, so it returns the stored object itself
        // and changes to it persist; null for an unknown token or a user no longer stored.
        JsonObject session = token == null ? null : sessions.get(token);
        return session == null ? null : find(users, "id", session.getAsJsonObject("user").get("id").getAsString());
    }

    /** The session of the token with the user as stored now, without the password. */
    private JsonObject session(String token) {
        // Deep copies let the password be removed from the reply without touching the stored
        // session or user.
        JsonObject session = sessions.get(token).deepCopy();
        JsonObject view = sessionUser(token).deepCopy();
        view.remove("password");
        session.add("user", view);
        return session;
    }

    /** A dept as the app reads it: id, name, type and its area. */
    private JsonObject unit(JsonObject dept) {
        // Adds the dept's type and its area as {id, name}, looked up through the dept's areaId.
        JsonObject item = summary(dept);
        item.add("type", dept.get("type"));
        JsonObject area = find(areas, "id", dept.get("areaId").getAsString());
        JsonObject where = new JsonObject();
        where.add("id", area.get("id"));
        where.add("name", area.get("name"));
        item.add("area", where);
        return item;
    }

    /** The depts in the area or below it. */
    private JsonObject unitsByArea(String areaId) {
        // Unlike deptsByArea there is no type, keyword or page filter here.
        JsonArray list = new JsonArray();
        for (JsonObject dept : depts) {
            if (within(dept.get("areaId").getAsString(), areaId)) list.add(unit(dept));
        }
        return ok(list);
    }

    /** The jobs of the dept's type. */
    private JsonObject jobsByDept(String deptId) {
        // Jobs belong to a dept type, not to one dept; deptType and type are compared as JSON
        // values, so 1 and "1" would differ.
        JsonObject dept = find(depts, "id", deptId);
        if (dept == null) return fail(1, "单位不存在");
        JsonArray list = new JsonArray();
        for (JsonObject job : jobs) {
            if (job.get("deptType").equals(dept.get("type"))) list.add(summary(job));
        }
        return ok(list);
    }

    /**
     * Stores the submitted verification as the user's audit, under review (status 3), and puts the
     * user under review too; the user's own data changes when the audit is approved.
     */
    private JsonObject auth(Map<String, String> p) {
        // The form sends the keys dept.id and jobs.id literally; the job must belong to the dept's
        // type.
        JsonObject user = sessionUser(p.get("token"));
        JsonObject dept = find(depts, "id", p.get("dept.id"));
        JsonObject job = find(jobs, "id", p.get("jobs.id"));
        if (dept == null || job == null || !job.get("deptType").equals(dept.get("type"))) return fail(1, "单位或职务不存在");
        JsonObject audit = new JsonObject();
        audit.add("id", user.get("id"));
        for (String key : new String[]{"type", "address", "realname", "cardcode", "policemanCode", "cardImg1", "cardImg2"}) {
            // A field not sent is stored as JSON null.
            audit.addProperty(key, p.get(key));
        }
        audit.add("dept", unit(dept));
        audit.add("jobs", summary(job));
        audit.addProperty("status", 3);
        // A new submission replaces the earlier one; only the last audit per user is kept.
        audits.put(user.get("id").getAsString(), audit);
        user.addProperty("status", 3);
        return ok(null);
    }

    /** The user's last audit; a user verified with no audit here is its own. */
    private JsonObject audit(String token) {
        // Without a stored audit, a user whose status is not 1 gets its own current view, so
        // seeded verified users answer too; an unverified user with none gets code 1.
        JsonObject user = sessionUser(token);
        JsonObject audit = audits.get(user.get("id").getAsString());
        if (audit == null && user.get("status").getAsInt() == 1) return fail(1, "尚未提交认证信息");
        JsonObject data = new JsonObject();
        data.add("user", audit != null ? audit : session(token).get("user"));
        return ok(data);
    }

    private JsonObject updateUserInfo(Map<String, String> p) {
        JsonObject user = sessionUser(p.get("token"));
        // The id sent must be the caller's own; only img and gtCode are changed, any other field
        // is ignored.
        if (!user.get("id").getAsString().equals(p.get("id"))) return fail(1, "只能修改自己的信息");
        if (p.containsKey("img")) user.addProperty("img", p.get("img"));
        if (p.containsKey("gtCode")) {
            setGtCode(user, p.get("gtCode"));
            // The session keeps the same id so sign-out and push skipping see the new one.
            sessions.get(p.get("token")).addProperty("gtCode", p.get("gtCode"));
        }
        return ok(null);
    }

    private JsonObject updatePassword(Map<String, String> p) {
        // Phone, old and new password are compared and stored exactly as sent, in the app's MD5
        // form.
        JsonObject user = sessionUser(p.get("token"));
        if (!user.get("phone").getAsString().equals(p.get("phone"))) return fail(1, "只能修改自己的密码");
        if (!user.get("password").getAsString().equals(p.get("rawPassword"))) return fail(1, "原密码错误");
        user.addProperty("password", p.get("password"));
        return ok(null);
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject item : list) array.add(item);
        return array;
    }

    /**
     * BigInteger drops leading zeros, so %032x pads back to 32 hex digits for a digest whose first
     * byte is below 0x10.
     */
    static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            // MD5 and UTF-8 are required in every Java platform, so this is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * file/upload/files.do takes a multipart form, stores each file part and answers its URL under
     * the part's name; GET file/<name> serves a stored file back, and GET of a media path the seed
     * names (file/... or upload/...) the file kept under that path beside seed.json.
     */
    private void files(HttpExchange exchange) throws IOException {
        // Read in full for every request; a GET has an empty body.
        byte[] in = Okio.buffer(Okio.source(exchange.getRequestBody())).readByteArray();
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] bytes;
        String type = "application/json; charset=utf-8";
        if (path.equals("file/upload/files.do")) {
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            // Bytes as ISO-8859-1 chars, one to one, so the parts split as text and keep their bytes.
            String body = new String(in, StandardCharsets.ISO_8859_1);
            JsonObject urls = new JsonObject();
            // Splits on -- plus the boundary cut from the Content-Type after boundary= (9
            // characters); for boundary=abc it splits on --abc, leaving the preamble and the
            // closing -- piece without headers.
            for (String part : body.split("--" + contentType.substring(contentType.indexOf("boundary=") + 9))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"; filename=\"([^\"]*)\"").matcher(part);
                // Only parts with a filename are stored, and the name match must lie in the part's
                // headers rather than its content.
                if (head < 0 || !name.find() || name.start() > head) continue;
                // The random prefix keeps uploads of the same name apart; anything but letters,
                // digits, _ and . becomes _, so my photo.jpg is stored as file/<32 hex
                // digits>_my_photo.jpg.
                String stored = "file/" + UUID.randomUUID().toString().replace("-", "") + "_" + name.group(2).replaceAll("[^\\w.]", "_");
                synchronized (this) {
                    // The content runs from after the blank line to before the CRLF that precedes
                    // the next boundary, hence length - 2.
                    files.put(stored, part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
                }
                // URLs are keyed by the form field's name; two parts with one name keep the last.
                urls.addProperty(name.group(1), getBaseUrl() + stored);
            }
            // The upload reply uses the usual envelope, code 1 when no file part was found.
            bytes = (urls.size() == 0 ? fail(1, "没有上传文件") : ok(urls)).toString().getBytes(StandardCharsets.UTF_8);
        } else {
            synchronized (this) {
                // Uploaded files first, then a classpath resource of the same path beside this
                // class.
                bytes = files.get(path);
            }
            // try-with-resources allows a null resource, so nothing is opened or closed when the
            // file was uploaded.
            try (InputStream seeded = bytes == null ? EjingwuServer.class.getResourceAsStream(path) : null) {
                if (seeded != null) bytes = Okio.buffer(Okio.source(seeded)).readByteArray();
            }
            if (bytes == null) {
                // Length -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            // Guessed from the extension; a null guess falls back to application/octet-stream
            // below.
            type = URLConnection.guessContentTypeFromName(path);
        }
        exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The refusals of 1:1 video invites, each {from, toid, roomid}, as the inviters are told of them. */
    public synchronized List<JsonObject> refusals() {
        // A copy, so the caller cannot change the server's list.
        return new ArrayList<>(refusals);
    }

    /**
     * Records the caller as the refuser of the invite named by toid and roomid as sent, and pushes
     * the refusal to the inviter as type 11.
     */
    private JsonObject refuseP2p(Map<String, String> p) {
        JsonObject session = sessions.get(p.get("token"));
        JsonObject refusal = new JsonObject();
        refusal.add("from", session.getAsJsonObject("user").get("id"));
        refusal.addProperty("toid", p.get("toid"));
        refusal.addProperty("roomid", p.get("roomid"));
        refusals.add(refusal);
        push(p.get("toid"), 11, refusal);
        System.out.println("[视频邀请] " + refusal);
        return ok(null);
    }

    /**
     * Messages: type 1 consultation, 2 director's mailbox letter, 3 leave word; status 1 replied,
     * 2 waiting for a reply, 3 evaluated; open and isRead 0 or 1. A signed-in user only. Replies,
     * the open switch, reading, evaluations and new messages change the stored data.
     */
    private JsonObject message(String action, Map<String, String> p) {
        // answer() already required the token, so the session exists; myId is the id saved at
        // login.
        String myId = sessions.get(p.get("token")).getAsJsonObject("user").get("id").getAsString();
        long now = System.currentTimeMillis();
        if (action.equals("list.do")) return ok(listMessages(myId, p));
        if (action.equals("send.do")) {
            JsonObject sender = find(users, "id", myId);
            JsonObject m = new JsonObject();
            m.addProperty("id", "m" + UUID.randomUUID().toString().substring(0, 8));
            m.addProperty("type", Integer.parseInt(p.get("type")));
            m.addProperty("userId", myId);
            // realName and dept become JSON null when the sender is not stored.
            m.add("realName", sender == null ? null : sender.get("realname"));
            // 交给写信人所在辖区的派出所，如报警
            JsonObject station = sender == null ? null : find(depts, "id", stationOf(sender));
            m.add("dept", station == null ? null : summary(station));
            m.addProperty("userImg", "");
            m.addProperty("title", p.get("title"));
            m.addProperty("content", p.get("content"));
            m.addProperty("time", now);
            m.addProperty("updateTime", now);
            // A new message waits for a reply (2), is not open and is unread.
            m.addProperty("status", 2);
            m.addProperty("open", 0);
            m.addProperty("isRead", 0);
            messages.add(m);
            return ok(m);
        }
        if (action.equals("getMsgByIds.do")) {
            JsonArray found = new JsonArray();
            // Unknown ids are skipped; if none is found data is null rather than an empty array.
            for (String id : p.get("ids").split(",")) {
                if (find(messages, "id", id) != null) found.add(find(messages, "id", id));
            }
            return ok(found.size() == 0 ? null : found);
        }
        // msgId is used when present, else id.
        JsonObject m = find(messages, "id", p.containsKey("msgId") ? p.get("msgId") : p.get("id"));
        if (m == null) return fail(1, "消息不存在");
        if (action.equals("read.do")) {
            m.addProperty("isRead", 1);
        } else if (action.equals("open.do")) {
            m.addProperty("open", Integer.parseInt(p.get("open")));
        } else if (action.equals("reply.do")) {
            JsonObject replier = find(users, "id", p.get("replyUserId"));
            // Marks it replied, copies the replier's name and job, and pushes the message to its
            // author with the type picked by message type: 1, 2, 3 index 5, 12, 13, so a reply to
            // a mailbox letter (2) pushes 12.
            m.addProperty("status", 1);
            m.addProperty("open", Integer.parseInt(p.get("open")));
            if (p.containsKey("classify")) m.addProperty("classify", Integer.parseInt(p.get("classify")));
            m.addProperty("replyUserId", p.get("replyUserId"));
            m.add("replyRealName", replier == null ? null : replier.get("realname"));
            m.add("replyUserJobName", replier == null || !replier.has("jobs") ? null : replier.getAsJsonObject("jobs").get("name"));
            m.addProperty("replyUserImg", "");
            m.addProperty("replyContent", p.get("replyContent"));
            m.addProperty("replyTime", now);
            m.addProperty("updateTime", now);
            // 回复推给提问人：咨询 5，局长信箱 12，留言 13
            push(m.get("userId").getAsString(), new int[]{5, 12, 13}[m.get("type").getAsInt() - 1], m);
        } else {
            // The only action left is appraiseMsg.do: it stores the three ratings and marks the
            // message evaluated (3).
            m.add("appraise", appraise(p));
            m.addProperty("status", 3);
            m.addProperty("updateTime", now);
        }
        return ok(null);
    }

    /**
     * Without a filter the user's own messages; with status, open or isRead those that match, of
     * which the residents' app (appType 1) sees only its own and the open ones. Latest update
     * first, one page (from 1).
     */
    private JsonArray listMessages(String myId, Map<String, String> p) {
        // When several filters are sent the last of status, open, isRead wins, so
        // status=2&isRead=0 filters on isRead only.
        String filter = null;
        for (String key : new String[]{"status", "open", "isRead"}) {
            if (p.containsKey(key)) filter = key;
        }
        List<JsonObject> matches = new ArrayList<>();
        for (JsonObject m : messages) {
            boolean mine = m.get("userId").getAsString().equals(myId);
            // type is matched as text, so without type nothing matches; with appType 1 another
            // user's message must also be open, and any other appType sees every match.
            if (m.get("type").getAsString().equals(p.get("type"))
                    && (filter == null ? mine : m.get(filter).getAsString().equals(p.get(filter)))
                    && (mine || !"1".equals(p.get("appType")) || m.get("open").getAsInt() == 1)) {
                matches.add(m);
            }
        }
        // Newest update first.
        matches.sort((a, b) -> Long.compare(b.get("updateTime").getAsLong(), a.get("updateTime").getAsLong()));
        return page(matches, p);
    }

    /**
     * 警务资讯：infoType 1 到 9（4 为办事指南，带分类 sysSubjectId），status 3 为已发布，uptopTime
     * 不为 0 为置顶。列表按类型、状态、分类和标题关键字过滤，置顶的在前再按更新时间倒序（有 sortby
     * 时再按该字段排），分页时 pageInfo.records 为总条数；每条带当前用户的 currentUserRead，指南带
     * 分类名 subjectName；learn.do 记下当前用户学习过这一条
     */
    private JsonObject jwContent(String action, Map<String, String> p) {
        String myId = sessions.get(p.get("token")).getAsJsonObject("user").get("id").getAsString();
        if (action.equals("learn.do")) {
            if (find(jwContents, "id", p.get("id")) == null) return fail(1, "资讯不存在");
            // learned is a set, so learning twice changes nothing.
            learned.add(p.get("id") + "/" + myId);
            return ok(null);
        }
        // getJWContentByIds ignores every other filter and answers in seed order, null when
        // nothing matches.
        List<String> ids = action.equals("getJWContentByIds.do") ? Arrays.asList(p.get("ids").split(",")) : null;
        List<String> types = p.containsKey("infoType") ? Arrays.asList(p.get("infoType").split(",")) : null;
        List<JsonObject> matches = new ArrayList<>();
        for (JsonObject c : jwContents) {
            // Each filter applies only when its parameter is sent, and queryJWContentList.do lists
            // only items that carry a sysSubjectId.
            boolean match = ids != null ? ids.contains(c.get("id").getAsString())
                    : (types == null || types.contains(c.get("infoType").getAsString()))
                    && (!p.containsKey("status") || c.get("status").getAsString().equals(p.get("status")))
                    && (!action.equals("queryJWContentList.do") || c.has("sysSubjectId"))
                    && (!p.containsKey("sysSubjectId") || p.get("sysSubjectId").equals(c.get("sysSubjectId").getAsString()))
                    && (!p.containsKey("keyword") || c.get("title").getAsString().contains(p.get("keyword")));
            if (match) {
                JsonObject item = c.deepCopy();
                // Read state is per user, from the learned set.
                item.addProperty("currentUserRead", learned.contains(c.get("id").getAsString() + "/" + myId) ? 1 : 0);
                if (c.has("sysSubjectId")) {
                    item.add("subjectName", find(sysSubjects, "id", c.get("sysSubjectId").getAsString()).get("name"));
                }
                matches.add(item);
            }
        }
        if (ids != null) return ok(matches.isEmpty() ? null : new Gson().toJsonTree(matches));
        // Negated uptopTime puts pinned items first: uptopTime 0, 5, 9 come out 9, 5, 0, and equal
        // ones fall back to the newer updateTime.
        matches.sort(Comparator.comparing((JsonObject c) -> -c.get("uptopTime").getAsLong())
                .thenComparing(c -> -c.get("updateTime").getAsLong()));
        // List.sort is stable, so sortby orders by that field as text while equal values keep the
        // pinned and update order.
        if (p.containsKey("sortby")) matches.sort(Comparator.comparing(c -> c.get(p.get("sortby")).getAsString()));
        return paged(matches, p);
    }

    /** 一页（从 1 起，不带 page 时全部），pageInfo.records 为总条数 */
    private static JsonObject paged(List<JsonObject> all, Map<String, String> p) {
        // records counts the whole filtered list, not just this page.
        JsonObject reply = ok(page(all, p));
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("records", all.size());
        reply.add("pageInfo", pageInfo);
        return reply;
    }

    /** 用户是否学习过这条资讯 */
    public synchronized boolean hasLearned(String contentId, String userId) {
        return learned.contains(contentId + "/" + userId);
    }

    /** One page (from 1) of the list, as page and pageSize ask; without page the whole list. */
    private static JsonArray page(List<JsonObject> list, Map<String, String> p) {
        // page counts from 1 and needs pageSize with it: page=2&pageSize=10 gives indexes 10 to
        // 19, a page past the end is empty, and page 0 or below gives an empty array.
        int size = p.containsKey("page") ? Integer.parseInt(p.get("pageSize")) : list.size();
        int from = p.containsKey("page") ? (Integer.parseInt(p.get("page")) - 1) * size : 0;
        JsonArray page = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(from + size, list.size()); i++) {
            page.add(list.get(i));
        }
        return page;
    }

    /** Police stations (type 1) as {id, name}. */
    private List<JsonObject> policeStations(String type) {
        // Any type other than 1 gives an empty list; a station is a dept of type 派出所.
        List<JsonObject> stations = new ArrayList<>();
        for (JsonObject dept : depts) {
            if ("1".equals(type) && dept.get("type").getAsString().equals("派出所")) stations.add(summary(dept));
        }
        return stations;
    }

    /**
     * No-criminal-record certificates and their pick-up (criminal/*, ems/*), of the signed-in user
     * only. authStatus: 0 submitted, 2 approved (hasRecord 1 no record, 2 a record), 3 awaiting
     * self pick-up, 4 mailed, 5 returned for changes, 6 done, 7 a record, 8 evaluated, 9 sent by
     * post (address given); every change appends {status, createTime} to applyRecords. The
     * police's review is not served here: the seed holds certificates at each status.
     */
    private JsonObject criminal(String path, Map<String, String> p) {
        JsonObject session = sessions.get(p.get("token"));
        String myId = session.getAsJsonObject("user").get("id").getAsString();
        if (path.equals("ems/findChildrenByParent.do")) {
            JsonArray children = new JsonArray();
            for (JsonObject area : emsAreas) {
                // EMS areas form their own tree, apart from the areas list.
                if (area.get("parentId").getAsString().equals(p.get("parentId"))) children.add(summary(area));
            }
            return ok(children);
        }
        if (path.equals("ems/queryEmsStatus.do")) {
            // The trace is answered as stored, to any signed-in user.
            return emsTraces.has(p.get("mailNum")) ? ok(emsTraces.get(p.get("mailNum"))) : fail(1, "未查询到物流信息");
        }
        if (path.equals("criminal/queryCriminal.do")) {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject c : certificates) {
                if (c.get("userId").getAsString().equals(myId)) mine.add(c);
            }
            // Newest application first.
            mine.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
            return ok(page(mine, p));
        }
        // criminalIds wins when sent and is compared whole, as one id.
        String id = p.containsKey("criminalIds") ? p.get("criminalIds") : p.get("criminalId");
        JsonObject c = find(certificates, "id", id);
        // Another user's application is treated as missing.
        if (c != null && !c.get("userId").getAsString().equals(myId)) c = null;
        // The detail of a missing or foreign id answers data null, not a failure.
        if (path.equals("criminal/queryCriminalDetail.do")) return ok(c);
        if (path.equals("criminal/createCriminal.do")) return createCriminal(c, myId, p);
        if (c == null) return fail(1, "申请不存在");
        int status = c.get("authStatus").getAsInt();
        // Only an approval without a record (2 with hasRecord 1) allows choosing how to receive.
        boolean approved = status == 2 && c.get("hasRecord").getAsInt() == 1;
        if (path.equals("criminal/selectReceive.do")) {
            if (!approved) return fail(1, "当前状态不能领取");
            // Any recieveType but 1 chooses post (2); the status stays 2 until an address is
            // saved.
            if (!"1".equals(p.get("recieveType"))) {
                c.addProperty("recieveType", 2);
                return ok(null);
            }
            // EJW-<id>-<six digits>, for example EJW-nc3-004821, answered as data and recorded as
            // step 3.
            String qrcode = "EJW-" + c.get("id").getAsString() + "-" + String.format("%06d", random.nextInt(1000000));
            c.addProperty("recieveType", 1);
            c.addProperty("qrcode", qrcode);
            return ok(step(c, 3, qrcode));
        }
        if (path.equals("ems/saveMailAddress.do")) {
            // Needs post chosen, and either the approval or status 9 already, when the address is
            // being changed.
            if (!(approved || status == 9) || !c.has("recieveType") || c.get("recieveType").getAsInt() != 2) {
                return fail(1, "当前状态不能邮寄");
            }
            JsonObject mail = new JsonObject();
            for (String key : new String[]{"receiver", "phone", "areaId", "address"}) mail.addProperty(key, p.get(key));
            c.add("mailInfo", mail);
            // Only the first save moves to 9 and pushes; a later save only replaces mailInfo.
            return ok(status == 9 ? null : step(c, 9, null));
        }
        // The remaining action is appraiseCriminal.do, allowed at 6, 7, or an approval with a
        // record (2 with hasRecord 2).
        if (!(status == 6 || status == 7 || status == 2 && c.get("hasRecord").getAsInt() == 2)) return fail(1, "当前状态不能评价");
        c.add("appraise", appraise(p));
        return ok(step(c, 8, null));
    }

    /** A new application (empty criminalId) or one returned for changes (5) submitted again. */
    private JsonObject createCriminal(JsonObject c, String myId, Map<String, String> p) {
        // criminalId must be sent: empty for a new application, otherwise the caller's own one at
        // status 5.
        if (!p.get("criminalId").isEmpty() && (c == null || c.get("authStatus").getAsInt() != 5)) {
            return fail(1, "当前状态不能重新提交");
        }
        String[] keys = {"name", "idcardNo", "userPhone", "address", "resAddress", "deptId", "target", "unitName",
                "attachment", "idcardImg1", "idcardImg2"};
        for (String key : keys) {
            // Every listed field must be sent and non-empty.
            if (p.getOrDefault(key, "").isEmpty()) return fail(1, "申请信息不完整");
        }
        JsonObject dept = find(depts, "id", p.get("deptId"));
        if (dept == null) return fail(1, "办理单位不存在");
        if (c == null) {
            c = new JsonObject();
            // Ids follow the list size, so the fourth application becomes nc4.
            c.addProperty("id", "nc" + (certificates.size() + 1));
            c.addProperty("userId", myId);
            c.addProperty("createTime", System.currentTimeMillis());
            c.add("applyRecords", new JsonArray());
            certificates.add(c);
        }
        // A resubmission overwrites these fields and hasRecord but keeps id, createTime and the
        // earlier applyRecords.
        for (String key : keys) c.addProperty(key, p.get(key));
        c.add("deptName", dept.get("name"));
        c.addProperty("type", Integer.parseInt(p.get("type")));
        c.addProperty("hasRecord", 0);
        return ok(step(c, 0, null));
    }

    /** Moves the certificate to the status, recorded as a step; answers the given data. */
    private JsonElement step(JsonObject c, int status, String data) {
        // Each step is pushed to the applicant as type 6, which also stores a notice; data comes
        // back as a JSON string, or null when none is given.
        c.addProperty("authStatus", status);
        JsonObject record = new JsonObject();
        record.addProperty("status", status);
        record.addProperty("createTime", System.currentTimeMillis());
        c.getAsJsonArray("applyRecords").add(record);
        push(c.get("userId").getAsString(), 6, c);
        return data == null ? null : new JsonPrimitive(data);
    }

    /**
     * The item of the stored list (users, alerts, messages, certificates or notices) whose key has
     * this value, as the app last left it; null if none.
     */
    public synchronized JsonObject stored(String list, String key, String value) {
        // Any list name other than the first four gives notices.
        List<JsonObject> items = list.equals("users") ? users : list.equals("alerts") ? alerts
                : list.equals("messages") ? messages : list.equals("certificates") ? certificates : notices;
        JsonObject item = find(items, key, value);
        // A deep copy, so a caller cannot change the server's state through it.
        return item == null ? null : item.deepCopy();
    }

    /** The user's department id; an unverified user has none (null). */
    private static String deptId(JsonObject user) {
        return user.has("dept") ? user.getAsJsonObject("dept").get("id").getAsString() : null;
    }

    /** Whether the alert is at the user's department. */
    private static boolean atDept(JsonObject alert, JsonObject user) {
        // Compared as JSON values, so a dept id "d1" matches alertDeptId "d1" but not a number.
        return user.has("dept") && alert.get("alertDeptId").equals(user.getAsJsonObject("dept").get("id"));
    }

    /** Sorts alerts by sortby: update_time or alert_time, then asc or desc. */
    private static void sort(List<JsonObject> alerts, String sortby) {
        // Times are compared as text, which orders the yyyy-MM-dd HH:mm:ss strings from now() by
        // time; "update_time desc" sorts updateTime newest first, and an empty or unknown sortby
        // sorts alertTime ascending.
        String key = sortby.startsWith("update_time") ? "updateTime" : "alertTime";
        int order = sortby.endsWith("desc") ? -1 : 1;
        alerts.sort((a, b) -> order * a.get(key).getAsString().compareTo(b.get(key).getAsString()));
    }

    /** An evaluation as the form gives it: its three ratings. */
    private static JsonObject appraise(Map<String, String> p) {
        // All three ratings must be sent as integers.
        JsonObject appraise = new JsonObject();
        for (String key : new String[]{"turningSpeed", "processingEfficiency", "feedbackResult"}) {
            appraise.addProperty(key, Integer.parseInt(p.get(key)));
        }
        return appraise;
    }

    /**
     * Local time to the second, so two changes in the same second get equal times.
     */
    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    /**
     * By alertIds (comma separated, any department), or the signed-in officer's department's alerts:
     * status 0 gives the open ones (0, 2), 1 the handled ones (1, 6); sorted by sortby, one page from 1.
     */
    private JsonObject queryAlerts(Map<String, String> p) {
        JsonObject user = sessionUser(p.get("token"));
        List<JsonObject> matches = new ArrayList<>();
        if (p.containsKey("alertIds")) {
            for (String id : p.get("alertIds").split(",")) {
                JsonObject alert = find(alerts, "alertId", id);
                // Repeated ids are answered once, in the order asked, with no sort or page.
                if (alert != null && !matches.contains(alert)) matches.add(alert);
            }
        } else {
            String status = p.get("status");
            for (JsonObject alert : alerts) {
                int s = alert.get("status").getAsInt();
                boolean open = s == 0 || s == 2;
                // Drafts are never listed; status -1 takes every alert, 0 the open ones, and any
                // other value or none the ones not open.
                if (atDept(alert, user) && !isDraft(alert)
                        && ("-1".equals(status) || ("0".equals(status) == open))) matches.add(alert);
            }
            sort(matches, p.getOrDefault("sortby", ""));
            return ok(page(matches, p));
        }
        return ok(array(matches));
    }

    /**
     * Closes, delegates or hands over an alert of the officer's department that is still open:
     * 20104 handled already, 20105 delegated to another officer, 20106 moved to another department,
     * 20107 delegated (no hand-over then).
     */
    private JsonObject handleAlert(String path, Map<String, String> p) {
        JsonObject user = sessionUser(p.get("token"));
        // alertId first, else alertIds taken whole as one id.
        JsonObject alert = find(alerts, "alertId", p.getOrDefault("alertId", p.get("alertIds")));
        if (alert == null) return fail(1, "警情不存在");
        int status = alert.get("status").getAsInt();
        // mine means the alert is currently delegated to the caller.
        boolean mine = alert.has("curPolice") && alert.getAsJsonObject("curPolice").get("id").getAsString().equals(user.get("id").getAsString());
        // The checks run in this order, so a handled alert reports 20104 even after being moved
        // away.
        if (status == 1 || status == 6) return fail(20104, "该警情已处理");
        if (status == 2 && !mine) return fail(20105, "该警情已指派给其他警员");
        if (!atDept(alert, user)) return fail(20106, "该警情已移交其他部门");
        String content;
        if (path.equals("alert/releaseAlert.do")) {
            alert.addProperty("status", 1);
            alert.addProperty("alertCategory", Integer.parseInt(p.get("alertCategory")));
            alert.addProperty("classify", Integer.parseInt(p.get("classify")));
            alert.addProperty("remark", p.getOrDefault("remark", ""));
            // alertCategory 1 to 3 picks 有效, 重复 or 无效 for the log; 2 with remark x logs 结案：重复，x.
            content = "结案：" + new String[]{"有效", "重复", "无效"}[Integer.parseInt(p.get("alertCategory")) - 1]
                    + (p.getOrDefault("remark", "").isEmpty() ? "" : "，" + p.get("remark"));
        } else if (path.equals("alert/alertDelegate.do")) {
            JsonObject police = find(users, "id", p.get("userId"));
            if (police == null) return fail(1, "警员不存在");
            JsonObject cur = new JsonObject();
            cur.add("id", police.get("id"));
            cur.add("realname", police.get("realname"));
            // Replaces any earlier delegate.
            alert.add("curPolice", cur);
            alert.addProperty("status", 2);
            content = "指派给" + police.get("realname").getAsString();
        } else {
            // Only a hand-over is refused for a delegated alert.
            if (status == 2) return fail(20107, "该警情已指派，不能移交");
            JsonObject dept = find(depts, "id", p.get("deptId"));
            if (dept == null) return fail(1, "部门不存在");
            // The alert leaves the caller's department lists and appears in the new dept's.
            alert.add("alertDeptId", dept.get("id"));
            content = "移交至" + dept.get("name").getAsString();
        }
        alert.addProperty("updateTime", now());
        JsonObject log = new JsonObject();
        log.add("userName", user.get("realname"));
        log.addProperty("content", content);
        log.addProperty("createTime", now());
        // logs is created by the first action on an alert.
        if (!alert.has("logs")) alert.add("logs", new JsonArray());
        alert.getAsJsonArray("logs").add(log);
        return ok(null);
    }

    /**
     * id, realname and job name, as the police pickers read them.
     */
    private static JsonObject policeView(JsonObject user) {
        JsonObject item = new JsonObject();
        item.add("id", user.get("id"));
        item.add("realname", user.get("realname"));
        item.add("jobsName", user.getAsJsonObject("jobs").get("name"));
        return item;
    }

    /** The other officers, grouped by department. */
    private JsonObject delegateUsers(String token) {
        JsonObject me = sessionUser(token);
        JsonArray units = new JsonArray();
        for (JsonObject dept : depts) {
            JsonArray members = new JsonArray();
            for (JsonObject user : users) {
                // The caller's own stored object is left out by identity; departments with no
                // other officer are omitted below.
                if ("backUser".equals(user.get("type").getAsString()) && user != me && dept.get("id").getAsString().equals(deptId(user))) {
                    members.add(policeView(user));
                }
            }
            if (members.size() > 0) {
                JsonObject unit = new JsonObject();
                unit.add("name", dept.get("name"));
                unit.add("users", members);
                units.add(unit);
            }
        }
        return ok(units);
    }

    /**
     * location is "lng,lat", longitude first: "116.4,39.9" gives [116.4, 39.9].
     */
    private static double[] lngLat(JsonElement location) {
        String[] parts = location.getAsString().split(",");
        return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
    }

    /** Metres between two "lng,lat" points on a sphere. */
    private static double distance(JsonElement a, JsonElement b) {
        double[] p = lngLat(a), q = lngLat(b);
        double dLat = Math.toRadians(q[1] - p[1]), dLng = Math.toRadians(q[0] - p[0]);
        // Haversine on a sphere of radius 6371 km; 0.01° of latitude comes out near 1112 m.
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(p[1])) * Math.cos(Math.toRadians(q[1])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** Officers within 5 km of the alert, nearest first, with their distance in metres. */
    private JsonObject policeNearBy(String token, String alertId) {
        JsonObject alert = find(alerts, "alertId", alertId);
        if (alert == null) return fail(1, "警情不存在");
        List<JsonObject> near = new ArrayList<>();
        // Every user with a location is measured, not only officers; an alert without location
        // answers an empty list.
        for (JsonObject user : users) {
            if (user.has("location") && alert.has("location")) {
                double metres = distance(alert.get("location"), user.get("location"));
                if (metres <= 5000) {
                    JsonObject item = policeView(user);
                    // Rounded to whole metres; List.sort is stable, so equal distances keep user
                    // order.
                    item.addProperty("distance", Math.round(metres));
                    near.add(item);
                }
            }
        }
        near.sort((a, b) -> Long.compare(a.get("distance").getAsLong(), b.get("distance").getAsLong()));
        JsonArray data = new JsonArray();
        for (JsonObject item : near) data.add(item);
        return ok(data);
    }

    /** Public security bureaus, each with its sub-departments. */
    private JsonObject publicSecurityBureaus(String token) {
        JsonArray bureaus = new JsonArray();
        for (JsonObject dept : depts) {
            if ("公安局".equals(dept.get("type").getAsString())) {
                JsonArray subDepts = new JsonArray();
                for (JsonObject sub : depts) {
                    // Sub-departments are depts whose parentId is the bureau's id, a link apart
                    // from areaId.
                    if (sub.has("parentId") && sub.get("parentId").getAsString().equals(dept.get("id").getAsString())) {
                        subDepts.add(summary(sub));
                    }
                }
                JsonObject bureau = new JsonObject();
                bureau.add("name", dept.get("name"));
                bureau.add("subDepts", subDepts);
                bureaus.add(bureau);
            }
        }
        return ok(bureaus);
    }

    /** A 1:1 video call: the meeting number of the inviter, when the invitee is online. */
    private JsonObject inviteP2p(String token, String toid) {
        JsonObject me = sessionUser(token);
        JsonObject to = find(users, "id", toid);
        // Online means holding any session; the push may still be skipped when the invitee has no
        // push id.
        if (to == null || !online(to)) return fail(1, "对方不在线");
        JsonObject invite = new JsonObject();
        // Copies only the caller's fields that exist, under the names the invitee reads: realname
        // as inviter, id as inviterid, img as inviterIcon, meetingNumber as roomidstr.
        for (String[] key : new String[][]{{"inviter", "realname"}, {"inviterid", "id"}, {"inviterIcon", "img"}, {"roomidstr", "meetingNumber"}}) {
            if (me.has(key[1])) invite.add(key[0], me.get(key[1]));
        }
        push(toid, 10, invite);
        JsonObject reply = ok(null);
        // meetingnumber sits beside data at the top of the envelope, JSON null when the caller has
        // none.
        reply.add("meetingnumber", me.get("meetingNumber"));
        System.out.println("[视频邀请] " + me.get("id").getAsString() + " 邀请 " + toid + " 进入 " + me.get("meetingNumber"));
        return reply;
    }

    /**
     * Only saveFlag 1; absent or 0 is a submitted alert.
     */
    private static boolean isDraft(JsonObject alert) {
        return alert.has("saveFlag") && alert.get("saveFlag").getAsInt() == 1;
    }

    /** The station handling the user's alerts: an officer's own, a resident's the first in the community's area. */
    private String stationOf(JsonObject user) {
        JsonObject dept = find(depts, "id", deptId(user));
        // A user without a dept gets null, and an officer of a station keeps their own dept.
        if (dept == null || "派出所".equals(dept.get("type").getAsString())) return deptId(user);
        for (JsonObject station : depts) {
            // The first station in seed order with the same areaId; if there is none the user's
            // own dept is kept.
            if ("派出所".equals(station.get("type").getAsString()) && station.get("areaId").equals(dept.get("areaId"))) {
                return station.get("id").getAsString();
            }
        }
        return deptId(user);
    }

    /** The user's own alert, or null. */
    private JsonObject myAlert(JsonObject user, String alertId) {
        // Null for an unknown id or another user's alert.
        JsonObject alert = find(alerts, "alertId", alertId);
        return alert != null && alert.get("alertUserId").getAsString().equals(user.get("id").getAsString()) ? alert : null;
    }

    /**
     * A new alert of the user (no alertId), or the user's alert completed: the one-key report made
     * with only the location, or a draft. The fields sent are set; saveFlag 1 keeps it a draft, which
     * the police lists leave out. Answers the alert's id at the top level.
     */
    private JsonObject createAlert(Map<String, String> p) {
        JsonObject user = sessionUser(p.get("token"));
        // Looked up before any change: unseen holds for a new alert or a draft, so completing an
        // already submitted one-key report does not notify again.
        JsonObject before = find(alerts, "alertId", p.getOrDefault("alertId", ""));
        boolean unseen = before == null || isDraft(before);
        JsonObject alert;
        // An empty or missing alertId creates; any other must be the caller's draft or still-open
        // (0) alert.
        if (p.getOrDefault("alertId", "").isEmpty()) {
            alert = new JsonObject();
            alert.addProperty("alertId", "n" + UUID.randomUUID().toString().substring(0, 8));
            alert.add("alertUserId", user.get("id"));
            alert.add("alertUserRealname", user.get("realname"));
            alert.add("cellphone", user.get("phone"));
            alert.addProperty("alertTime", now());
            alert.addProperty("status", 0);
            alert.addProperty("classify", 0);
            // New alerts go to the reporter's station as stationOf finds it.
            alert.addProperty("alertDeptId", stationOf(user));
            alerts.add(alert);
        } else {
            alert = myAlert(user, p.get("alertId"));
            if (alert == null) return fail(1, "警情不存在");
            if (!isDraft(alert) && alert.get("status").getAsInt() != 0) return fail(1, "该警情已处理");
        }
        for (String key : new String[]{"description", "imgs", "voices", "videos", "voicesTime", "videosTime", "location", "address"}) {
            if (p.containsKey(key)) alert.addProperty(key, p.get(key));
        }
        if (p.containsKey("type")) alert.addProperty("type", Integer.parseInt(p.get("type")));
        // Every save sets saveFlag, 0 when not sent, so saving a draft again without saveFlag
        // submits it.
        alert.addProperty("saveFlag", Integer.parseInt(p.getOrDefault("saveFlag", "0")));
        alert.addProperty("updateTime", now());
        // A report the police had not seen (new, or a draft sent now) is pushed to the officers of its department.
        for (JsonObject police : users) {
            // Each officer at the alert's dept gets push type 2, which stores a notice for them
            // even when the push itself is skipped.
            if (unseen && !isDraft(alert) && "backUser".equals(police.get("type").getAsString())
                    && atDept(alert, police)) {
                push(police.get("id").getAsString(), 2, alert);
            }
        }
        JsonObject reply = ok(null);
        // alertId goes at the top level of the envelope; data stays null.
        reply.add("alertId", alert.get("alertId"));
        return reply;
    }

    /** The user's own alerts of the types (comma separated), sorted by sortby, one page from 1. */
    private JsonObject myAlerts(Map<String, String> p) {
        JsonObject user = sessionUser(p.get("token"));
        // A missing type gives one empty string, which a numeric alert type never matches.
        List<String> types = Arrays.asList(p.getOrDefault("type", "").split(","));
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject alert : alerts) {
            // Drafts of the user are included.
            if (myAlert(user, alert.get("alertId").getAsString()) != null && types.contains(alert.get("type").getAsString())) mine.add(alert);
        }
        sort(mine, p.getOrDefault("sortby", ""));
        return ok(page(mine, p));
    }

    /** The user evaluates an own handled alert waiting for it (6), which is then done (1). */
    private JsonObject appraiseAlert(Map<String, String> p) {
        JsonObject user = sessionUser(p.get("token"));
        JsonObject alert = myAlert(user, p.get("alertId"));
        if (alert == null) return fail(1, "警情不存在");
        if (alert.get("status").getAsInt() != 6) return fail(1, "当前状态不能评价");
        alert.add("appraise", appraise(p));
        alert.addProperty("status", 1);
        alert.addProperty("updateTime", now());
        return ok(null);
    }

    /** Removes the user's own alerts named in alertIds (comma separated). */
    private JsonObject deleteMyAlerts(Map<String, String> p) {
        JsonObject user = sessionUser(p.get("token"));
        List<JsonObject> gone = new ArrayList<>();
        // Ids that are not the caller's are skipped; code 1 only when none remain.
        for (String id : p.getOrDefault("alertIds", "").split(",")) {
            if (myAlert(user, id) != null) gone.add(myAlert(user, id));
        }
        if (gone.isEmpty()) return fail(1, "警情不存在");
        alerts.removeAll(gone);
        return ok(null);
    }

    /** The user's push client id, which no other user keeps: a device receives for whoever signed in on it last. */
    private void setGtCode(JsonObject user, String gtCode) {
        // Any other user holding this push id loses it, so a device receives for whoever signed in
        // on it last.
        for (JsonObject other : users) {
            if (other.has("gtCode") && other.get("gtCode").getAsString().equals(gtCode)) other.remove("gtCode");
        }
        user.addProperty("gtCode", gtCode);
    }

    /** A user is online while signed in. */
    private boolean online(JsonObject user) {
        for (JsonObject session : sessions.values()) {
            // Any session counts, even one whose device has since passed its push id to another
            // user.
            if (session.getAsJsonObject("user").get("id").equals(user.get("id"))) return true;
        }
        return false;
    }

    /**
     * Pushes {type, data} through the push service to the user's client id, if the user has one and
     * did not make the change. A new alarm (2), a reply (5, 12, 13) or a certificate's step (6) is
     * also kept as the user's unread notice; sign-in elsewhere (7) and video invites (10, 11) are not.
     */
    private void push(String userId, int type, JsonElement data) {
        // kind indexes the title table in the order 2, 5, 6, 12, 13; any other type stores no
        // notice.
        int kind = Arrays.asList(2, 5, 6, 12, 13).indexOf(type);
        if (kind >= 0) {
            JsonObject target = data.getAsJsonObject(), n = new JsonObject();
            n.addProperty("id", "n" + UUID.randomUUID().toString().substring(0, 8));
            n.addProperty("userId", userId);
            n.addProperty("type", type);
            // msgId is the alertId for type 2, else the id of the message or certificate.
            n.add("msgId", target.get(type == 2 ? "alertId" : "id"));
            n.addProperty("title", new String[]{"新警情", "咨询已回复", "无犯罪证明办理进度", "局长信箱已回复", "留言已回复"}[kind]);
            // The body is the alert's description (2), the letter's title (12), a fixed text (6),
            // or the reply's content (5, 13).
            n.add("message", type == 6 ? new JsonPrimitive("您申请的无犯罪证明有新的办理进度")
                    : target.get(type == 2 ? "description" : type == 12 ? "title" : "content"));
            n.addProperty("readFlg", 0);
            n.addProperty("createTimeStmap", System.currentTimeMillis());
            // Stored before the device check, so a user without a push id, or the one making the
            // change, still gets the notice.
            notices.add(n);
        }
        JsonObject user = find(users, "id", userId);
        // A user changing their own data from the device that holds their push id is not pushed to
        // that device.
        if (user == null || !user.has("gtCode") || user.get("gtCode").getAsString().equals(requesterGtCode)) return;
        JsonObject payload = new JsonObject();
        payload.addProperty("type", type);
        payload.add("data", data.deepCopy());
        System.out.println("[推送] " + userId + " " + payload);
        // Sends the {type, data} envelope as text to the device's client id.
        PushManager.transmit(user.get("gtCode").getAsString(), payload.toString());
    }

    /**
     * Notices (type 2 alert, 3 verification, 4 and 14 content, 5 consultation, 6 certificate, 12
     * mailbox, 13 leave word; msgId the target's id), the signed-in user's own only: the list newest
     * first, one page from 1; readNotice sets readFlg to 1; getNoticeNoRead counts the unread ones.
     */
    private JsonObject notice(String path, Map<String, String> p) {
        JsonObject me = sessionUser(p.get("token"));
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject n : notices) {
            // userId and id are compared as JSON values.
            if (n.get("userId").equals(me.get("id"))) mine.add(n);
        }
        if (path.equals("notice/readNotice.do")) {
            // Only the caller's own notices can be marked read; another user's id gives code 1.
            JsonObject n = find(mine, "id", p.get("noticeId"));
            if (n == null) return fail(1, "通知不存在");
            n.addProperty("readFlg", 1);
            return ok(null);
        }
        if (path.equals("notice/getNoticeNoRead.do")) {
            mine.removeIf(n -> n.get("readFlg").getAsInt() == 1);
            // The unread count is data as a bare number.
            return ok(new JsonPrimitive(mine.size()));
        }
        // Newest first by createTimeStmap.
        mine.sort((a, b) -> Long.compare(b.get("createTimeStmap").getAsLong(), a.get("createTimeStmap").getAsLong()));
        return ok(page(mine, p));
    }

    /**
     * 用户列表，只列有位置的：isOnline 为 1 时只要在线的，type 为用户类型，auth 为 authed 时只要已认证的
     */
    private JsonObject userList(Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (JsonObject user : users) {
            // isOnline 1 needs a session; auth authed needs status 2, where 1 is unverified and 3
            // under review.
            if (user.has("location") && (!"1".equals(p.get("isOnline")) || online(user))
                    && (!p.containsKey("type") || p.get("type").equals(user.get("type").getAsString()))
                    && (!"authed".equals(p.get("auth")) || user.get("status").getAsInt() == 2)) {
                JsonObject item = new JsonObject();
                item.add("id", user.get("id"));
                // Renamed for the app: location as _location, realname as userName, phone as
                // cellphone.
                item.add("_location", user.get("location"));
                item.add("img", user.get("img"));
                item.add("userName", user.get("realname"));
                // JSON null for users without jobs.
                item.add("jobsName", user.has("jobs") ? user.getAsJsonObject("jobs").get("name") : null);
                item.add("deptInfo", user.get("dept"));
                item.add("cellphone", user.get("phone"));
                list.add(item);
            }
        }
        return ok(list);
    }

    /**
     * 微工作的待办：待回复的咨询（type 1）和留言（type 3），以及这个用户还没学习的政策学习（infoType 8），
     * 新的在前，带各类条数。token 是用户 id（app 这样传），也可以是登录 token
     */
    private JsonObject toDoList(String token) {
        // A user id wins when the value matches both a user id and a session token.
        JsonObject user = find(users, "id", token) != null ? find(users, "id", token) : sessionUser(token);
        if (user == null) return fail(2, "登录已失效，请重新登录");
        List<JsonObject> items = new ArrayList<>();
        // Consultations, leave words, unread study items, in that order.
        int[] counts = new int[3];
        for (JsonObject m : messages) {
            int type = m.get("type").getAsInt();
            // Pending ones (status 2) of every user, not only the caller's.
            if ((type == 1 || type == 3) && m.get("status").getAsInt() == 2) {
                items.add(toDo(type == 1 ? "consult" : "message", m.get("id"), m.get("userImg"), m.get("content"), m.get("updateTime")));
                counts[type == 1 ? 0 : 1]++;
            }
        }
        for (JsonObject c : jwContents) {
            // Published (3) policy study items the user has not learned; learn.do removes one from
            // this list.
            if (c.get("infoType").getAsInt() == 8 && c.get("status").getAsInt() == 3
                    && !learned.contains(c.get("id").getAsString() + "/" + user.get("id").getAsString())) {
                items.add(toDo("study", c.get("id"), c.get("summaryImg"), c.get("title"), c.get("updateTime")));
                counts[2]++;
            }
        }
        // All kinds merged, newest updateTime first; these updateTime values are read as numbers.
        items.sort((a, b) -> Long.compare(b.get("updateTime").getAsLong(), a.get("updateTime").getAsLong()));
        JsonObject data = new JsonObject();
        data.add("toDoList", array(items));
        data.addProperty("consultCount", counts[0]);
        data.addProperty("messageCount", counts[1]);
        data.addProperty("studyCount", counts[2]);
        return ok(data);
    }

    /**
     * One row, shaped the same for all three kinds.
     */
    private static JsonObject toDo(String typeCode, JsonElement id, JsonElement image, JsonElement name, JsonElement updateTime) {
        JsonObject item = new JsonObject();
        item.addProperty("typeCode", typeCode);
        item.add("id", id);
        item.add("image", image);
        item.add("name", name);
        item.add("updateTime", updateTime);
        return item;
    }

    /**
     * 有位置的派出所和警务室，列表带 id、名称、类型和位置；详情（按 id）另带地址、电话和简介
     */
    private JsonObject stationsAndRooms(Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (JsonObject dept : depts) {
            // With id the first match returns at once as the detail; a dept without location is
            // never listed or found.
            if (dept.has("location") && (!p.containsKey("id") || dept.get("id").getAsString().equals(p.get("id")))) {
                JsonObject item = summary(dept);
                item.add("type", dept.get("type"));
                item.add("location", dept.get("location"));
                if (p.containsKey("id")) {
                    for (String key : new String[]{"address", "telphone", "introduction"}) item.add(key, dept.get(key));
                    return ok(item);
                }
                list.add(item);
            }
        }
        // With id and no match, code 1; without id, the whole list.
        return p.containsKey("id") ? fail(1, "该警务机构不存在") : ok(list);
    }
}
