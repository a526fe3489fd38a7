// Stand-in for the registration with the push service, GCM (README, "Stand-ins").
package com.ralvavan.stubs.push;

import android.content.Context;

/**
 * Stands in for the registration with the push service (Google Cloud Messaging), which cannot be
 * had here: it hands out a registration id for the app and the sender, and sends nothing. A push
 * reaches the app as an intent to its PushReceiver.
 */
public class PushRegistration {

    /**
     * Registers the app with the sender; waits like the push service does, so it is called off the
     * main thread.
     *
     * @return the app's registration id
     */
    public static String register(Context context, String senderId) {
        return "stand-in:" + senderId + ":" + context.getPackageName();
    }
}
