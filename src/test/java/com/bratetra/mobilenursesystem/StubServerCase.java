package com.bratetra.mobilenursesystem;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bratetra.mobilenursesystem.model.entity.http.LoginEntity;
import com.bratetra.mobilenursesystem.model.listener.LoginListener;
import com.bratetra.mobilenursesystem.services.https.HttpApis;
import com.bratetra.mobilenursesystem.services.https.HttpMethod;
import com.bratetra.mobilenursesystem.utils.SPutils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import hospital.stub.StubServer;

/**
 * Starts the stand-in hospital server on free loopback ports and points the app at it through its
 * own server-address setting, as the server-address screen stores it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StubServerCase {

    protected StubServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The seed's "today" times suppose a ward day under way: the app and the stub run at local noon.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
        server = StubServer.start(0, 0, -1);
        SPutils.putString(app, "base_ip", server.getBaseIp());
        SPutils.putString(app, "base_message_ip", server.getBaseMessageIp());
        HttpApis.httpApis = null;
        HttpApis.HttpApis(app);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Logs in through the app's own login request and keeps what LoginActivity keeps of the reply.
     * Returns the reply (null if the request failed).
     */
    protected LoginEntity login(String user, String password) {
        LoginEntity entity = loginRequest(user, password, "0", "");
        if (entity != null && entity.isSuccess()) {
            AppConfig.userImgUrl = entity.getData().getImageId();
            AppConfig.userId = entity.getData().getId();
            AppConfig.deptId = entity.getData().getDeptId();
            AppConfig.userName = entity.getData().getName();
            AppConfig.loginName = entity.getData().getLoginName();
            AppConfig.userPwd = password;
            AppConfig.nurseId = entity.getData().getNurseSID();
        }
        return entity;
    }

    /** The login request as LoginActivity.toLoginData sends it (type "0" password, "1" gesture). */
    protected LoginEntity loginRequest(String user, String password, String loginType, String gesture) {
        final LoginEntity[] reply = new LoginEntity[1];
        final boolean[] done = new boolean[1];
        HttpMethod.setLoginListener(new LoginListener() {
            @Override
            public void onLoginDataBack(int couse, LoginEntity loginEntity) {
                reply[0] = loginEntity;
                done[0] = true;
            }

            @Override
            public void onLoginError(VolleyError error) {
                done[0] = true;
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("UserName", user);
        map.put("PassWord", password);
        map.put("LoginType", loginType);
        map.put("GesturePSW", gesture);
        map.put("IfGesture", String.valueOf("1".equals(loginType)));
        HttpMethod.getLogin2(app, map, 1, "test");
        waitFor(() -> done[0]);
        return reply[0];
    }

    /** Runs the main looper (where Volley delivers replies) until the condition holds, at most 15 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Text of the latest toast (ToastTools shows its text in a layout). */
    protected static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : text(toast.getView());
    }

    private static String text(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = text(((ViewGroup) v).getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
