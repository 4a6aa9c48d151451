/*
 * Drives the patient detail screen the way a nurse reaches it. The flow logs in, taps the first
 * card on the own-patients page, then builds PatientDetailActivity from the intent that tap
 * recorded. detail() and info() share that path, and info() also switches to the second tab and
 * waits until its name field shows the patient, so each test starts from a loaded info tab. One
 * test checks each tab's contents and the intents the fourth and fifth tabs start. The other
 * checks that a cancelled camera result uploads nothing, a confirmed one stores a photo on the
 * server, and the scan dialog's bed-card choice sends one print job.
 */
package com.bratetra.mobilenursesystem.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.ui.activity.NurseNotesActivity;
import com.bratetra.mobilenursesystem.ui.activity.PatientDetailActivity;
import com.bratetra.mobilenursesystem.ui.activity.ScanDialogActivity;
import com.bratetra.mobilenursesystem.ui.activity.TourInpatientActivity;
import com.bratetra.mobilenursesystem.ui.activity.WelComActivity;
import com.bratetra.mobilenursesystem.utils.system_tools.BitmapUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

public class PatientFragmentTest extends PatientListCase {

    /** Opens the detail of the first patient of the nurse's own list, as a tap on the card does. */
    private PatientDetailActivity detail() {
        WelComActivity a = welcome("zhangli", "123456");
        row(list(a, 0), 0).performClick();                           // 张伟, bed 1
        // Under Robolectric the click launches nothing; the intent is only recorded on the shadow,
        // and building the activity from it gives the detail screen the same extras a real launch
        // would.
        Intent open = shadowOf(a).getNextStartedActivity();
        PatientDetailActivity d = Robolectric.buildActivity(PatientDetailActivity.class, open).setup().get();
        // Idling the main looper runs posted work, such as fragment transactions, before the
        // caller reads any view.
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private PatientDetailActivity info() {
        PatientDetailActivity d = detail();
        d.findViewById(R.id.radio_two).performClick();
        // The name view can be absent or still blank until the tab's fragment is attached and its
        // data has arrived, so the wait checks both.
        waitFor(() -> d.findViewById(R.id.info_patient_name_tv) != null && text(d, R.id.info_patient_name_tv).equals("张伟"));
        return d;
    }

    @Test
    public void detailOpenedFromTheListShowsThatPatientOnEachTab() {
        PatientDetailActivity d = info();
        assertEquals("1(张伟)", text(d, R.id.tv_patient_content));
        assertEquals("住院号:ZY20240101", text(d, R.id.info_patient_hosnumber_tv));
        assertEquals("主管医生:李明", text(d, R.id.info_doc_name_tv));
        assertEquals("责任护士:张丽", text(d, R.id.info_nurse_name_tv));
        assertEquals("Ⅰ", text(d, R.id.hulijibies));

        NewOrderFragment orders = (NewOrderFragment) d.getSupportFragmentManager().findFragmentByTag("orderFragment");
        assertEquals("1(张伟)", orders.mTitleTv.getText().toString());
        d.findViewById(R.id.radio_three).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        VitalSignFragment vitals = (VitalSignFragment) d.getSupportFragmentManager().findFragmentByTag("vitalSignFragment");
        // The vital signs load asynchronously, so the list size is polled instead of asserted
        // right after the tab click.
        waitFor(() -> vitals.tempList.size() == 4);                  // 张伟's four temperatures

        d.findViewById(R.id.radio_four).performClick();
        // The fourth and fifth tabs start other screens instead of showing a fragment, so the test
        // reads the recorded intents and the key each carries: the patient id for notes and the
        // hospital number for the tour page.
        Intent notes = shadowOf(d).getNextStartedActivity();
        assertEquals(NurseNotesActivity.class.getName(), notes.getComponent().getClassName());
        assertEquals("P001", notes.getStringExtra("patientID"));
        d.findViewById(R.id.radio_five).performClick();
        Intent tour = shadowOf(d).getNextStartedActivity();
        assertEquals(TourInpatientActivity.class.getName(), tour.getComponent().getClassName());
        assertEquals("ZY20240101", tour.getStringExtra("HosNum"));
    }

    @Test
    public void photoIsUploadedOnlyWhenTakenAndBedCardIsPrinted() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        PatientDetailActivity d = info();
        // The file is named after the patient id in the folder BitmapUtil.getFiles returns, and it
        // is written before the camera opens, so the cancelled attempt below finds a photo on disk
        // and must still send nothing.
        File photo = new File(BitmapUtil.getFiles(), "P001.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {  // an earlier photo left on the device
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        d.findViewById(R.id.ivsro).performClick();
        Intent camera = shadowOf(d).getNextStartedActivity();
        shadowOf(d).receiveResult(camera, Activity.RESULT_CANCELED, null);   // nothing to upload

        d.findViewById(R.id.ivsro).performClick();
        camera = shadowOf(d).getNextStartedActivity();
        // The OK reply carries an empty intent, so the image data can only come from the file
        // written above.
        shadowOf(d).receiveResult(camera, Activity.RESULT_OK, new Intent());
        waitFor(() -> !imageOf(server.snapshot(), "P001").isEmpty());
        // Exactly one stored file shows that the earlier cancelled attempt uploaded nothing.
        assertEquals(1, server.snapshot().getAsJsonArray("files").size());

        d.findViewById(R.id.button3).performClick();
        Intent scan = shadowOf(d).getNextStartedActivity();
        ScanDialogActivity dialog = Robolectric.buildActivity(ScanDialogActivity.class, scan).setup().get();
        dialog.findViewById(R.id.scan_chuangtouka).performClick();
        dialog.findViewById(R.id.scan_ok).performClick();
        // Robolectric does not pass one activity's result to another, so the dialog's result code
        // and intent are forwarded to the detail screen by hand.
        shadowOf(d).receiveResult(scan, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        waitFor(() -> "打印成功".equals(lastToast()));
        JsonArray jobs = server.snapshot().getAsJsonArray("printJobs");
        // The print job names the bed-card template and holds one map per card; the care level is
        // sent as text, not as the numeral the screen shows.
        assertEquals("BedCardModel.tff", jobs.get(0).getAsJsonObject().get("filePathName").getAsString());
        JsonObject card = jobs.get(0).getAsJsonObject().getAsJsonArray("maps").get(0).getAsJsonObject();
        assertEquals("张伟", card.get("Name").getAsString());
        assertEquals("一级护理", card.get("NurseLevel").getAsString());
        assertEquals("张丽", card.get("NurseName").getAsString());
    }
}
