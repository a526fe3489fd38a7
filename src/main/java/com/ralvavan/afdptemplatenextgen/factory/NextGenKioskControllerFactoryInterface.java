/*
 * Extends the module's factory contract with getters for the NextGen controllers. Screens ask for
 * these controllers through this interface type. NextGenKioskControllerFactory builds a new
 * controller on each call.
 */
package com.ralvavan.afdptemplatenextgen.factory;

import android.content.Context;

import com.ralvavan.afdptemplatemodule.factory.KioskControllerFactoryInterface;
import com.ralvavan.afdptemplatenextgen.controller.interfaces.LibraryInitControllerInterface;
import com.ralvavan.afdptemplatenextgen.controller.interfaces.NextGenIssueDetailViewControllerInterface;
import com.ralvavan.afdptemplatenextgen.controller.interfaces.PushSettingsTitleControllerInterface;
import com.ralvavan.afdptemplatenextgen.controller.interfaces.RefreshIssueFragmentControllerInterface;
import com.ralvavan.afdptemplatenextgen.controller.interfaces.TitlesControllerInterface;

/**
 * Hands out the app's controllers besides the module's; the application holds one
 * (NextGenApplication).
 */
public interface NextGenKioskControllerFactoryInterface extends KioskControllerFactoryInterface
{
    RefreshIssueFragmentControllerInterface getRefreshIssueFragmentController();

    NextGenIssueDetailViewControllerInterface getIssueDetailViewController();

    LibraryInitControllerInterface getLibraryInitController();

    /**
     * Returned as the general titles interface, not a push-specific one.
     */
    TitlesControllerInterface getPushSettingsTitlesController();

    /**
     * The only getter that takes a context from the caller.
     */
    PushSettingsTitleControllerInterface getPushSettingsTitleItemController(Context context);
}
