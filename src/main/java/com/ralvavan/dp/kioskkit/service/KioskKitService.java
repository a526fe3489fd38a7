package com.ralvavan.dp.kioskkit.service;

import android.content.Context;

import com.ralvavan.dp.connection.ConnectionHelper;
import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.KioskKitController;
import com.ralvavan.utils.cache.CacheService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * What the KioskKit services share: answers kept in memory by request key, "cache first, then
 * request", and requests sent on the network threads with their answers given on the main thread.
 * Each list request of the backend answers {"items": [...]}, read here into models.
 */
public abstract class KioskKitService {

    /** Request flag: answer from the cache; output flag: this answer is from the cache. */
    protected static final int FROM_CACHE = 1;
    /** Request flag: answer from the backend; output flag: this answer is from the backend. */
    protected static final int FROM_BACKEND = 2;
    /** Output flag: a cached answer that an answer from the backend will follow. */
    protected static final int PROVISIONAL = 0x10000;

    /**
     * Sends one request to the backend, on a network thread, and reads the models of its answer.
     */
    protected interface Request<T> {
        List<T> send() throws ConnectionError;
    }

    /**
     * Gets the answers of a request, on the main thread; the list is null when the backend failed
     * and the cache had nothing.
     */
    protected interface Answer<T> {
        void onAnswer(List<T> list, int outputFlags, ConnectionError error);
    }

    protected final ConnectionHelper _connectionHelper;
    private final CacheService<String, List<?>> _answers = new CacheService<>(500);
    private final Set<String> _requestedKeys = Collections.synchronizedSet(new HashSet<String>());

    protected KioskKitService(Context context) {
        _connectionHelper = ConnectionHelper.getInstance(context);
    }

    protected static ConnectionError noError() {
        return new ConnectionError(ConnectionError.ConnectionErrorType.NoError, "");
    }

    /**
     * Answers as the flags ask: from the cache with flag 1 (marked provisional when flag 2 asks the
     * backend too), then from the backend with flag 2.
     */
    protected <T> void retrieve(String key, int flags, Request<T> request, Answer<T> answer) {
        boolean fromBackend = (flags & FROM_BACKEND) != 0;
        if ((flags & FROM_CACHE) != 0) {
            deliver(answer, this.<T>getCached(key), FROM_CACHE | (fromBackend ? PROVISIONAL : 0), noError());
        }
        if (fromBackend) {
            request(key, request, answer);
        }
    }

    /**
     * Gives the cached answer of the key (null when none), as it stands when delivered: callers
     * then ask whether the key was requested, and a request of it may end in between.
     */
    protected <T> void answerFromCache(final String key, final Answer<T> answer) {
        KioskKitController.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<T> list = getCached(key);
                answer.onAnswer(list != null ? new ArrayList<>(list) : null, FROM_CACHE, noError());
            }
        });
    }

    /**
     * Sends the request and gives its answer; a successful one is kept under the key and the key
     * counts as requested from then on.
     */
    protected <T> void request(final String key, final Request<T> request, final Answer<T> answer) {
        _connectionHelper.runInBackground(new Runnable() {
            @Override
            public void run() {
                List<T> list = null;
                ConnectionError error = noError();
                try {
                    list = send(key, request);
                } catch (ConnectionError e) {
                    error = e;
                }
                deliver(answer, list, FROM_BACKEND, error);
            }
        });
    }

    /**
     * The cached answer of the key or, when there is none or useCache is false, the backend's,
     * waited for on the calling thread.
     */
    protected <T> List<T> fetch(String key, boolean useCache, Request<T> request) throws ConnectionError {
        List<T> cached = getCached(key);
        return useCache && cached != null ? cached : send(key, request);
    }

    private <T> List<T> send(String key, Request<T> request) throws ConnectionError {
        List<T> list = request.send();
        _answers.put(key, list);
        _requestedKeys.add(key);
        return list;
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> getCached(String key) {
        return (List<T>) _answers.get(key);
    }

    private <T> void deliver(final Answer<T> answer, final List<T> list, final int outputFlags, final ConnectionError error) {
        KioskKitController.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A copy, so that what the caller does with it leaves the cache as it is
                answer.onAnswer(list != null ? new ArrayList<>(list) : null, outputFlags, error);
            }
        });
    }

    protected boolean hasBeenRequested(String key) {
        return _requestedKeys.contains(key);
    }

    /**
     * A request for the items of a GET on the backend, read into models of the given class (which
     * has a constructor taking a JSONObject).
     */
    protected <T> Request<T> get(final Class<T> model, final String path, final String... parameters) {
        return new Request<T>() {
            @Override
            public List<T> send() throws ConnectionError {
                JSONArray items = _connectionHelper.request("GET", path, parameters).optJSONArray("items");
                List<T> list = new ArrayList<>();
                try {
                    for (int i = 0; items != null && i < items.length(); i++) {
                        list.add(model.getConstructor(JSONObject.class).newInstance(items.getJSONObject(i)));
                    }
                } catch (Exception e) {
                    throw new ConnectionError(ConnectionError.ConnectionErrorType.ServerError, "Unreadable " + model.getSimpleName() + " in " + path + ": " + e);
                }
                return list;
            }
        };
    }

    /**
     * Forgets which requests were made, so that the next ones go to the backend again.
     */
    public void invalidateRequestCache() {
        _requestedKeys.clear();
    }

    /**
     * Forgets the answers kept.
     */
    public void invalidateQueriesCache() {
        _answers.clear();
    }

    public void invalidateCaches() {
        invalidateRequestCache();
        invalidateQueriesCache();
    }
}
