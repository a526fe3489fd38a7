package com.ralvavan.afdptemplatenextgen.controller.interfaces;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.storekit.data.StoreKitItem;

import java.util.List;

/**
 * The library: the titles with purchases, and the purchased issues of a title page by page.
 */
public interface LibraryControllerInterface extends TitlesControllerInterface
{
    interface PaginatedListener
    {
        /**
         * The items of all the pages loaded so far.
         */
        void onIssueListGot(List<StoreKitItem> items, int flags);

        void onMoreToLoadChanged(boolean moreToLoad);
    }

    interface LibraryTitleListener
    {
        void onTitleGot(Title title, ConnectionError error);
    }

    void getTitle(String titleId, LibraryTitleListener listener);

    /**
     * Loads the next page of the purchased issues of the title.
     */
    void getNextPage(String titleId, int limit, PaginatedListener listener);

    /**
     * Loads again all the pages loaded so far.
     */
    void getAllPreviousPages(String titleId, int limit, PaginatedListener listener);
}
