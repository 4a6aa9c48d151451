// Stand-in for de.tavendo.autobahn.WebSocketHandler (Autobahn|Android 0.5, served by no registry),
// written from the app's callers. Every callback runs on the Android main thread.
package de.tavendo.autobahn;

public class WebSocketHandler {
    /** The opening handshake has completed. */
    public void onOpen() {
    }

    /** A text message arrived. */
    public void onTextMessage(String payload) {
    }

    /**
     * The connection is closed: by either side, by disconnect(), or because it could not be made.
     * code is the websocket close code (1000 normal; -1 when the connection was never made).
     */
    public void onClose(int code, String reason) {
    }
}
