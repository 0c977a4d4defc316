/*
 * Unchecked exception that logs its message through L.e as soon as it is constructed.
 */
package com.valvirex.sdk;

import android.log.L;

public class SdkException extends RuntimeException {

    public SdkException(String detailMessage) {
        super(detailMessage);
        L.e(detailMessage);
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
