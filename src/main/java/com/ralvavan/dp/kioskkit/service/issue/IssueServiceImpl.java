/*
 * Turns each issue query into a cache key and a GET request and passes both to the base retrieve.
 * That answers from the cache with flag 1, from the backend with flag 2, or both with flag 3, the
 * cached answer then marked provisional. Every key includes the query's parameters, so each page,
 * id list, term or purchase order gets its own entry. The Answer adapters forward list, flags and
 * error to the caller's callback, adding the page bounds or the id list where the callback takes
 * them.
 */
package com.ralvavan.dp.kioskkit.service.issue;

import android.content.Context;
import android.text.TextUtils;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.connection.model.request.PurchasedIssueFilter;
import com.ralvavan.dp.connection.model.request.PurchasedIssueOrder;
import com.ralvavan.dp.kioskkit.listener.callbacks.Callback;
import com.ralvavan.dp.kioskkit.listener.callbacks.CallbackByIDs;
import com.ralvavan.dp.kioskkit.listener.callbacks.CallbackLimited;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.service.KioskKitService;
import com.ralvavan.dp.kioskkit.service.issue.interfaces.IssueServiceInterface;

import java.util.List;

/**
 * The issues from the backend: GET /issues/{id}, and GET /issues filtered by ids, title,
 * category, term or purchases.
 */
public class IssueServiceImpl extends KioskKitService implements IssueServiceInterface {

    /** Input flag: the request pages through a list (e.g. 8451); output flag: more may follow. */
    private static final int PAGING = 0x2000;
    /**
     * Added only to the output flags of purchased issues; it is never read from input.
     */
    private static final int MORE_TO_LOAD = 0x20000;

    public IssueServiceImpl(Context context) {
        super(context);
    }

    /**
     * Passes the list through unchanged, null included, with the base's output flags.
     */
    private static <T> Answer<T> toCallback(final Callback<T> callback) {
        return new Answer<T>() {
            @Override
            public void onAnswer(List<T> list, int outputFlags, ConnectionError error) {
                callback.callback(list, outputFlags, error);
            }
        };
    }

    /**
     * Carries the requested limit and offset to the callback, so it knows which page arrived.
     */
    private static <T> Answer<T> toCallback(final CallbackLimited<T> callback, final int limit, final int offset) {
        return new Answer<T>() {
            @Override
            public void onAnswer(List<T> list, int outputFlags, ConnectionError error) {
                callback.callback(list, outputFlags, limit, offset, error);
            }
        };
    }

    @Override
    public void retrieveIssueById(String issueId, int flags, Callback<Issue> callback) {
        retrieve("issue/" + issueId, flags, get(Issue.class, "/issues/" + issueId), toCallback(callback));
    }

    @Override
    public void retrieveIssuesByIds(final List<String> issueIds, int flags, final CallbackByIDs<Issue> callback) {
        // For example, ids [a, b] become "a,b" and are cached under "issues/ids/a,b"; [b, a] makes
        // another key and another request.
        String ids = TextUtils.join(",", issueIds);
        retrieve("issues/ids/" + ids, flags, get(Issue.class, "/issues", "ids", ids), new Answer<Issue>() {
            @Override
            public void onAnswer(List<Issue> issues, int outputFlags, ConnectionError error) {
                // The callback also gets the ids asked for, so it can match them against the
                // issues returned.
                callback.callback(issues, outputFlags, issueIds, error);
            }
        });
    }

    @Override
    public void retrieveIssuesForTitleId(String titleId, int flags, int limit, int offset, CallbackLimited<Issue> callback) {
        // For example, title T with limit 20 and offset 40 caches under "issues/title/T/20/40", so
        // each page is kept and answered on its own.
        retrieve("issues/title/" + titleId + "/" + limit + "/" + offset, flags,
                get(Issue.class, "/issues", "title", titleId, "limit", String.valueOf(limit), "offset", String.valueOf(offset)), toCallback(callback, limit, offset));
    }

    @Override
    public void retrieveIssuesForCategoryId(String categoryId, int flags, int limit, int offset, CallbackLimited<Issue> callback) {
        retrieve("issues/category/" + categoryId + "/" + limit + "/" + offset, flags,
                get(Issue.class, "/issues", "category", categoryId, "limit", String.valueOf(limit), "offset", String.valueOf(offset)), toCallback(callback, limit, offset));
    }

    @Override
    public void retrieveIssuesWithTerm(String term, int flags, Callback<Issue> callback) {
        // The raw term goes into the key, so each distinct term, case included, is cached
        // separately.
        retrieve("issues/term/" + term, flags, get(Issue.class, "/issues", "term", term), toCallback(callback));
    }

    @Override
    public void retrieveIssuesPurchased(int flags, final int limit, final int offset, PurchasedIssueFilter filter, PurchasedIssueOrder order, final CallbackLimited<Issue> callback) {
        String titles = TextUtils.join(",", filter.getTitleIds());
        String column = order.getColumn().name();
        String ascending = String.valueOf(order.isAscending());
        // retrieve reads only bits 1 and 2, so PAGING passes through it unused and is read only
        // here.
        final boolean paging = (flags & PAGING) != 0;
        retrieve("issues/purchased/" + titles + "/" + column + "/" + ascending + "/" + limit + "/" + offset, flags,
                get(Issue.class, "/issues", "purchased", "true", "titles", titles, "order", column, "ascending", ascending,
                        "limit", String.valueOf(limit), "offset", String.valueOf(offset)), new Answer<Issue>() {
                    @Override
                    public void onAnswer(List<Issue> issues, int outputFlags, ConnectionError error) {
                        // Paging asked: a full page from the backend may have more after it
                        boolean full = paging && (outputFlags & FROM_BACKEND) != 0 && issues != null && issues.size() == limit;
                        // For example, with limit 20, a backend page of 20 issues adds
                        // MORE_TO_LOAD and one of 13 does not; a cached or provisional answer
                        // never gets it.
                        callback.callback(issues, full ? outputFlags | MORE_TO_LOAD : outputFlags, limit, offset, error);
                    }
                });
    }
}
