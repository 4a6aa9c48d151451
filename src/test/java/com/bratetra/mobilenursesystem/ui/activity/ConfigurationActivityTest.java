/*
 * Checks the server-address screen. Saving stores both addresses, closes the screen and makes
 * HttpApis build its URLs and push host from them, and empty fields are stored as empty strings
 * that leave an empty host in the URLs.
 */
package com.bratetra.mobilenursesystem.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.bratetra.mobilenursesystem.AppConfig;
import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.services.https.HttpApis;
import com.bratetra.mobilenursesystem.utils.SPutils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationActivityTest {

    /**
     * Fills both address fields on a fresh screen and presses save, then returns the screen so
     * callers can check that it finished.
     */
    private ConfigurationActivity save(String ip, String messageIp) throws InterruptedException {
        ConfigurationActivity screen = Robolectric.buildActivity(ConfigurationActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.base_ip)).setText(ip);
        ((EditText) screen.findViewById(R.id.base_message_ip)).setText(messageIp);
        Thread.sleep(300); // xUtils drops a click that comes within 300 ms of the one before
        screen.findViewById(R.id.btChangeIp).performClick();
        return screen;
    }

    @Test
    public void savedAddressBuildsEveryUrl() throws InterruptedException {
        HttpApis.HttpApis(RuntimeEnvironment.getApplication());
        ConfigurationActivity screen = save("127.0.0.1:9000", "127.0.0.1:9001");
        assertTrue(screen.isFinishing());
        assertEquals("127.0.0.1:9000", SPutils.getString(screen, "base_ip"));
        assertEquals("127.0.0.1:9001", SPutils.getString(screen, "base_message_ip"));

        // With AppConfig.ip cleared, the URLs below are expected to come from the saved base_ip.
        AppConfig.ip = "";
        HttpApis apis = HttpApis.HttpApis(screen);
        assertEquals("http://127.0.0.1:9000/system/login", apis.LoginUrl2);
        // The update URL keeps port 19998 on the saved host instead of the saved port 9000.
        assertEquals("http://127.0.0.1:19998/VersionUpdate/AndroidMobile/UpdateSettings.json", apis.updateversion);
        assertEquals("127.0.0.1:9001", AppConfig.websocketHost);
    }

    @Test
    public void emptyFieldIsSavedEmpty() throws InterruptedException {
        save("", "");
        assertEquals("", SPutils.getString(RuntimeEnvironment.getApplication(), "base_ip"));
        assertEquals("http:///system/login", HttpApis.HttpApis(RuntimeEnvironment.getApplication()).LoginUrl2);
    }
}
