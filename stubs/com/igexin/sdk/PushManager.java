/*
 * Stand-in for the Getui push client (com.igexin.sdk.PushManager), which no registry here serves.
 * initialize gives the app its client id, kept in the app's preferences as a device keeps it, and
 * opens the client's connection; the intent service registered with registerPushIntentService then
 * gets the client id and each payload transmitted to that id, one after another on the connection's
 * own thread, as the real client hands them on. The push service is in this process: a sender (the
 * app server stand-in) calls transmit(clientId, payload), and a payload for a client id that is not
 * connected here is dropped. Feedback is accepted for the messages this client received.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private final Set<String> received = new HashSet<>();
    private Context context;
    private String clientId;
    private ExecutorService connection;
    private Class<? extends GTIntentService> serviceClass;
    private GTIntentService service;
    private int taskCount;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        this.context = context.getApplicationContext();
        SharedPreferences preferences = this.context.getSharedPreferences("getui", Context.MODE_PRIVATE);
        clientId = preferences.getString("clientid", null);
        if (clientId == null) {
            // The id is made and kept on the device; the Getui client is given its id by Getui's
            // servers when it registers.
            clientId = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("clientid", clientId).apply();
        }
        // A new start drops the old connection and what it had not handed on yet.
        if (connection != null) {
            connection.shutdownNow();
        }
        connection = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "getui-connection");
            thread.setDaemon(true);
            return thread;
        });
        serviceClass = null;
        received.clear();
    }

    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        this.serviceClass = serviceClass;
        service = null;
        if (clientId != null) {
            deliver(new Intent().putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
        }
    }

    /** The client id, or null before initialize. */
    public synchronized String getClientid(Context context) {
        return clientId;
    }

    /**
     * Nothing is sent and actionid is ignored: true only for a task and message pair delivered
     * since the last initialize, whereas the Getui client reports the action to its servers.
     */
    public synchronized boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        return received.contains(taskid + "/" + messageid);
    }

    /** The push service's side: sends the payload to the client id; false if that client is not connected here. */
    public static boolean transmit(String clientId, String payload) {
        return INSTANCE.receive(clientId, payload.getBytes(StandardCharsets.UTF_8));
    }

    private synchronized boolean receive(String to, byte[] payload) {
        if (clientId == null || !clientId.equals(to) || serviceClass == null) {
            return false;
        }
        String taskId = "task" + (++taskCount);
        String messageId = UUID.randomUUID().toString().replace("-", "");
        received.add(taskId + "/" + messageId);
        deliver(new Intent().putExtra(GTIntentService.EXTRA_TASK_ID, taskId)
                .putExtra(GTIntentService.EXTRA_MESSAGE_ID, messageId).putExtra(GTIntentService.EXTRA_PAYLOAD, payload));
        return true;
    }

    private void deliver(final Intent intent) {
        if (serviceClass == null) {
            return;
        }
        intent.setClass(context, serviceClass);
        connection.execute(() -> service().onHandleIntent(intent));
    }

    /** The registered service, started once in the app's process. */
    private synchronized GTIntentService service() {
        if (service == null || service.getClass() != serviceClass) {
            try {
                service = serviceClass.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            service.attach(context);
        }
        return service;
    }
}
