/*
 * Contract for fetching every title, where implementations report each list, with its error if
 * any, through TitleControllerListener.
 */
package com.ralvavan.afdptemplatenextgen.controller.interfaces;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Title;

import java.util.List;

public interface TitlesControllerInterface
{
    interface TitleControllerListener
    {
        void onAllTitlesGot(List<Title> titles, ConnectionError error);
    }

    /**
     * Get all the titles.
     */
    void getAllTitles(TitleControllerListener listener);
}
