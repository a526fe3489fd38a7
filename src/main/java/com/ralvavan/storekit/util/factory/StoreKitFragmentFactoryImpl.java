package com.ralvavan.storekit.util.factory;

import android.support.v4.app.Fragment;

import com.ralvavan.dp.kioskkit.model.Issue;

/**
 * Makes the fragments of the StoreKit screens that an app shows its own way: the app's factory
 * (held by StoreKitApplication) makes the issue detail fragment, from the issue or its id.
 */
public abstract class StoreKitFragmentFactoryImpl {

    public abstract Fragment createDetailIssueFragment(Issue issue);

    public abstract Fragment createDetailIssueFragment(String issueId);
}
