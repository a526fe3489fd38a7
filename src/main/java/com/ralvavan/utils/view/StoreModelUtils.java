package com.ralvavan.utils.view;

import android.content.Context;

import java.util.HashMap;

public class StoreModelUtils {

    /**
     * A header's height, in dips, on smartphones and on tablets.
     */
    public static final String SMARTPHONE_HEIGHT_KEY = "smartphoneHeight";
    public static final String TABLET_HEIGHT_KEY = "tabletHeight";

    /**
     * @return true when the screen's smallest width is under 600dp
     */
    public static boolean isSmartphone(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    /**
     * @param header the "header" map of a title's physical data
     * @return the header's height in dips for this device, 0 when the header does not give it
     */
    public static int parseHeights(Context context, HashMap<String, Object> header) {
        Object height = header.get(isSmartphone(context) ? SMARTPHONE_HEIGHT_KEY : TABLET_HEIGHT_KEY);
        return height instanceof Number ? ((Number) height).intValue() : 0;
    }
}
