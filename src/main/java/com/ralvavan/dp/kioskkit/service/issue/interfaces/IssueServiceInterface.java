package com.ralvavan.dp.kioskkit.service.issue.interfaces;

import com.ralvavan.dp.connection.model.request.PurchasedIssueFilter;
import com.ralvavan.dp.connection.model.request.PurchasedIssueOrder;
import com.ralvavan.dp.kioskkit.listener.callbacks.Callback;
import com.ralvavan.dp.kioskkit.listener.callbacks.CallbackByIDs;
import com.ralvavan.dp.kioskkit.listener.callbacks.CallbackLimited;
import com.ralvavan.dp.kioskkit.model.Issue;

import java.util.List;

/**
 * The issues of the kiosk, as the backend describes them to the linked user. Each call takes the
 * request flags of the Callback types (259: the cache, then the backend); a page is given by limit
 * (-1: all) and offset.
 */
public interface IssueServiceInterface {

    void retrieveIssueById(String issueId, int flags, Callback<Issue> callback);

    void retrieveIssuesByIds(List<String> issueIds, int flags, CallbackByIDs<Issue> callback);

    /**
     * The issues of a title, newest first.
     */
    void retrieveIssuesForTitleId(String titleId, int flags, int limit, int offset, CallbackLimited<Issue> callback);

    /**
     * The issues of the titles of a category and of its subcategories, newest first.
     */
    void retrieveIssuesForCategoryId(String categoryId, int flags, int limit, int offset, CallbackLimited<Issue> callback);

    /**
     * The issues whose name, description or title's name holds the term, in any case.
     */
    void retrieveIssuesWithTerm(String term, int flags, Callback<Issue> callback);

    /**
     * The issues the linked user acquired, filtered and ordered as asked; none when no account is
     * linked.
     */
    void retrieveIssuesPurchased(int flags, int limit, int offset, PurchasedIssueFilter filter, PurchasedIssueOrder order, CallbackLimited<Issue> callback);

    void invalidateCaches();
}
