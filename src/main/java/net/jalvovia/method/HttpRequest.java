/*
 * Describes one HTTP request and sends it synchronously over HttpURLConnection. Callers set the
 * method, the URI and optional headers and body, then call execute on the calling thread. The
 * result is an HttpResponse with the status code and the whole response body as a ByteBuffer. Each
 * execute opens and closes its own connection.
 */
package net.jalvovia.method;

import net.jalvovia.response.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * 一次 HTTP 请求：方法、地址、请求头和请求体（默认为 JSON）；execute 同步发出，返回状态码和应答体
 */
public class HttpRequest {

    private String method;
    private URI uri;
    private byte[] body;
    /**
     * Sent only when a body is set.
     */
    private String contentType = "application/json; charset=utf-8";
    /**
     * addHeader with an existing name replaces the earlier value.
     */
    private final Map<String, String> headers = new HashMap<>();

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public URI getUri() {
        return uri;
    }

    public void setUri(URI uri) {
        this.uri = uri;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public HttpResponse execute() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection();
        try {
            connection.setRequestMethod(method);
            // Connecting and each read are limited to ten seconds; a timeout surfaces as an
            // IOException from execute.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // Without a body no output stream is opened and no Content-Type is sent.
            if (body != null) {
                connection.setDoOutput(true);
                // Set after the custom headers, so it overrides any Content-Type passed through
                // addHeader.
                connection.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            HttpResponse response = new HttpResponse();
            response.setCode(connection.getResponseCode());
            // Codes of 400 and above are read from the error stream, which can be null; then the
            // data stays empty.
            InputStream in = response.getCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        data.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            response.setData(ByteBuffer.wrap(data.toByteArray()));
            return response;
        } finally {
            // The connection is released even when writing or reading throws.
            connection.disconnect();
        }
    }
}
