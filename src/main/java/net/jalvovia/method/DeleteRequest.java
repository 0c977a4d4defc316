/*
 * Builds a request whose method is DELETE, aimed at the given URI.
 */
package net.jalvovia.method;

import java.net.URI;

public class DeleteRequest extends HttpRequest {
    public DeleteRequest(URI uri) {
        setMethod("DELETE");
        setUri(uri);
    }
}
