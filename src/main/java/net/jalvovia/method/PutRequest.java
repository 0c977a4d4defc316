/*
 * Builds a request whose method is PUT, aimed at the given URI.
 */
package net.jalvovia.method;

import java.net.URI;

public class PutRequest extends HttpRequest {

    public PutRequest(URI uri) {
        setMethod("PUT");
        setUri(uri);
    }

}
