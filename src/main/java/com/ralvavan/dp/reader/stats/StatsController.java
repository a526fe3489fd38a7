package com.ralvavan.dp.reader.stats;

/**
 * Statistics of reading.
 */
public class StatsController {

    /**
     * False when the user refused that the app tracks what they do (the analytics setting).
     */
    public static boolean sAppTrackingEnable = true;
}
