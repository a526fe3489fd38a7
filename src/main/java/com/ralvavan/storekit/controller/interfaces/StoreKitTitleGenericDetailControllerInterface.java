package com.ralvavan.storekit.controller.interfaces;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.storekit.listener.StoreKitTitleGenericDetailControllerListener;

/**
 * Loads a title and its issues, newest first.
 */
public interface StoreKitTitleGenericDetailControllerInterface {

    /** Loads the title, then at most limit of its issues (-1 for all) */
    void loadTitleAndIssuesWithLimit(@NonNull String titleId, int limit, boolean needIssueBinding, @Nullable StoreKitTitleGenericDetailControllerListener listener);

    void loadTitle(String titleId, StoreKitTitleGenericDetailControllerListener listener);

    void loadIssuesForTitle(String titleId, StoreKitTitleGenericDetailControllerListener listener);

    void loadIssuesForTitleWithLimit(String titleId, StoreKitTitleGenericDetailControllerListener listener, int limit);
}
