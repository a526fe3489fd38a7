/*
 * Sends analytics to several SDKs at once. The constructor loads each class named in the resource
 * array and calls its constructor that takes a Context. A class that is missing, has no such
 * constructor, fails while being built or does not implement the interface is logged and skipped,
 * so the list can be shorter than the array or empty. Each send method checks the static flag and
 * then forwards to the dispatchers in the array's order.
 */
package com.ralvavan.analyticsmanagerlibrary;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each view and event to every dispatcher named in R.array.analytics_dispatcher_classes (one
 * per analytics SDK, each built with the context), while app tracking is enabled.
 */
public class AnalyticsDispatcherImpl implements AnalyticsDispatcherInterface {

    /**
     * The user's opt-in: nothing is sent while it is false.
     */
    public static boolean sAppTrackingEnable = true;

    /**
     * Filled only by the constructor; an empty list makes each call do nothing.
     */
    private final List<AnalyticsDispatcherInterface> _dispatchers = new ArrayList<>();

    public AnalyticsDispatcherImpl(Context context) {
        for (String className : context.getResources().getStringArray(R.array.analytics_dispatcher_classes)) {
            try {
                _dispatchers.add((AnalyticsDispatcherInterface) Class.forName(className).getConstructor(Context.class).newInstance(context));
            } catch (ReflectiveOperationException | ClassCastException e) {
                Log.e("AnalyticsDispatcher", "No analytics dispatcher " + className, e);
            }
        }
    }

    @Override
    public void sendView(String screen, DefaultAnalyticsEvents event) {
        // The flag is read on each call, so a change takes effect from the next event without
        // rebuilding anything.
        if (sAppTrackingEnable) {
            for (AnalyticsDispatcherInterface dispatcher : _dispatchers) {
                dispatcher.sendView(screen, event);
            }
        }
    }

    @Override
    public void trackLogin(DefaultAnalyticsEvents event) {
        if (sAppTrackingEnable) {
            for (AnalyticsDispatcherInterface dispatcher : _dispatchers) {
                dispatcher.trackLogin(event);
            }
        }
    }

    @Override
    public void trackLogOut(DefaultAnalyticsEvents event) {
        if (sAppTrackingEnable) {
            for (AnalyticsDispatcherInterface dispatcher : _dispatchers) {
                dispatcher.trackLogOut(event);
            }
        }
    }
}
