/*
 * Tests for the tour (patrol) screen of a patient. It is opened from the patient detail page's
 * fifth tab, directly by hospital number, by a tap on a tour notice, or by a broadcast carrying a
 * scanned bed. The "if_patro" extra separates a scan meant to record a patrol (true) from just
 * viewing history (false). The history list loads its newest page first, and a swipe-to-refresh
 * loads older tours. That pull is triggered by calling the layout's listener, read by reflection.
 */
package com.bratetra.mobilenursesystem.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.StubServerCase;
import com.bratetra.mobilenursesystem.services.notification.TourNotificationClickReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class TourInpatientActivityTest extends StubServerCase {

    private static String text(TourInpatientActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String row(RecyclerView history, int position) {
        // Scrolls so the row exists as a view, then idles the main looper so it is bound before
        // its text is read.
        history.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) history.getLayoutManager().findViewByPosition(position).findViewById(R.id.tvOrderText)).getText().toString();
    }

    @Test
    public void bedCardShowsTheStubsPatientAndPullingLoadsMoreOfItsHistory() throws Exception {
        login("zhangli", "123456");
        Intent detail = new Intent(app, PatientDetailActivity.class).putExtra("title", "3(王建国)")
                .putExtra("patientID", "P003").putExtra("HosNum", "ZY20240103");
        PatientDetailActivity patient = Robolectric.buildActivity(PatientDetailActivity.class, detail).setup().get();
        ((RadioGroup) patient.findViewById(R.id.group_bottom)).getChildAt(4).performClick();
        TourInpatientActivity a = Robolectric.buildActivity(TourInpatientActivity.class,
                shadowOf(patient).getNextStartedActivity()).setup().get();
        RecyclerView history = a.findViewById(R.id.executeOrederList);
        waitFor(() -> history.getAdapter().getItemCount() > 0);
        assertEquals("3(王建国)", text(a, R.id.patient_name));
        assertEquals("住院号:ZY20240103", text(a, R.id.tvpId));
        assertEquals("护理级别\nⅡ", text(a, R.id.tvNursinggrade));
        String newest = server.snapshot().getAsJsonArray("tours").get(2).getAsJsonObject().get("tourTime").getAsString();
        // The header shows characters 5 through 15 of the newest stub tour's time string.
        assertEquals("上次巡视时间\n" + newest.substring(5, 16), text(a, R.id.tvComfirmedNum));
        // The stub holds four tours for this patient, and the first load shows three of them.
        assertEquals(3, history.getAdapter().getItemCount());             // the newest 3 of its 4 tours
        assertTrue(row(history, 0).contains("备注症状:血压平稳"));

        pullListener(a.findViewById(R.id.swipe_lay)).onRefresh();
        waitFor(() -> history.getAdapter().getItemCount() == 4);
        // After the pull, the oldest tour appears at the last position, with its remark and the
        // responsible nurse.
        assertTrue(row(history, 3).contains("备注症状:入院宣教已完成\n责任护士:张丽"));
    }

    /** Logs in and opens 王建国's tour page as a tap on his tour notice does, once its rows show. */
    private TourInpatientActivity openHistory() {
        login("zhangli", "123456");
        // With "if_patro" false, the screen only shows the history.
        Intent open = new Intent(app, TourInpatientActivity.class).putExtra("HosNum", "ZY20240103").putExtra("if_patro", false);
        TourInpatientActivity a = Robolectric.buildActivity(TourInpatientActivity.class, open).setup().get();
        RecyclerView history = a.findViewById(R.id.executeOrederList);
        waitFor(() -> history.getChildCount() > 0);
        return a;
    }

    @Test
    public void aFailedPullStopsItsSpinnerAndATapOnThisPatientsTourNoticeOpensItsScreen() {
        TourInpatientActivity a = openHistory();
        // The stub is stopped so the pull fails.
        server.stop();
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipe_lay);
        // The spinner is set on first, as a real pull would show it, so the wait below proves the
        // failure path turned it off.
        swipe.setRefreshing(true);                                         // the pull as the layout starts it
        pullListener(swipe).onRefresh();
        waitFor(() -> !swipe.isRefreshing());

        // The fields a tour notice puts in its click intent: type 0 and the patient's hospital
        // number.
        Intent notice = new Intent(app, TourNotificationClickReceiver.class)       // as Notify builds it
                .setAction(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS).putExtra("type", 0).putExtra("HosNum", "ZY20240103");
        new TourNotificationClickReceiver().onReceive(app, notice);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TourInpatientActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("ZY20240103", started.getStringExtra("HosNum"));
    }

    @Test
    public void aScanOfAnotherBedWithNoToursClearsTheHistoryShown() {
        RecyclerView history = openHistory().findViewById(R.id.executeOrederList);
        // ZY20240105 has no tours, so the list is emptied rather than left showing the earlier
        // patient.
        app.sendBroadcast(new Intent(BaseActivity.TIAintent).putExtra("HosNum", "ZY20240105"));   // as WelComActivity's bed scan sends it
        waitFor(() -> history.getAdapter().getItemCount() == 0);
        assertEquals(0, history.getChildCount());
    }

    private static SwipeRefreshLayout.OnRefreshListener pullListener(SwipeRefreshLayout swipe) {
        try {
            // `SwipeRefreshLayout` exposes no getter for its refresh listener, so the private
            // field is read. A missing field fails the test as an `AssertionError`.
            Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");   // what a pull calls
            pull.setAccessible(true);
            return (SwipeRefreshLayout.OnRefreshListener) pull.get(swipe);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aPatientOfAnotherDepartmentIsRefused() {
        login("zhangli", "123456");
        // ZY20240201 belongs to another department than this nurse's, and "if_patro" is set as for
        // a patrol scan.
        Intent scan = new Intent(app, TourInpatientActivity.class).putExtra("HosNum", "ZY20240201").putExtra("if_patro", true);
        TourInpatientActivity a = Robolectric.buildActivity(TourInpatientActivity.class, scan).setup().get();
        waitFor(a::isFinishing);
        assertEquals("科室不匹配", ShadowToast.getTextOfLatestToast());
        // The screen finishes after the toast without starting the patrol form.
        assertEquals(null, shadowOf(a).getNextStartedActivity());          // no patrol form
    }
}
