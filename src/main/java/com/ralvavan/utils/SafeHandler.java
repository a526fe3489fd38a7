package com.ralvavan.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Makes handlers bound to the main looper, whatever thread asks for them, so that what they run
 * may touch the views.
 */
public class SafeHandler {

    private static final SafeHandler _instance = new SafeHandler();

    public static SafeHandler getInstance() {
        return _instance;
    }

    public Handler createUIHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
