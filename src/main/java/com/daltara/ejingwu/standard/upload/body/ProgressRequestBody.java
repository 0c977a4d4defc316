package com.daltara.ejingwu.standard.upload.body;

import b.ab;
import b.v;

import c.c_2;
import c.d_2;
import c.g;
import c.l;
import c.r;

import com.daltara.ejingwu.standard.upload.listener.UploadProgressListener;

public class ProgressRequestBody extends ab {
    private final ab delegate;

    private final UploadProgressListener listener;

    private d_2 bufferedSink;

    /**
     * A null listener is accepted; progress is still counted but not reported.
     */
    public ProgressRequestBody(ab requestBody, UploadProgressListener listener) {
        delegate = requestBody;
        this.listener = listener;
    }

    @Override
    public v a() {
        return delegate.a();
    }

    @Override
    public long b() {
        return delegate.b();
    }

    @Override
    public void a(d_2 sink) {
        // The wrapped sink and its counter are built on the first call and reused, so a later call
        // keeps adding to the earlier byte total.
        if (null == bufferedSink) {
            bufferedSink = l.a(wrapSink(sink));
        }
        delegate.a(bufferedSink);
        bufferedSink.flush();
    }

    private r wrapSink(r sink) {
        return new g(sink) {
            long bytesWritten = 0L;
            long contentLength = 0L;

            @Override
            public void a_(c_2 source, long byteCount) {
                super.a_(source, byteCount);
                // The length is read lazily on the first write and read again while it is zero.
                // Example: with a length of 1000 and writes of 400 and 600, the listener gets
                // (400, 1000, false) and then (1000, 1000, true).
                if (contentLength == 0) {
                    contentLength = ProgressRequestBody.this.b();
                }
                bytesWritten += byteCount;
                if (null != listener) {
                    listener.onProgress(bytesWritten, contentLength, bytesWritten == contentLength);
                }
            }
        };
    }
}
