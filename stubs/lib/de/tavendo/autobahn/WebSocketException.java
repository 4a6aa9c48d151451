// Stand-in for de.tavendo.autobahn.WebSocketException (Autobahn|Android 0.5, served by no registry),
// written from the app's callers: thrown by WebSocketConnection.connect.
package de.tavendo.autobahn;

public class WebSocketException extends Exception {
    private static final long serialVersionUID = 1L;

    public WebSocketException(String message) {
        super(message);
    }

    public WebSocketException(String message, Throwable cause) {
        super(message, cause);
    }
}
