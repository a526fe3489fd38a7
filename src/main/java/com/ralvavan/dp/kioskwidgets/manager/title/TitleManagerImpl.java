/*
 * Serves titles from the title service given to setTitleService, which must be set before the
 * other calls. retrieveTitlesByBundleIDs does the main work. Flag bit 1 reads what the service
 * keeps and bit 2 asks the backend, and each answer goes through titlesListener. That listener
 * filters the titles to the requested ids and fills in a missing ids list or error before calling
 * back. retrieveTitles reuses it with no ids and no paging, then drops the ids from the answer.
 */
package com.ralvavan.dp.kioskwidgets.manager.title;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.listener.callbacks.Callback;
import com.ralvavan.dp.kioskkit.listener.callbacks.CallbackByIDs;
import com.ralvavan.dp.kioskkit.listener.callbacks.CallbackLimited;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskkit.service.title.interfaces.TitleServiceInterface;
import com.ralvavan.dp.kioskkit.service.title.listener.TitleServiceListener;

import java.util.ArrayList;
import java.util.List;

public class TitleManagerImpl implements TitleManagerInterface {

    private TitleServiceInterface _titleService;

    @Override
    public void setTitleService(TitleServiceInterface titleService) {
        _titleService = titleService;
    }

    /**
     * Nothing to prepare: the titles come from the service.
     */
    @Override
    public void initialize(Context context) {
    }

    @Override
    public void invalidateCaches() {
        _titleService.invalidateCaches();
    }

    @Override
    public void retrieveTitles(int flags, final Callback<Title> callback) {
        // A null ids list, purchasedOnly false and limit and offset of -1 ask for every title,
        // unfiltered.
        retrieveTitlesByBundleIDs(null, false, -1, -1, flags, new CallbackByIDs<Title>() {
            @Override
            public void callback(@Nullable List<Title> titles, int outputFlags, @NonNull List<String> ids, @NonNull ConnectionError error) {
                callback.callback(titles, outputFlags, error);
            }
        });
    }

    @Override
    public void retrieveTitleByBundleID(String titleId, int flags, CallbackByIDs<Title> callback) {
        _titleService.retrieveTitleByBundleID(titleId, flags, callback);
    }

    /**
     * All the titles of the page for null ids.
     */
    @Override
    public void retrieveTitlesByBundleIDs(List<String> titleIds, boolean purchasedOnly, int limit, int offset, int flags, CallbackByIDs<Title> callback) {
        // With flags 3 both branches run: the kept-titles answer carries output flags 0x10001 (1
        // plus 0x10000, added only because the backend is also asked), and the backend answer
        // carries 2.
        boolean fromBackend = (flags & 2) != 0;
        if ((flags & 1) != 0) {
            // The cache holds nothing until the backend has answered once
            boolean cached = _titleService.hasAllTitleAlreadyBeenRequested(purchasedOnly, limit, offset, true);
            _titleService.getAllTitles(purchasedOnly, limit, offset, titlesListener(titleIds, cached, 1 | (fromBackend ? 0x10000 : 0), callback));
        }
        if (fromBackend) {
            // The backend answer is always treated as answered, so it is always filtered.
            _titleService.requestAllTitles(purchasedOnly, limit, offset, true, titlesListener(titleIds, true, 2, callback));
        }
    }

    /**
     * Only list answers reach the callback; single-title answers are ignored. Example: ids [a, c]
     * and titles a, b, c give [a, c]; null ids keep all titles. A null ids list is sent as an
     * empty list, and a null error as NoError with an empty message.
     */
    private static TitleServiceListener titlesListener(final List<String> titleIds, final boolean answered, final int outputFlags, final CallbackByIDs<Title> callback) {
        return new TitleServiceListener() {
            @Override
            public void onRequestTitleGot(@Nullable Title title, @Nullable ConnectionError error) {
            }

            @Override
            public void onRequestTitlesGot(@NonNull List<Title> titles, @Nullable ConnectionError error) {
                List<Title> kept = null;
                if (answered) {
                    kept = new ArrayList<>();
                    for (Title title : titles) {
                        if (titleIds == null || titleIds.contains(title.getId())) {
                            kept.add(title);
                        }
                    }
                }
                callback.callback(kept, outputFlags, titleIds != null ? titleIds : new ArrayList<String>(),
                        error != null ? error : new ConnectionError(ConnectionError.ConnectionErrorType.NoError, ""));
            }
        };
    }

    @Override
    public void retrieveTitlesWithPurchases(int flags, int limit, int offset, CallbackLimited<Title> callback) {
        // Forwarded to the service with the caller's callback unchanged.
        _titleService.retrieveTitlesWithPurchases(flags, limit, offset, callback);
    }
}
