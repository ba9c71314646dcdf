package com.obbefen.door.message;

import java.util.HashMap;

/**
 * Reads the "Key=Value" strings of a message payload into a map.
 */
public class PPDataParse {

    /** Never null; each string is split at its first '='. */
    public static HashMap<String, String> parsePPDataStrArray(String[] payload) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (payload != null) {
            for (String one : payload) {
                int i = one.indexOf('=');
                if (i >= 0) {
                    map.put(one.substring(0, i), one.substring(i + 1));
                }
            }
        }
        return map;
    }

    public static HashMap<String, String> parsePPDataStrArray(String[] payload, short cmd) {
        return parsePPDataStrArray(payload);
    }
}
