package com.bratetra.mobilenursesystem.services;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.bratetra.mobilenursesystem.StubServerCase;
import com.bratetra.mobilenursesystem.model.listener.UpdateListener;
import com.bratetra.mobilenursesystem.services.https.HttpApis;
import com.bratetra.mobilenursesystem.services.https.HttpMethod;
import com.bratetra.mobilenursesystem.ui.activity.LifeActivity;
import com.bratetra.mobilenursesystem.ui.activity.WelComActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/** Push tests: the state a login leaves, with the push service started as LoginActivity starts it. */
public abstract class PushCase extends StubServerCase {

    /** The push service as the system runs it: a later start reaches the same instance. */
    protected ServiceController<WebSocketService> service;

    /** Logs in, starts the push service as onLoginDataBack does, and opens the screen LifeActivity opens. */
    protected WelComActivity loginAndStartPush() {
        login("zhangli", "123456");
        // the system's sticky network state, which the service's CONNECTIVITY receiver receives on registering
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        LifeActivity life = Robolectric.buildActivity(LifeActivity.class).setup().get();
        life.startPushServer();
        service = Robolectric.buildService(WebSocketService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        return Robolectric.buildActivity(WelComActivity.class, shadowOf(life).getNextStartedActivity()).setup().get();
    }

    /** Sets an order item's plan time as that nurse, through the app's request (NewOrderFragment.setTimeToHttp); returns the time sent. */
    protected String setPlanTime(String itemId, String orderId, long at, String nurseId) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(at));
        HashMap<String, String> map = new HashMap<>();
        map.put("ID", itemId);
        map.put("OID", orderId);
        map.put("IfPlan", "true");
        map.put("ExecuteNum", "1");
        map.put("PlanTime", time);
        map.put("SetPlanNurseId", nurseId);
        final boolean[] done = {false};
        HttpMethod.postRequestByJson(app, HttpApis.HttpApis(app).SetExecuteOrder, map, new UpdateListener() {
            @Override
            public void onDataBack(int what, String reply) {
                done[0] = true;
            }

            @Override
            public void onError(int what, String reply) {
                done[0] = true;
            }
        }, 24, "");
        waitFor(() -> done[0]);
        return time;
    }

    /** Runs the main looper for a while (callbacks of the socket threads arrive there). */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @After
    public void closePush() {
        WebSocketService.closeWebsocket(true);
    }
}
