/*
 * Watches the module's account controller for a screen. onResumeController takes a snapshot of the
 * user data and registers this object. Each successful link, and every unlink, takes a new
 * snapshot and hands the old one to the listener, so the screen can compare the accounts.
 * onDestroyController unregisters the object.
 */
package com.ralvavan.afdptemplatenextgen.controller;

import android.content.Context;

import com.ralvavan.afdptemplatemodule.ModuleKioskApplication;
import com.ralvavan.afdptemplatenextgen.controller.interfaces.RefreshIssueFragmentControllerInterface;
import com.ralvavan.dp.connection.UserData;
import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.KioskKitController;
import com.ralvavan.dp.kioskwidgets.account.AccountActionListener;
import com.ralvavan.dp.kioskwidgets.account.AccountControllerListener;

/**
 * Tells its listener when the account is linked or unlinked, with the account data from before.
 */
public class RefreshIssueFragmentController implements RefreshIssueFragmentControllerInterface, AccountControllerListener
{
    private Context _context;
    private RefreshIssueFragmentListener _listener;
    /**
     * The snapshot from the last resume or the last change; it is null until onResumeController
     * runs.
     */
    private UserData _userData;

    public RefreshIssueFragmentController(Context context)
    {
        _context = context;
    }

    @Override
    public void setRefreshIssueFragmentListener(RefreshIssueFragmentListener listener)
    {
        _listener = listener;
    }

    @Override
    public void onResumeController()
    {
        // Taken before registering, so the first change already has a previous value to report.
        _userData = KioskKitController.getInstance(_context).getUserData();
        ModuleKioskApplication.getInstance().getKioskControllerFactory().getAccountController().addAccountControllerListener(this);
    }

    @Override
    public void onDestroyController()
    {
        ModuleKioskApplication.getInstance().getKioskControllerFactory().getAccountController().removeAccountControllerListener(this);
    }

    /**
     * This controller uses no account actions, so the listener is dropped.
     */
    @Override
    public void addAccountActionListener(AccountActionListener listener)
    {
    }

    @Override
    public void onAccountLinked(String login, ConnectionError error)
    {
        // A refused login changes nothing
        if (error.getType() == ConnectionError.ConnectionErrorType.NoError)
        {
            onAccountStateChanged();
        }
    }

    @Override
    public void onAccountUnlinked(ConnectionError error)
    {
        // Reported whatever the error type.
        onAccountStateChanged();
    }

    private void onAccountStateChanged()
    {
        // The old snapshot is kept before the refresh, so that the next change compares against
        // the data taken now.
        UserData previous = _userData;
        _userData = KioskKitController.getInstance(_context).getUserData();
        // Without a listener, the snapshot is still refreshed.
        if (_listener != null)
        {
            _listener.onAccountStateChanged(previous);
        }
    }
}
