package com.ralvavan.dp.kioskwidgets.manager.title;

import android.content.Context;

import com.ralvavan.dp.kioskkit.listener.callbacks.Callback;
import com.ralvavan.dp.kioskkit.listener.callbacks.CallbackByIDs;
import com.ralvavan.dp.kioskkit.listener.callbacks.CallbackLimited;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskkit.service.title.interfaces.TitleServiceInterface;

import java.util.List;

/**
 * The titles of the kiosk, from the title service. Each call takes the request flags of the
 * Callback types (259: what the kiosk keeps, then the backend).
 */
public interface TitleManagerInterface {

    void setTitleService(TitleServiceInterface titleService);

    void initialize(Context context);

    void invalidateCaches();

    void retrieveTitles(int flags, Callback<Title> callback);

    void retrieveTitleByBundleID(String titleId, int flags, CallbackByIDs<Title> callback);

    /**
     * The titles with these ids among one page (limit -1: all) of all the titles, or of those the
     * linked user bought issues of.
     */
    void retrieveTitlesByBundleIDs(List<String> titleIds, boolean purchasedOnly, int limit, int offset, int flags, CallbackByIDs<Title> callback);

    /**
     * The titles the linked user bought issues of.
     */
    void retrieveTitlesWithPurchases(int flags, int limit, int offset, CallbackLimited<Title> callback);
}
