/*
 * Contract for an issue detail controller: load one issue by ID, load issues similar to a given
 * issue, and look up a title, each answering through a listener. Extending
 * IssueManagerRequestListener makes every implementor also receive issue-manager request
 * callbacks.
 */
package com.ralvavan.storekit.controller.interfaces;

import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.manager.issue.listener.IssueManagerRequestListener;
import com.ralvavan.storekit.listener.StoreKitIssueGenericDetailControllerListener;

public interface StoreKitIssueGenericDetailControllerInterface extends IssueManagerRequestListener {

    void loadIssue(String issueId, StoreKitIssueGenericDetailControllerListener listener);

    void loadSimilarIssues(Issue issue, StoreKitIssueGenericDetailControllerListener listener);

    void getTitle(String titleId, TitleListener titleListener);


    /**
     * Receives the title found by getTitle together with an int of flags.
     */
    interface TitleListener {
        void onTitleGot(Title title, int flags);
    }
}
