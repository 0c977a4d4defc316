/*
 * Holds the result of an HTTP call: a status code, a body buffer and a header map, with a test
 * that decides success from the code alone.
 */
package net.jalvovia.response;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class HttpResponse {
	private Map<String, String> headers;
    private ByteBuffer data;
    private int code;

    public HttpResponse() {
    	headers = new HashMap<>();
    }
    
    public ByteBuffer getData() {
        return data;
    }

    public void setData(ByteBuffer data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }



    /**
     * Only 200, 201 and 204 count as success, so 202 or 206 give false, as does the default 0 when
     * setCode was never called.
     */
    public boolean isSuccess() {
        // 200	OK
        // 201  OK, Created
        // 204	OK, No Content
        return code == 200
                || code == 201
                || code == 204;
    }

	@Override
	public String toString() {
		return "HttpResponse [headers=" + headers + ", data=" + data
				+ ", code=" + code + "]";
	}

}
