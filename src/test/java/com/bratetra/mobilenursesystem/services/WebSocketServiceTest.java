package com.bratetra.mobilenursesystem.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.ui.activity.WelComActivity;
import com.bratetra.mobilenursesystem.utils.SPutils;

import org.junit.Test;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.Base64;

import hospital.stub.StubServer;

public class WebSocketServiceTest extends PushCase {

    @Test
    public void changedOrderRaisesTheOrderBadgeOnceAlsoAfterANetworkChange() {
        WelComActivity w = loginAndStartPush();
        waitFor(() -> server.pushConnections() == 1);
        // A connectivity change must neither open a second connection nor make the badge count
        // twice.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));   // the network changes
        settle(1000);
        setPlanTime("I10201", "O102", System.currentTimeMillis() + 3600000, "N001"); // the stub pushes type 1
        TextView badge = w.findViewById(R.id.radio_two_tv);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        // The extra wait lets any duplicate push arrive, so '1' means one delivery and not just
        // the first.
        settle(500);
        assertEquals("1", badge.getText().toString());
        assertEquals(1, server.pushConnections());
    }

    @Test
    public void droppedConnectionIsReopenedBackStopsTheServiceAndLogoutClosesIt() throws Exception {
        WelComActivity w = loginAndStartPush();
        waitFor(() -> server.pushConnections() == 1);
        int wsPort = server.getWsPort();
        server.stop();                                  // the connection drops
        // Restarting on the same push port lets the reconnect from onClose reach the new server.
        server = StubServer.start(0, wsPort, -1);
        waitFor(() -> server.pushConnections() == 1);   // onClose reconnects
        w.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key on the home screen must stop the push service.
        assertEquals(WebSocketService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        app.sendBroadcast(logout());
        waitFor(() -> server.pushConnections() == 0);
        settle(500);
        // The extra wait gives a wrongful reconnect time to show up, and the count must stay 0.
        assertEquals(0, server.pushConnections());      // no reconnect after a logout
    }

    @Test
    public void theNextLoginReconnectsTheRunningServiceWithItsReceiversRegisteredOnce() {
        loginAndStartPush();
        waitFor(() -> server.pushConnections() == 1);
        app.sendBroadcast(logout());
        waitFor(() -> server.pushConnections() == 0);
        // The same controller reaches the running instance, as a second startService does on a
        // device.
        service.startCommand(0, 2);                     // the next login starts the running service again
        waitFor(() -> server.pushConnections() == 1);
        // Exactly one receiver for 'login' shows that the restart did not register it twice.
        assertEquals(1, shadowOf(app).getRegisteredReceivers().stream().filter(r -> r.intentFilter.hasAction("login")).count());
    }

    @Test
    public void logoutClosesAConnectionStillWaitingForItsHandshake() throws Exception {
        // A plain server socket plays a push server that accepts the connection but has not yet
        // answered the handshake.
        try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            SPutils.putString(app, "base_message_ip", "127.0.0.1:" + slow.getLocalPort());
            loginAndStartPush();
            Socket s = slow.accept();
            s.setSoTimeout(5000);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
            String key = null;
            // Reads the client's upgrade request up to the blank line, keeping its
            // Sec-WebSocket-Key.
            for (String line = in.readLine(); !line.isEmpty(); line = in.readLine()) {
                if (line.startsWith("Sec-WebSocket-Key:")) key = line.substring(18).trim();
            }
            app.sendBroadcast(logout());
            settle(200);
            // A valid accept value, the Base64 of the SHA-1 of the key plus the protocol's fixed
            // GUID, is sent only after the logout.
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes("ISO-8859-1")));
            s.getOutputStream().write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\n"
                    + "Connection: Upgrade\r\nSec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes("ISO-8859-1"));
            // -1 means the client closed its end instead of keeping the just-opened connection.
            assertEquals(-1, in.read());                // the client does not open it: it closes
        }
    }

    private static Intent logout() {
        Intent logout = new Intent("login");
        logout.putExtra("login", "logout");             // as LoginActivity and the logout button send it
        return logout;
    }
}
