package app.error;

import java.io.IOException;

/**
 * Subclasses IOException, so handlers for I/O failures also catch it.
 */
public class ResponseException extends IOException {
    public ResponseException(String message, long timestamp, String requestUrl, int responseCode) {
        super(message);
        // Only the message is kept; the other arguments are unused
    }
}
