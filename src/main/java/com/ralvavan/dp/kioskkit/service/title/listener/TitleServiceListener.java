package com.ralvavan.dp.kioskkit.service.title.listener;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Title;

import java.util.List;

/**
 * Gets the answers of the title service, on the main thread. The error is NoError on success.
 */
public interface TitleServiceListener {

    /**
     * The answer for one title; null when it is not cached or the request failed.
     */
    void onRequestTitleGot(@Nullable Title title, @Nullable ConnectionError error);

    /**
     * The answer for a list of titles; empty when nothing is cached or the request failed.
     */
    void onRequestTitlesGot(@NonNull List<Title> titles, @Nullable ConnectionError error);
}
