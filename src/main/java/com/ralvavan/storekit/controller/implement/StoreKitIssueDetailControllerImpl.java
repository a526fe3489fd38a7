/*
 * Drives an issue detail screen: the caller first selects an issue with setCurrentIssueKiosk, and
 * the reading, download, purchase and delete actions then act on that stored issue through the
 * shared issue manager. Purchases started by buy report back to this object as the purchase
 * listener, which fans each outcome out to every registered detail listener. Title lookups go
 * through the title service and are answered on a per-call listener instead. The issue-request
 * callbacks of the issue manager listener are implemented with no behaviour.
 */
package com.ralvavan.storekit.controller.implement;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.connection.model.SourceInfo;
import com.ralvavan.dp.kioskkit.KioskKitController;
import com.ralvavan.dp.kioskkit.listener.KioskKitPurchaseListener;
import com.ralvavan.dp.kioskkit.listener.callbacks.CallbackByIDs;
import com.ralvavan.dp.kioskkit.model.Source;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskkit.service.title.interfaces.TitleServiceInterface;
import com.ralvavan.dp.kioskwidgets.kiosk.KioskDialogListener;
import com.ralvavan.dp.kioskwidgets.manager.issue.interfaces.IssueManagerInterface;
import com.ralvavan.dp.kioskwidgets.manager.issue.listener.IssueManagerRequestListener;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.controller.interfaces.StoreKitIssueDetailControllerInterface;
import com.ralvavan.storekit.controller.listener.StoreKitIssueDetailControllerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StoreKitIssueDetailControllerImpl implements StoreKitIssueDetailControllerInterface, IssueManagerRequestListener, KioskKitPurchaseListener {

    /**
     * Issue that every action method works on; it is null until setCurrentIssueKiosk is called,
     * and the actions pass it to the manager as it is.
     */
    protected IssueKiosk _currentIssueKiosk;
    /**
     * Detail listeners notified of purchase outcomes, in registration order and without
     * duplicates.
     */
    protected List<StoreKitIssueDetailControllerListener> _issueDetailListenerList;

    protected IssueManagerInterface _issueManager;
    protected TitleServiceInterface _titleService;

    protected Context _context;

    protected boolean _titleAlreadyNotified;
    protected Title _title;

    @Override
    public void addIssueDetailListener(StoreKitIssueDetailControllerListener issueDetailListener) {
        // Skips a listener already in the list, so registering twice does not lead to double
        // notification; the check uses the listener's equals.
        if (!_issueDetailListenerList.contains(issueDetailListener)) {
            _issueDetailListenerList.add(issueDetailListener);
        }
    }

    @Override
    public void removeIssueDetailListener(@Nullable StoreKitIssueDetailControllerListener issueDetailListener) {
        // Removing a listener that was never added, or null, leaves the list unchanged.
        _issueDetailListenerList.remove(issueDetailListener);
    }

    public StoreKitIssueDetailControllerImpl(Context context) {
        _context = context;
        _issueManager = StoreKitApplication.getInstance().getKioskKitManagerFactory().getIssueManager();
        _titleService = StoreKitApplication.getInstance().getKioskKitServiceFactory().getTitleService();
        // The list exists from construction, so add, remove and purchase callbacks can run before
        // any issue is set.
        _issueDetailListenerList = new ArrayList<>();
    }

    @Override
    public IssueKiosk getCurrentIssueKiosk() {
        return _currentIssueKiosk;
    }

    @Override
    public void setCurrentIssueKiosk(IssueKiosk issueKiosk) {
        _currentIssueKiosk = issueKiosk;
    }

    @Override
    public void getTitle(String titleID, final TitleListener listener) {

        // Unlike the spotlight lookups, the error is not checked here: whatever the service
        // returns is reported, with null for an empty or missing list.
        _titleService.retrieveTitleByBundleID(titleID, 259, new CallbackByIDs<Title>() {
            @Override
            public void callback(@Nullable List<Title> result, int outputFlags, @NonNull List<String> ids, @NonNull ConnectionError error) {

                if (listener != null) {
                    final boolean hasResult = result != null && !result.isEmpty();
                    // With no title found, the listener hears nothing when outputFlags has the
                    // 0x10000 bit; otherwise it gets null along with the flags, so it can inspect
                    // them itself.
                    if (hasResult || (outputFlags & 0x10000) == 0) {
                        listener.onTitleGot(result == null || result.isEmpty() ? null : result.get(0), outputFlags);
                    }
                }
            }
        });
    }

    @Override
    public boolean isConnectedToAccount() {
        // Reads the linked state from the KioskKitController instance for the stored context on
        // each call, with no caching here.
        return KioskKitController.getInstance(_context).isLinked();
    }

    @Override
    public void read(Activity activity, final String sourceId, final Map<String, Object> readerExtras, String issueId) {
    }

    @Override
    public void read(Activity activity, final String sourceId, final Map<String, Object> readerExtras, String issueId, KioskDialogListener dialogListener) {
        _issueManager.setReadDialogListener(dialogListener);
        _issueManager.read(activity, _currentIssueKiosk, sourceId, readerExtras);
    }

    @Override
    public void download(String sourceId) {
        _issueManager.download(_context, _currentIssueKiosk, sourceId);
    }

    @Override
    public void buy(@NonNull Activity activity, @NonNull SourceInfo.SourceType sourceType, @NonNull SourceInfo.SourceFormatType formatType) {
        // Passing this controller as the purchase listener routes the result to onPurchaseFailed
        // or onPurchaseCompleted below, which forward it to the registered detail listeners.
        _issueManager.buy(activity, _currentIssueKiosk, sourceType, formatType, this);
    }

    @Override
    public void cancelDownload(String sourceId) {
        _issueManager.cancelDownload(_context, _currentIssueKiosk, sourceId);
    }

    @Override
    public void delete() {
        _issueManager.deleteZaves(_currentIssueKiosk);
    }

    @Override
    public void acquiredFromSubscription(@NonNull final IssueKiosk issueKiosk) {
        _issueManager.acquiredFromSubscription(issueKiosk);
    }

    @Override
    public void onRequestIssueKioskGot(@NonNull IssueKiosk issueKiosk, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error) {
    }

    @Override
    public void onRequestIssueKiosksGot(@NonNull List<IssueKiosk> issueKiosks, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error) {
    }

    @Override
    public void onRequestIssueKiosksForCategoryGot(@NonNull String categoryId, @NonNull List<IssueKiosk> issueKiosks, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error) {
    }

    @Override
    public void onRequestIssueKiosksForTitleGot(@NonNull String titleId, @NonNull List<IssueKiosk> issueKiosks, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error) {
    }

    @Override
    public void onRequestSourceForIssueGot(@NonNull String sourceMainId, @NonNull final Source source, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error) {
    }

    @Override
    public void onPurchaseFailed(String requestId, ConnectionError error, boolean errorMessageAlreadyShown) {
        // Every registered listener gets the same error; requestId and errorMessageAlreadyShown
        // are not passed on.
        for (StoreKitIssueDetailControllerListener listener : _issueDetailListenerList) {
            listener.onIssueBoughtFailed(error);
        }
    }

    @Override
    public void onPurchaseCompleted(String requestId, String productId) {
        // Title service caches are invalidated before any listener is notified, so work a listener
        // starts on success runs after the invalidation.
        _titleService.invalidateCaches();

        for (StoreKitIssueDetailControllerListener listener : _issueDetailListenerList) {
            listener.onIssueBoughtSucceed(productId);
        }
    }
}
