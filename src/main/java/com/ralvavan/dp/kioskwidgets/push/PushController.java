package com.ralvavan.dp.kioskwidgets.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvavan.dp.connection.ConnectionHelper;
import com.ralvavan.stubs.push.PushRegistration;

/**
 * The registration of the app with the push service; pushes then reach PushReceiver.
 */
public class PushController {

    private static final String PREFERENCES_NAME = "kioskwidgets_push";
    private static final String REGISTRATION_ID_KEY = "registrationId";
    private static final String TEXTUAL_PUSH_ENABLED_KEY = "textualPushEnabled";
    private static final String AUTOMATIC_DOWNLOAD_ENABLED_KEY = "automaticDownloadEnabled";

    private static PushController _instance;

    private final Context _context;

    private PushController(Context context) {
        _context = context;
    }

    /**
     * One instance per application.
     */
    public static synchronized PushController getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (_instance == null || _instance._context != applicationContext) {
            _instance = new PushController(applicationContext);
        }
        return _instance;
    }

    /**
     * Registers the app with the push service for the sender, in the background, and keeps the
     * registration id it gives.
     */
    public void initialize(final String senderId) {
        ConnectionHelper.getInstance(_context).runInBackground(new Runnable() {
            @Override
            public void run() {
                String registrationId = PushRegistration.register(_context, senderId);
                getPreferences().edit().putString(REGISTRATION_ID_KEY, registrationId).apply();
            }
        });
    }

    /**
     * The id the push service knows the app by, null until it is registered.
     */
    public String getRegistrationId() {
        return getPreferences().getString(REGISTRATION_ID_KEY, null);
    }

    /**
     * Whether a push shows its notification: on until the reader turns it off in the settings.
     */
    public boolean isTextualPushEnabled() {
        return getPreferences().getBoolean(TEXTUAL_PUSH_ENABLED_KEY, true);
    }

    public void activateTextualPush(boolean enable) {
        getPreferences().edit().putBoolean(TEXTUAL_PUSH_ENABLED_KEY, enable).apply();
    }

    /**
     * Whether a push about an issue downloads it: off until the reader turns it on in the settings.
     */
    public boolean isAutomaticDownloadEnabled() {
        return getPreferences().getBoolean(AUTOMATIC_DOWNLOAD_ENABLED_KEY, false);
    }

    public void activateAutomaticDownload(boolean enable) {
        getPreferences().edit().putBoolean(AUTOMATIC_DOWNLOAD_ENABLED_KEY, enable).apply();
    }

    private SharedPreferences getPreferences() {
        return _context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
