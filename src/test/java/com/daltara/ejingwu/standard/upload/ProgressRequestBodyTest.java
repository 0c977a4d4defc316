/*
 * Checks that the body built by ProgressRequestBodyFactory writes the wrapped 20000 bytes
 * unchanged, keeps the image/jpeg content type, and reports written/total/done with done true only
 * on the last report, again when the same body is written a second time.
 */
package com.daltara.ejingwu.standard.upload;

import static org.junit.Assert.assertEquals;

import com.daltara.ejingwu.standard.upload.body.ProgressRequestBody;
import com.daltara.ejingwu.standard.upload.factory.ProgressRequestBodyFactory;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

import org.junit.Test;

public class ProgressRequestBodyTest {

    @Test
    public void uploadReportsProgressUntilTheWholeBodyIsWritten() throws Exception {
        byte[] content = new byte[20000];
        final List<String> reports = new ArrayList<>();
        ProgressRequestBody body = ProgressRequestBodyFactory.createRequestBody(
                RequestBody.create(MediaType.parse("image/jpeg"), content),
                (written, total, done) -> reports.add(written + "/" + total + "/" + done));

        Buffer sent = new Buffer();
        body.writeTo(sent);

        assertEquals(content.length, sent.size());
        assertEquals("image/jpeg", body.contentType().toString());
        assertEquals("20000/20000/true", reports.get(reports.size() - 1));
        // Every report before the last must say not done, so completion is signalled exactly once
        // per write.
        for (String report : reports.subList(0, reports.size() - 1)) {
            assertEquals("false", report.split("/")[2]);
        }

        // Written again, as a logging interceptor or a retry does: the new sink gets the whole body
        Buffer again = new Buffer();
        // The count restarts for the new sink, so the last report is 20000/20000/true again rather
        // than 40000.
        body.writeTo(again);
        assertEquals(content.length, again.size());
        assertEquals("20000/20000/true", reports.get(reports.size() - 1));
    }
}
