/*
 * Decodes an NDEF well-known Text record into its string, following the NFC Forum layout of a
 * status byte, a language code and the text.
 */
package com.bratetra.mobilenursesystem.ui.views.nfc;

import android.nfc.NdefRecord;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class TextRecord {

    private final String mText;

    private TextRecord(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }

    public static TextRecord parse(NdefRecord record) {
        // Any other TNF or record type yields null rather than an exception, so callers must
        // handle null.
        final short tnf = record.getTnf();
        if (tnf != NdefRecord.TNF_WELL_KNOWN) {
            return null;
        }

        final byte[] type = record.getType();
        if (!Arrays.equals(type, NdefRecord.RTD_TEXT)) {
            return null;
        }

        try {
            final byte[] payload = record.getPayload();
            // Bit 7 of the status byte picks the encoding and its low six bits give the language
            // code length; for example, status 0x02 followed by "en" means UTF-8 text starting at
            // index 3.
            final String textEncoding = (payload[0] & 0200) == 0 ? "UTF-8" : "UTF-16";
            final int languageCodeLength = payload[0] & 0077;
            final String languageCode = new String(payload, 1, languageCodeLength, StandardCharsets.US_ASCII);
            final String text = new String(payload, languageCodeLength + 1,
                    payload.length - languageCodeLength - 1, textEncoding);
            return new TextRecord(text);
        } catch (Exception e) {
            // A short payload, an empty payload or an unknown encoding all surface as an
            // IllegalArgumentException with no message.
            throw new IllegalArgumentException();
        }
    }

}
