/*
 * Reads and writes one private SharedPreferences file, storekit_preferences, through static
 * helpers that take a Context on each call.
 */
package com.ralvavan.storekit.controller;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The StoreKit settings kept on the device: the StoreKit config copied at start and the key of
 * the last store model shown.
 */
public class StoreKitSharedPreferences {

    /**
     * Android returns the same instance for a file name within a process, so repeated lookups
     * share cached values.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("storekit_preferences", Context.MODE_PRIVATE);
    }

    /**
     * apply() updates memory at once and writes to disk in the background, reporting no failure.
     */
    public static void setBooleanPref(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void setIntPref(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static void setFloatPref(Context context, String key, float value) {
        getPreferences(context).edit().putFloat(key, value).apply();
    }

    public static void setStringPref(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * defaultValue comes back when the key is absent; a value stored under the key with another
     * type throws ClassCastException.
     */
    public static String getStringPref(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }
}
