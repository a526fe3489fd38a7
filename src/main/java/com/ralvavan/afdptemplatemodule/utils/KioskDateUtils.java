package com.ralvavan.afdptemplatemodule.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The dates that the module keeps as text (the last readings). They are written so that their
 * text sorts as the dates do (CollectionsUtils.sortMap sorts by text).
 */
public class KioskDateUtils {

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String getStringFromDate(Date date) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
    }

    /**
     * True only for a text that getStringFromDate wrote.
     */
    public static boolean isDate(Object value) {
        if (!(value instanceof String) || ((String) value).length() != DATE_FORMAT.length()) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        format.setLenient(false);
        try {
            format.parse((String) value);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
