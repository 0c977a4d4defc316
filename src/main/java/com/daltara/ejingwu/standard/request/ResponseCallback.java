package com.daltara.ejingwu.standard.request;

/**
 * 请求回调，在主线程执行
 */
public interface ResponseCallback<T> {

    /**
     * 服务端返回 code 为 0，data 为整个返回结果
     */
    void onSuccess(RequestType type, T data);

    /**
     * 服务端返回其他 code（message 为服务端的提示），或网络错误（code 为 -1）
     */
    void onFailure(RequestType type, String message, int code);
}
