/*
 * Exercises the home screen's patient pages end to end through the shared login path. It covers
 * the own-patients list and ward header, and the filter dialog that narrows the whole-ward page by
 * care level and condition. It also covers favourites added and removed through a long-press menu,
 * the side bar that scrolls the ward grid to a bed, search with and without a match, a photo taken
 * from a card, and wristband printing for marked patients. Each test starts a fresh session and
 * reads both views and the server snapshot. Most actions change data asynchronously, so results
 * are awaited with waitFor.
 */
package com.bratetra.mobilenursesystem.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.ui.activity.ScanDialogActivity;
import com.bratetra.mobilenursesystem.ui.activity.WelComActivity;
import com.bratetra.mobilenursesystem.ui.adapter.PatientAdapter;
import com.bratetra.mobilenursesystem.ui.widget.SideBar;
import com.bratetra.mobilenursesystem.utils.system_tools.BitmapUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

public class PatientsFragmentTest extends PatientListCase {

    /**
     * The page is switched without smooth scrolling, then the looper is idled, so the chosen page
     * attaches and starts its load before the test polls it.
     */
    private static void showPage(WelComActivity a, int index) {
        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(index, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JsonArray stored(JsonObject snapshot, String table) {
        return snapshot.getAsJsonArray(table);
    }

    @Test
    public void selfPageListsTheLoggedInNursesPatients() {
        WelComActivity a = welcome("zhangli", "123456");
        assertEquals(Arrays.asList("张伟", "李秀英", "陈刚"), names(a, 0));
        waitFor(() -> ((TextView) a.findViewById(R.id.top_text)).getText().toString().contains("("));
        // The header holds the ward name and, in brackets, the ward's patient count: six here,
        // while the nurse's own list holds three. The wait before it exists because the count is
        // filled in after the data arrives.
        assertEquals("心内科一病区(6)", ((TextView) a.findViewById(R.id.top_text)).getText().toString());
    }

    @Test
    public void filterDialogNarrowsTheWardByLevelAndCondition() {
        WelComActivity a = welcome("zhangli", "123456");
        a.findViewById(R.id.iv_ld).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView levels = dialog.findViewById(R.id.selectbyAreas);
        // Position and id 1 pick the second row of the care-level list.
        levels.performItemClick(null, 1, 1);                       // 一级护理
        dialog.findViewById(R.id.iv_bottom).performClick();
        // The filtered result lands on page 4, the whole-ward page, not on the page in view.
        waitFor(() -> names(a, 4).size() > 0);
        assertEquals(Arrays.asList("张伟", "陈刚"), names(a, 4));

        a.findViewById(R.id.iv_ld).performClick();
        dialog = ShadowDialog.getLatestDialog();
        RecyclerView conditions = dialog.findViewById(R.id.dialog_list);
        // The level row is chosen again alongside the condition switch, so the result must meet
        // both filters and shrinks from two patients to one.
        row(conditions, 0).findViewById(R.id.ppfour).performClick();  // 病危
        ((ListView) dialog.findViewById(R.id.selectbyAreas)).performItemClick(null, 1, 1);
        dialog.findViewById(R.id.iv_bottom).performClick();
        waitFor(() -> names(a, 4).size() == 1);
        assertEquals(Arrays.asList("陈刚"), names(a, 4));
    }

    private static String longPressMenu(RecyclerView rv, int position) {
        row(rv, position).performLongClick();
        // The first menu item reads as an add or a remove depending on whether the patient is
        // already a favourite, so its label reveals that state.
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getItem(0).toString();
    }

    private static void chooseMenuItem() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
    }

    @Test
    public void favouritesAddedAndTakenOffShowOnTheFavouritesPage() {
        WelComActivity a = welcome("zhangli", "123456");
        PatientsFragment own = (PatientsFragment) page(a, 0);
        // Favourites load separately from the patient list, so their count is awaited before any
        // menu is read.
        waitFor(() -> own.collectList.size() == 1);                  // 李秀英, a favourite from the start
        assertEquals("收藏", longPressMenu(list(a, 0), 0));              // 张伟
        chooseMenuItem();
        waitFor(() -> own.collectList.size() == 2);
        assertEquals(2, stored(server.snapshot(), "favourites").size());

        assertEquals("取消收藏", longPressMenu(list(a, 0), 1));           // 李秀英
        chooseMenuItem();
        // The server table and the fragment's in-memory list update at different times, so both
        // are awaited before the label is checked again.
        waitFor(() -> stored(server.snapshot(), "favourites").size() == 1);
        waitFor(() -> own.collectList.size() == 1);
        assertEquals("收藏", longPressMenu(list(a, 0), 1));

        // Page 2 lists favourites; after one add and one removal, only the first patient remains.
        showPage(a, 2);
        waitFor(() -> names(a, 2).size() == 1);
        assertEquals(Arrays.asList("张伟"), names(a, 2));
    }

    @Test
    public void sideBarJumpsToTheBedGroup() {
        WelComActivity a = welcome("zhangli", "123456");
        showPage(a, 4);
        waitFor(() -> names(a, 4).size() == 6);                      // beds 1..6
        StaggeredGridLayoutManager grid = (StaggeredGridLayoutManager) list(a, 4).getLayoutManager();
        // Before the touch, the last visible item of the first span is below position 4, so bed 5
        // is out of sight.
        assertTrue(grid.findLastVisibleItemPositions(null)[0] < 4);
        SideBar bar = a.findViewById(R.id.sideBar);
        // With four equal slots, 1.5 quarters of the bar's height is the middle of the second
        // slot.
        float y = bar.getHeight() * 1.5f / 4;                        // "5" of 1, 5, 6, ↓
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
        // Two seconds of simulated time let the scroll started by the side bar run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(4, grid.findLastVisibleItemPositions(null)[0]); // bed 5 is in sight
    }

    @Test
    public void searchWithoutMatchShowsTheEmptyState() {
        WelComActivity a = welcome("zhangli", "123456");
        EditText search = a.findViewById(R.id.et_search);
        search.setText("不存在的人");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The toast shows that the search reply arrived; after it, the ward page is empty and the
        // side bar is hidden.
        waitFor(() -> a.getString(R.string.noPatientData).equals(lastToast()));
        assertEquals(0, list(a, 4).getAdapter().getItemCount());
        assertEquals(View.GONE, a.findViewById(R.id.sideBar).getVisibility());

        // The same search box also matches bed numbers; bed 3 gives a single patient.
        search.setText("3");                                          // a bed number
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> names(a, 4).size() > 0);
        assertEquals(Arrays.asList("王建国"), names(a, 4));
    }

    @Test
    public void photoTakenOfAPatientIsUploadedAndShownInTheList() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        WelComActivity a = welcome("zhangli", "123456");
        // A long press on the card's photo view, not the card itself, opens the camera.
        row(list(a, 0), 0).findViewById(R.id.photo).performLongClick();
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo is read from the patient-id file, so the test writes a small PNG there before
        // replying as the camera would.
        try (FileOutputStream out = new FileOutputStream(BitmapUtil.getFiles() + "/P001.png")) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());
        waitFor(() -> !imageOf(server.snapshot(), "P001").isEmpty());
        String url = imageOf(server.snapshot(), "P001");
        // The list's first item is refreshed to the same image address the server stored, which
        // the wait compares directly.
        waitFor(() -> url.equals(((PatientAdapter) list(a, 0).getAdapter()).list.get(0).getImageID()));
    }

    @Test
    public void wristbandsOfTheMarkedPatientsArePrinted() {
        WelComActivity a = welcome("zhangli", "123456");
        // The first press on the print button starts marking; the second ends it and opens the
        // scan dialog for the marked patients.
        a.findViewById(R.id.top_print).performClick();               // marking mode
        RecyclerView rv = list(a, 0);
        row(rv, 0).findViewById(R.id.iv_scan).performClick();        // 张伟
        a.findViewById(R.id.top_print).performClick();
        Intent scan = shadowOf(a).getNextStartedActivity();
        ScanDialogActivity dialog = Robolectric.buildActivity(ScanDialogActivity.class, scan).setup().get();
        dialog.findViewById(R.id.scan_wandai).performClick();
        dialog.findViewById(R.id.scan_ok).performClick();
        // The dialog's result is handed back by hand; the wristband choice yields a single job
        // using the wristband template.
        shadowOf(a).receiveResult(scan, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        waitFor(() -> "打印成功".equals(lastToast()));
        JsonArray jobs = stored(server.snapshot(), "printJobs");
        assertEquals(1, jobs.size());
        JsonObject job = jobs.get(0).getAsJsonObject();
        assertEquals("WristStrapModel.tff", job.get("filePathName").getAsString());
        JsonObject band = job.getAsJsonArray("maps").get(0).getAsJsonObject();
        assertEquals("张伟", band.get("Name").getAsString());
        assertEquals("ZY20240101", band.get("HosNum").getAsString());
    }
}
