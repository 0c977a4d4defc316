/*
 * Carries an event code and an optional payload. The one-argument constructor leaves data null, so
 * receivers of data-less codes get null from getData.
 */
package com.daltara.ejingwu.standard.bean;

/**
 * EventBus 事件：code 区分事件类型，data 为附带数据
 */
public class Event<T> {
    private int code;
    private T data;

    public Event(int code) {
        this.code = code;
    }

    public Event(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
