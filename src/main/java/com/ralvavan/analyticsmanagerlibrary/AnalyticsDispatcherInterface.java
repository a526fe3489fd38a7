package com.ralvavan.analyticsmanagerlibrary;

/**
 * Sends the app's analytics: the screens viewed and the account events.
 */
public interface AnalyticsDispatcherInterface {

    /**
     * @param screen the screen's name, e.g. "SplashScreen"
     * @param event  properties that go with the view, or null
     */
    void sendView(String screen, DefaultAnalyticsEvents event);

    void trackLogin(DefaultAnalyticsEvents event);

    void trackLogOut(DefaultAnalyticsEvents event);
}
