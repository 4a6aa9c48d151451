/*
 * Tests for the nurse-notes screen of patient P001, reached the way a user reaches it: from the
 * patient detail page's fourth bottom tab. Each test calls `open()` first, which logs in, grants
 * camera, storage and audio permissions, and sets the `notes` and `list` fields. Text, photo,
 * voice and video notes are sent, and each one is checked in two places: in the `RecyclerView`,
 * and in the stub server's `notes` and `files` tables read through `snapshot()`. Camera,
 * microphone and media output are faked by writing files and registering media info with
 * Robolectric's shadows before the screen reads them.
 */
package com.bratetra.mobilenursesystem.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.StubServerCase;
import com.bratetra.mobilenursesystem.utils.system_tools.BitmapUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class NurseNotesActivityTest extends StubServerCase {

    private NurseNotesActivity notes;
    private RecyclerView list;

    /** Patient P001's detail page as the patient list opens it, then its nurse-notes tab. */
    private void open() {
        login("zhangli", "123456");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        Intent detail = new Intent(app, PatientDetailActivity.class).putExtra("title", "1(张伟)")
                .putExtra("patientID", "P001").putExtra("HosNum", "ZY20240101");
        PatientDetailActivity patient = Robolectric.buildActivity(PatientDetailActivity.class, detail).setup().get();
        ((RadioGroup) patient.findViewById(R.id.group_bottom)).getChildAt(3).performClick();
        notes = Robolectric.buildActivity(NurseNotesActivity.class, shadowOf(patient).getNextStartedActivity()).setup().get();
        list = notes.findViewById(R.id.notes_list);
        // The list starts with two notes for P001. Later tests count up from that.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
    }

    private JsonArray stub(String table) {
        return server.snapshot().getAsJsonArray(table);
    }

    /**
     * The newest entry of a stub table, taken as its last array element.
     */
    private JsonObject last(String table) {
        JsonArray a = stub(table);
        return a.get(a.size() - 1).getAsJsonObject();
    }

    /** Waits until the list shows n notes (position 0, at the bottom, is the newest). */
    private View row(int n) {
        // Polls until the adapter holds n items, then returns the view at position 0.
        waitFor(() -> list.getAdapter().getItemCount() == n);
        return list.getLayoutManager().findViewByPosition(0);
    }

    /**
     * Reads the whole body served at a stub URL, one byte at a time.
     */
    private static byte[] get(String url) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            for (int b; (b = in.read()) != -1; ) bytes.write(b);
        }
        return bytes.toByteArray();
    }

    @Test
    public void textNoteShowsInTheListAndOnTheStubAndEmptyTextIsNotSent() {
        open();
        // With the input still empty, "send" adds nothing. The later `row(3)` and the stub size of
        // 4 confirm that only one note was added in total.
        notes.findViewById(R.id.go).performClick();                    // empty text: nothing sent
        TextView input = notes.findViewById(R.id.et_talk);
        input.setText("午后输液顺利");
        notes.findViewById(R.id.go).performClick();
        View newest = row(3);
        assertEquals("午后输液顺利", ((TextView) newest.findViewById(R.id.tv_talk)).getText().toString());
        assertEquals("张丽", ((TextView) newest.findViewById(R.id.tvName)).getText().toString());
        assertEquals("", input.getText().toString());
        // The stub's notes table holds notes of more than this patient, so its count is one higher
        // than the list's.
        assertEquals(4, stub("notes").size());
        assertEquals("N001", last("notes").get("uId").getAsString());
        assertEquals("午后输液顺利", last("notes").get("talkText").getAsString());
    }

    @Test
    public void photoNoteUploadsItsFileAndPointsAtTheServedUrl() throws Exception {
        open();
        notes.findViewById(R.id.add).performClick();
        notes.findViewById(R.id.tvImage).performClick();
        // `performItemClick` at index 1 picks the second entry, taking a photo with the camera,
        // which then starts an `ACTION_IMAGE_CAPTURE` request.
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        choose.getListView().performItemClick(null, 1, 1);                // 手机拍照
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(notes).getNextStartedActivityForResult().intent.getAction());
        Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.BLUE);
        // The capture result carries no data. The screen reads the picture from `TMP_PATH` under
        // `BitmapUtil.getFiles()`, so the test writes a JPEG there first.
        try (FileOutputStream out = new FileOutputStream(new File(BitmapUtil.getFiles(), NurseNotesActivity.TMP_PATH))) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);        // what the camera writes
        }
        shadowOf(notes).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, null);
        row(3);

        JsonObject file = last("files");
        assertEquals("image", file.get("fileType").getAsString());
        assertEquals("P001", file.get("ownerId").getAsString());
        assertEquals(file.get("url").getAsString(), last("notes").get("talkImage").getAsString());
        byte[] served = get(file.get("url").getAsString());
        // The bytes served at the file URL match the size the stub recorded. A JPEG begins with
        // byte 0xFF, which shows the uploaded image came back unchanged.
        assertEquals(file.get("size").getAsInt(), served.length);
        assertEquals((byte) 0xff, served[0]);                              // the JPEG that its image/jpg part names

        row(3).findViewById(R.id.iv_image).performClick();
        // Tapping the picture opens a viewer, passing the served URL in the "photoName" extra.
        assertEquals(file.get("url").getAsString(), shadowOf(notes).getNextStartedActivity().getStringExtra("photoName"));
    }

    private void press(View v, int action) {
        // A single touch event at (5, 5) in the view, with down time 0.
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 5, 5, 0));
    }

    @Test
    public void voiceNoteIsRecordedUploadedAndPlayedAndATapIsTooShort() throws Exception {
        open();
        View talk = notes.findViewById(R.id.tvvoice);
        // An immediate release counts as a recording that is too short: the toast appears and
        // nothing is uploaded, as the files count of 1 later confirms.
        press(talk, MotionEvent.ACTION_DOWN);
        press(talk, MotionEvent.ACTION_UP);
        assertEquals("录音太短", ShadowToast.getTextOfLatestToast());

        press(talk, MotionEvent.ACTION_DOWN);
        // The bytes are written at the path the recorder uses for P001 while the button is held,
        // standing in for what the microphone would record.
        try (FileOutputStream out = new FileOutputStream(new File(notes.getExternalFilesDir(null), "voice/P001.aac"))) {
            out.write(new byte[]{0x11, 0x22, 0x33, 0x44});                  // what the microphone gives
        }
        // Slept for real, not on the looper, so the measured length passes 1000 ms.
        Thread.sleep(1100);                                                 // the recorder's clock is the wall clock
        press(talk, MotionEvent.ACTION_UP);
        View newest = row(3);
        assertEquals(1, stub("files").size());
        JsonObject file = last("files"), note = last("notes");
        assertEquals("voice", file.get("fileType").getAsString());
        assertEquals(file.get("url").getAsString(), note.get("talkVoice").getAsString());
        // The note's `talkText` holds the length in milliseconds. It must equal the file's
        // `longTime`, and the row shows whole seconds, so 1100 ms is shown as "1s".
        int ms = note.get("talkText").getAsInt();
        assertTrue(ms >= 1000 && ms == file.get("longTime").getAsInt());
        assertEquals(ms / 1000 + "s", ((TextView) newest.findViewById(R.id.voice_time)).getText().toString());

        String url = file.get("url").getAsString();
        // Playback first downloads the file into voice/<patient name>/, named after the last
        // segment of its URL. The shadow player is given media info for that path so it can
        // prepare.
        File local = new File(notes.getExternalFilesDir(null), "voice/张伟/" + url.substring(url.lastIndexOf('/') + 1));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getPath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
        ImageView icon = newest.findViewById(R.id.iv_voice);
        icon.performClick();
        // The icon switches to an `AnimationDrawable` once playing starts. The 4-byte local copy
        // shows the download finished first.
        waitFor(() -> icon.getDrawable() instanceof AnimationDrawable);     // downloaded, now playing
        assertEquals(4, local.length());
    }

    @Test
    public void videoNoteUploadsTheVideoAndItsCover() throws Exception {
        open();
        notes.findViewById(R.id.add).performClick();
        notes.findViewById(R.id.tvvideo).performClick();
        Intent start = shadowOf(notes).getNextStartedActivity();
        VideoActivity camera = Robolectric.buildActivity(VideoActivity.class, start).setup().get();
        View shoot = camera.findViewById(R.id.shoot_button);
        press(shoot, MotionEvent.ACTION_DOWN);
        // Holding the button for three seconds of looper time lets the recorder's per-second count
        // run before the release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));  // the recorder counts seconds on the main looper
        press(shoot, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(camera.isFinishing());
        Intent result = shadowOf(camera).getResultIntent();
        // The camera screen reports only a file name. The test writes an 8-byte file under that
        // name in video/, so the notes screen finds it.
        File video = new File(notes.getExternalFilesDir(null), "video/" + result.getStringExtra("name"));
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 0x18, 'f', 't', 'y', 'p'});       // what the camera gives
        }
        // A length of 3200 ms and a frame at time 1 let the screen read the duration and take a
        // cover image.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(3200, 0));
        Bitmap frame = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, frame);
        shadowOf(notes).receiveResult(start, Activity.RESULT_OK, result);
        View newest = row(3);
        JsonArray files = stub("files");
        // Two uploads: the clip first, then its cover. The cover's `rowId` links it back to the
        // clip's id.
        JsonObject clip = files.get(0).getAsJsonObject(), cover = files.get(1).getAsJsonObject();
        assertEquals("video", clip.get("fileType").getAsString());
        assertEquals("videoCover", cover.get("fileType").getAsString());
        assertEquals(clip.get("id").getAsString(), cover.get("rowId").getAsString());
        JsonObject note = last("notes");
        assertEquals(clip.get("url").getAsString(), note.get("talkVideo").getAsString());
        assertEquals(cover.get("url").getAsString(), note.get("talkImage").getAsString());
        assertEquals("3200", note.get("talkText").getAsString());
        // `talkText` stores "3200" ms, and the row shows 3200 / 1000 = 3 whole seconds as "3s".
        assertEquals("3s", ((TextView) newest.findViewById(R.id.video_time)).getText().toString());

        newest.findViewById(R.id.iv_video_lay).performClick();             // downloaded, then played
        waitFor(() -> shadowOf(notes).peekNextStartedActivity() != null);
        Intent play = shadowOf(notes).getNextStartedActivity();
        assertEquals(VideoShowActivity.class.getName(), play.getComponent().getClassName());
        // The played file is the 8-byte download, and the player screen is handed its path.
        assertEquals(8, new File(play.getStringExtra("videoName")).length());
        VideoShowActivity show = Robolectric.buildActivity(VideoShowActivity.class, play).setup().get();
        assertEquals(play.getStringExtra("videoName"), shadowOf((VideoView) show.findViewById(R.id.videoview)).getVideoPath());
    }

    /**
     * Types a note, sends it, and waits until the list holds `rows` items.
     */
    private void say(String text, int rows) {
        ((TextView) notes.findViewById(R.id.et_talk)).setText(text);
        notes.findViewById(R.id.go).performClick();
        row(rows);
    }

    /** Long-presses the note at a position and picks an entry of the popup that opens. */
    private void popup(int position, int entry) {
        // A long press on the row's "lay" view opens a popup. Its entries are reached through the
        // latest popup window the shadow app recorded.
        list.getLayoutManager().findViewByPosition(position).findViewById(R.id.lay).performLongClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
    }

    private String talk(int position) {
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(R.id.tv_talk)).getText().toString();
    }

    @Test
    public void deletingOneNoteAndThenTwoRemovesThemFromTheListAndTheStub() {
        open();
        say("复查血常规", 3);
        say("已抽血送检", 4);
        popup(0, R.id.delete_cancel);                                       // 删除 → confirm dialog
        ShadowActivity.IntentForResult confirm = shadowOf(notes).getNextStartedActivityForResult();
        // Deleting asks for confirmation through a screen started for result with request code 14.
        // Result code 3 is the answer after which the note is removed.
        assertEquals(14, confirm.requestCode);
        shadowOf(notes).receiveResult(confirm.intent, 3, null);
        row(3);
        // The newest note (position 0) was deleted, so the one sent before it is now at the
        // bottom.
        assertEquals("复查血常规", talk(0));

        popup(0, R.id.more);                                                // 多选
        // Lets the list rebind in multi-select mode so the checkboxes can be clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((CheckBox) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.check_item)).performClick();
        ((CheckBox) list.getLayoutManager().findViewByPosition(1).findViewById(R.id.check_item)).performClick();
        notes.findViewById(R.id.delete).performClick();
        row(1);
        assertEquals("夜间诉胸闷，已报告值班医生。", talk(0));
        assertEquals("批量删除成功！", ShadowToast.getTextOfLatestToast());
        List<String> left = new ArrayList<>();
        for (JsonElement n : stub("notes"))
            if (n.getAsJsonObject().get("patientId").getAsString().equals("P001")) left.add(n.getAsJsonObject().get("id").getAsString());
        // Only one P001 note remains in the stub, the one with id L001. The other notes of this
        // patient were removed from the server, not just from the list.
        assertEquals("[L001]", left.toString());
    }
}
