/*
 * Tests the SDK service through its AIDL interface as a bound client would, each area against the
 * cloud data TestServer.cloud() holds. Before each test the service is created and bound, and a
 * Messenger is registered for its asynchronous replies. A test signs in, calls one area of the
 * API, then checks the synchronous getters and the cloud record. Replies are Messages whose what
 * names the operation and whose arg1 holds an HTTP-like status; reply waits for and removes the
 * first with a given what. After each test the client logs out and the service is destroyed, so
 * every test signs in afresh.
 */
package com.valvirex.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.daltara.ejingwu.standard.TestServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valvirex.sdk.prefs.LocalConfigStore;
import com.valvirex.sdk.rest.model.LoginParams;
import com.valvirex.sdk.rest.model.RestMessage;
import com.valvirex.sdk.rest.model.UserDevice;
import com.valvirex.sdk.rest.model.UserNemoCircle;
import com.valvirex.sdk.rest.model.VodFile;
import com.valvirex.sdk.url.ApiUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import api.IServiceAidl;

/**
 * The SDK service's calls as a bound client makes them, grouped by area, each checked against what
 * the video cloud stand-in holds afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkServiceTest {

    private ServiceController<SdkService> service;
    private IServiceAidl sdk;
    /**
     * Filled on the main looper by the registered Messenger's handler; reply removes what it
     * takes, and signIn clears whatever the login phase left.
     */
    private final List<Message> replies = new ArrayList<>();

    /** Points the SDK at this sandbox's stand-in, which another sandbox's start may have redirected. */
    @BeforeClass
    public static void startServer() {
        TestServer.cloud();
    }

    @Before
    public void bind() throws Exception {
        // create() runs only onCreate; binding is done below by calling onBind directly, with no
        // service connection.
        service = Robolectric.buildService(SdkService.class).create();
        // asInterface on an in-process binder gives back the service's own stub, so calls run
        // directly in this process.
        sdk = IServiceAidl.Stub.asInterface(service.get().onBind(new Intent()));
        sdk.registerMessenger(new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) copies the message, because the looper recycles the original
                // once handleMessage returns.
                replies.add(Message.obtain(msg));
            }
        }));
    }

    @After
    public void unbind() throws Exception {
        sdk.logout();
        // Waiting until checkNeedLogin is true leaves no session behind for the next test's
        // sign-in.
        TestServer.waitUntil(() -> sdk.checkNeedLogin());
        service.destroy();
    }

    /** Waits for the service's message with this code. */
    private Message reply(int what) throws Exception {
        final Message[] found = new Message[1];
        // Removing the matched message means a second reply with the same what waits for a new
        // one, as the two changePassword calls need.
        TestServer.waitUntil(() -> {
            for (Message msg : replies) {
                if (msg.what == what) {
                    found[0] = msg;
                    return replies.remove(msg);
                }
            }
            return false;
        });
        return found[0];
    }

    /** Signs in and waits until the data kept after login has all come back. */
    private void signIn(String phone) throws Exception {
        sdk.login(new LoginParams(phone, "123456", 0, 0, "", "", 1));
        // 1000 answers the login and 4512 ends the data loaded after it; clearing then drops other
        // messages from that phase so they are not taken for a test's reply.
        reply(1000);
        reply(4512);
        replies.clear();
    }

    /**
     * Returns the first entry in the named cloud list whose field, read as a string, equals value,
     * or null; numeric ids are compared as text, hence "30002".
     */
    private static JsonObject cloud(String list, String field, String value) {
        for (JsonElement e : TestServer.cloud().data(list).getAsJsonArray()) {
            // the temporary users of the app's meetings have no phone
            if (e.getAsJsonObject().has(field) && e.getAsJsonObject().get(field).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static Set<Long> ids(List<UserDevice> devices) {
        Set<Long> ids = new HashSet<>();
        for (UserDevice device : devices) {
            ids.add(device.getId());
        }
        return ids;
    }

    @Test
    public void accountChangesTheDisplayNameAndThePasswordOnlyWithTheOldOne() throws Exception {
        signIn("13800000002");
        assertEquals("李警官", sdk.getUserProfile().getDisplayName());
        sdk.updateDisplayName("李警官（值班）");
        // arg1 200 is success, after which the new name shows both in the local profile and in the
        // cloud user record.
        assertEquals(200, reply(4107).arg1);
        assertEquals("李警官（值班）", sdk.getUserProfile().getDisplayName());
        assertEquals("李警官（值班）", cloud("users", "cellPhone", "13800000002").get("displayName").getAsString());

        sdk.changePassword("111111", "654321");
        // A wrong old password is refused with 400 and a RestMessage in obj; the stored password
        // changes only after the second call with the right one.
        Message refused = reply(4105);
        assertEquals(400, refused.arg1);
        assertEquals("原密码错误", ((RestMessage) refused.obj).getUserMessage());
        sdk.changePassword("123456", "654321");
        assertEquals(200, reply(4105).arg1);
        assertEquals("654321", cloud("users", "cellPhone", "13800000002").get("password").getAsString());
    }

    @Test
    public void devicesBoundAreListedAndADeviceBoundByAnotherIsRefused() throws Exception {
        signIn("13800000001");
        assertEquals(1, sdk.getDevices().size());
        sdk.bindDevice(30002, "SN600002");
        // Binding 30002 with its serial adds it to the list, and the cloud then records user 20001
        // as its owner and circle manager.
        assertEquals(200, reply(4202).arg1);
        assertTrue(ids(sdk.getDevices()).contains(30002L));
        assertEquals(20001, cloud("devices", "id", "30002").get("userId").getAsLong());
        assertEquals(20001, sdk.queryNemoCircleByDeviceId(30002).getManager().getId());

        // Serial SN000000 for 30003 gives 404, and binding 30002 a second time gives 409 even
        // though this user already holds it.
        sdk.bindDevice(30003, "SN000000");
        assertEquals(404, reply(4202).arg1);
        sdk.bindDevice(30002, "SN600002");
        assertEquals(409, reply(4202).arg1);
    }

    @Test
    public void notificationsAreListedAndMarkedReadOnTheCloud() throws Exception {
        signIn("13800000001");
        // Counts user 20001's unread notifications straight from the cloud data, so the
        // expectations follow the seeded data; at least two are required.
        int unread = 0;
        for (JsonElement n : TestServer.cloud().data("notifications").getAsJsonArray()) {
            JsonObject o = n.getAsJsonObject();
            unread += o.get("userId").getAsLong() == 20001 && !o.get("hasRead").getAsBoolean() ? 1 : 0;
        }
        assertTrue(unread >= 2);
        assertEquals(unread, sdk.getNewNotifications().size());
        assertEquals(unread, sdk.getUnreadCount());

        // After marking, the new list is empty but the full list keeps every notification, and the
        // cloud flags n1 and n2 as read.
        sdk.updateNotifsToHasRead();
        assertEquals(200, reply(4303).arg1);
        assertTrue(sdk.getNewNotifications().isEmpty());
        assertEquals(unread, sdk.getAllNotifications().size());
        assertTrue(cloud("notifications", "id", "n1").get("hasRead").getAsBoolean());
        assertTrue(cloud("notifications", "id", "n2").get("hasRead").getAsBoolean());

        sdk.deleteNotification("n3");
        // Deleting n3 is answered with 404.
        assertEquals(404, reply(4304).arg1);
    }

    @Test
    public void circlesTakeMembersFromTheirManagerOnly() throws Exception {
        signIn("13800000001");
        assertEquals(30001, sdk.getMyNemoCircles().get(0).getNemoId());
        // 30001 is managed by the signed-in user, so the member is added; the same call for 30003
        // gives 404.
        sdk.addNemoCircleMember(30001, 20003, "赵警官", null);
        assertEquals(200, reply(4403).arg1);
        Set<Long> members = new HashSet<>();
        for (UserNemoCircle member : sdk.queryNemoCircleByDeviceId(30001).getUsers()) {
            members.add(member.getUser().getId());
        }
        assertTrue(members.contains(20003L));
        // The cloud's members array is matched as JSON text, which is enough to find the id 20003.
        assertTrue(cloud("devices", "id", "30001").getAsJsonArray("members").toString().contains("20003"));

        sdk.addNemoCircleMember(30003, 20003, "赵警官", null);
        assertEquals(404, reply(4403).arg1);
    }

    @Test
    public void recordingsAreListedWithTheAlbumsAndADeletedOneIsGone() throws Exception {
        signIn("13800000001");
        List<VodFile> vods = sdk.getVodFiles();
        assertEquals(1, vods.size());
        assertEquals(40001, vods.get(0).getFileId());
        assertEquals(2, sdk.getShares(30001).size());
        // The thumbnail URL carries the file name, so the latest share must be the one for file
        // 40001.
        assertTrue(sdk.getLatestShareThumbnail(30001).contains("fileName=40001.jpg"));

        // Deleting twice: the first call removes the recording from the list and the cloud, the
        // second finds nothing and gets 404.
        sdk.deleteRecordFile(30001, 40001, 41001, 20001);
        assertEquals(200, reply(4504).arg1);
        assertTrue(sdk.getVodFiles().isEmpty());
        assertEquals(null, cloud("recordings", "fileId", "40001"));
        sdk.deleteRecordFile(30001, 40001, 41001, 20001);
        assertEquals(404, reply(4504).arg1);
    }

    @Test
    public void configComesFromTheCloudAndTheNetModeIsKeptOnBothSides() throws Exception {
        signIn("13800000001");
        // The album prefix is built from the cloud's base URL, so it follows wherever
        // TestServer.cloud() runs.
        assertEquals(TestServer.cloud().getBaseUrl() + "/album/file", ApiUrls.getAlbumClearPrefix());
        assertTrue(sdk.getUserConfig().isSaveNetMode());

        sdk.sendSaveNetModeProvision(false);
        assertEquals(200, reply(4803).arg1);
        assertFalse(sdk.getUserConfig().isSaveNetMode());
        assertFalse(cloud("users", "cellPhone", "13800000001").getAsJsonObject("config").get("saveNetMode").getAsBoolean());
        // A fresh LocalConfigStore for user 20001 reads the net mode the service saved on the
        // device, so the change is checked on both sides.
        LocalConfigStore store = new LocalConfigStore(RuntimeEnvironment.getApplication());
        store.setUserId(20001);
        assertFalse(store.isNetModeEnabled());

        // An unknown number gives 404 for the share URL request.
        sdk.requestCmrShareUrl("99999");
        assertEquals(404, reply(4808).arg1);
    }
}
