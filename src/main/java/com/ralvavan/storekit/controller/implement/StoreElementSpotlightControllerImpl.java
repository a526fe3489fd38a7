/*
 * Fetches a single issue for a spotlight element, either by issue id or as the first issue of a
 * category, through the shared issue manager, and hands it to a listener. Both paths drop
 * responses whose error type is not NoError and report at most the first element of the result
 * list.
 */
package com.ralvavan.storekit.controller.implement;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.listener.callbacks.Callback;
import com.ralvavan.dp.kioskkit.listener.callbacks.CallbackLimited;
import com.ralvavan.dp.kioskwidgets.manager.issue.interfaces.IssueManagerInterface;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.controller.interfaces.StoreElementSpotlightControllerInterface;

import java.util.List;

public class StoreElementSpotlightControllerImpl implements StoreElementSpotlightControllerInterface {

    private IssueManagerInterface _issueManager;

    public StoreElementSpotlightControllerImpl() {
        _issueManager = StoreKitApplication.getInstance().getKioskKitManagerFactory().getIssueManager();
    }

    @Override
    public void getIssueKiosk(String issueID, final StoreElementSpotlightControllerListener listener) {
        _issueManager.retrieveIssueKiosk(issueID, 259, new Callback<IssueKiosk>() {
            @Override
            public void callback(@Nullable List<IssueKiosk> result, int outputFlags, @NonNull ConnectionError error) {
                if (listener != null) {
                    if (error.getType() == ConnectionError.ConnectionErrorType.NoError) {
                        final boolean hasResult = result != null && !result.isEmpty();
                        // An empty or null result is reported as null only when outputFlags lacks
                        // the 0x10000 bit; with that bit set and nothing found, the listener is
                        // not called. For example, flags 0x10000 with an empty list send nothing,
                        // while flags 0 with an empty list send null.
                        if (hasResult || (outputFlags & 0x10000) == 0) {
                            listener.onIssueKioskGot(hasResult ? result.get(0) : null);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void getFirstIssueKioskFromCategory(String categoryId,
            final StoreElementSpotlightControllerListener listener) 
    {
        // Same filtering as getIssueKiosk; the limit and offset given to the callback are not
        // used, and only the category's first issue reaches the listener.
        _issueManager.retrieveIssueKioskListForCategory(categoryId, 259, new CallbackLimited<IssueKiosk>() {
            @Override
            public void callback(@Nullable List<IssueKiosk> result, int outputFlags, int limit, int offset, @NonNull ConnectionError error) {
                if (listener != null) {
                    if (error.getType() == ConnectionError.ConnectionErrorType.NoError) {
                        final boolean hasResult = result != null && !result.isEmpty();
                        if (hasResult || (outputFlags & 0x10000) == 0) {
                            listener.onIssueKioskGot(hasResult ? result.get(0) : null);
                        }
                    }
                }
            }
        });
    }
}
