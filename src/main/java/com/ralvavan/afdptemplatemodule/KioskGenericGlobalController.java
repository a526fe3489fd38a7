package com.ralvavan.afdptemplatemodule;

import android.content.Context;
import android.text.TextUtils;

import com.ralvavan.dp.connection.model.SourceInfo;

/**
 * The reader's settings: the source format that issues are downloaded in, the push notifications
 * and the automatic download of new issues. A new instance is made on every call to the factory,
 * so each setting lives in the module's shared preferences.
 */
public class KioskGenericGlobalController {

    private static final String PUSH_NOTIFICATION_ENABLED_KEY = "PUSH_NOTIFICATION_ENABLED_KEY";
    private static final String AUTOMATIC_DOWNLOAD_ENABLED_KEY = "AUTOMATIC_DOWNLOAD_ENABLED_KEY";

    private final ModuleSharedPrefManager _moduleSharedPrefManager;

    public KioskGenericGlobalController(Context context) {
        _moduleSharedPrefManager = new ModuleSharedPrefManager(context);
    }

    public ModuleSharedPrefManager getModuleSharedPrefManager() {
        return _moduleSharedPrefManager;
    }

    /**
     * AVEPDF until another format is saved.
     */
    public SourceInfo.SourceFormatType getCurrentSourceFormat() {
        String format = _moduleSharedPrefManager.getFormatUsed();
        return TextUtils.isEmpty(format) ? SourceInfo.SourceFormatType.AVEPDF : SourceInfo.SourceFormatType.valueOf(format);
    }

    public void saveSourceFormat(SourceInfo.SourceFormatType sourceFormat) {
        _moduleSharedPrefManager.setFormatUsed(sourceFormat.name());
    }

    /**
     * On until the reader turns it off.
     */
    public boolean isPushNotificationEnabled() {
        return _moduleSharedPrefManager.getSharedPrefs().getBoolean(PUSH_NOTIFICATION_ENABLED_KEY, true);
    }

    public void activateTextualPush(boolean enable) {
        _moduleSharedPrefManager.getSharedPrefs().edit().putBoolean(PUSH_NOTIFICATION_ENABLED_KEY, enable).commit();
    }

    /**
     * Off until the reader turns it on.
     */
    public boolean isAutomaticDownloadEnabled() {
        return _moduleSharedPrefManager.getSharedPrefs().getBoolean(AUTOMATIC_DOWNLOAD_ENABLED_KEY, false);
    }

    public void setAutomaticDownloadEnabled(boolean enable) {
        _moduleSharedPrefManager.getSharedPrefs().edit().putBoolean(AUTOMATIC_DOWNLOAD_ENABLED_KEY, enable).commit();
    }
}
