package com.ralvavan.dp.kioskwidgets.manager.issue.interfaces;

import android.app.Activity;
import android.content.Context;

import com.ralvavan.dp.connection.model.SourceInfo;
import com.ralvavan.dp.connection.model.request.PurchasedIssueFilter;
import com.ralvavan.dp.connection.model.request.PurchasedIssueOrder;
import com.ralvavan.dp.kioskkit.listener.KioskKitPurchaseListener;
import com.ralvavan.dp.kioskkit.listener.callbacks.Callback;
import com.ralvavan.dp.kioskkit.listener.callbacks.CallbackLimited;
import com.ralvavan.dp.kioskkit.service.issue.interfaces.IssueServiceInterface;
import com.ralvavan.dp.kioskwidgets.kiosk.KioskDialogListener;
import com.ralvavan.dp.kioskwidgets.manager.issue.IssueManagerImpl;
import com.ralvavan.dp.kioskwidgets.manager.issue.listener.IssueManagerRequestListener;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.kioskwidgets.push.TaskInfoPushFactory;

import java.util.List;
import java.util.Map;

/**
 * The issues of the kiosk and what the user does with them: buy, download, read, delete.
 * <p>
 * The retrieve calls with request flags answer as the Callback types tell (259: what the kiosk
 * keeps, then the backend); the others answer an IssueManagerRequestListener. A bound issue is the
 * one instance of the issue that the manager hands out: newer answers about it update it and tell
 * its observers, as do its downloads.
 */
public interface IssueManagerInterface {

    void setIssueService(IssueServiceInterface issueService);

    /**
     * Makes the task infos of the downloads.
     */
    void setTaskInfoFactory(TaskInfoPushFactory taskInfoFactory);

    /**
     * @param readerCalledListener  opens the reader
     * @param defaultDialogListener asks the questions of read when no read dialog listener is set;
     *                              may be null
     */
    void initialize(Context context, IssueManagerImpl.OnReaderCalledListener readerCalledListener, KioskDialogListener defaultDialogListener);

    void invalidateCaches();

    void retrieveIssueById(String issueId, IssueManagerRequestListener listener);

    void retrieveIssueById(String issueId, IssueManagerRequestListener listener, boolean useCache, boolean useBackend, boolean needIssueBinding);

    void retrieveIssuesByIds(List<String> issueIds, IssueManagerRequestListener listener);

    /**
     * The issues of the title, newest first, bound.
     */
    void retrieveIssuesForTitleId(String titleId, IssueManagerRequestListener listener, boolean useCache, boolean useBackend);

    void retrieveIssuesForTitleIdAndLimit(String titleId, IssueManagerRequestListener listener, int limit);

    void retrieveIssuesForTitleIdAndLimit(String titleId, IssueManagerRequestListener listener, int limit, boolean needIssueBinding);

    void retrieveIssuesWithTerm(String term, IssueManagerRequestListener listener);

    void retrieveIssueKiosk(String issueId, int flags, Callback<IssueKiosk> callback);

    void retrieveIssueKioskListForTitle(String titleId, int flags, Callback<IssueKiosk> callback);

    void retrieveIssueKioskListForCategory(String categoryId, int flags, CallbackLimited<IssueKiosk> callback);

    /**
     * The issues the linked user acquired, one page of them as filtered and ordered; with a term
     * (may be null), only those of the page whose name holds it.
     */
    void retrieveIssueKioskListPurchased(int flags, int limit, int offset, String term, PurchasedIssueFilter filter, PurchasedIssueOrder order, CallbackLimited<IssueKiosk> callback);

    void setReadDialogListener(KioskDialogListener dialogListener);

    /**
     * Opens the reader on a source of the issue: the content only when the issue is acquired, and
     * only once its file is on the device (else the read dialog listener is asked whether to
     * download it).
     *
     * @param readerExtras what the reader is given besides, e.g. "readerLocation"; may be null
     */
    void read(Activity activity, IssueKiosk issue, String sourceId, Map<String, Object> readerExtras);

    /**
     * Downloads the file of a source of the issue; the content only when the issue is acquired.
     */
    void download(Context context, IssueKiosk issue, String sourceId);

    void cancelDownload(Context context, IssueKiosk issue, String sourceId);

    /**
     * Deletes the files of the issue from the device.
     */
    void deleteZaves(IssueKiosk issue);

    /**
     * Buys the issue in the app store, then downloads the source of that type and format. The
     * listener is told how the purchase ended.
     */
    void buy(Activity activity, IssueKiosk issue, SourceInfo.SourceType sourceType, SourceInfo.SourceFormatType formatType, KioskKitPurchaseListener listener);

    /**
     * Reads the issue anew from the backend after a subscription that gives it.
     */
    void acquiredFromSubscription(IssueKiosk issue);
}
