/*
 * Checks start-up. The application class runs and fills the shared database and context statics,
 * the manifest's launcher is LoginActivity, and on this unsigned test install that screen finishes
 * itself after a toast with the install_pirate text.
 */
package com.bratetra.mobilenursesystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.bratetra.mobilenursesystem.base.MyApplication;
import com.bratetra.mobilenursesystem.model.sqldb.XutilsDBtest;
import com.bratetra.mobilenursesystem.ui.activity.LoginActivity;
import com.bratetra.mobilenursesystem.utils.system_tools.SystemTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherRunsTheApplicationAndRefusesAnUnsignedInstall() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // Robolectric creates the application before the test body runs, so these statics must
        // already be set by then.
        assertNotNull(XutilsDBtest.mydb);
        assertNotNull(SystemTools.mContext);

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(main, 0).activityInfo.name;
        assertEquals(LoginActivity.class.getName(), launcher);

        // setup() alone is enough for the refusal, because the activity is already finishing when
        // it returns.
        Activity login = Robolectric.buildActivity(LoginActivity.class, main).setup().get();
        assertTrue(login.isFinishing());
        assertEquals(login.getString(R.string.install_pirate), StubServerCase.lastToast());
    }
}
