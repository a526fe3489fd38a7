package com.ralvavan.dp.kioskkit.listener.callbacks;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.connection.error.ConnectionError;

import java.util.List;

/**
 * A Callback for one page of a list, which also gets the page asked for (limit -1: no limit).
 */
public interface CallbackLimited<T> {

    void callback(@Nullable List<T> list, int outputFlags, int limit, int offset, @NonNull ConnectionError error);
}
