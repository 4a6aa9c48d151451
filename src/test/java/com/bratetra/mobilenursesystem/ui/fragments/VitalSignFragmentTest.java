/*
 * Drives the vital-sign chart tabs of PatientDetailActivity under Robolectric, against the server
 * the base case runs. openChart logs in, starts the detail screen with the extras the 体征 list
 * sends, and uses shown to poll until the parent VitalSignFragment reports success and the wanted
 * child tab is visible. To act on a chart, page draws its first page, at reads a point's place by
 * reflection, and touch presses there. opened peeks at the dialog the detail screen asked for and
 * builds it from that intent. deliver later takes that request and feeds the dialog's result back,
 * so opened must come first.
 */
package com.bratetra.mobilenursesystem.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.StubServerCase;
import com.bratetra.mobilenursesystem.ui.activity.ConfirmDialogActivity;
import com.bratetra.mobilenursesystem.ui.activity.KeyBoardDialogActivity;
import com.bratetra.mobilenursesystem.ui.activity.PatientDetailActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

public class VitalSignFragmentTest extends StubServerCase {

    /**
     * Set by openChart and read by opened and deliver, so those two only work after openChart has
     * run.
     */
    private PatientDetailActivity detail;

    /** Opens the patient's detail on a sign tab, with the extras a long press on a 体征 list cell sends. */
    private <T extends Fragment> T openChart(String patientId, String hosNum, int itemNo, Class<T> tab) {
        login("zhangli", "123456");
        // itemPosition 1 is what these tests pass to land on the 体温 tab, which shown then waits
        // for.
        detail = startDetail(new Intent().putExtra("itemPosition", itemNo).putExtra("patientID", patientId)
                .putExtra("HosNum", hosNum).putExtra("title", "01床 患者").putExtra("from", "VitalSign"));
        return shown(detail, tab);
    }

    /**
     * Static so VitalSignListFragmentTest can start the detail screen from the intent its long
     * press sent, then wait on it with shown.
     */
    static PatientDetailActivity startDetail(Intent intent) {
        // Shown before it starts: the stand-in server answers the chart request at once, sooner
        // than a device would show the window.
        return Robolectric.buildActivity(PatientDetailActivity.class, intent).create().visible().start().resume().get();
    }

    @Test
    public void theSignTabsWorkAfterARotation() {
        login("zhangli", "123456");
        ActivityController<PatientDetailActivity> screen = Robolectric.buildActivity(PatientDetailActivity.class, new Intent()
                .putExtra("itemPosition", 1).putExtra("patientID", "P001").putExtra("title", "01床 患者").putExtra("from", "VitalSign"))
                .create().visible().start().resume();
        // Waits for the first load, so the recreate below tears down a loaded screen rather than
        // one still fetching.
        shown(screen.get(), VitalSignTemperatureFragment.class);
        screen.recreate();                                                  // a rotation builds the screen anew
        // screen.get() now returns the rebuilt activity, so shown waits for its new fragments;
        // item 2 of page 0 is the third point, 37.9.
        assertEquals("37.9", shown(screen.get(), VitalSignTemperatureFragment.class).dataList.get(0).item.get(2).SignValue);
    }

    /** Waits until the shown sign tab has the patient's signs. */
    static <T extends Fragment> T shown(PatientDetailActivity detail, Class<T> tab) {
        // A one-slot array, because the lambda cannot assign a local; if several visible children
        // match, the last one seen is kept.
        final Object[] found = new Object[1];
        waitFor(() -> {
            for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
                // isSuccess gates the search, so a tab is only returned once the parent has loaded
                // the signs.
                if (f instanceof VitalSignFragment && ((VitalSignFragment) f).isSuccess) {
                    for (Fragment c : f.getChildFragmentManager().getFragments()) {
                        // isVisible skips tab pages the child manager still holds but is not
                        // showing.
                        if (tab.isInstance(c) && c.isVisible()) found[0] = c;
                    }
                }
            }
            return found[0] != null;
        });
        return tab.cast(found[0]);
    }

    /** The first chart page of a tab, drawn so that its points have their places. */
    private static View page(Fragment tab) {
        RecyclerView rv = tab.getView().findViewById(R.id.vital_sign_recycler_view);
        // Child 0 of the recycler view is the first chart page; it must already be laid out, since
        // a bitmap of zero width or height cannot be created.
        View chart = rv.getChildAt(0).findViewById(R.id.line_chart);
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        return chart;
    }

    private static int at(View chart, String field, int i) throws Exception {
        // getDeclaredField looks only at the chart's own class, so x_Point and y_Point must be
        // declared there, or NoSuchFieldException is thrown.
        Field f = chart.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return ((int[]) f.get(chart))[i];
    }

    /** Presses point i of a chart page (held over a second: a long press). */
    private static void touch(View chart, int i, boolean hold) throws Exception {
        float x = at(chart, "x_Point", i), y = at(chart, "y_Point", i);
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Both events carry time 0, so only the real 1.1 s sleep between them separates a hold
        // from a tap.
        if (hold) Thread.sleep(1100);
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Opens the activity the detail screen asked for, with the intent it sent. */
    private <A extends Activity> A opened(Class<A> cls) {
        // peek leaves the request queued, so deliver can still take it with its request code.
        Intent asked = shadowOf(detail).peekNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), asked.getComponent().getClassName());
        return Robolectric.buildActivity(cls, asked).setup().get();
    }

    private void deliver(Activity a) {
        Intent asked = shadowOf(detail).getNextStartedActivityForResult().intent;
        // receiveResult calls the detail screen's onActivityResult with that request's code and
        // whatever result the dialog set.
        shadowOf(detail).receiveResult(asked, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
    }

    private static void press(Activity a, int... ids) {
        for (int id : ids) a.findViewById(id).performClick();
    }

    private JsonObject vital(String id) {
        // Reads the server's current store on each call; a null return means the vital is gone,
        // which the delete checks rely on.
        for (JsonElement e : server.snapshot().getAsJsonArray("vitals")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void aTemperaturePointIsEditedByATapAndDeletedByALongPress() throws Exception {
        VitalSignTemperatureFragment t = openChart("P001", "ZY20240101", 1, VitalSignTemperatureFragment.class);
        assertEquals("37.9", t.dataList.get(0).item.get(2).SignValue);             // oldest first: V001..V004
        // Index 2 is the third point from the left, V003 at 37.9.
        touch(page(t), 2, false);
        KeyBoardDialogActivity kb = opened(KeyBoardDialogActivity.class);
        press(kb, R.id.leftlay_rightarrow, R.id.t_key_38, R.id.key_decimal_point, R.id.key_6, R.id.key_confirm); // 38.6
        deliver(kb);
        // Polls until the reloaded tab shows the new value, then checks that the server stored it
        // too.
        waitFor(() -> "38.6".equals(t.dataList.get(0).item.get(2).SignValue));
        assertEquals("38.6", vital("V003").get("signValue").getAsString());

        touch(page(t), 0, true);
        ConfirmDialogActivity confirm = opened(ConfirmDialogActivity.class);
        press(confirm, R.id.btn_comfirm);
        deliver(confirm);
        // After V001 is deleted the points shift left, so V002's 37.4 becomes the first.
        waitFor(() -> "37.4".equals(t.dataList.get(0).item.get(0).SignValue));
        assertEquals(null, vital("V001"));
        assertEquals("", t.dataList.get(0).item.get(3).SignValue);                  // three points left
    }

    @Test
    public void aBloodPressurePairIsEditedAndDeletedTogether() throws Exception {
        openChart("P001", "ZY20240101", 1, VitalSignTemperatureFragment.class);
        detail.findViewById(R.id.vitalsign_bp_rb).performClick();                       // the 血压 tab
        VitalSignBloodPressureFragment bp = shown(detail, VitalSignBloodPressureFragment.class);
        // mergeDataList pairs both pressures in one item: SignValue holds the systolic value and
        // SignValue_1 the diastolic.
        assertEquals("138", bp.mergeDataList.get(0).item.get(0).SignValue);
        touch(page(bp), 0, false);
        KeyBoardDialogActivity kb = opened(KeyBoardDialogActivity.class);
        press(kb, R.id.leftlay_rightarrow, R.id.key_1, R.id.key_3, R.id.key_0, R.id.leftlay_rightarrow, R.id.key_8, R.id.key_5); // 130/85
        press(kb, R.id.key_confirm);
        deliver(kb);
        waitFor(() -> "85".equals(bp.mergeDataList.get(0).item.get(0).SignValue_1));
        // The pair is stored as two vitals, V008 systolic and V009 diastolic, and both must
        // change.
        assertEquals("130", vital("V008").get("signValue").getAsString());
        assertEquals("85", vital("V009").get("signValue").getAsString());

        // One long press on the merged point removes both halves, as the checks below show.
        touch(page(bp), 0, true);
        ConfirmDialogActivity confirm = opened(ConfirmDialogActivity.class);
        press(confirm, R.id.btn_comfirm);
        deliver(confirm);
        waitFor(() -> bp.mergeDataList.isEmpty());
        assertEquals(null, vital("V008"));
        assertEquals(null, vital("V009"));
    }
}
