package com.ralvavan.storekit.controller.interfaces;

import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;

/**
 * Finds the issue a spotlight card shows.
 */
public interface StoreElementSpotlightControllerInterface {

    void getIssueKiosk(String issueId, StoreElementSpotlightControllerListener listener);

    /** The category's newest issue */
    void getFirstIssueKioskFromCategory(String categoryId, StoreElementSpotlightControllerListener listener);

    interface StoreElementSpotlightControllerListener {
        /** issueKiosk is null when there is none */
        void onIssueKioskGot(IssueKiosk issueKiosk);
    }
}
