/*
 * Stand-in replacement of the hospital server (the real one can't be had): the push websocket
 * ws://<host>:<port>/websocket?android<nurseId> (services/WebSocketService.java connects there).
 * Written from the app's callers only (WebSocketService, BaseActivity, WelComActivity,
 * model/bean/PushResultBean); not the hospital's code. It has its own port: the app's websocket
 * host is its own setting (base_message_ip).
 */
package hospital.stub;

import com.google.gson.*;
import java.io.*;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;
import org.java_websocket.*;
import org.java_websocket.handshake.*;
import org.java_websocket.server.*;

final class PushServer extends WebSocketServer implements Api.Pusher {
    private final Api api;
    private final Map<WebSocket, String> nurseOf = new ConcurrentHashMap<>();
    final CountDownLatch started = new CountDownLatch(1);
    volatile Exception failure;

    PushServer(String host, int port, Api api) {
        super(new InetSocketAddress(host, port));
        this.api = api;
        setReuseAddr(true);
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String res = handshake.getResourceDescriptor();          // "/websocket?androidN001"
        if (!res.startsWith("/websocket")) {
            conn.close(1008, "unknown path");
            return;
        }
        String q = res.contains("?") ? res.substring(res.indexOf('?') + 1) : "";
        if (q.startsWith("android")) q = q.substring("android".length());
        try { q = URLDecoder.decode(q, "UTF-8"); } catch (UnsupportedEncodingException | IllegalArgumentException ignored) { }
        nurseOf.put(conn, q);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        nurseOf.remove(conn);
    }

    /** Type 4 (web login by QR code) is checked against the accounts and answered "OK" / "FAIL"; other texts are ignored. */
    @Override
    public void onMessage(WebSocket conn, String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            if (!e.isJsonObject()) return;
            JsonObject o = e.getAsJsonObject();
            if (o.has("MessageType") && o.get("MessageType").getAsInt() == 4 && o.has("Message") && o.get("Message").isJsonObject()) {
                boolean ok = api.webLogin(nurseOf.getOrDefault(conn, ""), Store.s(o.getAsJsonObject("Message"), "login"));
                conn.send(ok ? "OK" : "FAIL");
            }
        } catch (RuntimeException ignored) {
            // plain text such as "login" is not a message the stub answers
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {            // the server socket itself failed (e.g. port taken)
            failure = ex;
            started.countDown();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void push(String deptId, JsonObject message) {
        String text = message.toString();
        for (Map.Entry<WebSocket, String> e : nurseOf.entrySet())
            if (deptId.equals(api.deptOfNurse(e.getValue())) && e.getKey().isOpen()) e.getKey().send(text);
    }

    int connections() {
        return nurseOf.size();
    }
}
