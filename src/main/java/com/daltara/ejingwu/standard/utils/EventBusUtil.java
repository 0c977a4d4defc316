/*
 * Thin wrappers over the default EventBus, so all app events pass through one shared bus.
 */
package com.daltara.ejingwu.standard.utils;

import com.daltara.ejingwu.standard.bean.Event;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus 的注册、注销和发送
 */
public class EventBusUtil {

    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void sendEvent(Event event) {
        EventBus.getDefault().post(event);
    }
}
