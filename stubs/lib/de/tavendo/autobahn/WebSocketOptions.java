// Stand-in for de.tavendo.autobahn.WebSocketOptions (Autobahn|Android 0.5, served by no registry),
// written from the app's callers: they only create it with defaults and pass it to connect().
package de.tavendo.autobahn;

public class WebSocketOptions {
    /** TCP connect timeout in milliseconds; 0 means the system default. */
    int socketConnectTimeout = 0;

    public WebSocketOptions() {
    }
}
