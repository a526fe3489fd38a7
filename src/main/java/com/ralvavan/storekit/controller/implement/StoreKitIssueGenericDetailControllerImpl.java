/*
 * Loads one issue by id and the other issues of its title for a generic detail screen, relaying
 * both results to a single stored listener, and looks up titles for a per-call listener. Load
 * requests go to the shared issue manager with this object as the receiver, so the issue arrives
 * through onRequestIssueKioskGot and the similar issues through onRequestIssueKiosksForTitleGot.
 * The other issue-manager callbacks do nothing.
 */
package com.ralvavan.storekit.controller.implement;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.listener.callbacks.CallbackByIDs;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Source;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskkit.service.title.interfaces.TitleServiceInterface;
import com.ralvavan.dp.kioskwidgets.manager.issue.interfaces.IssueManagerInterface;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.controller.interfaces.StoreKitIssueGenericDetailControllerInterface;
import com.ralvavan.storekit.listener.StoreKitIssueGenericDetailControllerListener;

import java.util.List;
import java.util.Map;

public class StoreKitIssueGenericDetailControllerImpl implements StoreKitIssueGenericDetailControllerInterface {

    /**
     * Set by the first load call given a non-null listener and never replaced, so listeners passed
     * to later calls of either load method are ignored.
     */
    private StoreKitIssueGenericDetailControllerListener _storeKitIssueControllerListener;

    protected TitleServiceInterface _titleService;
    protected IssueManagerInterface _issueManager;

    protected Context _context;

    public StoreKitIssueGenericDetailControllerImpl(Context context) {
        _context = context;
        _issueManager = StoreKitApplication.getInstance().getKioskKitManagerFactory().getIssueManager();
        _titleService = StoreKitApplication.getInstance().getKioskKitServiceFactory().getTitleService();
    }

    @Override
    public void loadIssue(String issueId, StoreKitIssueGenericDetailControllerListener listener) {
        if (_storeKitIssueControllerListener == null) {
            _storeKitIssueControllerListener = listener;
        }
        // -> KioskKitManager call
        _issueManager.retrieveIssueById(issueId, this);
    }

    @Override
    public void loadSimilarIssues(Issue issue, StoreKitIssueGenericDetailControllerListener listener) {
        if (_storeKitIssueControllerListener == null) {
            _storeKitIssueControllerListener = listener;
        }
        // Similar issues are those sharing the given issue's title bundle id; the two boolean
        // flags are passed to the manager as they are.
        _issueManager.retrieveIssuesForTitleId(issue.getTitleBundleId(), this, false, true);
    }

    @Override
    public void onRequestIssueKioskGot(@NonNull IssueKiosk issueKiosk, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error) {
        // Called without a null check, so a listener must have been stored by a load call before
        // any result arrives.
        _storeKitIssueControllerListener.issueLoaded(issueKiosk, error);
    }

    @Override
    public void onRequestIssueKiosksGot(@NonNull List<IssueKiosk> issueKiosks, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error) {
        // Not used here
    }

    @Override
    public void onRequestIssueKiosksForCategoryGot(@NonNull String categoryId, @NonNull List<IssueKiosk> issueKiosks, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error) {
        // Not used here
    }

    @Override
    public void onRequestIssueKiosksForTitleGot(@NonNull String titleId, @NonNull List<IssueKiosk> issueKiosks, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error) {
        // Forwards the title's whole list and its error; the titleId is not passed on.
        _storeKitIssueControllerListener.similarIssuesLoaded(issueKiosks, error);
    }

    @Override
    public void onRequestSourceForIssueGot(@NonNull String sourceMainId, @NonNull final Source source, @Nullable Map<String, Object> requestInfo, @Nullable ConnectionError error) {
    }

    @Override
    public void getTitle(String titleID, final TitleListener listener) {
        _titleService.retrieveTitleByBundleID(titleID, 259, new CallbackByIDs<Title>() {
            @Override
            public void callback(@Nullable List<Title> result, int outputFlags, @NonNull List<String> ids, @NonNull ConnectionError error) {

                // Every callback with a listener reports exactly once: the first title when the
                // list has one, else null, whatever the error or outputFlags, unlike the filtering
                // in the issue detail controller.
                if (listener != null && result != null && !result.isEmpty()) {
                    listener.onTitleGot(result.get(0), outputFlags);
                }
                else if (listener != null) {
                    listener.onTitleGot(null, outputFlags);
                }
            }
        });
    }
}
