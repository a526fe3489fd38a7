package com.ralvavan.utils;

import android.text.TextUtils;

/**
 * Checks and changes on strings.
 */
public class StringUtils {

    /**
     * "english" becomes "English". Null and "" are returned as they are.
     */
    public static String capitalizeFirstLetter(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    /**
     * True for "true" and "false", in any case.
     */
    public static boolean isBoolean(String value) {
        return "true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value);
    }

    /**
     * True when the value reads as an int, e.g. "12" or "-3", not "1.5".
     */
    public static boolean isInteger(String value) {
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * True when the value reads as a float, e.g. "1.5".
     */
    public static boolean isFloat(String value) {
        if (value == null) {
            return false;
        }
        try {
            Float.parseFloat(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
