// Stand-in for de.tavendo.autobahn.WebSocketConnection (Autobahn|Android 0.5, served by no registry),
// written from the app's callers. It hands the work on to the served Java-WebSocket client
// (org.java-websocket:Java-WebSocket) and posts each handler callback to the Android main thread.
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;

public class WebSocketConnection {
    private WebSocketClient client;
    /** disconnect() came before the handshake finished: close once it does. */
    private volatile boolean disconnecting;

    /**
     * Starts connecting to a ws:// or wss:// URI in the background; the outcome reaches the handler
     * on the main thread (onOpen, or onClose when the connection cannot be made).
     */
    public void connect(String wsUri, final WebSocketHandler handler, WebSocketOptions options)
            throws WebSocketException {
        if (client != null && !client.isClosed()) {
            throw new WebSocketException("already connected");
        }
        URI uri;
        try {
            uri = new URI(wsUri);
        } catch (URISyntaxException e) {
            throw new WebSocketException("invalid WebSockets URI", e);
        }
        String scheme = uri.getScheme();
        if (!"ws".equals(scheme) && !"wss".equals(scheme)) {
            throw new WebSocketException("unsupported scheme for WebSockets URI");
        }
        if (uri.getHost() == null || uri.getHost().isEmpty()) {
            throw new WebSocketException("no host in WebSockets URI");
        }
        final Handler main = new Handler(Looper.getMainLooper());
        final WebSocketOptions opts = options != null ? options : new WebSocketOptions();
        WebSocketClient c = new WebSocketClient(uri, new org.java_websocket.drafts.Draft_6455(),
                null, opts.socketConnectTimeout) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                if (disconnecting) {
                    close();
                } else if (handler != null) {
                    main.post(handler::onOpen);
                }
            }

            @Override
            public void onMessage(final String message) {
                if (handler != null) {
                    main.post(() -> handler.onTextMessage(message));
                }
            }

            @Override
            public void onClose(final int code, final String reason, boolean remote) {
                if (handler != null) {
                    main.post(() -> handler.onClose(code, reason));
                }
            }

            @Override
            public void onError(Exception ex) {
                // A failed connection is followed by onClose, which tells the handler.
            }
        };
        c.setDaemon(true);
        disconnecting = false;
        client = c;
        c.connect();
    }

    /** Closes the connection; the handler's onClose follows. */
    public void disconnect() {
        if (client != null) {
            disconnecting = true;
            client.close();
        }
    }

    public boolean isConnected() {
        return client != null && client.isOpen();
    }

    /** Sends a text message; ignored when the connection is not open. */
    public void sendTextMessage(String payload) {
        WebSocketClient c = client;
        if (c != null && c.isOpen()) {
            try {
                c.send(payload);
            } catch (RuntimeException e) {
                // closed meanwhile: the handler hears of it through onClose
            }
        }
    }
}
