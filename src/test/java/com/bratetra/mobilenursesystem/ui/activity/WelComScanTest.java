/*
 * Tests of the home screen's scan tab, where each code is a ";"-separated string whose first field
 * picks the action. The types used are: 1 for an order label (item id; hospital number), 2 for a
 * wristband (bed; hospital number; patient id), 3 for a patrol (hospital number), and 4 for a web
 * login code. An order label is accepted only after a wristband of the same patient has been
 * scanned, because the home screen holds the scanned patient between scans. Each scan goes through
 * the real capture screen, and results are checked through the toast, the spoken text and the stub
 * server's tables.
 */
package com.bratetra.mobilenursesystem.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.bj.qrcodelibrary.CaptureActivity;
import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.StubServerCase;
import com.bratetra.mobilenursesystem.services.WebSocketService;
import com.bratetra.mobilenursesystem.utils.SpeechUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/** The home screen's scan tab: the code typed into the scanner stand-in, handled by its first field. */
public class WelComScanTest extends StubServerCase {

    @Test
    public void wristbandOfTheNursesDepartmentIsTakenAndSpoken() {
        WelComActivity welcom = home();
        scan(welcom, "2;ZY20240102;P002");
        waitFor(() -> "已扫描腕带".equals(lastToast()));
        // The wristband of bed 2 is announced as the bed and the patient's name.
        assertEquals("2床,李秀英", spoken());
    }

    @Test
    public void wristbandOfAnotherDepartmentIsRefused() {
        WelComActivity welcom = home();
        scan(welcom, "2;ZY20240201;P007");
        waitFor(() -> "科室不匹配".equals(lastToast()));
        assertEquals("科室不匹配", spoken());
        // After a refused wristband, a label is still answered with "scan a wristband first", so
        // the refused patient was never stored.
        scan(welcom, "1;I70101;ZY20240201");               // the refused patient is not held
        assertEquals("请先扫描腕带", lastToast());
    }

    @Test
    public void orderLabelExecutesTheItemAndASecondScanIsRefused() {
        WelComActivity welcom = home();
        scan(welcom, "2;ZY20240102;P002");
        waitFor(() -> "已扫描腕带".equals(lastToast()));
        scan(welcom, "1;I20102;ZY20240102");
        Intent confirm = next(welcom, ConfirmDialogActivity.class).intent;
        // Before the confirmation is answered, the order's details, including its frequency, are
        // read aloud.
        assertTrue(spoken(), spoken().contains("频率一天 2次"));
        answer(welcom, confirm);
        // Execution is recorded on the stub: the item is marked finished and stamped with this
        // nurse's id.
        waitFor(() -> item("I20102").get("ifExecFinish").getAsBoolean());
        waitFor(() -> "医嘱执行成功".equals(lastToast()));
        assertEquals("N001", item("I20102").get("nurseID").getAsString());
        // After executing, the screen opens the patient's order list, passing the patient id and
        // hospital number from the wristband.
        Intent screen = next(welcom, ExecutePatientOrdersActivity.class).intent;
        assertEquals("P002", screen.getStringExtra("patientID"));
        assertEquals("ZY20240102", screen.getStringExtra("HosNum"));

        String executed = item("I20102").get("executeTime").getAsString();
        scan(welcom, "2;ZY20240102;P002");
        waitFor(() -> "已扫描腕带".equals(lastToast()));
        scan(welcom, "1;I20102;ZY20240102");
        answer(welcom, next(welcom, ConfirmDialogActivity.class).intent);
        waitFor(() -> "医嘱已执行".equals(lastToast()));
        assertEquals("医嘱已执行", spoken());
        // A second execution is refused after confirmation, and the stub's execute time is left
        // unchanged.
        assertEquals(executed, item("I20102").get("executeTime").getAsString());
    }

    @Test
    public void patrolCodeOpensTheTourFormOfThatPatient() {
        WelComActivity welcom = home();
        scan(welcom, "3;ZY20240101");
        Intent tour = next(welcom, TourInpatientActivity.class).intent;
        assertEquals("ZY20240101", tour.getStringExtra("HosNum"));
        TourInpatientActivity page = Robolectric.buildActivity(TourInpatientActivity.class, tour).setup().get();
        // With "if_patro" set by the scan, the tour screen goes on to start the patrol form for
        // result.
        waitFor(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        assertEquals(PatrolDailogActivity.class.getName(),
                shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void webLoginCodeSendsTheLoginMessage() {
        WelComActivity welcom = home();
        welcom.startPushServer();                                        // as the login does
        // The service is built from the intent the home screen started, and its `onCreate` and
        // `onStartCommand` are run by hand. The connectivity broadcast then lets it connect to the
        // stub's push endpoint.
        Robolectric.buildService(WebSocketService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> server.pushConnections() > 0);
        scan(welcom, "4;WEB123");
        Intent confirm = next(welcom, ConfirmDialogActivity.class).intent;
        assertEquals("是否登录", confirm.getStringExtra("tips"));
        answer(welcom, confirm);
        waitFor(() -> server.snapshot().getAsJsonArray("webLogins").size() > 0);
        JsonObject login = server.snapshot().getAsJsonArray("webLogins").get(0).getAsJsonObject();
        assertEquals("WEB123", login.get("code").getAsString());
        assertEquals("zhangli", login.get("loginName").getAsString());
        // The stub records the code, the logged-in user's name and a success flag for the web
        // login.
        assertTrue(login.get("success").getAsBoolean());
        waitFor(() -> "登录成功".equals(lastToast()));                    // the server's "OK" is shown
        // The socket is closed so it does not outlive the test.
        app.sendBroadcast(new Intent("login").putExtra("login", "logout"));   // closes the socket, as logout does
    }

    @Test
    public void malformedCodesAreRefused() {
        WelComActivity welcom = home();
        // "abc" has no ";", and type 7 is not a known code type. Both are refused as a wrong QR
        // code.
        scan(welcom, "abc");
        assertEquals("二维码错误", lastToast());
        scan(welcom, "7;abc");
        assertEquals("二维码错误", lastToast());
        scan(welcom, "1;I20102;ZY20240102");                            // no wristband yet
        assertEquals("请先扫描腕带", lastToast());
        scan(welcom, "2;ZY20240102;P002");
        waitFor(() -> "已扫描腕带".equals(lastToast()));
        // A label whose hospital number differs from the held wristband's is reported as a
        // mismatch.
        scan(welcom, "1;I10102;ZY20240101");                            // another patient's label
        waitFor(() -> "医嘱和患者不匹配，请重试。".equals(lastToast()));
        assertEquals("匹配失败", spoken());
        scan(welcom, "2;ZY20240102;P002");
        waitFor(() -> "已扫描腕带".equals(lastToast()));
        // A label with only two fields is refused as malformed, and the item stays unexecuted.
        scan(welcom, "1;I20102");                                       // label without its patient
        assertEquals("二维码错误", lastToast());
        assertFalse(item("I20102").get("ifExecFinish").getAsBoolean());
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in, runs the post-login loader into the home screen; the phone has granted the scan permissions. */
    private WelComActivity home() {
        login("zhangli", "123456");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.VIBRATE,
                Manifest.permission.CAMERA);
        Activity life = Robolectric.buildActivity(LifeActivity.class).setup().get();
        WelComActivity welcom = Robolectric.buildActivity(WelComActivity.class, shadowOf(life).getNextStartedActivity())
                .setup().get();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();   // the task the phone reports
        task.topActivity = welcom.getComponentName();
        // Reports the home screen as the top activity of the running task to code that asks
        // `ActivityManager` for it.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        return welcom;
    }

    /** Presses the scan tab, types the code into the scanner and hands its result back. */
    private static void scan(WelComActivity welcom, String code) {
        ((ViewGroup) welcom.findViewById(R.id.group_bottom)).getChildAt(2).performClick();
        ShadowActivity.IntentForResult request = next(welcom, CaptureActivity.class);
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, request.intent).setup().get();
        View root = capture.findViewById(android.R.id.content);
        ((EditText) first(root, EditText.class)).setText(code);
        first(root, Button.class).performClick();
        // The capture screen's own result code and intent are passed back to the home screen as
        // its activity result.
        shadowOf(welcom).receiveResult(request.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        waitFor(() -> true);
    }

    /** Confirms the dialog screen started with this intent and hands its result back. */
    private static void answer(Activity host, Intent request) {
        Activity dialog = Robolectric.buildActivity(ConfirmDialogActivity.class, request).setup().get();
        dialog.findViewById(R.id.btn_comfirm).performClick();
        shadowOf(host).receiveResult(request, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
    }

    /** Waits for the screen to start an activity of that class. */
    private static ShadowActivity.IntentForResult next(Activity a, Class<?> cls) {
        // A one-slot array so the lambda can store the match it finds.
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        waitFor(() -> {
            // Drains every queued for-result start and keeps the last one of the wanted class.
            // Starts of other classes seen on the way are discarded.
            for (ShadowActivity.IntentForResult r; (r = shadowOf(a).getNextStartedActivityForResult()) != null; )
                if (cls.getName().equals(r.intent.getComponent().getClassName())) found[0] = r;
            return found[0] != null;
        });
        return found[0];
    }

    private static View first(View v, Class<?> cls) {
        // Depth-first search, checking a view before its children. It returns null when no view of
        // that class exists.
        if (cls.isInstance(v)) return v;
        for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) {
            View f = first(((ViewGroup) v).getChildAt(k), cls);
            if (f != null) return f;
        }
        return null;
    }

    /** What the app's speech helper said last (Android's TextToSpeech, a shadow here). */
    private static String spoken() {
        // Reads the private `textToSpeech` field of the speech helper's singleton, then lets
        // queued work run before asking the shadow for the last text spoken.
        TextToSpeech tts = ReflectionHelpers.getField(SpeechUtils.getInstance(null), "textToSpeech");
        waitFor(() -> true);
        return shadowOf(tts).getLastSpokenText();
    }

    private JsonObject item(String id) {
        // Searches the items of every order in the stub. An unknown id fails the test instead of
        // returning null.
        for (JsonElement o : server.snapshot().getAsJsonArray("orders"))
            for (JsonElement it : o.getAsJsonObject().getAsJsonArray("items"))
                if (id.equals(it.getAsJsonObject().get("id").getAsString())) return it.getAsJsonObject();
        throw new AssertionError("no item " + id);
    }
}
