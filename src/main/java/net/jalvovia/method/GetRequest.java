/*
 * Builds a request whose method is GET, aimed at the given URI.
 */
package net.jalvovia.method;

import java.net.URI;

public class GetRequest extends HttpRequest {
    public GetRequest(URI uri) {
        setMethod("GET");
        setUri(uri);
    }
}
