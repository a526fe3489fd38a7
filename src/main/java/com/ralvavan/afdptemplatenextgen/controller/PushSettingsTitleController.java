/*
 * Gathers the full title list for push settings from two sources. It first reads titles through
 * getAllTitles, then starts a service request only if the same request has not been made already.
 * Both results pass through processTitleList, which keeps the last successful list and forwards
 * every result, so the listener may be called twice.
 */
package com.ralvavan.afdptemplatenextgen.controller;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.afdptemplatenextgen.NextGenApplication;
import com.ralvavan.afdptemplatenextgen.controller.interfaces.TitlesControllerInterface;
import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskkit.service.title.interfaces.TitleServiceInterface;
import com.ralvavan.dp.kioskkit.service.title.listener.TitleServiceListener;

import java.util.ArrayList;
import java.util.List;

public class PushSettingsTitleController implements TitlesControllerInterface
{
    private TitleServiceInterface _titleService = NextGenApplication.getInstance().getKioskKitServiceFactory().getTitleService();
    private List<Title> _titlesList = new ArrayList<>();

    public PushSettingsTitleController()
    {
    }

    @Override
    public void getAllTitles(final TitleControllerListener listener)
    {
        //Cache
        _titleService.getAllTitles(false, -1L, -1L, new TitleServiceListener()
        {
            // Single-title results are not used here; only the list callback is handled.
            @Override
            public void onRequestTitleGot(@Nullable Title title, @Nullable ConnectionError error)
            {

            }

            @Override
            public void onRequestTitlesGot(@NonNull List<Title> titles, @Nullable ConnectionError error)
            {
                processTitleList(titles, error, listener);
            }
        });

        // The check uses the same arguments as the request below, so a repeat call skips the
        // network and the listener gets only the first result.
        if (! _titleService.hasAllTitleAlreadyBeenRequested(false, -1, -1, true))
        {
            //Service
            _titleService.requestAllTitles(false, -1, -1, true, new TitleServiceListener()
            {
                @Override
                public void onRequestTitleGot(@Nullable Title title, @Nullable ConnectionError error)
                {

                }

                @Override
                public void onRequestTitlesGot(@NonNull List<Title> titles, @Nullable ConnectionError error)
                {
                    processTitleList(titles, error, listener);
                }
            });
        }
    }

    private void processTitleList(@Nullable List<Title> titles, @Nullable ConnectionError error, TitleControllerListener listener)
    {
        // A null error counts as success; on failure the stored list is kept, but the listener
        // still receives the titles along with the error.
        if (error == null || ConnectionError.ConnectionErrorType.NoError == error.getType())
        {
            _titlesList = titles;
        }
        if (listener != null)
        {
            listener.onAllTitlesGot(titles, error);
        }
    }
}
