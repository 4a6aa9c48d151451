/*
 * Opened with an NFC tag intent, it reads the first record of the first NDEF message and, if that
 * record is text, fills the username and password fields with the parts StringTools.SpliteUsername
 * returns. Nothing is read unless the action is ACTION_NDEF_DISCOVERED and the intent carries NDEF
 * messages.
 */
package com.bratetra.mobilenursesystem.ui.views.nfc;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.EditText;
import android.widget.Toast;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.utils.system_tools.StringTools;

public class ShowNFCTagContentActivity extends Activity {
	private EditText usernane;
	private EditText pwd;

	private String mTagText;
	private Tag mDetectedTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_nfctag_content);
		usernane = (EditText) findViewById(R.id.username);
		pwd = (EditText) findViewById(R.id.password);
		Intent i = getIntent();
		// EXTRA_TAG must be present, because toString is called on it right away.
		mDetectedTag = i.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		mTagText = mDetectedTag.toString() + "woaini";
		Ndef.get(mDetectedTag);
		readNFCTag();

	}

	private void readNFCTag() {
		String action = getIntent().getAction();
		// parse the first message in the NDEF message from the tag
		if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
			Parcelable[] rawMsgs = getIntent().getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
			NdefMessage msgs[] = null;
			int contentSize = 0;
			if (rawMsgs != null) {
				msgs = new NdefMessage[rawMsgs.length];
				for (int i = 0; i < rawMsgs.length; i++) {
					msgs[i] = (NdefMessage) rawMsgs[i];
					contentSize += msgs[i].toByteArray().length;
				}
			}
			if (msgs != null) {
				// Only the first record of the first message is read; further messages and records
				// are ignored.
				NdefRecord record = msgs[0].getRecords()[0];
				String textRecord;
				try {
					// parse returns null for a record that is not well-known text, so getText then
					// throws into the catch, as does a split that yields fewer than two parts.
					textRecord = TextRecord.parse(record).getText();
					String[] data = StringTools.SpliteUsername(textRecord);
					usernane.setText(data[0]);
					pwd.setText(data[1]);
				} catch (Exception e) {
					Toast.makeText(this, "Unable to read tag content", Toast.LENGTH_SHORT).show();
				}

			}

		}
	}

}
