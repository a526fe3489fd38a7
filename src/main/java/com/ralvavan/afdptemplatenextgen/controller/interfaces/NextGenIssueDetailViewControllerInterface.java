package com.ralvavan.afdptemplatenextgen.controller.interfaces;

import android.support.annotation.NonNull;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;

import java.util.List;

public interface NextGenIssueDetailViewControllerInterface
{
    interface NextGenIssueDetailViewListener
    {
        /**
         * issue can be null when retrieval returns no issue.
         */
        void onIssueGot(IssueKiosk issue, ConnectionError connectionError);
        /**
         * issueList is never null but may be empty, and title is the first retrieved title.
         */
        void onIssuesGot(List<IssueKiosk> issueList, Title title, ConnectionError connectionError);
    }
    interface TitleListener
    {
        /**
         * title may be null when nothing was found, and flags are the raw retrieval flags.
         */
        void onTitleGot(Title title, int flags);
    }

    /**
     * Get the IssueKiosk instance.
     * @param issueID
     */
    void getIssueById(@NonNull String issueID, NextGenIssueDetailViewListener listener);

    /**
     * Get all issueKiosk of the title.
     * @param titleID
     * @param tabId
     */
    void getIssuesByTitleId(@NonNull String titleID, @NonNull String tabId, NextGenIssueDetailViewListener listener);

    /**
     * Method to get the title instance.
     * @param titleID
     * @param listener
     */
    void getTitle(String titleID, TitleListener listener);

    /**
     * Method to stop the current request so its results are no longer delivered.
     */
    void stopRequest();
}
