package com.obbefen.door.message;

import android.util.Log;

import com.renrevia.doorbell.utils.Utils;

import java.nio.charset.StandardCharsets;

/**
 * Byte and text conversions of the private protocol.
 */
public class DataConversion {

    /** Logs the bytes in hex; null is logged as such. */
    public static void printHexString(String tag, byte[] data) {
        Log.d("DataConversion", tag + (data == null ? "null" : binaryArray2mac(data)));
    }

    public static String UTF8ByteToString(byte[] b, int len) {
        return new String(b, 0, len, StandardCharsets.UTF_8);
    }

    public static byte[] StringToUTF8Byte(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** "AA:BB:CC:DD:EE:FF". */
    public static String binaryArrayToMac(byte[] mac) {
        return Utils.Stringinsert(binaryArray2mac(mac), ':');
    }

    /** "AABBCCDDEEFF" (hex digits, no separators). */
    public static String binaryArray2mac(byte[] mac) {
        StringBuilder s = new StringBuilder();
        for (byte b : mac) {
            s.append(String.format("%02X", b & 0xff));
        }
        return s.toString();
    }
}
