/*
 * Starts ShowNFCTagContentActivity with a discovered-NDEF intent that holds a mock tag and one
 * text record. It then checks that the record's text is split at "|" into the user name and
 * password fields.
 */
package com.bratetra.mobilenursesystem.ui.views.nfc;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.widget.EditText;

import com.bratetra.mobilenursesystem.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowNFCTagContentActivityTest {

    @Test
    public void tagTextShowsAsUserAndPassword() {
        // An NDEF text record stores a status byte and the language code "zh" before the UTF-8
        // text, so the screen must skip them to get "zhangli".
        Intent tag = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, Tag.createMockTag(new byte[]{1}, new int[0], new Bundle[0], 0L))
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{
                        new NdefMessage(NdefRecord.createTextRecord("zh", "zhangli|123456"))});
        ShowNFCTagContentActivity screen = Robolectric.buildActivity(ShowNFCTagContentActivity.class, tag).setup().get();
        assertEquals("zhangli", ((EditText) screen.findViewById(R.id.username)).getText().toString());
        assertEquals("123456", ((EditText) screen.findViewById(R.id.password)).getText().toString());
    }
}
