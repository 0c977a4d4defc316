/*
 * Read-only after parsing. data can be null, so users such as BaseSelectActivity check it before
 * use.
 */
package com.daltara.ejingwu.standard.bean;

/**
 * 服务端返回的统一结构：code 为 0 表示成功，msg 为提示信息，data 为数据
 */
public class Entity<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
