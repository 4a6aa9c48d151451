/*
 * Checks the path from another nurse's plan-time change to the screen. The change, made for a
 * patient of the logged-in nurse, brings a notification naming the setter, bed, patient and time.
 * Tapping it opens that patient's detail screen with the patient's ids, and a later change to the
 * same order raises that screen's order badge.
 */
package com.bratetra.mobilenursesystem.services.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.services.PushCase;
import com.bratetra.mobilenursesystem.ui.activity.PatientDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NotifyTest extends PushCase {

    @Test
    public void planTimeBringsANotificationWhoseTapOpensThePatient() throws Exception {
        loginAndStartPush();
        waitFor(() -> server.pushConnections() == 1);
        String at = setPlanTime("I10201", "O102", System.currentTimeMillis() + 2000, "N002");   // 王芳 sets it for 张丽's 张伟, bed 1
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(nm).size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("王芳为1床(张伟)设置长期医嘱的计划时间为：" + at, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        n.contentIntent.send();
        // A condition that is already true makes waitFor just run the main looper once, which
        // delivers the tap's intent.
        waitFor(() -> true);
        Intent open = shadowOf(app).getNextStartedActivity();
        // Started activities queue up in order, so the earlier ones are drained until the detail
        // screen's intent appears, and open ends as null if none matches.
        while (open != null && !PatientDetailActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(app).getNextStartedActivity();   // the screens opened before (WelCom, ...)
        }
        assertNotNull(open);
        assertEquals("send", open.getStringExtra("from"));
        assertEquals("P001", open.getStringExtra("patientID"));
        assertEquals("ZY20240101", open.getStringExtra("HosNum"));
        PatientDetailActivity detail = Robolectric.buildActivity(PatientDetailActivity.class, open).setup().get();

        // With the detail screen now open, the next change to the order is checked through its
        // order badge.
        setPlanTime("I10201", "O102", System.currentTimeMillis() + 3600000, "N001");   // 张伟's order changes again
        TextView badge = detail.findViewById(R.id.radio_one_tv);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
    }
}
