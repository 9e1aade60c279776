package app.error;

import java.io.IOException;

/**
 * Subclasses IOException, so handlers for I/O failures also catch it.
 */
public class RequestException extends IOException {
    public RequestException(String message, long timestamp, String requestUrl) {
        super(message);
        // Only the message is kept; the other arguments are unused
    }
}
