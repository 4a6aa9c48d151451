/*
 * Exercises the 体征 ward list on the home screen against the server the base case runs. openList
 * logs in, starts WelComActivity, picks the fifth bottom tab and polls until the
 * VitalSignListFragment is attached and its adapter has groups. row scrolls a patient's first
 * child into view and returns it. tapCell clicks one of its cells and builds the keyboard from the
 * intent the home screen sent; press types into the keyboard and deliver hands its result back.
 * vitals filters the server snapshot by patient and signTypeId; the tests use 1 for 体温, 3 for 收缩压,
 * 2 for 舒张压 and 7 for 呼吸.
 */
package com.bratetra.mobilenursesystem.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bratetra.mobilenursesystem.AppConfig;
import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.StubServerCase;
import com.bratetra.mobilenursesystem.ui.activity.KeyBoardDialogActivity;
import com.bratetra.mobilenursesystem.model.bean.SelectTopAreaBean;
import com.bratetra.mobilenursesystem.ui.activity.WelComActivity;
import com.bratetra.mobilenursesystem.ui.widget.PatientBottomDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class VitalSignListFragmentTest extends StubServerCase {

    /**
     * Both are set by openList, which every test calls first, and all the helpers read them.
     */
    private WelComActivity welcom;
    private VitalSignListFragment list;

    /** Logs in, opens the home screen and its 体征 tab, and waits for the ward list. */
    private void openList() {
        login("zhangli", "123456");
        welcom = Robolectric.buildActivity(WelComActivity.class).setup().get();
        welcom.findViewById(R.id.radio_five).performClick();
        waitFor(() -> {
            for (androidx.fragment.app.Fragment f : welcom.getSupportFragmentManager().getFragments()) {
                // Assigned inside the poll, since the fragment is only attached after the tab
                // click.
                if (f instanceof VitalSignListFragment) list = (VitalSignListFragment) f;
            }
            // A group count above zero means the ward list has arrived.
            return list != null && list.adapter.getGroupCount() > 0;
        });
    }

    /** The shown row (child view) of the patient's group. */
    private View row(String patientId) {
        ExpandableListView l = list.getView().findViewById(R.id.expandableList);
        for (int g = 0; g < list.adapter.getGroupCount(); g++) {
            if (list.adapter.getGroupList().get(g).getPatientId().equals(patientId)) {
                // Child 0 of group g is the patient's row; its flat position counts every header
                // and child above it.
                int flat = l.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, 0));
                l.setSelection(flat);
                // Runs the layout pass that setSelection asked for, so the list's children reflect
                // the new scroll.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                // getChildAt indexes only the views on screen, so the first visible flat position
                // is subtracted.
                return l.getChildAt(flat - l.getFirstVisiblePosition());
            }
        }
        // Reached when no group carries the patient id.
        throw new AssertionError("no row for " + patientId);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps a cell of the patient's row and opens the keyboard the tap asks for. */
    private KeyBoardDialogActivity tapCell(String patientId, int cell) {
        row(patientId).findViewById(cell).performClick();
        // Peeked rather than taken, so deliver can later match the result to this request.
        Intent asked = shadowOf(welcom).peekNextStartedActivityForResult().intent;
        assertEquals(KeyBoardDialogActivity.class.getName(), asked.getComponent().getClassName());
        return Robolectric.buildActivity(KeyBoardDialogActivity.class, asked).setup().get();
    }

    private static void press(Activity a, int... ids) {
        for (int id : ids) a.findViewById(id).performClick();
    }

    /** Hands the keyboard's result back to the home screen, as the system does when it closes. */
    private void deliver(KeyBoardDialogActivity kb) {
        Intent asked = shadowOf(welcom).getNextStartedActivityForResult().intent;
        // Takes the queued request and calls the home screen's onActivityResult with its request
        // code and the keyboard's result.
        shadowOf(welcom).receiveResult(asked, shadowOf(kb).getResultCode(), shadowOf(kb).getResultIntent());
    }

    private List<JsonObject> vitals(String patientId, String type) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : server.snapshot().getAsJsonArray("vitals")) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("patientId").getAsString().equals(patientId) && v.get("signTypeId").getAsString().equals(type)) l.add(v);
        }
        return l;
    }

    @Test
    public void temperatureAndBloodPressureEnteredInTheWardListAreStoredAndShown() {
        openList();
        KeyBoardDialogActivity kb = tapCell("P004", R.id.temperature_lay);                   // no signs yet
        press(kb, R.id.leftlay_rightarrow, R.id.t_key_38, R.id.key_decimal_point, R.id.key_2);   // 体温 38.2
        press(kb, R.id.leftlay_rightarrow, R.id.leftlay_rightarrow, R.id.leftlay_rightarrow);      // 脉搏, 呼吸 → 收缩压
        press(kb, R.id.key_1, R.id.key_2, R.id.key_6, R.id.leftlay_rightarrow, R.id.key_7, R.id.key_8); // 126 / 78
        press(kb, R.id.key_confirm);
        // isFinishing is true only if the keyboard accepted the values and closed with its result.
        assertTrue(kb.isFinishing());
        deliver(kb);

        // startsWith leaves room for any text the row shows after the pair.
        waitFor(() -> text(row("P004"), R.id.blood_pressure_data).startsWith("126/78"));
        assertTrue(text(row("P004"), R.id.temperature_data).startsWith("38.2"));
        assertEquals("38.2", vitals("P004", "1").get(0).get("signValue").getAsString());
        assertEquals("126", vitals("P004", "3").get(0).get("signValue").getAsString());
        assertEquals("78", vitals("P004", "2").get(0).get("signValue").getAsString());
        assertEquals(0, vitals("P004", "4").size());                  // fields not typed in are not sent

        // Each insert reloaded the list; an empty search shows the kept ward list, each patient once.
        int ward = list.adapter.getGroupCount();
        ((EditText) list.getView().findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(ward, list.adapter.getGroupCount());

        // A long press on the cell opens the patient's 血压 chart, which holds the new pair.
        row("P004").findViewById(R.id.blood_pressure_lay).performLongClick();
        // The long press starts the detail screen without asking for a result, so it is read from
        // the plain started-activity queue.
        Intent open = shadowOf(welcom).getNextStartedActivity();
        // Reuses the detail-screen helpers, so the chart is read only after it has loaded.
        VitalSignBloodPressureFragment chart = VitalSignFragmentTest.shown(VitalSignFragmentTest.startDetail(open),
                VitalSignBloodPressureFragment.class);
        assertEquals("126", chart.mergeDataList.get(0).item.get(0).SignValue);
        assertEquals("78", chart.mergeDataList.get(0).item.get(0).SignValue_1);
    }

    @Test
    public void valuesTheKeyboardRefusesAreNotSent() {
        openList();
        // Counted before typing, so the last check proves that no refused or cancelled value
        // reached the server.
        int stored = server.snapshot().getAsJsonArray("vitals").size();
        KeyBoardDialogActivity kb = tapCell("P002", R.id.pulse_lay);
        press(kb, R.id.leftlay_rightarrow, R.id.leftlay_rightarrow, R.id.key_2, R.id.key_0, R.id.key_0); // 脉搏 200
        press(kb, R.id.key_confirm);
        // 200 lies outside 20–160, so confirm is refused with this toast.
        assertEquals("请输脉搏入范围内的值(20-160)", ShadowToast.getTextOfLatestToast());
        // Three backspaces clear the three digits of 200 before 90 is typed.
        press(kb, R.id.key_backspace, R.id.key_backspace, R.id.key_backspace, R.id.key_9, R.id.key_0); // 脉搏 90
        press(kb, R.id.leftlay_rightarrow, R.id.leftlay_rightarrow, R.id.key_1, R.id.key_3, R.id.key_0); // 收缩压 only
        press(kb, R.id.key_confirm);
        // A systolic value with no diastolic is refused as well.
        assertEquals("请将（收缩压/舒张压）输入完整", ShadowToast.getTextOfLatestToast());
        assertFalse(kb.isFinishing());
        press(kb, R.id.keyboard_blank_view);                                  // cancel
        // Delivered even on cancel, so the home screen's result handling runs and must send
        // nothing.
        deliver(kb);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(stored, server.snapshot().getAsJsonArray("vitals").size());
    }

    @Test
    public void theFilterOpensWhenTheAreaListIsGone() {
        AppConfig.topAreaFilterType = new SelectTopAreaBean();          // as after the system restarts the app on this screen
        openList();
        list.getView().findViewById(R.id.iv_ld).performClick();
        // With the area list empty, tapping the filter icon must still show the patient filter
        // dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PatientBottomDialog);
    }

    /** Taps a picker wheel above (-1) or below (+1) its middle row. */
    private static void turn(View picker, int delta) {
        // A y of 1 or height - 1 lies outside the middle row of a three-row wheel; with no move
        // between down and up, the picker treats this as a tap and steps one value.
        float y = delta < 0 ? 1 : picker.getHeight() - 1;
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, y, 0));
    }

    @Test
    public void anEarlierPickedTimeIsStoredAndALaterOneRefused() {
        openList();
        KeyBoardDialogActivity kb = tapCell("P002", R.id.breathing_lay);
        // The SignTime the home screen offered; its first four characters are the year, used at
        // the end.
        String asked = shadowOf(welcom).peekNextStartedActivityForResult().intent.getStringExtra("SignTime");
        View year = kb.findViewById(R.id.yearpicker);
        // A tap below the middle row gives the following year, a time in the future.
        turn(year, 1);                                                                   // next year
        press(kb, R.id.leftlay_rightarrow, R.id.leftlay_rightarrow, R.id.leftlay_rightarrow, R.id.key_2, R.id.key_0); // 呼吸 20
        press(kb, R.id.key_confirm);
        // A future time is refused with this toast, and the keyboard stays open.
        assertEquals("当前日期之后不允许选择，请重新输入！", lastToast());
        assertFalse(kb.isFinishing());
        press(kb, R.id.leftlay_leftarrow, R.id.leftlay_leftarrow, R.id.leftlay_leftarrow);     // back to the time
        turn(year, -1);
        // Two steps up from next year give last year.
        turn(year, -1);                                                                  // last year
        press(kb, R.id.key_confirm);
        assertTrue(kb.isFinishing());
        deliver(kb);                                 // request code 3, which the home screen also uses for a photo
        waitFor(() -> vitals("P002", "7").size() == 1);
        long end = System.currentTimeMillis() + 2000;                   // time for a (wrong) photo reload to fail
        while (System.currentTimeMillis() < end) shadowOf(android.os.Looper.getMainLooper()).idle();
        // The stored time must be the offered SignTime with only its year lowered by one and the
        // rest unchanged.
        int y = Integer.parseInt(asked.substring(0, 4));
        assertEquals((y - 1) + asked.substring(4), vitals("P002", "7").get(0).get("signTime").getAsString());
    }
}
