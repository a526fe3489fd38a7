package com.ralvavan.storekit.listener;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;

import java.util.List;

/**
 * Gets an issue, and the issues of its title.
 */
public interface StoreKitIssueGenericDetailControllerListener {

    void issueLoaded(IssueKiosk issueKiosk, ConnectionError error);

    void similarIssuesLoaded(List<IssueKiosk> issueKiosks, ConnectionError error);
}
