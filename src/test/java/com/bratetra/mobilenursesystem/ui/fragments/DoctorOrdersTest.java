/*
 * Robolectric tests of the doctor's orders: the ward list on the home screen's orders tab and one
 * patient's list, with their long-term and temporary tabs, plan time, execution and its refusals,
 * filter and search, and the header tick. Lists are read straight from their adapters, while
 * clicks go to rows actually drawn, found by the order bean in their tag. The tall screen
 * qualifier lets all rows be laid out, since row only searches drawn children. Buttons open popup
 * windows. Dialog screens started for a result are built, pressed and answered by answer. The stub
 * server's snapshot confirms what was stored.
 */
package com.bratetra.mobilenursesystem.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bratetra.mobilenursesystem.AppConfig;
import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.StubServerCase;
import com.bratetra.mobilenursesystem.model.bean.PatientOrdersBean;
import com.bratetra.mobilenursesystem.ui.activity.ConfirmDialogActivity;
import com.bratetra.mobilenursesystem.ui.activity.ExecutePatientOrdersActivity;
import com.bratetra.mobilenursesystem.ui.activity.ExecutePatientsOrdersActivity;
import com.bratetra.mobilenursesystem.ui.activity.KeyBoardDialogActivity;
import com.bratetra.mobilenursesystem.ui.activity.LifeActivity;
import com.bratetra.mobilenursesystem.ui.activity.OrderDialogActivity;
import com.bratetra.mobilenursesystem.ui.activity.PatientDetailActivity;
import com.bratetra.mobilenursesystem.ui.activity.WelComActivity;
import com.bratetra.mobilenursesystem.ui.widget.SlipButton;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/** Doctor's orders: the ward list (home tab) and one patient's list, plan time, execution. */
@Config(qualifiers = "w360dp-h3000dp")
public class DoctorOrdersTest extends StubServerCase {

    @Test
    public void bothListsShowTheStubsOrdersSplitLongAndTemp() {
        // By default the ward list shows the long-term items of every patient.
        WelComActivity welcom = ordersTab();
        assertEquals(ids("I10102", "I10201", "I20102", "I30102", "I30103", "I30201", "I30202", "I50102", "I60101"),
                shown(welcom));
        // The temporary tab loads asynchronously, so the test waits for one of its items.
        root(welcom).findViewById(R.id.interim_bt).performClick();
        waitFor(() -> shown(welcom).contains("I20201"));
        assertEquals(ids("I10301", "I20201", "I40101"), shown(welcom));

        // The patient screen holds only that patient's items.
        PatientDetailActivity detail = patient("P001", "ZY20240101", "1床 张伟");
        assertEquals(ids("I10102", "I10201"), shown(detail));
        detail.findViewById(R.id.interim_bt).performClick();
        waitFor(() -> shown(detail).contains("I10301"));
        assertEquals(ids("I10301"), shown(detail));

        // A long press starts the details screen for that order.
        row(detail, "I10301").performLongClick();                    // the order's details
        Activity info = Robolectric.buildActivity(OrderDialogActivity.class, next(detail, OrderDialogActivity.class).intent)
                .setup().get();
        // The details load after the screen opens.
        waitFor(() -> "血常规".equals(((TextView) info.findViewById(R.id.order_content_tv)).getText().toString()));
        assertEquals("空腹", ((TextView) info.findViewById(R.id.order_remarks_tv)).getText().toString());
    }

    @Test
    public void planTimeSetIsStoredAndShown() {
        WelComActivity welcom = ordersTab();
        // Ticks one item, then the confirm button's popup offers the time button, which starts the
        // keyboard screen.
        check(welcom, "I60101");
        popup(welcom, R.id.confirm_iv, R.id.time_iv);
        // The time picked there comes back in the SignTime extra.
        String time = answer(welcom, KeyBoardDialogActivity.class, R.id.key_confirm).getStringExtra("SignTime");

        // The row's bean gets its plan time once the server has answered.
        waitFor(() -> !"".equals(order(welcom, "I60101").getPlanTime()));
        JsonObject item = item("I60101");
        // The server stores the keyboard's slashes as dashes.
        String stored = time.replace('/', '-');
        assertEquals(stored, item.get("planTime").getAsString());
        assertTrue(item.get("ifPlan").getAsBoolean());
        assertEquals("N001", item.get("setPlanNurseId").getAsString());
        TextView shownTime = row(welcom, "I60101").findViewById(R.id.tvScreem);
        assertEquals(View.VISIBLE, shownTime.getVisibility());
        assertEquals(stored, shownTime.getText().toString());
    }

    @Test
    public void executedItemsAreMarkedAndShownAndASecondTryIsRefused() {
        WelComActivity welcom = ordersTab();
        // Loaded before the execution, so its list still holds I20102 for the second attempt
        // below.
        PatientDetailActivity detail = patient("P002", "ZY20240102", "2床 李秀英");  // loaded before
        check(welcom, "I20102");
        check(welcom, "I60101");
        // The execute button in the popup starts a confirmation screen.
        popup(welcom, R.id.confirm_iv, R.id.confirm_iv);
        answer(welcom, ConfirmDialogActivity.class, R.id.btn_comfirm);
        // Executed items drop out of the ward list.
        waitFor(() -> !shown(welcom).contains("I20102") && !shown(welcom).contains("I60101"));
        for (String id : new String[]{"I20102", "I60101"}) {
            assertTrue(item(id).get("ifExecFinish").getAsBoolean());
            assertEquals("N001", item(id).get("nurseID").getAsString());
        }
        assertEquals("医嘱执行成功", lastToast());
        // Two items from different patients still open a single execute screen.
        Intent screen = next(welcom, ExecutePatientsOrdersActivity.class).intent;
        assertNull("one execute screen for the batch", nextOrNull(welcom, ExecutePatientsOrdersActivity.class));
        ExecutePatientsOrdersActivity done = Robolectric.buildActivity(ExecutePatientsOrdersActivity.class, screen).setup().get();
        waitFor(() -> row(done, "I60101") != null);
        // The execute screen names the nurse who ran the order.
        assertEquals("执行人:张丽", ((TextView) row(done, "I60101").findViewById(R.id.exnur_tv)).getText().toString());

        // The patient's list still holds the item: executing it again is refused by the server check.
        String executed = item("I20102").get("executeTime").getAsString();
        // The stored execute time is kept so the test can prove the refused retry left it alone.
        check(detail, "I20102");
        popup(detail, R.id.confirm_iv, R.id.confirm_iv);
        answer(detail, ConfirmDialogActivity.class, R.id.btn_comfirm);
        waitFor(() -> "执行失败".equals(lastToast()));
        assertEquals(executed, item("I20102").get("executeTime").getAsString());
        // A refusal starts no execute screen.
        assertNull(nextOrNull(detail, ExecutePatientOrdersActivity.class));
    }

    @Test
    public void patientsExecuteScreenKeepsTemporaryOrdersUnderTheirTab() {
        PatientDetailActivity detail = patient("P001", "ZY20240101", "1床 张伟");
        detail.findViewById(R.id.interim_bt).performClick();
        waitFor(() -> shown(detail).contains("I10301"));
        // With nothing ticked, the popup's execute button opens the patient's execute screen
        // instead of executing.
        popup(detail, R.id.confirm_iv, R.id.confirm_iv);   // nothing checked: the execute screen
        Intent screen = next(detail, ExecutePatientOrdersActivity.class).intent;
        ExecutePatientOrdersActivity epo = Robolectric.buildActivity(ExecutePatientOrdersActivity.class, screen).setup().get();
        waitFor(() -> shown(epo).contains("I10301"));
        epo.findViewById(R.id.longterm_bt).performClick();
        // Checked without waiting: switching tabs must clear the temporary items at once, before
        // the long-term ones arrive.
        assertFalse("temporary orders drawn under the long-term tab", shown(epo).contains("I10301"));
        waitFor(() -> shown(epo).contains("I10102"));
        epo.findViewById(R.id.interim_bt).performClick();
        assertEquals(ids("I10301"), shown(epo));
    }

    @Test
    public void filterAndSearchNarrowTheWardList() {
        WelComActivity welcom = ordersTab();
        // Opens the filter dialog, which appears asynchronously.
        root(welcom).findViewById(R.id.iv_ld).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.radioButton).performClick();          // 分管患者
        ((SlipButton) find(dialog, "口服").findViewById(R.id.ppfour)).performClick();
        // Applies the filter, which reloads the list.
        dialog.findViewById(R.id.iv_bottom).performClick();
        waitFor(() -> !shown(welcom).contains("I60101"));
        assertEquals(ids("I10102"), shown(welcom));        // the nurse's patients' oral orders

        TextView search = root(welcom).findViewById(R.id.et_search);
        search.setText("李秀英");
        // The search runs on the IME search action, not on typing.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> shown(welcom).contains("I20102"));
        assertEquals(ids("I20102"), shown(welcom));
    }

    @Test
    public void undispensedAndDuplicateOrdersAreNotExecuted() {
        WelComActivity welcom = ordersTab();
        check(welcom, "I10201");
        popup(welcom, R.id.confirm_iv, R.id.confirm_iv);
        answer(welcom, ConfirmDialogActivity.class, R.id.btn_comfirm);
        // The server refuses an undispensed order, and the item stays unexecuted.
        waitFor(() -> "医嘱未配药，不能执行".equals(lastToast()));
        assertFalse(item("I10201").get("ifExecFinish").getAsBoolean());

        check(welcom, "I30102");
        check(welcom, "I30103");                          // two doses of the same order
        // Two doses of the same order are caught before any popup opens, and a notice screen is
        // started instead.
        root(welcom).findViewById(R.id.confirm_iv).performClick();
        Intent notice = next(welcom, ConfirmDialogActivity.class).intent;
        assertEquals(welcom.getString(R.string.Not_same), notice.getStringExtra("tips"));
        assertTrue(popupViews().isEmpty());
    }

    @Test
    public void tickingEverySelectableOrderOfAPatientTicksItsHeader() {
        WelComActivity welcom = ordersTab();
        assertFalse(headerTicked(welcom));
        for (String id : new String[]{"I30102", "I30103", "I30201"}) check(welcom, id);   // not I30202: it starts tomorrow
        // The patient's header box ticks once every selectable item under it is ticked.
        assertTrue(headerTicked(welcom));
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in, runs the post-login loader into the home screen and opens its orders tab. */
    private WelComActivity ordersTab() {
        login("zhangli", "123456");
        // After login the loader screen starts the home screen, whose intent is caught here.
        LifeActivity life = Robolectric.buildActivity(LifeActivity.class).setup().get();
        Intent home = shadowOf(life).getNextStartedActivity();
        WelComActivity welcom = Robolectric.buildActivity(WelComActivity.class, home).setup().get();
        // The tab is switched only after the filter types have loaded.
        waitFor(() -> AppConfig.orderFilterType.data != null);
        welcom.findViewById(R.id.radio_two).performClick();
        waitFor(() -> !shown(welcom).isEmpty());
        return welcom;
    }

    /** The patient screen as the patient list opens it (orders tab, long-term first). */
    private PatientDetailActivity patient(String id, String hosNum, String title) {
        // Uses the extras that the patient list passes.
        Intent i = new Intent(app, PatientDetailActivity.class)
                .putExtra("title", title).putExtra("patientID", id).putExtra("HosNum", hosNum);
        PatientDetailActivity detail = Robolectric.buildActivity(PatientDetailActivity.class, i).setup().get();
        waitFor(() -> !shown(detail).isEmpty());
        return detail;
    }

    /** The screen's view; on the home screen its orders tab (the hidden patients tab reuses ids). */
    private static View root(Activity a) {
        // On the home screen the orders fragment, by tag, is the root. Otherwise, or before that
        // fragment has a view, the window's decor view is used.
        Fragment f = a instanceof WelComActivity
                ? ((WelComActivity) a).getSupportFragmentManager().findFragmentByTag("orderAllFragment") : null;
        return f != null && f.getView() != null ? f.getView() : a.getWindow().getDecorView();
    }

    private static TreeSet<String> ids(String... ids) {
        // A sorted set, so comparisons ignore order and duplicates.
        return new TreeSet<>(Arrays.asList(ids));
    }

    /** Ids of the order items the screen's order list holds. */
    private static TreeSet<String> shown(Activity a) {
        TreeSet<String> s = new TreeSet<>();
        // The home screen and the batch execute screen use an expandable list whose groups are
        // PatientOrdersBean with their orders. Other screens use a flat list of Orders.
        View list = root(a).findViewById(a instanceof WelComActivity || a instanceof ExecutePatientsOrdersActivity
                ? R.id.orders_expList : R.id.order_list);
        if (list instanceof ExpandableListView) {
            ExpandableListAdapter ad = ((ExpandableListView) list).getExpandableListAdapter();
            // A null adapter, or a view that is neither list type, yields an empty set.
            for (int g = 0; ad != null && g < ad.getGroupCount(); g++)
                for (PatientOrdersBean.Orders o : ((PatientOrdersBean) ad.getGroup(g)).getOrder()) s.add(o.getId());
        } else if (list instanceof AdapterView) {
            Adapter ad = ((AdapterView<?>) list).getAdapter();
            for (int k = 0; ad != null && k < ad.getCount(); k++) s.add(((PatientOrdersBean.Orders) ad.getItem(k)).getId());
        }
        return s;
    }

    /** The drawn row of an order item (rows carry their item as tag). */
    private static View row(Activity a, String itemId) {
        // Idles the main looper so pending layout draws rows before the scan. An item with no
        // drawn row gives null.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup list = root(a).findViewById(a instanceof WelComActivity || a instanceof ExecutePatientsOrdersActivity
                ? R.id.orders_expList : R.id.order_list);
        for (int k = 0; k < list.getChildCount(); k++) {
            Object tag = list.getChildAt(k).getTag();
            if (tag instanceof PatientOrdersBean.Orders && ((PatientOrdersBean.Orders) tag).getId().equals(itemId))
                return list.getChildAt(k);
        }
        return null;
    }

    /**
     * True when any drawn header checkbox is ticked.
     */
    private static boolean headerTicked(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup list = root(a).findViewById(R.id.orders_expList);
        for (int k = 0; k < list.getChildCount(); k++) {
            CheckBox all = list.getChildAt(k).findViewById(R.id.checkBoxAll);
            if (all != null && all.isChecked()) return true;
        }
        return false;
    }

    private static PatientOrdersBean.Orders order(Activity a, String itemId) {
        // The bean of the drawn row. A missing row throws a NullPointerException.
        return (PatientOrdersBean.Orders) row(a, itemId).getTag();
    }

    private static void check(Activity a, String itemId) {
        row(a, itemId).findViewById(R.id.checkBoxitem).performClick();
    }

    /** Presses a button of the screen, then one in the popup it opens. */
    private static void popup(Activity a, int button, int popupButton) {
        root(a).findViewById(button).performClick();
        List<View> views = popupViews();
        // The most recently added popup is taken to be the one the click opened. If no popup is
        // open, this throws.
        views.get(views.size() - 1).findViewById(popupButton).performClick();
    }

    /** The popup windows on screen. */
    private static List<View> popupViews() {
        // Lists every view added to the window manager, then keeps only the classes named under
        // PopupWindow, such as its nested decor view.
        List<View> l = new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(WindowManager.class))).getViews());
        l.removeIf(v -> !v.getClass().getName().startsWith(PopupWindow.class.getName()));
        return l;
    }

    /** The next activity the screen started of that class, or null. */
    private static ShadowActivity.IntentForResult nextOrNull(Activity a, Class<?> cls) {
        ShadowActivity.IntentForResult r;
        // Consumes the queue of started activities. Intents of other classes are dropped on the
        // way, so a later call will not see them.
        while ((r = shadowOf(a).getNextStartedActivityForResult()) != null)
            if (cls.getName().equals(r.intent.getComponent().getClassName())) return r;
        return null;
    }

    private static ShadowActivity.IntentForResult next(Activity a, Class<?> cls) {
        ShadowActivity.IntentForResult r = nextOrNull(a, cls);
        assertNotNull(cls.getSimpleName() + " not started", r);
        return r;
    }

    /** Runs the dialog screen the host started for a result, presses a button, hands the result back. */
    private static Intent answer(Activity host, Class<? extends Activity> cls, int button) {
        Intent request = next(host, cls).intent;
        // Returns the dialog's result intent, which is null if the dialog set none.
        Activity dialog = Robolectric.buildActivity(cls, request).setup().get();
        dialog.findViewById(button).performClick();
        Intent result = shadowOf(dialog).getResultIntent();
        shadowOf(host).receiveResult(request, shadowOf(dialog).getResultCode(), result);
        return result;
    }

    /** The row of the filter dialog whose text is the given one. */
    private static View find(View v, String text) {
        // Depth-first search that returns the group holding the matching TextView, that is, the
        // row and not the text itself. Returns null if no text matches.
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                View c = ((ViewGroup) v).getChildAt(k);
                if (c instanceof TextView && text.equals(((TextView) c).getText().toString())) return v;
                View f = find(c, text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The stub's stored record of an order item. */
    private JsonObject item(String id) {
        // Searches each order's items for the id, failing the test with an AssertionError if it is
        // absent.
        for (JsonElement o : server.snapshot().getAsJsonArray("orders"))
            for (JsonElement it : o.getAsJsonObject().getAsJsonArray("items"))
                if (id.equals(it.getAsJsonObject().get("id").getAsString())) return it.getAsJsonObject();
        throw new AssertionError("no item " + id);
    }
}
