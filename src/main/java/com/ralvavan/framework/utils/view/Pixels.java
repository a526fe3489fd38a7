package com.ralvavan.framework.utils.view;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Converts dips to pixels with the display density cached by {@link #initCache(DisplayMetrics)}
 * (the application calls it at start). Until then the system density is used.
 */
public class Pixels {

    private static float _density = Resources.getSystem().getDisplayMetrics().density;

    public static void initCache(DisplayMetrics displayMetrics) {
        _density = displayMetrics.density;
    }

    /**
     * @return the number of pixels of the given dips, rounded to the nearest.
     */
    public static int convertDipsToPixels(int dips) {
        return Math.round(dips * _density);
    }
}
