/*
 * Builds a request whose method is POST, aimed at the given URI.
 */
package net.jalvovia.method;

import java.net.URI;

public class PostRequest extends HttpRequest {
    public PostRequest(URI uri) {
        setMethod("POST");
        setUri(uri);
    }
}
