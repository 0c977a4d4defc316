/*
 * Checks how RequestManager.sendRequest routes a reply to its ResponseCallback. A code of 0 passes
 * the reply object itself to onSuccess. Any other code, whether in a raw JsonObject or a
 * Gson-parsed Entity, goes to onFailure with the server's msg and code. A stream error goes to
 * onFailure with a fixed message and code -1. Every case goes through send, which records the
 * callback's arguments in call order and waits until something arrives.
 */
package com.daltara.ejingwu.standard.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.daltara.ejingwu.standard.TestServer;
import com.daltara.ejingwu.standard.bean.Entity;
import com.daltara.ejingwu.standard.bean.Session;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /** Sends the request and returns what reached the callback, once it has. */
    private static <T> List<Object> send(Observable<T> request) throws Exception {
        // On success got holds the type then the data; on failure the type, message and code, so
        // indexes 1 and 2 mean different things per branch.
        final List<Object> got = new ArrayList<>();
        RequestManager.getInstance().sendRequest(request, RequestType.DATA_REQUEST_TYPE_LOGIN, new ResponseCallback<T>() {
            @Override
            public void onSuccess(RequestType type, T data) {
                got.add(type);
                got.add(data);
            }

            @Override
            public void onFailure(RequestType type, String message, int code) {
                got.add(type);
                got.add(message);
                got.add(code);
            }
        });
        // Waits until the callback has added to got, so the assertions never read an empty list.
        TestServer.waitUntil(() -> !got.isEmpty());
        return got;
    }

    @Test
    public void aReplyWithCodeZeroGoesWholeToOnSuccess() throws Exception {
        JsonObject reply = new JsonParser().parse("{\"code\":0,\"msg\":\"成功\",\"data\":null,\"meetingnumber\":\"9001\"}").getAsJsonObject();
        List<Object> got = send(Observable.just(reply));
        assertEquals(RequestType.DATA_REQUEST_TYPE_LOGIN, got.get(0));
        // assertSame proves the very reply object is handed on, not a copy or only its data field.
        assertSame(reply, got.get(1));
    }

    @Test
    public void anotherCodeGoesToOnFailureWithTheServersMessage() throws Exception {
        JsonObject reply = new JsonParser().parse("{\"code\":20104,\"msg\":\"警情状态已变化\",\"data\":null}").getAsJsonObject();
        List<Object> got = send(Observable.just(reply));
        assertEquals("警情状态已变化", got.get(1));
        assertEquals(20104, got.get(2));

        // The raw Entity parsed by Gson carries code and msg like the JsonObject above, and it is
        // judged by its code the same way.
        Entity<Session> entity = new Gson().fromJson("{\"code\":2,\"msg\":\"登录已失效\",\"data\":null}", Entity.class);
        got = send(Observable.just(entity));
        assertEquals("登录已失效", got.get(1));
        assertEquals(2, got.get(2));
    }

    @Test
    public void aNetworkErrorGoesToOnFailure() throws Exception {
        List<Object> got = send(Observable.<JsonObject>error(new IOException("connection refused")));
        // The exception's own text is not passed on; the callback gets the fixed network-error
        // message and code -1.
        assertEquals("网络错误", got.get(1));
        assertEquals(-1, got.get(2));
    }
}
