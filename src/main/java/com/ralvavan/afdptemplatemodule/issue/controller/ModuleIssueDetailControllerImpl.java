package com.ralvavan.afdptemplatemodule.issue.controller;

import android.content.Context;

import com.ralvavan.storekit.controller.implement.StoreKitIssueDetailControllerImpl;

/**
 * The issue detail of the module's store: StoreKit's.
 */
public class ModuleIssueDetailControllerImpl extends StoreKitIssueDetailControllerImpl {

    public ModuleIssueDetailControllerImpl(Context context) {
        super(context);
    }
}
