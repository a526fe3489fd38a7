package com.ralvavan.dp.kioskkit.service.title.interfaces;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.listener.callbacks.CallbackByIDs;
import com.ralvavan.dp.kioskkit.listener.callbacks.CallbackLimited;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskkit.service.title.listener.TitleServiceListener;

import java.util.List;

/**
 * The titles of the kiosk. A getX call answers from the cache; requestX asks the backend with the
 * same listener, and hasXAlreadyBeenRequested tells whether it has answered already. The
 * retrieve calls take the request flags of the Callback types.
 */
public interface TitleServiceInterface {

    void getTitleWithId(String titleId, TitleServiceListener listener);

    boolean hasTitleAlreadyBeenRequested(String titleId);

    void requestTitleWithId(String titleId, TitleServiceListener listener);

    /**
     * All the titles, or those the linked user bought issues of (purchasedOnly), one page of them
     * (limit -1: all, from offset).
     */
    void getAllTitles(boolean purchasedOnly, long limit, long offset, TitleServiceListener listener);

    boolean hasAllTitleAlreadyBeenRequested(boolean purchasedOnly, long limit, long offset, boolean saveInCache);

    /**
     * Asks the backend for the titles that getAllTitles gives; with saveInCache its answer is what
     * getAllTitles gives from then on.
     */
    void requestAllTitles(boolean purchasedOnly, long limit, long offset, boolean saveInCache, TitleServiceListener listener);

    void retrieveTitleByBundleID(String titleId, int flags, CallbackByIDs<Title> callback);

    /**
     * The titles the linked user bought issues of; none when no account is linked.
     */
    void retrieveTitlesWithPurchases(int flags, int limit, int offset, CallbackLimited<Title> callback);

    /**
     * The titles with these ids, from the cache or else from the backend; it waits for the
     * backend, so it must run off the main thread.
     */
    List<Title> getTitlesWithIds(List<String> titleIds) throws ConnectionError;

    void invalidateRequestCache();

    void invalidateQueriesCache();

    void invalidateCaches();
}
