/*
 * Stand-in for the analytics SDKs (README, "Stand-ins"): the dispatcher that
 * R.array.analytics_dispatcher_classes names. It sends nothing anywhere; it records what it is
 * sent, one line per call, so the start and the tests can see it.
 */
package com.ralvavan.analyticsmanagerlibrary;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RecordingAnalyticsDispatcher implements AnalyticsDispatcherInterface {

    public static final List<String> RECORDED = new CopyOnWriteArrayList<>();

    public RecordingAnalyticsDispatcher(Context context) {
    }

    @Override
    public void sendView(String screen, DefaultAnalyticsEvents event) {
        record("view " + screen, event);
    }

    @Override
    public void trackLogin(DefaultAnalyticsEvents event) {
        record("login", event);
    }

    @Override
    public void trackLogOut(DefaultAnalyticsEvents event) {
        record("logout", event);
    }

    private static void record(String what, DefaultAnalyticsEvents event) {
        Map<String, String> properties = event == null ? null : new TreeMap<>(event.getProperties());
        RECORDED.add(properties == null || properties.isEmpty() ? what : what + " " + properties);
    }
}
