/*
 * Tests the patrol tab of the home screen. openTourTab logs in, lets LifeActivity start
 * WelComActivity, keeps the ActivityController so the screen can be recreated, and selects the
 * fourth tab. tourList then finds the TourInpatientFragment's view and waits for the grouped
 * patient list. The fields screen, home and tab are refreshed by each tourList call, so after a
 * recreate they point at the new activity and fragment. One test records a tour through the
 * patient page and patrol form, then checks the history, the due-only filter and the next-tour
 * time; the others check the tab after a rotation and the side-bar jump.
 */
package com.bratetra.mobilenursesystem.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.StubServerCase;
import com.bratetra.mobilenursesystem.model.bean.TourInpatientBean;
import com.bratetra.mobilenursesystem.ui.activity.LifeActivity;
import com.bratetra.mobilenursesystem.ui.activity.PatrolDailogActivity;
import com.bratetra.mobilenursesystem.ui.activity.TourInpatientActivity;
import com.bratetra.mobilenursesystem.ui.activity.WelComActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class TourInpatientFragmentTest extends StubServerCase {

    /**
     * Kept so a test can recreate the activity; home and tab are read from it again each time
     * tourList runs.
     */
    private ActivityController<WelComActivity> screen;
    private WelComActivity home;
    private View tab;

    /** Logs in, runs LifeActivity (which loads the filters and starts the home screen) and opens the patrol tab. */
    private ExpandableListView openTourTab() {
        login("zhangli", "123456");
        LifeActivity life = Robolectric.buildActivity(LifeActivity.class).setup().get();
        screen = Robolectric.buildActivity(WelComActivity.class, shadowOf(life).getNextStartedActivity()).setup();
        screen.get().findViewById(R.id.radio_four).performClick();
        return tourList();
    }

    private ExpandableListView tourList() {
        home = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        // Fragments are matched by type because a recreate makes a new fragment instance; if
        // several match, the last one's view is kept.
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof TourInpatientFragment) tab = f.getView();
        ExpandableListView list = tab.findViewById(R.id.expandableList);
        // Groups arrive only after a server reply, so the wait is on the group count.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        return list;
    }

    private static List<String> names(ExpandableListView list) {
        List<String> l = new ArrayList<>();
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++)
            l.add(((TourInpatientBean.TourBean) list.getExpandableListAdapter().getGroup(g)).getName());
        return l;
    }

    /** The filter button, then the "待巡视" switch (the dialog's only filter row) and confirm. */
    private void showDue(ExpandableListView list) {
        tab.findViewById(R.id.iv_ld).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView filters = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        // The assertion guards the index: if the first filter row were not the due switch, the
        // click below would set a different filter.
        assertEquals("待巡视", ((TextView) filters.getChildAt(0).findViewById(R.id.tvdialogItem)).getText().toString());
        filters.getChildAt(0).findViewById(R.id.ppfour).performClick();
        boolean[] shown = new boolean[1];
        // The observer is registered before confirming, so it flags the first data change that
        // follows; without it the wait could end while the old list is still shown.
        list.getExpandableListAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                shown[0] = true;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_bottom).performClick();
        waitFor(() -> shown[0]);
    }

    @Test
    public void recordingATourShowsItFirstInTheHistoryAndTakesThePatientOffTheDueList() {
        ExpandableListView list = openTourTab();
        assertEquals("[张伟, 李秀英, 王建国, 刘芳, 陈刚, 赵敏之女]", names(list).toString());
        showDue(list);
        assertEquals("[刘芳, 陈刚]", names(list).toString());
        // A plain row click opens the patient page with if_patro false, so no patrol form is
        // started.
        list.performItemClick(null, 1, 0);                                 // 刘芳's tour row: her page, no form
        Intent row = shadowOf(home).getNextStartedActivity();
        assertEquals("ZY20240104", row.getStringExtra("HosNum"));
        assertEquals(false, row.getBooleanExtra("if_patro", true));

        // A "3;HosNum" scan opens the patient's page with the patrol form.
        Intent scan = new Intent(app, TourInpatientActivity.class).putExtra("HosNum", "ZY20240104").putExtra("if_patro", true);
        TourInpatientActivity page = Robolectric.buildActivity(TourInpatientActivity.class, scan).setup().get();
        Intent[] started = new Intent[1];
        // The page can start other activities for result before the form, so intents are taken off
        // the queue until one carries this hospital number in tx_zhuyuanhao.
        waitFor(() -> {                                                    // the form this page starts
            ShadowActivity.IntentForResult next = shadowOf(page).getNextStartedActivityForResult();
            if (next != null && "ZY20240104".equals(next.intent.getStringExtra("tx_zhuyuanhao"))) {
                started[0] = next.intent;
            }
            return started[0] != null;
        });
        Intent form = started[0];
        PatrolDailogActivity patrol = Robolectric.buildActivity(PatrolDailogActivity.class, form).setup().get();
        assertEquals("刘芳", ((TextView) patrol.findViewById(R.id.tx_name)).getText().toString());
        ((TextView) patrol.findViewById(R.id.zhengzhuangtizheng_edit)).setText("心悸缓解");
        patrol.findViewById(R.id.rushui).performClick();
        patrol.findViewById(R.id.yes_button).performClick();
        waitFor(patrol::isFinishing);
        // The form finishes with resudok, and that code is forwarded to the page by hand so it
        // reloads its history.
        assertEquals(PatrolDailogActivity.resudok, shadowOf(patrol).getResultCode());
        shadowOf(page).receiveResult(form, PatrolDailogActivity.resudok, null);

        RecyclerView history = page.findViewById(R.id.executeOrederList);
        // The history holds two entries once the new tour is saved, and the new one is expected
        // first.
        waitFor(() -> history.getAdapter().getItemCount() == 2);
        String first = ((TextView) history.getChildAt(0).findViewById(R.id.tvOrderText)).getText().toString();
        // The new entry's text opens with the recorded states, then the symptom note and the nurse
        // name, in that order.
        assertTrue(first, first.startsWith("输液不顺利\n入睡\n备注症状:心悸缓解\n责任护士:张丽"));

        showDue(list);
        // Having just been visited, that patient leaves the due list, and only one stays.
        assertEquals("[陈刚]", names(list).toString());

        refresh();                                                          // pull: the whole ward again
        waitFor(() -> names(list).size() == 6);
        // The new tour is read from the server as the tenth stored tour, index 9. Its time plus
        // 180 minutes, formatted as HH:mm, must appear in the list; for example, 10:30 gives
        // 13:30.
        String tourTime = server.snapshot().getAsJsonArray("tours").get(9).getAsJsonObject().get("tourTime").getAsString();
        String next = LocalDateTime.parse(tourTime, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).plusMinutes(180)
                .format(DateTimeFormatter.ofPattern("HH:mm"));
        // getChildView builds the row straight from the adapter for group 3 (the patient's place
        // in the full list) and child 0, without needing that row on screen.
        View child = list.getExpandableListAdapter().getChildView(3, 0, true, null, list);
        String shown = ((TextView) child.findViewById(R.id.tvOrderText)).getText().toString();
        assertTrue(shown, shown.contains("备注症状:心悸缓解\n责任护士:张丽\n下次巡视时间：" + next));
        // Characters 11 to 16 of a yyyy-MM-dd HH:mm:ss time are its HH:mm part, which the row
        // header shows.
        assertEquals(tourTime.substring(11, 16), ((TextView) child.findViewById(R.id.tvheadertime)).getText().toString());
    }

    private void refresh() {
        try {
            // SwipeRefreshLayout keeps its listener in a private field, so reflection fetches it
            // and calls onRefresh as a pull gesture would, without simulating a drag.
            Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
            pull.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) pull.get(tab.findViewById(R.id.swipe_lay))).onRefresh();
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test instead of silently skipping the refresh.
            throw new AssertionError(e);
        }
    }

    @Test
    public void theTourTabWorksAfterARotation() {
        openTourTab();
        // recreate destroys the activity and builds a new one; tourList then rereads home and tab
        // from the controller.
        screen.recreate();                                                  // a rotation builds the screen anew
        // Position 1 of the unfiltered list belongs to the first patient, so the started intent
        // carries that patient's hospital number.
        tourList().performItemClick(null, 1, 0);
        assertEquals("ZY20240101", shadowOf(home).getNextStartedActivity().getStringExtra("HosNum"));
    }

    @Test
    public void sideBarJumpsToTheBedItNames() {
        ExpandableListView list = openTourTab();
        View bar = tab.findViewById(R.id.sideBar);
        float y = bar.getHeight() * 1.5f / 4;                               // entries 1, 5, 6, ↓: touch "5"
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, y, 0));
        // Idling runs the list's scroll, so the first visible position reflects the jump.
        shadowOf(Looper.getMainLooper()).idle();
        // The first visible flat position is turned into a packed position and its group read out,
        // giving the patient at the top after the jump.
        int group = ExpandableListView.getPackedPositionGroup(list.getExpandableListPosition(list.getFirstVisiblePosition()));
        assertEquals("陈刚", names(list).get(group));                      // bed 5
    }
}
