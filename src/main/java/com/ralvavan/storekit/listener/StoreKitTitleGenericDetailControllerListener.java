package com.ralvavan.storekit.listener;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;

import java.util.List;

/**
 * Gets a title and its issues, with the title they belong to.
 */
public interface StoreKitTitleGenericDetailControllerListener {

    void titleLoaded(Title title, ConnectionError error);

    void issuesTitleLoaded(List<IssueKiosk> issues, Title parentTitle, ConnectionError error);
}
