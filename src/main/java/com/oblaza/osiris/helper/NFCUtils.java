/*
 * Static NFC helpers that turn a tag byte array into a number, pull the NDEF messages out of an
 * NFC Intent, and turn bytes into text one character per byte.
 */
package com.oblaza.osiris.helper;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Parcelable;

public class NFCUtils {

    public static long toDec(byte[] bytes) {
        long result = 0;
        long factor = 1;
        for (int i = 0; i < bytes.length; ++i) {
            // Reads the bytes as an unsigned little-endian number with the first byte lowest, so
            // {0x01, 0x02} gives 1 + 2*256 = 513. After eight bytes, factor wraps to 0 and later
            // bytes add nothing, and an eighth byte of 0x80 or more makes the result negative.
            long value = bytes[i] & 0xffl;
            result += value * factor;
            factor *= 256l;
        }
        return result;
    }

    /**
     * Retrieves the NdefMessages carried by an Intent, or null if it has none
     */
    public static NdefMessage[] getNdefMessages(Intent intent) {
        // Parse the intent
        NdefMessage[] msgs = null;
        Parcelable[] rawMsgs = intent
                .getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (rawMsgs != null) {
            msgs = new NdefMessage[rawMsgs.length];
            for (int i = 0; i < rawMsgs.length; i++) {
                // Each element must be an NdefMessage, or the cast throws ClassCastException.
                msgs[i] = (NdefMessage) rawMsgs[i];
            }
        }
        return msgs;
    }

    public static String displayByteArray(byte[] bytes) {
        String output = "[";
        String s = "";
        for (int i = 0; i < bytes.length; i++) {
            // Bytes are signed, so 0x80 becomes -128 and then char 0xFF80; values from 0x80 up all
            // map into that high range.
            s += (char) (bytes[i] + 0);
        }
        output += s;

        return s;
    }
}
