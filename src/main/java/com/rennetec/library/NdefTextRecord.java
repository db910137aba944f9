/*
 * Decodes an NFC Forum Text record payload into its language code and text. parse reads the status
 * byte, then takes the rest as an ASCII language code followed by the text, and returns an
 * immutable result. isTextRecord reuses parse and reports whether it succeeds.
 */
package com.rennetec.library;

import android.nfc.NdefRecord;

import java.io.UnsupportedEncodingException;

public class NdefTextRecord {
    private final String languageCode;
    private final String text;

    private NdefTextRecord(String language, String text)
    {
        this.languageCode = language;
        this.text = text;
    }

    public static NdefTextRecord parse(NdefRecord record)
    {
        try {
            byte[] payload = record.getPayload();
            // Bit 7 of the status byte selects UTF-16 when set and UTF-8 when clear. The low six
            // bits give the language code length, from 0 to 63.
            String textEncoding = ((payload[0] & 0200) == 0) ? "UTF-8" : "UTF-16";
            int languageCodeLength = payload[0] & 0077;
            String languageCode = new String(payload, 1, languageCodeLength, "US-ASCII");
            String text = new String(payload, languageCodeLength + 1, payload.length - languageCodeLength - 1, textEncoding);
            return new NdefTextRecord(languageCode, text);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Encoding failures and short or empty payloads count as a non-text record.
     */
    public static boolean isTextRecord(NdefRecord record)
    {
        try
        {
            parse(record);
            return true;
        }
        catch (IllegalArgumentException ignored) { }
        catch (IndexOutOfBoundsException ignored) { }
        return false;
    }

    public String getText()
    {
        return text;
    }
}
