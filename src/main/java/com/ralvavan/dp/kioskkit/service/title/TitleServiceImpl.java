/*
 * Implements the title service on KioskKitService's helpers, in three styles. getX answers a
 * TitleServiceListener from the cache under a key, requestX sends the backend request under that
 * same key, and hasXAlreadyBeenRequested looks the key up. retrieve and fetch are the flag-driven
 * and blocking forms. Every style builds the same key strings for the same title or page,
 * "title/{id}" or "titles/{purchased}/{limit}/{offset}", and titleAnswer and titlesAnswer adapt
 * answer lists to the listener's one-title and many-title callbacks.
 */
package com.ralvavan.dp.kioskkit.service.title;

import android.content.Context;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.listener.callbacks.CallbackByIDs;
import com.ralvavan.dp.kioskkit.listener.callbacks.CallbackLimited;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskkit.service.KioskKitService;
import com.ralvavan.dp.kioskkit.service.title.interfaces.TitleServiceInterface;
import com.ralvavan.dp.kioskkit.service.title.listener.TitleServiceListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The titles from the backend: GET /titles/{id} and GET /titles?purchased=&limit=&offset=.
 */
public class TitleServiceImpl extends KioskKitService implements TitleServiceInterface {

    public TitleServiceImpl(Context context) {
        super(context);
    }

    private Request<Title> titleRequest(String titleId) {
        return get(Title.class, "/titles/" + titleId);
    }

    /**
     * The three query values are sent as text; for example purchasedOnly true, limit -1 and offset
     * 0 give purchased=true, limit=-1 and offset=0.
     */
    private Request<Title> titlesRequest(boolean purchasedOnly, long limit, long offset) {
        return get(Title.class, "/titles", "purchased", String.valueOf(purchasedOnly), "limit", String.valueOf(limit), "offset", String.valueOf(offset));
    }

    /**
     * For example (false, 20, 40) gives "titles/false/20/40". Callers that skip the cache append
     * "/unsaved", and a key built here never ends that way, so such a request never uses
     * getAllTitles' key.
     */
    private static String allTitlesKey(boolean purchasedOnly, long limit, long offset) {
        return "titles/" + purchasedOnly + "/" + limit + "/" + offset;
    }

    /**
     * A listener that expects one title gets the first of the list, or null when the list is null
     * or empty. The error passes through unchanged.
     */
    private static Answer<Title> titleAnswer(final TitleServiceListener listener) {
        return new Answer<Title>() {
            @Override
            public void onAnswer(List<Title> titles, int outputFlags, ConnectionError error) {
                listener.onRequestTitleGot(titles != null && !titles.isEmpty() ? titles.get(0) : null, error);
            }
        };
    }

    private static Answer<Title> titlesAnswer(final TitleServiceListener listener) {
        return new Answer<Title>() {
            @Override
            public void onAnswer(List<Title> titles, int outputFlags, ConnectionError error) {
                listener.onRequestTitlesGot(titles != null ? titles : new ArrayList<Title>(), error);
            }
        };
    }

    @Override
    public void getTitleWithId(String titleId, TitleServiceListener listener) {
        answerFromCache("title/" + titleId, titleAnswer(listener));
    }

    @Override
    public boolean hasTitleAlreadyBeenRequested(String titleId) {
        return hasBeenRequested("title/" + titleId);
    }

    @Override
    public void requestTitleWithId(String titleId, TitleServiceListener listener) {
        request("title/" + titleId, titleRequest(titleId), titleAnswer(listener));
    }

    @Override
    public void getAllTitles(boolean purchasedOnly, long limit, long offset, TitleServiceListener listener) {
        answerFromCache(allTitlesKey(purchasedOnly, limit, offset), titlesAnswer(listener));
    }

    @Override
    public boolean hasAllTitleAlreadyBeenRequested(boolean purchasedOnly, long limit, long offset, boolean saveInCache) {
        // The key must be built exactly as requestAllTitles builds it, suffix included, or the
        // check looks up a different request.
        return hasBeenRequested(allTitlesKey(purchasedOnly, limit, offset) + (saveInCache ? "" : "/unsaved"));
    }

    @Override
    public void requestAllTitles(boolean purchasedOnly, long limit, long offset, boolean saveInCache, TitleServiceListener listener) {
        request(allTitlesKey(purchasedOnly, limit, offset) + (saveInCache ? "" : "/unsaved"), titlesRequest(purchasedOnly, limit, offset), titlesAnswer(listener));
    }

    @Override
    public void retrieveTitleByBundleID(String titleId, int flags, final CallbackByIDs<Title> callback) {
        final List<String> ids = Collections.singletonList(titleId);
        // Uses the same key and request as requestTitleWithId. The callback gets back the single
        // id asked for, captured before the request is sent.
        retrieve("title/" + titleId, flags, titleRequest(titleId), new Answer<Title>() {
            @Override
            public void onAnswer(List<Title> titles, int outputFlags, ConnectionError error) {
                callback.callback(titles, outputFlags, ids, error);
            }
        });
    }

    @Override
    public void retrieveTitlesWithPurchases(int flags, final int limit, final int offset, final CallbackLimited<Title> callback) {
        // purchasedOnly is fixed to true, and the int limit and offset widen to long, so the key
        // matches getAllTitles(true, limit, offset). The callback gets this call's limit and
        // offset, captured as finals.
        retrieve(allTitlesKey(true, limit, offset), flags, titlesRequest(true, limit, offset), new Answer<Title>() {
            @Override
            public void onAnswer(List<Title> titles, int outputFlags, ConnectionError error) {
                callback.callback(titles, outputFlags, limit, offset, error);
            }
        });
    }

    @Override
    public List<Title> getTitlesWithIds(List<String> titleIds) throws ConnectionError {
        // Fetches one id at a time, in order, each call blocking and allowed to use the cache. The
        // results are concatenated, so the list's size need not equal the number of ids. A
        // ConnectionError thrown by any fetch ends the loop and drops the titles already gathered.
        List<Title> titles = new ArrayList<>();
        for (String titleId : titleIds) {
            titles.addAll(fetch("title/" + titleId, true, titleRequest(titleId)));
        }
        return titles;
    }
}
