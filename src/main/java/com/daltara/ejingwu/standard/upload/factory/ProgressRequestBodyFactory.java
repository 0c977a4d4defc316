/*
 * Static helper that wraps a request body in a ProgressRequestBody so its uploaded bytes are
 * reported to the given listener.
 */
package com.daltara.ejingwu.standard.upload.factory;

import com.daltara.ejingwu.standard.upload.body.ProgressRequestBody;
import com.daltara.ejingwu.standard.upload.listener.UploadProgressListener;

import okhttp3.RequestBody;

public class ProgressRequestBodyFactory {

    public static ProgressRequestBody createRequestBody(RequestBody requestBody,
                                                        UploadProgressListener listener) {
        return new ProgressRequestBody(requestBody, listener);
    }
}
