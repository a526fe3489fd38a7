/*
 * Loads one issue, the filtered issue list of a title, or a single title through the kiosk
 * managers, and reports each result to a listener. Every manager callback may fire several times.
 * Each one keeps a flag so that the first delivery always goes through, while later deliveries are
 * dropped if they carry a no-connection or no-session error. getIssuesByTitleId chains a title
 * lookup into an issue-list lookup. It uses the shared _currentTabId so that only the most recent
 * tab's request reaches its listener, and stopRequest clears that id to silence pending results.
 */
package com.ralvavan.afdptemplatenextgen.controller;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.afdptemplatenextgen.NextGenApplication;
import com.ralvavan.afdptemplatenextgen.controller.interfaces.NextGenIssueDetailViewControllerInterface;
import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.listener.callbacks.Callback;
import com.ralvavan.dp.kioskkit.listener.callbacks.CallbackByIDs;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskkit.model.comparator.ComparatorCriteria;
import com.ralvavan.dp.kioskkit.model.comparator.ComparatorUtil;
import com.ralvavan.dp.kioskkit.model.comparator.IssueComparator;
import com.ralvavan.dp.kioskwidgets.manager.issue.interfaces.IssueManagerInterface;
import com.ralvavan.dp.kioskwidgets.manager.title.TitleManagerInterface;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NextGenIssueDetailViewController implements NextGenIssueDetailViewControllerInterface
{
    private IssueManagerInterface _issueManager = NextGenApplication.getInstance().getKioskKitManagerFactory().getIssueManager();
    private TitleManagerInterface _titleManager = NextGenApplication.getInstance().getKioskKitManagerFactory().getTitleManager();
    /**
     * Tab id of the latest getIssuesByTitleId call, or null after stopRequest; the nested issue
     * callback compares against it.
     */
    private String _currentTabId;

    public NextGenIssueDetailViewController()
    {
    }

    @Override
    public void getIssueById(@NonNull String issueID, final NextGenIssueDetailViewListener listener)
    {
        _issueManager.retrieveIssueKiosk(issueID, 259, new Callback<IssueKiosk>()
        {
            private boolean _alreadyNotify = false;
            @Override
            public void callback(@Nullable List<IssueKiosk> list, int flags, @NonNull ConnectionError connectionError)
            {
                // For example, a first delivery with NoError is passed on, a later
                // NoConnectionError is ignored, and a later NoError is passed on again.
                if (!_alreadyNotify || !isConnectionError(connectionError))
                {
                    _alreadyNotify = true;
                    if (listener != null)
                    {
                        // Only the first issue is reported; a null or empty list reports null
                        // together with the error.
                        listener.onIssueGot((list != null && !list.isEmpty()) ? list.get(0) : null, connectionError);
                    }
                }
            }
        });
    }
    @Override
    public void getIssuesByTitleId(@NonNull final String titleId, @NonNull final String tabId, final NextGenIssueDetailViewListener listener)
    {
        // Set before the request starts, so callbacks of earlier requests for another tab fail the
        // equality check and are dropped.
        _currentTabId = tabId;
        _titleManager.retrieveTitleByBundleID(titleId, 259, new CallbackByIDs<Title>()
        {
            private boolean _alreadyNotify = false;
            @Override
            public void callback(@Nullable final List<Title> titleList, int flags, @NonNull List<String> ids, @NonNull ConnectionError connectionError)
            {
                // A null or empty title list never starts the issue request and never notifies the
                // listener, whatever the error.
                if (titleList != null && !titleList.isEmpty() && (! _alreadyNotify || !isConnectionError(connectionError)))
                {
                    _alreadyNotify = true;
                    if (listener != null)
                    {
                        // Each title delivery that passes the check starts its own issue-list
                        // request, so repeated title deliveries can lead to several issue
                        // deliveries.
                        _issueManager.retrieveIssueKioskListForTitle(titleId, 259, new Callback<IssueKiosk>()
                        {
                            private boolean _secondAlreadyNotify = false;
                            @Override
                            public void callback(@Nullable List<IssueKiosk> result, int flags, @NonNull ConnectionError connectionError)
                            {
                                if (!_secondAlreadyNotify || !isConnectionError(connectionError))
                                {
                                    _secondAlreadyNotify = true;
                                    // After stopRequest the field is null, so equals returns false
                                    // and the result is discarded.
                                    if (listener != null && tabId.equals(_currentTabId))
                                    {
                                        List<IssueKiosk> issueListFiltered = new ArrayList<>();
                                        if (result != null && !result.isEmpty())
                                        {
                                            for (IssueKiosk issue : result)
                                            {
                                                // Acquired issues are always kept; others are kept
                                                // only if they are neither sold out nor removed from
                                                // sale.
                                                if(issue.isAcquired() || (!issue.isSoldOut() && ! issue.isRemoveFromSale()))
                                                {
                                                    issueListFiltered.add(issue);
                                                }
                                            }

                                            if (!issueListFiltered.isEmpty())
                                            {
                                                // Sorted in place with the publication-date
                                                // comparator that ComparatorUtil builds from the
                                                // criteria.
                                                Collections.sort(issueListFiltered, ComparatorUtil.getComparator(new ComparatorCriteria(IssueComparator.PUBLICATION_DATE_SORT, false)));
                                            }
                                        }
                                        // An empty list is delivered when the result is null or
                                        // empty or everything was filtered out; the title is the
                                        // first one from the enclosing title delivery.
                                        listener.onIssuesGot(issueListFiltered, titleList.get(0), connectionError);
                                    }
                                }
                            }
                        });

                    }
                }
            }
        });
    }

    @Override
    public void getTitle(String titleId, final TitleListener listener)
    {
        _titleManager.retrieveTitleByBundleID(titleId, 259, new CallbackByIDs<Title>()
        {
            private boolean _alreadyNotify = false;
            @Override
            public void callback(@Nullable List<Title> result, int flags, @NonNull List<String> ids, @NonNull ConnectionError connectionError)
            {
                if(! _alreadyNotify || !isConnectionError(connectionError))
                {
                    _alreadyNotify = true;
                    if (listener != null)
                    {
                        if (result != null && !result.isEmpty())
                        {
                            // The manager flags are passed through unchanged so the listener can
                            // tell which kind of delivery this was.
                            listener.onTitleGot(result.get(0), flags);
                        }
                        else
                        {
                            listener.onTitleGot(null, flags);
                        }

                    }
                }
            }
        });
    }

    @Override
    public void stopRequest()
    {
        // This only breaks the tab match for pending getIssuesByTitleId callbacks; no manager
        // request is cancelled, and the other two methods are unaffected.
        _currentTabId = null;
    }

    private boolean isConnectionError(ConnectionError error)
    {
        // Only these two types count as connection errors; every other type, NoError included,
        // always lets a delivery through.
        return error.getType() == ConnectionError.ConnectionErrorType.NoConnectionError || error.getType() == ConnectionError.ConnectionErrorType.NoSessionError;
    }
}
