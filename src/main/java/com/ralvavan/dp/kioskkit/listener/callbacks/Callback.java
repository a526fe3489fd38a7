package com.ralvavan.dp.kioskkit.listener.callbacks;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.connection.error.ConnectionError;

import java.util.List;

/**
 * Receives the answers of a KioskKit request, on the main thread. The request flags say where
 * answers come from: 1 the cache, 2 the backend (259 asks for both). outputFlags tells which one
 * this is: bit 1 from the cache, bit 2 from the backend, and bit 0x10000 marks a cached answer that
 * a backend answer will follow.
 */
public interface Callback<T> {

    void callback(@Nullable List<T> list, int outputFlags, @NonNull ConnectionError error);
}
