/*
 * Receives the titles fetched for a list of ids, with those ids, or an error message.
 */
package com.ralvavan.storekit.controller.listener.subscription;

import com.ralvavan.dp.kioskkit.model.Title;

import java.util.List;

public interface TitlesSubscriptionListener extends SubscriptionErrorListener {

    void callback(List<Title> titles, List<String> titleIds);
}
