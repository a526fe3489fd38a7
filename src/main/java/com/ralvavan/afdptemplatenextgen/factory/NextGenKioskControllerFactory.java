/*
 * Adds the NextGen controllers to the module's controller factory. Every getter builds a new
 * instance and keeps none, so each caller owns its controller and its listener. The refresh
 * controller uses the context held by the base factory. The push title item controller uses the
 * context that the caller passes in.
 */
package com.ralvavan.afdptemplatenextgen.factory;

import android.content.Context;

import com.ralvavan.afdptemplatemodule.factory.KioskControllerFactory;
import com.ralvavan.afdptemplatenextgen.controller.LibraryInitController;
import com.ralvavan.afdptemplatenextgen.controller.NextGenIssueDetailViewController;
import com.ralvavan.afdptemplatenextgen.controller.PushSettingsTitleController;
import com.ralvavan.afdptemplatenextgen.controller.PushSettingsTitleItemController;
import com.ralvavan.afdptemplatenextgen.controller.RefreshIssueFragmentController;
import com.ralvavan.afdptemplatenextgen.controller.interfaces.LibraryInitControllerInterface;
import com.ralvavan.afdptemplatenextgen.controller.interfaces.NextGenIssueDetailViewControllerInterface;
import com.ralvavan.afdptemplatenextgen.controller.interfaces.PushSettingsTitleControllerInterface;
import com.ralvavan.afdptemplatenextgen.controller.interfaces.RefreshIssueFragmentControllerInterface;
import com.ralvavan.afdptemplatenextgen.controller.interfaces.TitlesControllerInterface;

/**
 * The app's controllers are new on every call: each screen keeps its own (one listener each).
 */
public class NextGenKioskControllerFactory extends KioskControllerFactory implements NextGenKioskControllerFactoryInterface
{
    public NextGenKioskControllerFactory(Context context)
    {
        // The base factory keeps this context as _context, which later getters read.
        super(context);
    }

    @Override
    public RefreshIssueFragmentControllerInterface getRefreshIssueFragmentController()
    {
        // Each call gives a new controller, so two screens never share a listener or an account
        // snapshot.
        return new RefreshIssueFragmentController(_context);
    }

    @Override
    public NextGenIssueDetailViewControllerInterface getIssueDetailViewController()
    {
        // Takes no context.
        return new NextGenIssueDetailViewController();
    }

    @Override
    public LibraryInitControllerInterface getLibraryInitController()
    {
        return new LibraryInitController();
    }

    @Override
    public TitlesControllerInterface getPushSettingsTitlesController()
    {
        return new PushSettingsTitleController();
    }

    @Override
    public PushSettingsTitleControllerInterface getPushSettingsTitleItemController(Context context)
    {
        // Uses the caller's context, not the factory's.
        return new PushSettingsTitleItemController(context);
    }
}
