package com.ralvavan.dp.kioskkit.service;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.listener.callbacks.Callback;
import com.ralvavan.dp.kioskkit.listener.callbacks.CallbackByIDs;
import com.ralvavan.dp.kioskkit.listener.callbacks.CallbackLimited;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the answers a KioskKit callback gets, in order.
 */
class Answers<T> implements Callback<T>, CallbackByIDs<T>, CallbackLimited<T> {

    final List<List<T>> lists = new ArrayList<>();
    final List<Integer> flags = new ArrayList<>();
    final List<ConnectionError.ConnectionErrorType> errors = new ArrayList<>();

    @Override
    public void callback(List<T> list, int outputFlags, ConnectionError error) {
        lists.add(list);
        flags.add(outputFlags);
        errors.add(error.getType());
    }

    @Override
    public void callback(List<T> list, int outputFlags, List<String> ids, ConnectionError error) {
        callback(list, outputFlags, error);
    }

    @Override
    public void callback(List<T> list, int outputFlags, int limit, int offset, ConnectionError error) {
        callback(list, outputFlags, error);
    }

    int size() {
        return lists.size();
    }

    /**
     * The last list, as ids.
     */
    List<String> lastIds(java.util.function.Function<T, String> id) {
        List<String> ids = new ArrayList<>();
        for (T item : lists.get(lists.size() - 1)) {
            ids.add(id.apply(item));
        }
        return ids;
    }
}
