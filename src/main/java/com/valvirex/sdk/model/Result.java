/*
 * Pairs a numeric status code with a message; the factory methods build the common success and
 * failure shapes.
 */
package com.valvirex.sdk.model;

/**
 * 操作结果：code 与说明
 */
public class Result {
    private int code;
    private String msg;

    public Result(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public static Result succeed() {
        // Success is always code 200 with the message ok.
        return new Result(200, "ok");
    }

    public static Result fail(String msg) {
        // A failure without a code uses 0, so it never matches the success code 200.
        return new Result(0, msg);
    }

    public static Result fail(int code, String msg) {
        return new Result(code, msg);
    }

    @Override
    public String toString() {
        return "Result{code=" + code + ", msg=" + msg + "}";
    }
}
