package com.ob.obsmarthouse.common.util;

import java.nio.charset.StandardCharsets;

/**
 * Checks of user input before it is sent.
 */
public class InputValidator {

    /**
     * True when text takes min to max bytes in UTF-8, the form names are stored in on the gateway
     * and in the cloud.
     */
    public static boolean isValid(String text, int min, int max) {
        if (text == null) {
            return false;
        }
        int length = text.getBytes(StandardCharsets.UTF_8).length;
        return length >= min && length <= max;
    }

    /**
     * A scene id as text: its UTF-8 bytes up to the first 0xff or 0.
     */
    public static String toDisplayName(byte[] id) {
        if (id == null) {
            return "";
        }
        int end = 0;
        while (end < id.length && id[end] != (byte) 0xff && id[end] != 0) {
            end++;
        }
        return new String(id, 0, end, StandardCharsets.UTF_8);
    }
}
