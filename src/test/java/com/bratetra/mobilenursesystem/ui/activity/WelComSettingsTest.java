/*
 * Robolectric tests that drive the home screen's drawer against the stub server: password change,
 * the gesture lock and its switch, avatar capture and crop, the version check with its download,
 * and logout. Each test logs in and opens the home screen. It clicks a drawer row and takes the
 * intent the click started. It builds that screen with the intent, plays it, and passes the
 * screen's result back with receiveResult, so the home screen reacts as it would on a device.
 * Outcomes are checked in the stub's snapshot, the saved LoginSave row, the last toast and the
 * next started activity or service.
 */
package com.bratetra.mobilenursesystem.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetra.mobilenursesystem.AppConfig;
import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.entity.system.LoginSave;
import com.bratetra.mobilenursesystem.model.sqldb.XutilsDBtest;
import com.bratetra.mobilenursesystem.services.WebSocketService;
import com.bratetra.mobilenursesystem.services.https.HttpApis;
import com.bratetra.mobilenursesystem.ui.widget.SlipButton;
import com.bratetra.mobilenursesystem.utils.SPutils;
import com.bratetra.mobilenursesystem.utils.system_tools.BitmapUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import hospital.stub.StubServer;

/** The home screen's drawer: password, gesture lock, avatar, version update, logout. */
public class WelComSettingsTest extends LoggedInCase {

    @Test
    public void passwordChangeStoresTheNewPasswordAndLogsOut() throws Exception {
        loginAndSave("zhangli", "123456");
        WelComActivity welcom = home();
        eventClick(welcom.findViewById(R.id.change_login_pwd_lay));
        // The drawer starts the setting screen for a result. The same request intent builds the
        // screen here and returns its result further down.
        ShadowActivity.IntentForResult request = shadowOf(welcom).getNextStartedActivityForResult();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, request.intent).setup().get();
        change(setting, "123456", "abc789", "abc789");
        // The change goes to the server, and the screen finishes only once the answer arrives, so
        // the checks below must wait for that.
        waitFor(setting::isFinishing);
        assertEquals(setting.getString(R.string.updatedOK_), lastToast());
        // The change must complete without the token-expiry toast appearing.
        assertFalse(ShadowToast.showedToast("token 已过期，请重新登录"));
        assertEquals("abc789", nurse("U001").get("passWord").getAsString());

        // Handing the setting screen's result back to the home screen is what makes it start the
        // login screen and finish itself. Without this step the next started activity would not be
        // the login screen.
        shadowOf(welcom).receiveResult(request.intent, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        Intent login = shadowOf(welcom).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("logout", login.getStringExtra("from"));
        assertTrue(welcom.isFinishing());
        // After the change the server accepts only the new password.
        assertFalse(login("zhangli", "123456").isSuccess());
        assertTrue(login("zhangli", "abc789").isSuccess());
    }

    @Test
    public void passwordChangeIsRefusedBeforeAnyRequest() {
        loginAndSave("zhangli", "123456");
        // Built without the drawer's intent, because only the checks made before any request are
        // exercised here.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        change(setting, "123456", "abc789", "abc788");
        // The mismatch between abc789 and abc788 is caught first.
        assertEquals(setting.getString(R.string.newPassError), lastToast());
        assertEquals("", text(setting, R.id.newPassword));            // both new entries to retype
        assertEquals("", text(setting, R.id.newPassword2));
        change(setting, "654321", "abc789", "abc789");                  // checked against the saved account
        assertEquals("密码输入错误", lastToast());
        // A new password equal to the old one is refused with its own message.
        change(setting, "123456", "123456", "123456");
        assertEquals(setting.getString(R.string.no_updated), lastToast());
        // An empty old password is refused before the other checks.
        change(setting, "", "abc789", "abc789");
        assertEquals(setting.getString(R.string.inputOldPass), lastToast());
        // The condition already holds, so this wait returns at once. The two checks after it
        // confirm that none of the four attempts finished the screen or changed the stored
        // password.
        waitFor(() -> true);
        assertFalse(setting.isFinishing());
        assertEquals("123456", nurse("U001").get("passWord").getAsString());
    }

    @Test
    public void gestureDrawnInTheSettingIsStoredAndLogsIn() {
        loginAndSave("zhangli", "123456");
        WelComActivity welcom = home();
        eventClick(welcom.findViewById(R.id.set_gesture_lay));
        SettingGestureActivity gesture = Robolectric.buildActivity(SettingGestureActivity.class,
                shadowOf(welcom).getNextStartedActivity()).setup().get();
        assertEquals("张丽", text(gesture, R.id.tvUserName));
        // On opening, the gesture screen starts a confirmation screen for a result. Confirming it
        // and returning its result keeps the gesture screen open for drawing.
        ShadowActivity.IntentForResult confirm = shadowOf(gesture).getNextStartedActivityForResult();
        Activity dialog = Robolectric.buildActivity(ConfirmDialogActivity.class, confirm.intent).setup().get();
        dialog.findViewById(R.id.btn_comfirm).performClick();
        shadowOf(gesture).receiveResult(confirm.intent, shadowOf(dialog).getResultCode(), null);
        assertFalse(gesture.isFinishing());

        // The drawing pad is the first child of the gesture container.
        ViewGroup pad = (ViewGroup) ((ViewGroup) gesture.findViewById(R.id.gesture_container)).getChildAt(0);
        draw(pad, "2589");
        waitFor(gesture::isFinishing);
        assertEquals(gesture.getString(R.string.updatedOK), lastToast());
        assertEquals("2589", nurse("U001").get("gesturePwd").getAsString());
        assertTrue(gestureLogin("zhangli", "2589").isSuccess());
        assertFalse(gestureLogin("zhangli", "14789").isSuccess());      // the old gesture
    }

    @Test
    public void gestureSwitchAsksForThePassword() throws Exception {
        loginAndSave("zhangli", "123456");
        WelComActivity welcom = home();
        SlipButton slip = welcom.findViewById(R.id.splitbutton);
        // Gesture login starts enabled for this account.
        assertTrue(slip.IsOpen);
        // A wrong password reaches the server, which refuses it, and the switch springs back on.
        switchGesture(welcom, slip, "654321");
        waitFor(() -> "修改失败".equals(lastToast()));
        assertTrue(slip.IsOpen);                                        // back on
        // An empty password is stopped locally with the input prompt, and the switch stays on.
        switchGesture(welcom, slip, "");
        assertEquals(welcom.getString(R.string.inputPass), lastToast());
        assertTrue(slip.IsOpen);
        switchGesture(welcom, slip, "123456");
        waitFor(() -> "修改成功".equals(lastToast()));
        assertFalse(slip.IsOpen);
        // Turning the lock off clears the flag both on the server and in the saved login row, and
        // the old gesture no longer logs in.
        assertFalse(nurse("U001").get("usingGesture").getAsBoolean());
        assertFalse(XutilsDBtest.mydb.findById(LoginSave.class, "U001").isIfGesture());
        assertFalse(gestureLogin("zhangli", "14789").isSuccess());
    }

    @Test
    public void avatarFromTheCameraIsClippedUploadedAndShown() throws Exception {
        loginAndSave("zhangli", "123456");
        // Granted up front so that choosing the camera is not held up by a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        WelComActivity welcom = home();
        eventClick(welcom.findViewById(R.id.change_photo));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult camera = shadowOf(welcom).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Writes the picture a camera would have saved: a 60x40 PNG named after the user in
        // BitmapUtil's folder, the file the capture was pointed at.
        try (FileOutputStream out = new FileOutputStream(new File(BitmapUtil.getFiles(), "U001.png"))) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // RESULT_OK with no data intent. The home screen then starts the crop screen for the file.
        shadowOf(welcom).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(welcom).getNextStartedActivityForResult();
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, crop.intent).setup().get();
        clip.findViewById(R.id.okBtn).performClick();
        // Pressing OK uploads the clipped picture, and the crop screen finishes once that is done.
        waitFor(clip::isFinishing);

        // The newest row of the stub's files table is the upload just made.
        JsonObject file = last("files");
        assertEquals("U001", file.get("ownerId").getAsString());
        assertTrue(file.get("originalName").getAsString().endsWith("/U001.png"));   // the name the home screen gave it
        String url = file.get("url").getAsString();
        // The nurse record's imageId is updated asynchronously to the uploaded url.
        waitFor(() -> url.equals(nurse("U001").get("imageId").getAsString()));
        assertEquals(url, shadowOf(clip).getResultIntent().getStringExtra(ClipImageActivity.RESULT_PATH));
        // Passing the crop result back makes the home screen load the url into the photo view.
        shadowOf(welcom).receiveResult(crop.intent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        ImageView photo = welcom.findViewById(R.id.change_photo);
        // Compared by prefix, so the loader may add more after the url.
        assertTrue(ImageLoader.getInstance().getLoadingUriForView(photo).startsWith(url));
        // A fresh login must carry the new url into both AppConfig and the saved login row.
        assertTrue(login("zhangli", "123456").isSuccess());
        assertEquals(url, AppConfig.userImgUrl);                        // what the next home screen shows
        assertEquals(url, XutilsDBtest.mydb.findById(LoginSave.class, "U001").getPhoto_id());   // the saved login's photo
    }

    @Test
    public void versionCheckOffersANewerVersionAndDownloadsIt() throws Exception {
        updateServer(Paths.get("stubs/server"));
        login("zhangli", "123456");
        WelComActivity welcom = home();
        eventClick(welcom.findViewById(R.id.update_version_lay));
        // The version check runs asynchronously, so the test waits for the offer dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(offer).getTitle().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download lands in the app's external downloads folder under a fixed name.
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "MobileNurseSystem.apk");
        waitFor(apk::exists);
        // The downloaded file must match the stub's APK byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/update/MobileNurseSystem.apk")),
                Files.readAllBytes(apk.toPath()));

        // A second stub with the same data but an update settings file whose version the app
        // already has.
        Path same = Files.createTempDirectory("update");                // the server offers this version
        Files.copy(Paths.get("stubs/server/data.json"), same.resolve("data.json"));
        Files.write(same.resolve("UpdateSettings.json"),
                "{\"version\":\"8\",\"url\":\"/x.apk\",\"changeinfo\":\"\"}".getBytes(StandardCharsets.UTF_8));
        updateServer(same);
        // Remembered before the second check. The identity comparison at the end proves that no
        // new dialog was created.
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        eventClick(welcom.findViewById(R.id.update_version_lay));
        waitFor(() -> "当前版本为最新版本".equals(lastToast()));
        assertTrue(progress == ShadowAlertDialog.getLatestAlertDialog());   // nothing offered
    }

    @Test
    public void logoutStopsThePushAndReturnsToTheLoginScreen() {
        loginAndSave("zhangli", "123456");
        WelComActivity welcom = home();
        // Starts the push service so that logout has a service to stop.
        welcom.startPushServer();                                       // as the login does
        // Clears the record of started services, so only what logout does is seen.
        shadowOf(app).clearStartedServices();
        eventClick(welcom.findViewById(R.id.logout_lay));
        // The last broadcast is the one logout sent.
        Intent closing = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("logout", closing.getStringExtra("login"));       // closes the websocket
        assertEquals(WebSocketService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        Intent login;
        // Started intents without a component are skipped, such as the one showing the phone's
        // home screen that comes first.
        do {
            login = shadowOf(welcom).getNextStartedActivity();
        } while (login.getComponent() == null);                         // after the phone's home screen
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("logout", login.getStringExtra("from"));
        // Logout empties the user id.
        assertEquals("", AppConfig.userId);
        assertTrue(welcom.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** The stub with its update listener on port 19998, which the app's version check asks. */
    private void updateServer(Path dir) throws Exception {
        // The running stub is stopped before another starts with the update listener. Its
        // addresses are then saved where the app reads them.
        server.stop();
        server = StubServer.start(0, 0, 19998, dir);
        SPutils.putString(app, "base_ip", server.getBaseIp());
        SPutils.putString(app, "base_message_ip", server.getBaseMessageIp());
        // Clearing the static client so that one built for the old addresses is not reused.
        HttpApis.httpApis = null;
    }

    /**
     * Fills old, new and repeated password, then presses change. The outcome shows as a toast or
     * as the screen finishing.
     */
    private static void change(SettingActivity setting, String old, String pwd, String again) {
        ((EditText) setting.findViewById(R.id.oldPassword)).setText(old);
        ((EditText) setting.findViewById(R.id.newPassword)).setText(pwd);
        ((EditText) setting.findViewById(R.id.newPassword2)).setText(again);
        setting.findViewById(R.id.btChangePassword).performClick();
    }

    private static void switchGesture(WelComActivity welcom, SlipButton slip, String password) {
        // Clicking the switch opens a password dialog, which is taken as the latest dialog.
        slip.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.dialog_edit)).setText(password);
        ask.findViewById(R.id.btn_comfirm).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Searches the stub snapshot's nurses array by id. An absent id fails the test with an
     * AssertionError.
     */
    private JsonObject nurse(String id) {
        for (JsonElement n : server.snapshot().getAsJsonArray("nurses"))
            if (id.equals(n.getAsJsonObject().get("id").getAsString())) return n.getAsJsonObject();
        throw new AssertionError("no nurse " + id);
    }

    /**
     * The last element of the named table. An empty table throws an IndexOutOfBoundsException.
     */
    private JsonObject last(String table) {
        com.google.gson.JsonArray a = server.snapshot().getAsJsonArray(table);
        return a.get(a.size() - 1).getAsJsonObject();
    }
}
