/*
 * Checks that InputTextActivity in read mode returns result code 1, with the user name and
 * password joined by "|" in the text extra.
 */
package com.bratetra.mobilenursesystem.ui.views.nfc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.RadioGroup;

import com.bratetra.mobilenursesystem.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputTextActivityTest {

    @Test
    public void readModeIsTakenAndOkReturnsTheTagText() {
        InputTextActivity screen = Robolectric.buildActivity(InputTextActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.username)).setText("zhangli");
        ((EditText) screen.findViewById(R.id.password)).setText("123456");
        ((RadioGroup) screen.findViewById(R.id.group)).getChildAt(1).performClick();   // 读取标签
        // Called directly with a null view rather than through a click.
        screen.onClick_OK(null);
        assertEquals(1, shadowOf(screen).getResultCode());
        assertEquals("zhangli|123456", shadowOf(screen).getResultIntent().getStringExtra("text"));
    }
}
