package com.ralvavan.dp.connection;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the connection to the content backend, and the constants its answers use.
 */
public class ConnectionGlobals {

    public static final int MARKET_UNKNOWN = 0;
    public static final int MARKET_GOOGLE_PLAY = 1;
    public static final int MARKET_AMAZON = 2;

    /**
     * Base URL of the content backend, e.g. "http://127.0.0.1:8080", with no trailing slash. The
     * application sets it from its settings at start; with none set, every request ends with
     * NoConnectionError.
     */
    public static String SERVER_BASE_URL = "";

    /**
     * The app store the app is sold in, one of the MARKET_ values (see getMarketID).
     */
    public static int MARKET_TYPE_ID = MARKET_UNKNOWN;

    /**
     * Ids of the licences the app is published under.
     */
    public static final List<String> APPLICATION_LICENCE_TYPE = new ArrayList<>();

    /**
     * The market id named by the app's market setting: "googleplay" or "amazon" (any case),
     * MARKET_UNKNOWN otherwise.
     */
    public static int getMarketID(String marketConfiguration) {
        if ("googleplay".equalsIgnoreCase(marketConfiguration)) {
            return MARKET_GOOGLE_PLAY;
        }
        if ("amazon".equalsIgnoreCase(marketConfiguration)) {
            return MARKET_AMAZON;
        }
        return MARKET_UNKNOWN;
    }

    public enum ProductKind {
        /** One issue bought on its own. */
        Issue,
        /** Issues of titles for a renewed period. */
        Subscription
    }

    public enum IssueAvailability {
        ReadyForSale, SoldOut, RemovedFromSale
    }
}
