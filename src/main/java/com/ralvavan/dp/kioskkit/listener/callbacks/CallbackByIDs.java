package com.ralvavan.dp.kioskkit.listener.callbacks;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.connection.error.ConnectionError;

import java.util.List;

/**
 * A Callback for a request by ids, which also gets the ids asked for.
 */
public interface CallbackByIDs<T> {

    void callback(@Nullable List<T> list, int outputFlags, @NonNull List<String> ids, @NonNull ConnectionError error);
}
