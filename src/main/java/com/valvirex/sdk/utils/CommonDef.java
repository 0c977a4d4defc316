/*
 * Keeps the scheme and port shared by REST and websocket addresses as mutable static state, so a
 * setRestApi call changes every address built after it.
 */
package com.valvirex.sdk.utils;

/**
 * 云端 REST 与 websocket 的协议和端口。默认 https/wss 的 443；私有云可按其地址改设
 */
public final class CommonDef {

    private static String restApiHttpSchema = "https";
    private static int restApiHttpPort = 443;

    private CommonDef() {
    }

    /** 私有云的协议与端口，port 为 -1 时取协议的默认端口 */
    public static void setRestApi(String schema, int port) {
        restApiHttpSchema = schema;
        restApiHttpPort = port;
    }

    public static String getRestApiHttpSchema() {
        return restApiHttpSchema;
    }

    public static int getRestApiHttpPort() {
        return restApiHttpPort;
    }

    public static String getWSSchema() {
        // Only exactly "http" gives "ws"; "https" or any other value gives "wss", so a plain REST
        // setting yields a plain websocket.
        return "http".equals(restApiHttpSchema) ? "ws" : "wss";
    }

    public static int getWSPort() {
        // The websocket uses the REST port, including -1.
        return restApiHttpPort;
    }
}
