/*
 * Stand-in for the video cloud (the private cloud the video-meeting SDK talks to), which cannot be
 * had here. A small HTTP server answering the REST paths the SDK's BusinessModule calls: temporary
 * users for an extId (/sdk/user), login and logout, number lookup (/sdk/callUrlInfo), the cloud
 * meeting password check (/cloudmeeting/validation) and new meetings (/sdk/conference); and the
 * rest of BusinessModule's paths: accounts (register, codes, password, profile), friends, devices
 * and their circles, notifications, recordings, albums, configuration, reports and raised hands.
 * Known extIds, meeting numbers, accounts, devices, recordings, albums and notifications are
 * seeded from cloud.json beside it; all changes live in memory. A signed body (the SDK's
 * Signature header) must match the session's key. Errors answer with the status code and
 * {"errorCode", "userMessage"}.
 * Run on its own: java com.valvirex.cloud.VideoCloudServer [port]
 */
package com.valvirex.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okio.Okio;

public class VideoCloudServer {

    private static final String PREFIX = "/api/rest/v3/en/";

    private final HttpServer http;
    private final Random random = new Random();
    private final List<String> extIds = new ArrayList<>();
    private final Map<String, JsonObject> meetings = new HashMap<>();
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, JsonObject> sessions = new HashMap<>();
    /** Devices, recordings, albums, key events, notifications, operations, requests, reports and raised hands. */
    private final JsonObject db;
    private long nextId = 90001;

    private VideoCloudServer(int port) throws IOException {
        JsonObject seed = new JsonParser().parse(new InputStreamReader(
                VideoCloudServer.class.getResourceAsStream("cloud.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("extIds")) extIds.add(e.getAsString());
        for (JsonElement e : seed.getAsJsonArray("meetings")) addMeeting(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("users")) users.put(str(e, "cellPhone"), e.getAsJsonObject());
        db = seed;
        // It listens on loopback only, so only this machine reaches it, while the cloud is reached
        // over the network.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on the port, 0 for a free one. */
    public static VideoCloudServer start(int port) throws IOException {
        return new VideoCloudServer(port);
    }

    public static void main(String[] args) throws IOException {
        VideoCloudServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        System.out.println("video cloud stand-in on " + server.getBaseUrl());
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** A copy of the stored data under the name (users, devices, recordings, albums, notifications, codes...). */
    public synchronized JsonElement data(String name) {
        if (!name.equals("users")) return db.has(name) ? db.get(name).deepCopy() : null;
        JsonArray all = new JsonArray();
        for (JsonObject user : users.values()) all.add(user.deepCopy());
        return all;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = Okio.buffer(Okio.source(in)).readByteArray();
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String text = type != null && type.contains("json") ? new String(body, StandardCharsets.UTF_8) : "";
        JsonObject json = text.isEmpty() ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject();
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        System.out.println("[video cloud] " + method + " " + path);
        Object[] reply;
        synchronized (this) {
            reply = answer(method, path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path, query, json,
                    body, exchange.getRequestHeaders().getFirst("Signature"));
        }
        byte[] bytes = reply[1].toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders((Integer) reply[0], bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The status code and the body. */
    private Object[] answer(String method, String path, Map<String, String> q, JsonObject body, byte[] raw, String signature) {
        if (path.equals("sdk/user")) return createTempUser(q.get("extId"), q.get("displayName"));
        if (path.equals("login")) return login(body);
        if (path.equals("register")) return register(body);
        if (path.equals("verificationCode")) return verificationCode(method, q, body);
        if (path.equals("password/")) return password(body);
        if (path.equals("sdk/conference")) return createConference(q.get("extId"));
        JsonObject session = sessions.get(q.get("securityKey"));
        if (session == null) return error(401, 40101, "未登录或登录已失效");
        if (signature != null && !signature.equals(sign(q.get("securityKey"), raw))) return error(401, 40102, "签名不符");
        if (path.endsWith("/logout") && path.equals(session.get("id").getAsString() + "/logout")) {
            sessions.remove(q.get("securityKey"));
            return ok();
        }
        if (path.equals("sdk/callUrlInfo")) return callUrlInfo(q.get("number"));
        if (path.equals("cloudmeeting/validation")) return validate(body);
        Object[] reply = account(method, path, q, body, session);
        if (reply == null) reply = devices(method, path, q, body, session);
        if (reply == null) reply = circles(method, path, q, body, session);
        if (reply == null) reply = notifications(method, path, q, body, session);
        if (reply == null) reply = recordings(method, path, q, body, session);
        return reply != null ? reply : error(404, 40400, "接口不存在：" + path);
    }

    private Object[] account(String method, String path, Map<String, String> q, JsonObject body, JsonObject me) {
        long id = me.get("id").getAsLong();
        if (path.equals("userprofile/") && method.equals("PUT")) {
            if (body.has("displayName")) me.add("displayName", body.get("displayName"));
            return ok(profile(me));
        }
        if (path.equals("profilePicture/" + id)) {
            me.addProperty("profilePicture", getBaseUrl() + "/profilePicture/" + id + "-" + nextId++ + ".jpg");
            return ok(profile(me));
        }
        if (path.equals("users/query")) {
            JsonObject user = users.get(q.get("phone"));
            return user == null ? error(404, 40402, "用户不存在") : ok(profile(user));
        }
        if (path.equals("users/" + id + "/buddyList")) return ok(profiles(ids(me, "friends"), -1));
        if (path.equals("friendInvite/" + id)) {
            if (method.equals("GET")) return ok(profiles(null, id));
            JsonObject user = users.get(str(body, "cellPhone"));
            return user == null ? error(404, 40402, "用户不存在") : request("invite", id, user, null, str(me, "displayName") + " 邀请你成为好友");
        }
        if (path.startsWith("friendreq/" + id + "/contacts/")) {
            JsonObject user = user(lastId(path));
            return user == null ? error(404, 40402, "用户不存在") : request("friend", id, user, null, str(me, "displayName") + " 请求加你为好友");
        }
        if (path.startsWith("friend/" + id + "/contacts/")) {
            JsonObject user = user(lastId(path));
            if (user == null) return error(404, 40402, "用户不存在");
            JsonPrimitive other = user.get("id").getAsJsonPrimitive();
            if (method.equals("DELETE")) {
                ids(me, "friends").remove(other);
                ids(user, "friends").remove(new JsonPrimitive(id));
                return ok();
            }
            String kind = q.containsKey("methodBy") ? "invite" : "friend";
            JsonObject req = first(arr("requests"), r -> str(r, "kind").equals(kind) && r.get("from").equals(other) && num(r, "to") == id);
            if (req == null) return error(404, 40403, "没有这个请求");
            arr("requests").remove(req);
            ids(me, "friends").add(other);
            ids(user, "friends").add(id);
            return ok(profile(user));
        }
        if (path.equals("user/" + id + "/config")) {
            JsonObject config = obj(me, "config");
            if (method.equals("PUT")) for (Map.Entry<String, JsonElement> e : body.entrySet()) config.add(e.getKey(), e.getValue());
            return ok(config);
        }
        if (path.startsWith("device/") && path.endsWith("/tmpkey")) return ok(new JsonPrimitive(UUID.randomUUID().toString()));
        if (path.equals("getServerConfig")) {
            JsonObject config = new JsonObject();
            for (String server : new String[]{"logServer", "vodBroker", "bbs", "imageUpload"}) config.addProperty(server, getBaseUrl());
            config.addProperty("accessServer", getBaseUrl().replace("http:", "ws:"));
            config.addProperty("albumServerClearPrefix", getBaseUrl() + "/album/file");
            return ok(config);
        }
        if (path.equals("eventReport") || (path.equals("operation_activity") && method.equals("POST"))) {
            body.addProperty("userId", id);
            arr("events").add(body);
            return ok();
        }
        if (path.equals("operation_activity")) return ok(db.get("operations"));
        if (path.startsWith("pushedactivity/")) return ok(new JsonPrimitive(getBaseUrl() + "/activity/" + path.substring(15)));
        String[] p = path.split("/");
        if (p[0].equals("cloudMeetingRooms")) {
            return meetings.containsKey(p[1]) ? ok(new JsonPrimitive(getBaseUrl() + "/share/" + p[1])) : error(404, 40401, "号码不存在");
        }
        if (path.endsWith("/page/handup") || path.endsWith("/page/mute")) {
            if (!meetings.containsKey(q.get("cloudConfNo"))) return error(404, 40401, "号码不存在");
            JsonArray hands = ids(obj(db, "hands"), q.get("cloudConfNo"));
            JsonPrimitive who = new JsonPrimitive(q.get("di"));
            hands.remove(who);
            if (path.endsWith("handup")) hands.add(who);
            return ok(hands);
        }
        return null;
    }

    private Object[] devices(String method, String path, Map<String, String> q, JsonObject body, JsonObject me) {
        long id = me.get("id").getAsLong();
        String[] p = path.split("/");
        if (path.equals("user/" + id + "/nemos")) return ok(list("devices", d -> visible(d, id)));
        if (path.equals("users/" + id + "/bindDevice")) {
            JsonObject d = first(arr("devices"), o -> str(o, "id").equals(q.get("deviceId")) && str(o, "deviceSn").equals(q.get("deviceSn")));
            return d == null ? error(404, 40404, "终端不存在或序列号不符") : bind(d, id, null);
        }
        if (path.equals("users/" + id + "/bindDeviceByCode") || path.equals("users/" + id + "/addOrBindNemoByCode")) {
            JsonObject d = first(arr("devices"), o -> str(o, "bindCode").equals(str(body, "code")));
            if (d == null) return error(404, 40405, "绑定码无效");
            if (!body.has("bind") || body.get("bind").getAsBoolean()) return bind(d, id, str(body, "displayName"));
            if (num(d, "userId") == 0) return error(404, 40406, "终端未绑定，无法加入");
            if (!visible(d, id)) ids(d, "members").add(id);
            return ok(d);
        }
        if (path.equals("users/" + id + "/unbindDevice")) {
            JsonObject d = first(arr("devices"), o -> str(o, "deviceSn").equals(q.get("deviceSn")) && num(o, "userId") == id);
            if (d == null) return error(404, 40404, "终端不存在或不归你");
            d.addProperty("userId", 0);
            d.add("members", new JsonArray());
            // 终端上的录像成为已解绑终端的录像，仍归录像的人
            for (JsonElement r : arr("recordings")) if (num(r, "device") == num(d, "id")) r.getAsJsonObject().addProperty("device", 0);
            return ok();
        }
        if (p[0].equals("nemo") && p.length > 2) {
            JsonObject d = device(Long.parseLong(p[1]));
            if (d == null || !visible(d, id)) return error(404, 40404, "终端不存在");
            if (num(d, "userId") != id) return error(403, 40302, "只有绑定终端的人能修改");
            if (p[2].equals("config")) {
                body.add("nemoId", d.get("id"));
                d.add("config", body);
                return ok(body);
            }
            if (p[2].equals("avatar")) d.addProperty("avatar", getBaseUrl() + "/avatar/" + p[1] + "-" + nextId++ + ".jpg");
            if (p[2].equals("displayName")) d.add("displayName", body.get("displayName"));
            if (p[2].equals("nemo_number")) {
                JsonObject req = first(arr("requests"), r -> str(r, "kind").equals("nemo") && str(r, "from").equals(str(body, "userId"))
                        && r.get("nemo").equals(d.get("id")));
                if (req == null) return error(404, 40403, "没有这个请求");
                arr("requests").remove(req);
                ids(d, "members").add(req.get("from"));
                return ok(circle(d));
            }
            return ok(d);
        }
        if (p[0].equals("device") && p.length > 2 && p[2].equals("token_upload")) {
            JsonObject d = device(Long.parseLong(p[1]));
            if (d == null || !visible(d, id)) return error(404, 40404, "终端不存在");
            d.addProperty("token", q.get("deviceToken"));
            return ok();
        }
        if (p[0].equals("nemo_number")) {
            JsonObject d = first(arr("devices"), o -> str(o, "nemoNumber").equals(p[1]));
            return d == null ? error(404, 40404, "终端不存在") : ok(d);
        }
        if (p[0].equals("nemoreq")) {
            JsonObject d = first(arr("devices"), o -> str(o, "nemoNumber").equals(p[3]) && num(o, "userId") != 0);
            JsonObject owner = d == null ? null : user(num(d, "userId"));
            if (owner == null) return error(404, 40404, "终端不存在或未绑定");
            if (user(Long.parseLong(p[1])) == null) return error(404, 40402, "用户不存在");
            return request("nemo", Long.parseLong(p[1]), owner, d.get("id"), str(me, "displayName") + " 请求加入 " + str(d, "displayName") + " 的小鱼圈");
        }
        if (p[0].equals("vnemolist")) {
            JsonArray rooms = new JsonArray();
            for (JsonObject m : meetings.values()) {
                JsonObject room = new JsonObject();
                room.add("id", m.get("id"));
                room.add("nemoNumber", m.get("number"));
                room.add("displayName", m.get("name"));
                rooms.add(room);
            }
            return ok(rooms);
        }
        return null;
    }

    private Object[] circles(String method, String path, Map<String, String> q, JsonObject body, JsonObject me) {
        long id = me.get("id").getAsLong();
        String[] p = path.split("/");
        if (!p[0].equals("circleofnemo") && !p[0].equals("authority")) return null;
        JsonObject d = device(Long.parseLong(p[1]));
        if (d == null || !visible(d, id)) return error(404, 40404, "终端不存在");
        boolean manager = num(d, "userId") == id;
        if (p[0].equals("authority")) {
            if (!manager) return error(403, 40303, "只有管理者能设定权限");
            if (!ids(d, "members").contains(new JsonPrimitive(Long.parseLong(p[5])))) return error(404, 40407, "不是小鱼圈成员");
            obj(d, "rules").add(p[5], body.get("rules"));
            return ok();
        }
        if (p.length == 2) {
            if (method.equals("PUT")) {
                if (!manager) return error(403, 40303, "只有管理者能修改小鱼圈");
                d.add("circleName", body.get("name"));
            }
            return ok(circle(d));
        }
        JsonPrimitive member = new JsonPrimitive(Long.parseLong(p[3]));
        if (method.equals("POST")) {
            if (!manager) return error(403, 40303, "只有管理者能加成员");
            if (user(member.getAsLong()) == null) return error(404, 40402, "用户不存在");
            if (!ids(d, "members").contains(member)) ids(d, "members").add(member);
        } else {
            if (!manager && member.getAsLong() != id) return error(403, 40303, "只有管理者能去掉别人");
            ids(d, "members").remove(member);
        }
        return ok(circle(d));
    }

    private Object[] notifications(String method, String path, Map<String, String> q, JsonObject body, JsonObject me) {
        if (!path.equals("systemtouser")) return null;
        long id = me.get("id").getAsLong();
        String only = method.equals("PUT") ? (body.has("id") ? str(body, "id") : null) : q.get("id");
        JsonArray mine = list("notifications", n -> num(n, "userId") == id && (only == null || only.equals(str(n, "id"))));
        if (method.equals("GET")) return ok(sorted(mine));
        if (only != null && mine.size() == 0) return error(404, 40408, "通知不存在");
        for (JsonElement n : mine) {
            if (method.equals("DELETE")) arr("notifications").remove(n);
            for (String flag : new String[]{"hasRead", "hasFinished"}) if (body.has(flag)) n.getAsJsonObject().add(flag, body.get(flag));
        }
        return ok();
    }

    private Object[] recordings(String method, String path, Map<String, String> q, JsonObject body, JsonObject me) {
        long id = me.get("id").getAsLong();
        String[] p = path.split("/");
        if (path.equals("record_list")) {
            return ok(sorted(list("recordings", r -> num(r, "device") != 0 && visible(device(num(r, "device")), id)
                    && (r.get("openToCircle").getAsBoolean() || num(r, "operator") == id))));
        }
        if (path.equals("user_vod_duration")) {
            long used = 0;
            for (JsonElement r : list("recordings", r -> num(r, "operator") == id)) used += num(r, "duration");
            JsonObject space = new JsonObject();
            space.addProperty("total", 36000);
            space.addProperty("used", used);
            return ok(space);
        }
        if (path.equals("unboundnemo/favorites")) {
            JsonArray homeless = list("recordings", r -> num(r, "device") == 0 && num(r, "operator") == id);
            if (method.equals("GET")) return ok(sorted(homeless));
            JsonElement r = first(homeless, o -> str(o, "fileId").equals(q.get("fileId")));
            return r != null && arr("recordings").remove(r) ? ok() : error(404, 40409, "录像不存在");
        }
        if (p[0].equals("vod_generate_public_link") || p[0].equals("remove_metadata")) {
            JsonObject r = first(arr("recordings"), o -> str(o, "fileId").equals(p[2]) && (num(o, "operator") == id || owns(o, id)));
            if (r == null) return error(404, 40409, "录像不存在");
            if (p[0].equals("remove_metadata")) {
                r.addProperty("metadata", false);
                return ok(r);
            }
            if (method.equals("DELETE")) r.remove("publicUrl");
            else r.addProperty("publicUrl", getBaseUrl() + "/vod/public/" + p[2]);
            return method.equals("DELETE") ? ok() : ok(r.get("publicUrl"));
        }
        if (!p[0].equals("favorites") && !p[0].equals("album")) return null;
        boolean records = p[1].equals("records");
        long nemo = Long.parseLong(records ? p[2] : p[1]);
        JsonObject d = device(nemo);
        if (d == null || !visible(d, id)) return error(404, 40404, "终端不存在");
        if (records) return ok(sorted(list("albums", a -> num(a, "nemoid") == nemo)));
        if (p[0].equals("album") && p[2].equals("items")) {
            JsonObject album = first(arr("albums"), a -> str(a, "recordid").equals(q.get("recordid")));
            if (album == null) {
                album = new JsonObject();
                album.addProperty("recordid", "a" + nextId++);
                album.addProperty("nemoid", nemo);
                album.addProperty("operator", id);
                album.addProperty("timestamp", System.currentTimeMillis());
                album.add("items", new JsonArray());
                arr("albums").add(album);
            }
            JsonObject item = new JsonObject();
            item.addProperty("thumbnail", "/" + str(album, "recordid") + "-" + album.getAsJsonArray("items").size() + ".jpg");
            item.add("url", item.get("thumbnail"));
            album.getAsJsonArray("items").add(item);
            album.addProperty("count", album.getAsJsonArray("items").size());
            return ok(album);
        }
        if (p[0].equals("album")) {
            JsonObject album = first(arr("albums"), a -> str(a, "recordid").equals(p[2]) && num(a, "nemoid") == nemo);
            if (album == null) return error(404, 40410, "相册不存在");
            if (num(album, "operator") != id && !owns(album, id)) return error(403, 40304, "只能删除自己的或自己终端上的");
            arr("albums").remove(album);
            return ok();
        }
        if (method.equals("GET")) return ok(sorted(list("keyEvents", e -> num(e, "nemoId") == nemo)));
        String fileId = method.equals("POST") ? str(body, "fileId") : q.get("fileId");
        JsonObject r = first(arr("recordings"), o -> str(o, "fileId").equals(fileId) && num(o, "device") == nemo);
        if (r == null) return error(404, 40409, "录像不存在");
        if (method.equals("DELETE")) {
            if (num(r, "operator") != id && !owns(r, id)) return error(403, 40304, "只能删除自己的或自己终端上的");
            arr("recordings").remove(r);
            return ok();
        }
        if (body.has("displayName")) r.add("displayName", body.get("displayName"));
        if (body.has("openToCircle")) r.add("openToCircle", body.get("openToCircle"));
        if (num(r, "favoriteId") == 0) r.addProperty("favoriteId", nextId++);
        return ok(r);
    }

    /** Binds the device to the user, who becomes its circle's manager. */
    private Object[] bind(JsonObject d, long userId, String displayName) {
        if (num(d, "userId") != 0) return error(409, 40901, "终端已被绑定");
        d.addProperty("userId", userId);
        if (displayName != null) d.addProperty("displayName", displayName);
        return ok(d);
    }

    /** A request to a user, kept until answered, and a notification telling the user of it. */
    private Object[] request(String kind, long from, JsonObject to, JsonElement nemo, String content) {
        JsonObject req = new JsonObject();
        req.addProperty("kind", kind);
        req.addProperty("from", from);
        req.add("to", to.get("id"));
        if (nemo != null) req.add("nemo", nemo);
        arr("requests").add(req);
        JsonObject n = new JsonObject();
        n.addProperty("id", "n" + nextId++);
        n.add("userId", to.get("id"));
        n.addProperty("content", content);
        n.addProperty("timestamp", System.currentTimeMillis());
        n.addProperty("hasRead", false);
        n.addProperty("hasFinished", false);
        arr("notifications").add(n);
        return ok();
    }

    /** The circle of a device: its manager (who bound it) and its members. */
    private JsonObject circle(JsonObject d) {
        JsonObject circle = new JsonObject();
        circle.add("id", d.get("id"));
        circle.add("nemoId", d.get("id"));
        circle.add("name", d.has("circleName") ? d.get("circleName") : d.get("displayName"));
        circle.add("manager", profile(user(num(d, "userId"))));
        JsonArray members = new JsonArray();
        for (JsonElement m : profiles(ids(d, "members"), -1)) {
            JsonObject member = new JsonObject();
            member.add("user", m);
            members.add(member);
        }
        circle.add("users", members);
        return circle;
    }

    /** The profiles of the users with these ids, or of those whose invitation to invitee waits. */
    private JsonArray profiles(JsonArray ids, long invitee) {
        JsonArray all = new JsonArray();
        for (JsonObject user : users.values()) {
            boolean invited = first(arr("requests"), r -> str(r, "kind").equals("invite") && r.get("from").equals(user.get("id")) && num(r, "to") == invitee) != null;
            if (ids != null ? ids.contains(user.get("id")) : invited) all.add(profile(user));
        }
        return all;
    }

    private static JsonObject profile(JsonObject user) {
        JsonObject profile = new JsonObject();
        if (user == null) return profile;
        for (String field : new String[]{"id", "displayName", "cellPhone", "profilePicture"}) {
            if (user.has(field)) profile.add(field, user.get(field));
        }
        return profile;
    }

    private JsonObject user(long id) {
        for (JsonObject user : users.values()) if (num(user, "id") == id) return user;
        return null;
    }

    private JsonObject device(long id) {
        return first(arr("devices"), d -> num(d, "id") == id);
    }

    /** Bound to the user or shared with the user through its circle. */
    private boolean visible(JsonObject d, long userId) {
        return d != null && (num(d, "userId") == userId || ids(d, "members").contains(new JsonPrimitive(userId)));
    }

    /** The recording or album is on a device bound to the user. */
    private boolean owns(JsonObject item, long userId) {
        JsonObject d = device(num(item, item.has("nemoid") ? "nemoid" : "device"));
        return d != null && num(d, "userId") == userId;
    }

    private JsonArray arr(String name) {
        return ids(db, name);
    }

    private JsonArray list(String name, Predicate<JsonObject> match) {
        JsonArray found = new JsonArray();
        for (JsonElement e : arr(name)) if (match.test(e.getAsJsonObject())) found.add(e);
        return found;
    }

    private static JsonObject first(JsonArray array, Predicate<JsonObject> match) {
        for (JsonElement e : array) if (match.test(e.getAsJsonObject())) return e.getAsJsonObject();
        return null;
    }

    /** Newest first. */
    private static JsonArray sorted(JsonArray array) {
        List<JsonElement> items = new ArrayList<>();
        for (JsonElement e : array) items.add(e);
        items.sort((a, b) -> Long.compare(num(b, "timestamp"), num(a, "timestamp")));
        JsonArray result = new JsonArray();
        for (JsonElement e : items) result.add(e);
        return result;
    }

    private static JsonArray ids(JsonObject o, String name) {
        if (!o.has(name)) o.add(name, new JsonArray());
        return o.getAsJsonArray(name);
    }

    private static JsonObject obj(JsonObject o, String name) {
        if (!o.has(name)) o.add(name, new JsonObject());
        return o.getAsJsonObject(name);
    }

    private static String str(JsonElement o, String field) {
        JsonElement value = o.getAsJsonObject().get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static long num(JsonElement o, String field) {
        JsonElement value = o.getAsJsonObject().get(field);
        return value == null || value.isJsonNull() ? 0 : value.getAsLong();
    }

    private static long lastId(String path) {
        return Long.parseLong(path.substring(path.lastIndexOf('/') + 1));
    }

    /** The signature the SDK sends: HMAC-SHA256 of the first 100 body bytes with the security key, in Base64. */
    private static String sign(String key, byte[] body) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            mac.update(body, 0, Math.min(100, body.length));
            return Base64.getEncoder().encodeToString(mac.doFinal());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Object[] verificationCode(String method, Map<String, String> q, JsonObject body) {
        JsonObject codes = obj(db, "codes");
        if (method.equals("GET")) {
            String code = q.get("verificationCode");
            boolean right = code.equals(str(codes, "register:" + q.get("phone"))) || code.equals(str(codes, "resetpwd:" + q.get("phone")));
            return right ? ok() : error(400, 40003, "验证码错误");
        }
        String action = q.get("action");
        String phone = str(body, "cellPhone");
        if (action.equals("register") && users.containsKey(phone)) return error(409, 40902, "该手机号已注册");
        if (!action.equals("register") && !users.containsKey(phone)) return error(404, 40402, "该手机号未注册");
        // The code is only printed to this server's console, so whoever runs it must pass it on;
        // the cloud sends it to the phone number instead.
        codes.addProperty(action + ":" + phone, String.format("%06d", random.nextInt(1000000)));
        System.out.println("[video cloud] 验证码 " + phone + "：" + str(codes, action + ":" + phone));
        return ok();
    }

    private Object[] register(JsonObject body) {
        String phone = str(body, "cellPhone");
        if (users.containsKey(phone)) return error(409, 40902, "该手机号已注册");
        if (!str(body, "verificationCode").equals(str(obj(db, "codes"), "register:" + phone))) return error(400, 40003, "验证码错误");
        JsonObject user = new JsonObject();
        user.addProperty("id", nextId++);
        for (String field : new String[]{"cellPhone", "password", "displayName"}) user.add(field, body.get(field));
        users.put(phone, user);
        obj(db, "codes").remove("register:" + phone);
        return ok(profile(user));
    }

    /** A change needs the old password, a reset the code sent for resetpwd. */
    private Object[] password(JsonObject body) {
        JsonObject user = users.get(str(body, "cellPhone"));
        if (user == null) return error(404, 40402, "用户不存在");
        boolean right = body.has("verificationCode")
                ? str(body, "verificationCode").equals(str(obj(db, "codes"), "resetpwd:" + str(user, "cellPhone")))
                : user.get("password").equals(body.get("oldPassword"));
        if (!right) return error(400, 40004, body.has("verificationCode") ? "验证码错误" : "原密码错误");
        user.add("password", body.get("password"));
        return ok();
    }

    private static Object[] ok(JsonElement body) {
        return new Object[]{200, body};
    }

    private static Object[] ok() {
        return ok(new JsonObject());
    }

    private Object[] createTempUser(String extId, String hexName) {
        if (!extIds.contains(extId)) return error(400, 40001, "extId 不存在");
        JsonObject user = new JsonObject();
        user.addProperty("id", 10000 + users.size() + 1);
        user.addProperty("userName", "sdk" + user.get("id").getAsString());
        user.addProperty("password", UUID.randomUUID().toString().replace("-", ""));
        user.addProperty("displayName", fromHex(hexName));
        users.put(user.get("userName").getAsString(), user);
        JsonObject reply = new JsonObject();
        reply.add("userName", user.get("userName"));
        reply.add("password", user.get("password"));
        return new Object[]{200, reply};
    }

    private Object[] login(JsonObject params) {
        JsonObject user = params.has("userName") ? users.get(params.get("userName").getAsString()) : null;
        if (user == null || !params.has("password") || !user.get("password").equals(params.get("password"))) {
            return error(400, 40002, "用户名或密码错误");
        }
        String key = UUID.randomUUID().toString().replace("-", "");
        sessions.put(key, user);
        JsonObject device = new JsonObject();
        device.addProperty("id", 50000 + num(user, "id"));
        device.addProperty("type", 2);
        device.add("displayName", user.get("displayName"));
        JsonObject reply = new JsonObject();
        reply.add("id", user.get("id"));
        reply.addProperty("securityKey", key);
        reply.add("userProfile", profile(user));
        reply.add("userDevice", device);
        return new Object[]{200, reply};
    }

    private Object[] callUrlInfo(String number) {
        JsonObject meeting = meetings.get(number);
        if (meeting == null) return error(404, 40401, "号码不存在");
        JsonObject reply = new JsonObject();
        reply.addProperty("numberType", "CONFERENCE");
        reply.addProperty("enablePwd", !meeting.get("password").getAsString().isEmpty());
        reply.addProperty("avatar", "");
        reply.add("displayName", meeting.get("name"));
        reply.addProperty("callUrl", meeting.get("id").getAsString() + "@CONFNO");
        reply.add("deviceId", meeting.get("id"));
        return new Object[]{200, reply};
    }

    private Object[] validate(JsonObject body) {
        JsonObject meeting = body.has("meetingNumber") ? meetings.get(body.get("meetingNumber").getAsString()) : null;
        if (meeting == null) return error(404, 40401, "号码不存在");
        if (!meeting.get("password").equals(body.get("password"))) return error(403, 40301, "会议密码错误");
        return new Object[]{200, new JsonObject()};
    }

    private Object[] createConference(String extId) {
        if (!extIds.contains(extId)) return error(400, 40001, "extId 不存在");
        JsonObject meeting = new JsonObject();
        meeting.addProperty("number", String.valueOf(92000 + meetings.size()));
        meeting.addProperty("name", "会议 " + meeting.get("number").getAsString());
        meeting.addProperty("password", String.format("%04d", random.nextInt(10000)));
        addMeeting(meeting);
        JsonObject reply = new JsonObject();
        reply.add("meetingNumber", meeting.get("number"));
        reply.add("password", meeting.get("password"));
        return new Object[]{200, reply};
    }

    private void addMeeting(JsonObject meeting) {
        meeting.addProperty("id", 1000 + meetings.size() + 1);
        meetings.put(meeting.get("number").getAsString(), meeting);
    }

    /** The SDK sends display names as the hex of their UTF-8 bytes. */
    private static String fromHex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static Object[] error(int status, int errorCode, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errorCode", errorCode);
        reply.addProperty("userMessage", message);
        return new Object[]{status, reply};
    }
}
