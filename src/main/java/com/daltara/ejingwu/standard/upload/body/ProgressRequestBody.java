/*
 * Wraps another OkHttp request body so that each chunk written during upload is counted and
 * reported to a listener. Content type and length come from the wrapped body, and writeTo routes
 * the wrapped body's bytes through a counting sink.
 */
package com.daltara.ejingwu.standard.upload.body;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import java.io.IOException;

import com.daltara.ejingwu.standard.upload.listener.UploadProgressListener;

public class ProgressRequestBody extends RequestBody {
    private final RequestBody delegate;

    private final UploadProgressListener listener;

    private BufferedSink bufferedSink;

    public ProgressRequestBody(RequestBody requestBody, UploadProgressListener listener) {
        delegate = requestBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The wrapped sink and its counter are built on each call, so a later call (a logging
        // interceptor's, a retry's) writes into the sink it is given and counts from zero again.
        bufferedSink = Okio.buffer(wrapSink(sink));
        delegate.writeTo(bufferedSink);
        // Without the flush, bytes still in the buffer would not reach the counting sink, so the
        // last progress calls would be missing.
        bufferedSink.flush();
    }

    private Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink) {
            long bytesWritten = 0L;
            long contentLength = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // The length is read on the first write and read again while it is zero; done is
                // true only when the running total equals it. Example: a 1000-byte body written as
                // 600 then 400 reports (600, 1000, false), then (1000, 1000, true).
                if (contentLength == 0) {
                    contentLength = ProgressRequestBody.this.contentLength();
                }
                bytesWritten += byteCount;
                if (null != listener) {
                    listener.onProgress(bytesWritten, contentLength, bytesWritten == contentLength);
                }
            }
        };
    }
}
