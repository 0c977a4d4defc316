/*
 * Builds java.net.URI objects for the service's REST, websocket, video, log, album and forum
 * endpoints. All builders read four static fields: host, securityKey, userId and serverConfig.
 * These are set through static setters and read at call time, so every instance shares them and
 * setters must run before the URLs they affect are built. Most builders end in buildRestApiUrl,
 * which combines the current host with the scheme and port from CommonDef. A few builders prefer
 * base URLs from serverConfig when it is present and fall back to host. No builder caches its
 * result.
 */
package com.valvirex.sdk.url;

import android.utils.BaseUtils;

import com.valvirex.sdk.NemoSdk;
import com.valvirex.sdk.rest.model.ServerConfigResponse;
import com.valvirex.sdk.utils.CommonDef;
import com.valvirex.shared.DeviceType;
import com.valvirex.shared.call.RemoteUri;
import com.valvirex.shared.call.UriPrivilege;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

public class ApiUrls {

    /**
     * Stays null until setServerConfig is called. Once set, the log, websocket, VOD, forum and
     * album builders take their base URL from it instead of from host.
     */
    private static ServerConfigResponse serverConfig;
    /**
     * Defaults to 0 until setUserId is called. Before that, getBuddyListUrl yields the path
     * "/api/rest/v3/en/users/0/buddyList".
     */
    private static long userId;
    /**
     * Seeded once from NemoSdk.getServerAddress() when the class loads, then replaced by setHost.
     * Each build reads the current value, so a change applies to the next URL built.
     */
    private static AtomicReference<String> host = new AtomicReference<String>(NemoSdk.getServerAddress());
    /**
     * Queries format this reference with %s, which writes its current value through
     * AtomicReference.toString. Before setSecurityKey is called, queries therefore carry the text
     * "securityKey=null".
     */
    private static AtomicReference<String> securityKey = new AtomicReference<String>(null);

    public static void setUserId(long userId) {
        ApiUrls.userId = userId;
    }

    public static void setServerConfig(ServerConfigResponse serverConfig) {
        ApiUrls.serverConfig = serverConfig;
    }

    /**
     * The class has no instance fields, so any instance sees the latest values from the static
     * setters.
     */
    public ApiUrls() {
    }

    public static void setSecurityKey(String key) {
        securityKey.set(key);
    }

    public static URI getServerConfigUrl() {
        final String path = "/api/rest/v3/en/getServerConfig";
        // This builder never consults serverConfig, so it targets host even after a configuration
        // has been stored.
        final String query = String.format(Locale.US, "securityKey=%s", securityKey);
        return buildRestApiUrl(path, query);
    }

    public static String getHost() {
        return host.get();
    }

    public static void setHost(String host) {
        ApiUrls.host.set(host);
    }

    public URI getEventReportUrl() {
        final String query = String.format(Locale.US, "securityKey=%s", securityKey);
        // The single-string URI constructor does not escape its input. A configured log server
        // base that does not parse throws URISyntaxException here. The exception is printed, and
        // control falls through to the default host below.
        if (serverConfig != null) {
            String targetUrl = serverConfig.getLogServer() + "/api/rest/v3/en/eventReport?" + query;
            try {
                return new URI(targetUrl);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        // This line is reached with no configuration or with an unparsable configured URL, and it
        // carries the same path and query.
        return buildRestApiUrl("/api/rest/v3/en/eventReport", query);
    }

    public static URI getWebsocketUrl() {
        final String query = String.format(Locale.US, "securityKey=%s", securityKey);
        try {
            URI uri = null;
            if (serverConfig != null) {
                // The access server value is used verbatim, including its own scheme. The fallback
                // takes its websocket scheme and port from CommonDef. Unlike the log URLs, a parse
                // failure here throws IllegalArgumentException instead of falling back to host.
                String url = serverConfig.getAccessServer() + "/en/websocket/message?" + query;
                uri = new URI(url);
            } else {
                uri = new URI(CommonDef.getWSSchema(), null, host.get(), CommonDef.getWSPort(), "/en/websocket/message", query, null);
            }
            return uri;
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("cannot create uri", e);
        }
    }

    public static URI getDebugLogUploadUrl() {
        final String query = String.format(Locale.US, "securityKey=%s", securityKey);
        // Follows the same fallback rule as getEventReportUrl: a missing or unparsable log server
        // leads to the default host.
        if (serverConfig != null) {
            String targetUrl = serverConfig.getLogServer() + "/api/rest/v3/en/debugLogUpload?" + query;
            try {
                return new URI(targetUrl);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        final String path = "/api/rest/v3/en/debugLogUpload";
        return buildRestApiUrl(path, query);
    }

    public static URI getVodPlayLinkUrl(final String cryptoKey, final long fileId) {
        // Example: cryptoKey "k" and fileId 7 give the query
        // "fid=7&cryptoKey=k&securityKey=<current key>".
        final String query = String.format(Locale.US, "fid=%d&cryptoKey=%s&securityKey=%s", fileId, cryptoKey, securityKey);
        try {
            URI uri = null;
            if (serverConfig != null) {
                // Uses the VOD broker base when a configuration exists. Otherwise it uses the REST
                // scheme and port with host. Either parse failure becomes
                // IllegalArgumentException.
                String targetUrl = serverConfig.getVodBroker() + "/vod/v3/play.link?" + query;
                uri = new URI(targetUrl);
            } else {
                uri = new URI(CommonDef.getRestApiHttpSchema(), null, host.get(), CommonDef.getRestApiHttpPort(), "/vod/v3/play.link", query, null);
            }
            return uri;
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("cannot create uri", e);
        }
    }

    public static URI getCallUrlInfoUrl(final String number) {
        final String query = String.format(Locale.US, "number=%s&areaCode=%s&securityKey=%s", number, null, securityKey);
        try {
            // This URL is always built on host, whatever serverConfig holds.
            return new URI(CommonDef.getRestApiHttpSchema(), null, host.get(), CommonDef.getRestApiHttpPort(), "/api/rest/v3/en/sdk/callUrlInfo", query, null);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("cannot create uri", e);
        }
    }

    public static URI getCloudMeetingValidationUrl(final String meetingNumber, final String password) {
        final String query = String.format(Locale.US, "securityKey=%s", securityKey);
        try {
            return new URI(CommonDef.getRestApiHttpSchema(), null, host.get(), CommonDef.getRestApiHttpPort(), "/api/rest/v3/en/cloudmeeting/validation", query, null);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("cannot create uri", e);
        }
    }

    public URI getLoginUrl() {
        final String path = "/api/rest/v3/en/login";
        return buildRestApiUrl(path, null);
    }

    public URI getRegisterCodeUrl(final String channel) {
        final String path = "/api/rest/v3/en/verificationCode";
        final String query = String.format(Locale.US,
                "action=register&channel=%s&securityKey=%s",
                channel, securityKey);

        return buildRestApiUrl(path, query);
    }

    public URI getResetPasswordCodeUrl(final String channel) {
        final String path = "/api/rest/v3/en/verificationCode";
        final String query = String.format(Locale.US,
                "action=resetpwd&channel=%s&securityKey=%s",
                channel, securityKey);

        return buildRestApiUrl(path, query);
    }

    public URI getVerifyCodeUrl(final String phone, String verificationCode) {
        final String path = "/api/rest/v3/en/verificationCode";
        final String query = String.format(Locale.US,
                "phone=%s&verificationCode=%s&securityKey=%s",
                phone, verificationCode, securityKey);

        return buildRestApiUrl(path, query);
    }

    public URI getRegisterUrl() {
        final String path = "/api/rest/v3/en/register";
        return buildRestApiUrl(path, null);
    }


    public static URI getBbsLogoutUrl() {
        try {
            if (serverConfig != null) {
                try {
                    // The inner catch lets a malformed configured forum base fall through to the
                    // fixed default. The outer catch covers only a failure to parse that default
                    // literal.
                    return new URI(serverConfig.getBbs() + "/logout.php");
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
            // default host when no configured one is usable
            return new URI("http://bbs.vendor.example/logout.php");
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("cannot create uri", e);
        }
    }

    public static URI getAlbumItemsUrl(long albumId) {
        // /api/rest/v3/en/album/187130/items
        String path = String.format(Locale.US, "/api/rest/v3/en/album/%d/items", albumId);
        String query = String.format(Locale.US, "securityKey=%s", securityKey);
        try {
            if (serverConfig != null) {
                try {
                    // This catch takes any Exception, not only URISyntaxException, before falling
                    // back to the fixed default host. Example: albumId 187130 gives the path
                    // "/api/rest/v3/en/album/187130/items".
                    return new URI(serverConfig.getImageUpload() + path + "?" + query);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // default host when no configured one is usable
            return new URI("http://cloud.vendor.example" + path + "?" + query);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("cannot create uri", e);

        }
    }

    public static String getAlbumClearPrefix() {
        // Returns null when no configuration has been stored, so callers must handle null.
        return serverConfig != null ? serverConfig.getAlbumServerClearPrefix() : null;
    }

    public URI getBuddyListUrl() {
        // The current static userId fills the path, so this URL belongs to whoever was last set
        // through setUserId.
        final String path = String.format(Locale.US, "/api/rest/v3/en/users/%d/buddyList", userId);
        final String query = String.format(Locale.US, "state=friend&securityKey=%s", securityKey);

        return buildRestApiUrl(path, query);
    }

    public static URI getThumbnailUrl(String fileName, long fileId) {
        String path = "/api/rest/v3/en/thumbnail";
        // fileName goes into the query unescaped by format. The URI constructor in buildRestApiUrl
        // quotes characters illegal in a query, such as spaces. It leaves "&" and "=" as they are,
        // so a name containing them would add parameters.
        String query = String.format(Locale.US, "fileName=%s&fileId=%d&securityKey=%s", fileName, fileId, securityKey);
        return buildRestApiUrl(path, query);
    }

    public URI getAlbumRecordsUrl(long albumId) {
        final String path = String.format(Locale.US, "/api/rest/v3/en/album/records/%d", albumId);
        final String query = String.format(Locale.US, "securityKey=%s", securityKey);

        return buildRestApiUrl(path, query);
    }

    /**
     * <pre>
     *  /api/rest/v3/en/album/${albumId}/${operationName}
     * </pre>
     */
    public URI getAlbumOperationUrl(long albumId, String operationName, long operatorId) {
        // operationName becomes part of the path. The URI constructor keeps "/", so an
        // operationName containing a slash adds extra path segments.
        final String path = String.format(Locale.US, "/api/rest/v3/en/album/%d/%s", albumId, operationName);
        final String query = String.format(Locale.US, "operatorId=%d&securityKey=%s", operatorId, securityKey);

        return buildRestApiUrl(path, query);
    }

    public URI getPushedActivityUrl(String uuid) {
        final String path = String.format(Locale.US, "/api/rest/v3/en/pushedactivity/%s", uuid);
        final String query = String.format(Locale.US, "securityKey=%s", securityKey);

        return buildRestApiUrl(path, query);
    }

    public URI getFriendReqUrl() {
        final String path = String.format(Locale.US, "/api/rest/v3/en/users/%d/friendreq", userId);
        final String query = String.format(Locale.US, "securityKey=%s", securityKey);

        return buildRestApiUrl(path, query);
    }

    public URI getNemoReqUrl() {
        final String path = String.format(Locale.US, "/api/rest/v3/en/nemoreq/%d", userId);
        final String query = String.format(Locale.US, "securityKey=%s", securityKey);

        return buildRestApiUrl(path, query);
    }


    public URI getRequestedFriendInvitesUrl() {
        final String path = String.format(Locale.US, "/api/rest/v3/en/friendInvite/%d", userId);
        final String query = String.format(Locale.US, "state=requested&securityKey=%s", securityKey);

        return buildRestApiUrl(path, query);
    }

    public URI getUserQueryUrl(String contactNumber) {
        final String path = "/api/rest/v3/en/users/query";
        // The phone number passes through the same quoting as every buildRestApiUrl query: illegal
        // characters are escaped, but "&" and "=" are kept.
        final String query = String.format(Locale.US, "phone=%s&securityKey=%s", contactNumber, securityKey);

        return buildRestApiUrl(path, query);
    }

    public URI getFriendInviteUrl() {
        final String path = String.format(Locale.US, "/api/rest/v3/en/friendInvite/%d", userId);
        final String query = String.format(Locale.US, "securityKey=%s", securityKey);
        return buildRestApiUrl(path, query);
    }

    public URI getFriendReqContactUrl(long contactId) {
        // Both the current user id and the given contact id appear in the path. With userId 5 and
        // contactId 9 the path is "/api/rest/v3/en/friendreq/5/contacts/9".
        final String path = String.format(Locale.US, "/api/rest/v3/en/friendreq/%d/contacts/%d", userId, contactId);
        final String query = String.format(Locale.US, "securityKey=%s", securityKey);

        return buildRestApiUrl(path, query);
    }

    public URI getFriendContactUrl(long contactId) {
        final String path = String.format(Locale.US, "/api/rest/v3/en/friend/%d/contacts/%d", userId, contactId);
        final String query = String.format(Locale.US, "securityKey=%s", securityKey);
        return buildRestApiUrl(path, query);
    }

    public URI getAcceptFriendUrl(final String id) {
        final String path = String.format(Locale.US, "/api/rest/v3/en/friend/%d/contacts/%s", userId, id);
        // Same path shape as getInvitationFriendUrl. Only the query parameter, accept=yes or
        // methodBy=invitation, distinguishes the two requests.
        final String query = String.format(Locale.US, "accept=yes&securityKey=%s", securityKey);

        return buildRestApiUrl(path, query);
    }

    public URI getInvitationFriendUrl(final String targetId) {
        final String path = String.format(Locale.US, "/api/rest/v3/en/friend/%d/contacts/%s", userId, targetId);
        final String query = String.format(Locale.US, "methodBy=invitation&securityKey=%s", securityKey);

        return buildRestApiUrl(path, query);
    }

    public URI getUserNemosUrl() {
        final String path = String.format(Locale.US, "/api/rest/v3/en/user/%d/nemos", userId);
        // The privilege number comes from UriPrivilege.getPrivilege with the same arguments used
        // by getCloudMeetingRoomsUrl, so both requests carry one value.
        final String query = String.format(Locale.US, "privilege=%d&securityKey=%s", UriPrivilege.getPrivilege(4, 8, 2), securityKey);

        return buildRestApiUrl(path, query);
    }

    public URI getCloudMeetingRoomsUrl() {
        String path = String.format(Locale.US, "/api/rest/v3/en/user/%d/cloudMeetingRooms", userId);
        String query = String.format(Locale.US, "privilege=%d&securityKey=%s", UriPrivilege.getPrivilege(4, 8, 2), securityKey);
        return buildRestApiUrl(path, query);
    }

    public URI getUserVodDurationUrl() {
        String path = String.format(Locale.US, "/api/rest/v3/en/user_vod_duration");
        String query = String.format(Locale.US, "securityKey=%s", securityKey);
        return buildRestApiUrl(path, query);
    }

    public URI getBindDeviceByCodeUrl() {
        final String path = String.format(Locale.US, "/api/rest/v3/en/users/%d/bindDeviceByCode", userId);
        final String query = String.format(Locale.US, "securityKey=%s", securityKey);

        return buildRestApiUrl(path, query);
    }

    public URI getAddOrBindNemoByCodeUrl() {
        String path = String.format(Locale.US, "/api/rest/v3/en/users/%d/addOrBindNemoByCode", userId);
        String query = String.format(Locale.US, "securityKey=%s", securityKey);

        return buildRestApiUrl(path, query);
    }

    public URI getBindDeviceUrl(long devId, String devSn) {
        final String path = String.format(Locale.US, "/api/rest/v3/en/users/%d/bindDevice", userId);
        // devId is a long formatted with %s, which writes the same decimal text that %d would.
        final String query = String.format(Locale.US, "deviceId=%s&deviceSn=%s&securityKey=%s", devId, devSn, securityKey);

        return buildRestApiUrl(path, query);
    }

    public URI getUnbindDeviceUrl(String devSn) {
        final String path = String.format(Locale.US, "/api/rest/v3/en/users/%d/unbindDevice", userId);
        final String query = String.format(Locale.US, "deviceSn=%s&securityKey=%s", devSn, securityKey);

        return buildRestApiUrl(path, query);
    }

    public URI getCircleMemberUrl(long nemoId) {
        // Here the nemo id comes first in the path and the current user id second, the reverse of
        // most user paths.
        final String path = String.format(Locale.US, "/api/rest/v3/en/circleofnemo/%d/member/%d", nemoId, userId);
        final String query = String.format(Locale.US, "securityKey=%s", securityKey);
        return buildRestApiUrl(path, query);
    }

    public URI getPasswordUrl() {
        // The path ends with a slash and the query is null, so the URI has no query part and no
        // security key.
        final String path = "/api/rest/v3/en/password/";
        return buildRestApiUrl(path, null);
    }


    public URI getUserProfileUrl() {
        final String path = "/api/rest/v3/en/userprofile/";
        final String query = String.format(Locale.US, "securityKey=%s", securityKey);

        return buildRestApiUrl(path, query);
    }

    public URI getUserConfigUrl() {
        final String path = String.format(Locale.US, "/api/rest/v3/en/user/%d/config", userId);
        final String query = String.format(Locale.US, "securityKey=%s", securityKey);
        return buildRestApiUrl(path, query);
    }

    public URI getProfilePictureUrl() {
        final String path = String.format(Locale.US, "/api/rest/v3/en/profilePicture/%d", userId);
        final String query = String.format(Locale.US, "securityKey=%s", securityKey);

        return buildRestApiUrl(path, query);
    }

    public URI getNemoAvatarUrl(final long nemoId) {
        final String path = String.format(Locale.US, "/api/rest/v3/en/nemo/%d/avatar", nemoId);
        final String query = String.format(Locale.US, "securityKey=%s", securityKey);

        return buildRestApiUrl(path, query);
    }

    public URI getNemoConfigUrl(final long nemoId) {
        final String path = String.format(Locale.US, "/api/rest/v3/en/nemo/%d/config", nemoId);
        final String query = String.format(Locale.US, "securityKey=%s", securityKey);

        return buildRestApiUrl(path, query);
    }

    public URI getFavoritesUrl(final long nemoId) {
        final String path = String.format(Locale.US, "/api/rest/v3/en/favorites/%d", nemoId);
        final String query = String.format(Locale.US, "securityKey=%s", securityKey);

        return buildRestApiUrl(path, query);
    }

    public URI getUnboundNemoFavoritesUrl() {
        final String path = String.format(Locale.US, "/api/rest/v3/en/unboundnemo/favorites");
        final String query = String.format(Locale.US, "securityKey=%s", securityKey);

        return buildRestApiUrl(path, query);
    }

    public URI getSystemToUserUrl() {
        return buildRestApiUrl(String.format(Locale.US, "/api/rest/v3/en/systemtouser"),
                String.format(Locale.US, "securityKey=%s", securityKey));
    }

    public URI getOperationActivityUrl() {
        return buildRestApiUrl(String.format(Locale.US, "/api/rest/v3/en/operation_activity"),
                String.format(Locale.US, "securityKey=%s", securityKey));
    }

    public URI getUnboundNemoFavoriteUrl(long dbid) {
        final String path = String.format(Locale.US, "/api/rest/v3/en/unboundnemo/favorites");
        // operatorId is always the current static userId, and dbid is sent as fileId.
        final String query = String.format(Locale.US, "fileId=%d&operatorId=%d&securityKey=%s", dbid, userId, securityKey);

        return buildRestApiUrl(path, query);
    }

    public URI getCircleOfNemoUrl(final long nemoId) {
        final String path = String.format(Locale.US, "/api/rest/v3/en/circleofnemo/%d", nemoId);
        final String query = String.format(Locale.US, "securityKey=%s", securityKey);
        return buildRestApiUrl(path, query);
    }

    public static URI buildRawUrl(String prefix, String path) {
        // prefix and path are joined with no separator added. The caller must supply the slash.
        final String url = String.format(Locale.US, "%s%s?securityKey=%s", prefix, path, securityKey);
        URI uri = null;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        // Returns null when the text does not parse, so callers must check the result before use.
        return uri;
    }

    public URI getFavoriteFileUrl(long nemoId, long fileId, long operatorId) {
        final String path = String.format(Locale.US, "/api/rest/v3/en/favorites/%d", nemoId);
        final String query = String.format(Locale.US, "fileId=%d&operatorId=%d&securityKey=%s", fileId, operatorId, securityKey);

        return buildRestApiUrl(path, query);
    }

    public URI getCircleMemberTypeUrl(long nemoId, long userId, final String type) {
        // The userId parameter shadows the static field. This path therefore uses the caller's id,
        // not the one set through setUserId.
        final String path = String.format(Locale.US, "/api/rest/v3/en/circleofnemo/%d/member/%d", nemoId, userId);
        final String query = String.format(Locale.US, "type=%s&securityKey=%s", type, securityKey);

        return buildRestApiUrl(path, query);
    }

    public URI getRecordListUrl() {
        final String path = "/api/rest/v3/en/record_list";
        final String query = String.format(Locale.US, "securityKey=%s", securityKey);

        return buildRestApiUrl(path, query);
    }

    public URI getDeviceTokenUploadUrl(String deviceToken, Long devId) {
        final String path = String.format(Locale.US, "/api/rest/v3/en/device/%d/token_upload", devId);
        final String query = String.format(Locale.US, "deviceToken=%s&securityKey=%s", deviceToken, securityKey);
        return buildRestApiUrl(path, query);
    }

    public URI getVodPublicLinkUrl(long fileId, long operatorId) {
        final String path = String.format(Locale.US, "/api/rest/v3/en/vod_generate_public_link/%d/%d", userId, fileId);
        // An operatorId of 0 means the current user. Example: with userId 42 and operatorId 0 the
        // query is "operatorId=42&securityKey=…". With operatorId 7 it is "operatorId=7&…".
        final String query = operatorId == 0
                ? String.format(Locale.US, "operatorId=%d&securityKey=%s", userId, securityKey)
                : String.format(Locale.US, "operatorId=%d&securityKey=%s", operatorId, securityKey);
        return buildRestApiUrl(path, query);
    }

    public URI getNemoDisplayNameUrl(long nemoId) {
        final String path = String.format(Locale.US, "/api/rest/v3/en/nemo/%d/displayName", nemoId);
        final String query = String.format(Locale.US, "securityKey=%s", securityKey);
        return buildRestApiUrl(path, query);
    }

    public URI getRemoveMetadataUrl(long fileId) {
        final String path = String.format(Locale.US, "/api/rest/v3/en/remove_metadata/%d/%d", userId, fileId);
        final String query = String.format(Locale.US, "securityKey=%s", securityKey);
        return buildRestApiUrl(path, query);
    }

    public URI getNemoNumberUrl(String nemoNumber) {
        final String path = String.format(Locale.US, "/api/rest/v3/en/nemo_number/%s", nemoNumber);
        final String query = String.format(Locale.US, "securityKey=%s", securityKey);
        return buildRestApiUrl(path, query);
    }

    public URI getNemoReqNumberUrl(String nemoNumber, String rid) {
        final String path = String.format(Locale.US, "/api/rest/v3/en/nemoreq/%s/nemo_number/%s", rid, nemoNumber);
        final String query = String.format(Locale.US, "securityKey=%s", securityKey);
        return buildRestApiUrl(path, query);
    }

    public URI getNemoByNumberUrl(final String nemoNumber, final String nemoId) {
        final String path = String.format(Locale.US, "/api/rest/v3/en/nemo/%s/nemo_number/%s", nemoId, nemoNumber);
        final String query = String.format(Locale.US, "securityKey=%s", securityKey);

        return buildRestApiUrl(path, query);
    }

    public URI getVnemoListUrl() {
        // The long userId is formatted with %s, which gives the same decimal text as %d.
        final String path = String.format(Locale.US, "/api/rest/v3/en/vnemolist/%s", userId);
        final String query = String.format(Locale.US, "securityKey=%s", securityKey);
        return buildRestApiUrl(path, query);
    }

    public URI getAuthorityUrl(long resId, String memberType, long memberId) {
        final String path = String.format(Locale.US, "/api/rest/v3/en/authority/%d/memberType/%s/memberId/%d", resId, memberType, memberId);
        final String query = String.format(Locale.US, "securityKey=%s", securityKey);
        return buildRestApiUrl(path, query);
    }

    public URI getDeviceTmpKeyUrl(String deviceId) {
        final String path = String.format(Locale.US, "/api/rest/v3/en/device/%s/tmpkey", deviceId);
        final String query = String.format(Locale.US, "securityKey=%s", securityKey);
        return buildRestApiUrl(path, query);
    }

    public URI getLogoutUrl() {
        // The user id sits directly after "/en/", so the path reads "/api/rest/v3/en/42/logout"
        // for user 42.
        final String path = String.format(Locale.US, "/api/rest/v3/en/%d/logout", userId);
        final String query = String.format(Locale.US, "securityKey=%s", securityKey);
        return buildRestApiUrl(path, query);
    }

    public URI getShareUrl(String meetingid) {
        // /api/rest/v3/en/cloudMeetingRooms/392/shareUrl?securityKey=
        final String path = String.format(Locale.US, "/api/rest/v3/en/cloudMeetingRooms/%s/shareUrl", meetingid);
        final String query = String.format(Locale.US, "securityKey=%s", securityKey);
        return buildRestApiUrl(path, query);
    }

    public URI getSdkConferenceUrl(String externalConferenceId) {
        final String path = String.format(Locale.US, "/api/rest/v3/en/sdk/conference");
        // This query carries no security key, so the request does not depend on setSecurityKey.
        final String query = String.format(Locale.US, "extId=%s", externalConferenceId);
        return buildRestApiUrl(path, query);
    }

    public URI getSdkUserUrl(String extId, String displayName, String externalUserId) {
        final String path = String.format(Locale.US, "/api/rest/v3/en/sdk/user");
        String query;
        // The externalUserId parameter is added only when BaseUtils.isNotEmpty accepts the value.
        // Otherwise the query holds just extId and displayName.
        if (!BaseUtils.isNotEmpty(externalUserId)) {
            query = String.format(Locale.US, "extId=%s&displayName=%s", extId, displayName);
        } else {
            query = String.format(Locale.US, "extId=%s&displayName=%s&externalUserId=%s", extId, displayName, externalUserId);
        }
        return buildRestApiUrl(path, query);
    }

    public URI getHandupUrl(String cloudConfNo) {
        final String path = String.format(Locale.US, "/api/rest/v1/page/handup");
        // The di parameter is the current user id passed through RemoteUri.generateUri with
        // DeviceType.SOFT. getMuteUrl builds the same value.
        final String query = String.format(Locale.US, "cloudConfNo=%s&di=%s&securityKey=%s", cloudConfNo, RemoteUri.generateUri(String.valueOf(userId), DeviceType.SOFT), securityKey);
        return buildRestApiUrl(path, query);
    }

    public URI getMuteUrl(String cloudConfNo) {
        final String path = String.format(Locale.US, "/api/rest/v1/page/mute");
        final String query = String.format(Locale.US, "cloudConfNo=%s&di=%s&securityKey=%s", cloudConfNo, RemoteUri.generateUri(String.valueOf(userId), DeviceType.SOFT), securityKey);
        return buildRestApiUrl(path, query);
    }

    /**
     * The seven-argument URI constructor quotes characters that are illegal in the path or query.
     * A null query yields a URI with no "?" part. A parse failure becomes
     * IllegalArgumentException, so callers receive either a URI or an unchecked exception, never
     * null.
     */
    public static URI buildRestApiUrl(String path, String query) {
        try {
            return new URI(CommonDef.getRestApiHttpSchema(), null, host.get(), CommonDef.getRestApiHttpPort(), path, query, null);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("cannot create uri", e);
        }
    }
}
