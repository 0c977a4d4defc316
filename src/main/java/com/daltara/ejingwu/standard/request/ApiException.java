/*
 * Unchecked exception carrying a numeric code alongside its message, which is also passed to
 * RuntimeException as the exception message.
 */
package com.daltara.ejingwu.standard.request;

public class ApiException extends RuntimeException {


    private int code;

    private String errorMessage;

    public ApiException(int code, String errorMessage) {
        super(errorMessage);
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
