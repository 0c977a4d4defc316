/*
 * Stand-in for the video cloud (the private cloud the video-meeting SDK talks to), which cannot be
 * had here. A small HTTP server answering the REST paths the SDK's BusinessModule calls: temporary
 * users for an extId (/sdk/user), login and logout, number lookup (/sdk/callUrlInfo), the cloud
 * meeting password check (/cloudmeeting/validation) and new meetings (/sdk/conference). Known
 * extIds and meeting numbers are seeded from cloud.json beside it; users, sessions and created
 * meetings live in memory. Errors answer with the status code and {"errorCode", "userMessage"}.
 * Run on its own: java com.valvirex.cloud.VideoCloudServer [port]
 */
package com.valvirex.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class VideoCloudServer {

    private static final String PREFIX = "/api/rest/v3/en/";

    private final HttpServer http;
    private final Random random = new Random();
    private final List<String> extIds = new ArrayList<>();
    private final Map<String, JsonObject> meetings = new HashMap<>();
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, JsonObject> sessions = new HashMap<>();

    private VideoCloudServer(int port) throws IOException {
        JsonObject seed = new JsonParser().parse(new InputStreamReader(
                VideoCloudServer.class.getResourceAsStream("cloud.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("extIds")) extIds.add(e.getAsString());
        for (JsonElement e : seed.getAsJsonArray("meetings")) addMeeting(e.getAsJsonObject());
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

    public void stop() {
        http.stop(0);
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
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
        }
        String text = body.toString("UTF-8");
        JsonObject json = text.isEmpty() ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject();
        String path = exchange.getRequestURI().getPath();
        System.out.println("[video cloud] " + exchange.getRequestMethod() + " " + path);
        Object[] reply;
        synchronized (this) {
            reply = answer(path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path, query, json);
        }
        byte[] bytes = reply[1].toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders((Integer) reply[0], bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The status code and the body. */
    private Object[] answer(String path, Map<String, String> q, JsonObject body) {
        if (path.equals("sdk/user")) return createTempUser(q.get("extId"), q.get("displayName"));
        if (path.equals("login")) return login(body);
        if (path.equals("sdk/conference")) return createConference(q.get("extId"));
        JsonObject session = sessions.get(q.get("securityKey"));
        if (session == null) return error(401, 40101, "未登录或登录已失效");
        if (path.endsWith("/logout") && path.equals(session.get("id").getAsString() + "/logout")) {
            sessions.remove(q.get("securityKey"));
            return new Object[]{200, new JsonObject()};
        }
        if (path.equals("sdk/callUrlInfo")) return callUrlInfo(q.get("number"));
        if (path.equals("cloudmeeting/validation")) return validate(body);
        return error(404, 40400, "接口不存在：" + path);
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
        JsonObject profile = new JsonObject();
        profile.add("id", user.get("id"));
        profile.add("displayName", user.get("displayName"));
        JsonObject reply = new JsonObject();
        reply.add("id", user.get("id"));
        reply.addProperty("securityKey", key);
        reply.add("userProfile", profile);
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
