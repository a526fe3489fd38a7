/*
 * Sets up the library shelf by turning a title-with-purchases fetch into a view type and a title
 * list for a listener. It first fires a user-rights update whose result is ignored, then asks the
 * title service for titles. The single callback can run more than once: flag bit 1 marks a cache
 * delivery and the other deliveries come from the network. The callback remembers whether the
 * cache produced items, so a later network failure does not replace that shown data with the error
 * view.
 */
package com.ralvavan.afdptemplatenextgen.controller;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.afdptemplatenextgen.NextGenApplication;
import com.ralvavan.afdptemplatenextgen.controller.interfaces.LibraryInitControllerInterface;
import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.listener.callbacks.Callback;
import com.ralvavan.dp.kioskkit.listener.callbacks.CallbackLimited;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskkit.service.account.interfaces.AccountServiceInterface;
import com.ralvavan.dp.kioskkit.service.title.interfaces.TitleServiceInterface;
import com.ralvavan.utils.Internet;

import java.util.List;

public class LibraryInitController implements LibraryInitControllerInterface
{
    /**
     * View-type codes passed to the listener: handleResponse picks 0 or 1, and handleError always
     * sends 2.
     */
    public static final int TITLE_VIEW_TYPE = 0;
    public static final int ISSUE_VIEW_TYPE = 1;
    public static final int ERROR_VIEW_TYPE = 2;

    /**
     * Both services are read from the application singleton when the object is built, so the
     * application instance must exist before construction.
     */
    private TitleServiceInterface _titleService = NextGenApplication.getInstance().getKioskKitServiceFactory().getTitleService();
    private AccountServiceInterface _accountService = NextGenApplication.getInstance().getKioskKitServiceFactory().getAccountService();

    public interface OnLibraryInitializedListener
    {
        void onLibraryInitialized(int viewType, List<Title> titleList, ConnectionError error);
    }

    public LibraryInitController()
    {
    }

    /**
     * Init library for shelf managing errors to set view type and title list for adapter.
     * @param listener
     */
    @Override
    public void initializeLibrary(final OnLibraryInitializedListener listener)
    {
        // The rights update is sent before the title request, and its empty callback means its
        // outcome never affects what the listener receives.
        updateUserRight();

        _titleService.retrieveTitlesWithPurchases(259, -1, -1, new CallbackLimited<Title>()
        {
            // Lives for this one request and is shared by every delivery of this callback; only a
            // cache delivery sets it.
            boolean _cacheHasItems = false;
            @Override
            public void callback(@Nullable List<Title> titleListDB, int flags, int limit, int offset, @NonNull ConnectionError error)
            {
                boolean hasItems = titleListDB != null && !titleListDB.isEmpty();
                // True only when flag bit 2 is set and the error type is NoError; any other error
                // type sends the network branch towards handleError.
                boolean wsNoError = (flags & 2) > 0 && error.getType() == ConnectionError.ConnectionErrorType.NoError;
                // cache callback
                if ((flags & 1) > 0)
                {
                    // When offline with an empty cache, control falls to the else branch, so the
                    // null or empty list still reaches handleResponse and yields ISSUE_VIEW_TYPE.
                    if(! hasItems && Internet.checkInternetConnection(NextGenApplication.getInstance()))
                    {
                        //No cached data while online: notify only if the 0x10000 flag is not set.
                        if((flags & 0x10000) == 0)
                        {
                            // A null list with a null error always maps to ISSUE_VIEW_TYPE in
                            // handleResponse.
                            handleResponse(null, null, listener);
                        }
                    }
                    else
                    {
                        //There's data, populate the view.
                        _cacheHasItems = hasItems;
                        handleResponse(titleListDB, null, listener);
                    }
                }// ws callback
                else
                {
                    // A failed network delivery after the cache had items sends nothing, so the
                    // cached view stays in place; with an empty cache it becomes the error view.
                    if (wsNoError)
                        handleResponse(titleListDB, error, listener);
                    else if (! _cacheHasItems)
                        handleError(error, titleListDB, listener);
                }
            }
        });
    }

    /**
     * Method to handle the error in a different UI.
     * @param connectionError
     * @param listener
     */
    public void handleError(ConnectionError connectionError, List<Title> titleList, OnLibraryInitializedListener listener)
    {
        // The possibly null title list is forwarded with the error, so the error screen can still
        // use any titles that came back.
        listener.onLibraryInitialized(ERROR_VIEW_TYPE, titleList, connectionError);
    }

    private void handleResponse(List<Title> titleList, ConnectionError connectionError, OnLibraryInitializedListener listener)
    {
        int viewType;
        // Only two or more titles give TITLE_VIEW_TYPE; for example, a list of exactly one title,
        // an empty list or null all give ISSUE_VIEW_TYPE.
        if (titleList != null && titleList.size() > 1)
        {
            viewType = TITLE_VIEW_TYPE;
        }
        else
        {
            viewType = ISSUE_VIEW_TYPE;
        }
        listener.onLibraryInitialized(viewType, titleList, connectionError);
    }

    /**
     * Update account rights.
     */
    private void updateUserRight()
    {
        // The callback body is empty, so success and failure of the rights update are both
        // dropped.
        _accountService.updateUserRights(2, new Callback<Void>()
        {
            @Override
            public void callback(@Nullable List<Void> list, int flag, @NonNull ConnectionError error)
            {
            }
        });
    }
}
