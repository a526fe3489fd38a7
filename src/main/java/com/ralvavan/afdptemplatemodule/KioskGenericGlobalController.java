package com.ralvavan.afdptemplatemodule;

import android.content.Context;
import android.text.TextUtils;

import com.ralvavan.dp.connection.model.SourceInfo;
import com.ralvavan.dp.kioskwidgets.push.PushController;

/**
 * The reader's settings: the source format that issues are downloaded in, the push notifications
 * and the automatic download of new issues. A new instance is made on every call to the factory,
 * so each setting lives in shared preferences: the push and automatic download switches in the push
 * controller's, which the push receiver reads, the source format in the module's.
 */
public class KioskGenericGlobalController {

    private final ModuleSharedPrefManager _moduleSharedPrefManager;
    private final PushController _pushController;

    public KioskGenericGlobalController(Context context) {
        _moduleSharedPrefManager = new ModuleSharedPrefManager(context);
        _pushController = PushController.getInstance(context);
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
     * Kept by the push controller, so that the push receiver shows no notification while it is
     * off.
     */
    public boolean isPushNotificationEnabled() {
        return _pushController.isTextualPushEnabled();
    }

    public void activateTextualPush(boolean enable) {
        _pushController.activateTextualPush(enable);
    }

    public boolean isAutomaticDownloadEnabled() {
        return _pushController.isAutomaticDownloadEnabled();
    }

    public void setAutomaticDownloadEnabled(boolean enable) {
        _pushController.activateAutomaticDownload(enable);
    }
}
