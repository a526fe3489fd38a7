package com.ralvavan.storekit.controller.interfaces;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.connection.model.SourceInfo;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.kiosk.KioskDialogListener;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.storekit.controller.listener.StoreKitIssueDetailControllerListener;

import java.util.Map;

/**
 * What the issue detail screen does with the current issue: read, download, buy, delete. The
 * purchase results go to the listeners added.
 */
public interface StoreKitIssueDetailControllerInterface {

    void addIssueDetailListener(StoreKitIssueDetailControllerListener listener);

    void removeIssueDetailListener(@Nullable StoreKitIssueDetailControllerListener listener);

    IssueKiosk getCurrentIssueKiosk();

    void setCurrentIssueKiosk(IssueKiosk issueKiosk);

    void getTitle(String titleId, TitleListener listener);

    boolean isConnectedToAccount();

    void read(Activity activity, String sourceId, Map<String, Object> readerExtras, String issueId);

    void read(Activity activity, String sourceId, Map<String, Object> readerExtras, String issueId, KioskDialogListener dialogListener);

    void download(String sourceId);

    void cancelDownload(String sourceId);

    void delete();

    void buy(@NonNull Activity activity, @NonNull SourceInfo.SourceType sourceType, @NonNull SourceInfo.SourceFormatType formatType);

    void acquiredFromSubscription(@NonNull IssueKiosk issueKiosk);

    /**
     * Receives the title asked for through getTitle, with the output flags of its answer.
     */
    interface TitleListener {
        void onTitleGot(Title title, int flags);
    }
}
