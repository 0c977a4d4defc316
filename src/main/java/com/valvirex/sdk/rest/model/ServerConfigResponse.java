/*
 * Read-only set of server address strings from the cloud: logServer, accessServer, vodBroker, bbs,
 * imageUpload and albumServerClearPrefix.
 */
package com.valvirex.sdk.rest.model;

/**
 * 云端下发的各服务器地址
 */
public class ServerConfigResponse {
    /**
     * This class assigns none of these fields, so each one stays null until it is filled from
     * outside.
     */
    private String logServer;
    private String accessServer;
    private String vodBroker;
    private String bbs;
    private String imageUpload;
    private String albumServerClearPrefix;

    public String getLogServer() {
        return logServer;
    }

    public String getAccessServer() {
        return accessServer;
    }

    public String getVodBroker() {
        return vodBroker;
    }

    public String getBbs() {
        return bbs;
    }

    public String getImageUpload() {
        return imageUpload;
    }

    public String getAlbumServerClearPrefix() {
        return albumServerClearPrefix;
    }
}
