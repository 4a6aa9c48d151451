/*
 * Robolectric tests that drive the login paths (password, drawn gesture, NFC tag), the
 * saved-account grid, the post-login loader and the home screen against the stub server shared
 * through `LoggedInCase`. A login comes first, then `LifeActivity` loads the filter lists and
 * hands over to `WelComActivity` through the intent it starts. The filter lists arrive
 * asynchronously, so checks on them poll with `waitFor`. `BaseActivity` keeps the NFC switch and
 * the NFC listener in static fields, and `AppConfig` holds the filters and nurse id statically, so
 * these values outlive a single test.
 */
package com.bratetra.mobilenursesystem.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.bratetra.mobilenursesystem.AppConfig;
import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.bean.SelectOrdersBean;
import com.bratetra.mobilenursesystem.model.bean.SelectPatientBean;
import com.bratetra.mobilenursesystem.model.entity.system.LoginSave;
import com.bratetra.mobilenursesystem.model.entity.system.PhotoSave;
import com.bratetra.mobilenursesystem.model.sqldb.LoginSaveToo;
import com.bratetra.mobilenursesystem.model.sqldb.XutilsDBtest;
import com.bratetra.mobilenursesystem.ui.adapter.HorizontalListViewAdapter;
import com.bratetra.mobilenursesystem.ui.fragments.NewOrderAllFragment;
import com.bratetra.mobilenursesystem.ui.fragments.NewPatientListFragment;
import com.bratetra.mobilenursesystem.ui.fragments.TourInpatientFragment;
import com.bratetra.mobilenursesystem.ui.fragments.VitalSignListFragment;
import com.bratetra.mobilenursesystem.ui.widget.SlipButton;
import com.bratetra.mobilenursesystem.ui.widget.gesture.widget.GestureContentView;
import com.bratetra.mobilenursesystem.ui.widget.gesture.widget.GestureDrawline;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Login (password, gesture, NFC), the saved accounts, the post-login loader and the home screen. */
public class LoginHomeTest extends LoggedInCase {

    /**
     * Runs after every test. It resets the two static NFC fields so that the NFC test, which
     * switches NFC on and registers a listener, leaves neither behind for later tests in the same
     * JVM.
     */
    @After
    public void nfcOff() {
        BaseActivity.NFC_Flag = false;
        BaseActivity.loginByNFCListener = null;
    }

    @Test
    public void passwordLoginSavesTheAccountAndOpensTheHomeScreen() {
        // Fresh, empty filter beans. Without them the later wait for non-null `data` could pass at
        // once on lists left by an earlier test rather than on lists loaded by this run.
        AppConfig.patientFilterType = new SelectPatientBean();
        AppConfig.orderFilterType = new SelectOrdersBean();
        assertTrue(loginAndSave("zhangli", "123456").isSuccess());
        List<LoginSave> saved = new LoginSaveToo(app, XutilsDBtest.mydb).findAreaBy();
        // One row for one account. Its display name, password and gesture flag are what the login
        // screen shows and offers.
        assertEquals(1, saved.size());                                   // the login screen's account grid
        assertEquals("张丽", saved.get(0).getUsername());
        assertEquals("123456", saved.get(0).getPassword());
        assertTrue(saved.get(0).isIfGesture());                          // offers the gesture switch

        // `setup()` runs the loader through create, start and resume. It finishes itself, and the
        // screen it starts is read back from the shadow below.
        LifeActivity life = Robolectric.buildActivity(LifeActivity.class).setup().get();
        assertTrue(life.isFinishing());
        Intent next = shadowOf(life).getNextStartedActivity();
        assertEquals(WelComActivity.class.getName(), next.getComponent().getClassName());
        waitFor(() -> AppConfig.patientFilterType.data != null && AppConfig.orderFilterType.data != null);
        assertEquals("病危", AppConfig.patientFilterType.data.get(0).getNameText());
        // The order filter count is checked against the stub's own `orderTypes` array, so it
        // follows the stub data instead of a fixed number.
        assertEquals(server.snapshot().getAsJsonArray("orderTypes").size(), AppConfig.orderFilterType.data.size());
        assertEquals(5, AppConfig.topAreaFilterType.Data.size());

        WelComActivity welcom = Robolectric.buildActivity(WelComActivity.class, next).setup().get();
        View drawer = welcom.findViewById(R.id.user_center);
        welcom.findViewById(R.id.user_img).performClick();              // the patient tab's avatar
        DrawerLayout layout = welcom.findViewById(R.id.welcone_drawerlayout);
        // Up to 20 steps of 50 ms, one second of looper time in all. Nothing draws frames here, so
        // `computeScroll` is called by hand to move the drawer's slide forward until it reports
        // open.
        for (int i = 0; i < 20 && !layout.isDrawerOpen(drawer); i++) {    // frames of the slide
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            layout.computeScroll();
        }
        assertTrue(layout.isDrawerOpen(drawer));
        assertEquals("张丽", ((TextView) welcom.findViewById(R.id.setting_name_tv)).getText().toString());
        assertNotNull(((ImageView) welcom.findViewById(R.id.change_photo)).getDrawable());
        assertEquals("v1.5", ((TextView) welcom.findViewById(R.id.set_tv_version_no)).getText().toString());
        // The switch on the drawer reflects the `isIfGesture` flag saved for this account.
        assertTrue(((SlipButton) welcom.findViewById(R.id.splitbutton)).IsOpen);   // gesture login on
    }

    @Test
    public void homeTabsSwitchTheirFragments() {
        login("zhangli", "123456");
        WelComActivity welcom = home();
        RadioGroup tabs = welcom.findViewById(R.id.group_bottom);
        assertTrue(welcom.getVisibleFragment() instanceof NewPatientListFragment);
        // Indexed by the bottom radio button's position. Position 2 is null because that button
        // opens the scanner instead of a fragment (see the scan tests), and the loop never visits
        // it.
        Class<?>[] shown = {NewPatientListFragment.class, NewOrderAllFragment.class, null,
                VitalSignListFragment.class, TourInpatientFragment.class};
        // The order 1, 3, 4, 0 leaves the patient list first and returns to it last, so every
        // click is a real switch away from the tab shown before.
        for (int i : new int[]{1, 3, 4, 0}) {
            tabs.getChildAt(i).performClick();
            // The condition is already true; the call is used only so that queued main-thread
            // work, such as the fragment switch, is processed before the checks.
            waitFor(() -> true);
            assertEquals(shown[i], welcom.getVisibleFragment().getClass());
            // Exactly one fragment in the container is visible, so the earlier tabs are hidden
            // rather than left showing underneath.
            assertEquals(1, visibleTabs(welcom));
        }
    }

    @Test
    public void gestureDrawnOnThePadLogsIn() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        host.setContentView(container);
        List<String> drawn = new ArrayList<>();
        // The pad is given "123698" as its stored code. The callback records each code it reports,
        // and the marker "less" when a drawing has too few points.
        GestureContentView pad = new GestureContentView(host, false, "123698", new GestureDrawline.GestureCallBack() {
            public void onGestureCodeInput(String inputCode) {
                drawn.add(inputCode);
            }

            public void checkedSuccess() {
            }

            public void checkedFail() {
            }

            public void lessPointFail() {
                drawn.add("less");
            }
        });
        pad.setParentView(container);
        // The pad needs a laid-out size before strokes can be mapped onto its points.
        waitFor(() -> pad.getWidth() > 0);
        draw(pad, "147");
        draw(pad, "14789");
        draw(pad, "139");                                     // 1→3 passes over 2, 3→9 over 6
        // "147" is rejected as too short, while five points are accepted. Points a stroke passes
        // over are added to the code: 1→3 picks up 2 and 3→9 picks up 6, giving "12369".
        assertEquals(Arrays.asList("less", "14789", "12369"), drawn);

        assertTrue(gestureLogin("zhangli", "14789").isSuccess());      // the code drawn, as checkGesture sends it
    }

    @Test
    public void savedAccountsGridChoosesAndDeletes() {
        loginAndSave("zhangli", "123456");
        loginAndSave("wangfang", "123456");
        // Logging the same account in again updates its row, so two different accounts leave two
        // rows, not three.
        loginAndSave("wangfang", "123456");                           // a second login updates the row
        LoginSaveToo lg = new LoginSaveToo(app, XutilsDBtest.mydb);
        List<LoginSave> saved = lg.findAreaBy();
        assertEquals(2, saved.size());
        HorizontalListViewAdapter grid = new HorizontalListViewAdapter(app, saved, new ArrayList<PhotoSave>(), lg);
        // Slot 0 receives the chosen entry and slot 1 the delete callback's entry. An array is
        // used so the lambdas can write into it.
        LoginSave[] chosen = new LoginSave[2];
        grid.setOnItemChooseListener((ls, posi) -> chosen[0] = ls);
        grid.setOnItemDeleteListener((ls, empty) -> chosen[1] = ls);
        // Position 0 is the first account saved, zhangli.
        View first = grid.getView(0, null, new FrameLayout(app));
        assertEquals("张丽", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        first.findViewById(R.id.img_list_item).performClick();
        assertEquals("zhangli", chosen[0].getLoginName());

        // A long press switches the grid into delete mode. The view is rebound so the row shows
        // its delete control before that control is clicked.
        first.findViewById(R.id.img_list_item).performLongClick();   // delete mode
        first = grid.getView(0, first, new FrameLayout(app));
        first.findViewById(R.id.text_list_item).performClick();
        assertEquals("wangfang", chosen[1].getLoginName());
        // After the delete, the store holds only wangfang, so the zhangli row was removed from the
        // database itself.
        assertEquals(1, lg.findAreaBy().size());
        assertEquals("wangfang", lg.findAreaBy().get(0).getLoginName());
        // Rebinding after the delete shows the delete control hidden again (`GONE`).
        first = grid.getView(0, first, new FrameLayout(app));         // delete mode has ended
        assertEquals(View.GONE, first.findViewById(R.id.text_list_item).getVisibility());
    }

    @Test
    public void nfcTagOnAScreenHandsItsUserAndPasswordToTheLogin() {
        login("zhangli", "123456");
        // The home screen is built without an intent. The tags reach it through `newIntent`, the
        // way a tag scanned while it is open arrives.
        ActivityController<WelComActivity> home = Robolectric.buildActivity(WelComActivity.class).setup();
        String[] got = new String[2];
        home.get().setLoginByNFCListener((user, password) -> {
            got[0] = user;
            got[1] = password;
        });
        // While `NFC_Flag` is off the intent is ignored: no callback and no toast.
        home.newIntent(tag("zhangli"));                               // NFC not switched on: ignored
        assertNull(got[0]);

        BaseActivity.NFC_Flag = true;                                 // the login screen's NFC button
        // The tag text must hold a "|" between user and password. Without one, the NFC error toast
        // is shown and the screen stays open.
        home.newIntent(tag("zhangli"));                               // no "|": refused
        assertNull(got[0]);
        assertTrue(lastToast(), lastToast().startsWith(home.get().getString(R.string.NFCerror)));
        assertFalse(home.get().isFinishing());

        // "wangfang|123456" is split at the "|" into user "wangfang" and password "123456".
        home.newIntent(tag("wangfang|123456"));
        assertEquals("wangfang", got[0]);
        assertEquals("123456", got[1]);
        assertTrue(home.get().isFinishing());                         // every screen is closed for the new login
        assertTrue(login(got[0], got[1]).isSuccess());
        // The nurse id now comes from the stub record of the account read from the tag.
        assertEquals("N002", AppConfig.nurseId);
    }

    // ------------------------------------------------------------------ helpers

    private static Intent tag(String text) {
        // Builds the intent the platform delivers for an NDEF tag: a single message holding one
        // text record, with language "zh".
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES,
                new NdefMessage[]{new NdefMessage(NdefRecord.createTextRecord("zh", text))});
    }

    /**
     * Counts only fragments attached to the home screen's tab container (`welcom_fragment`) that
     * are currently visible.
     */
    private static int visibleTabs(WelComActivity welcom) {
        int n = 0;
        for (androidx.fragment.app.Fragment f : welcom.getSupportFragmentManager().getFragments())
            if (f.getId() == R.id.welcom_fragment && f.isVisible()) n++;
        return n;
    }
}
