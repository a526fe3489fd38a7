/*
 * Forwards account actions to the account service, looked up anew on each call through the
 * KioskKitController singleton's service factory, and fans the results out to the registered
 * AccountControllerListener objects. After a successful rights update it clears the issue, title
 * and subscription service caches and asks KioskKitController for the user's subscriptions.
 * Creating an account can chain into linking, and linking can chain into a rights update.
 */
package com.ralvavan.dp.kioskwidgets.account;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.connection.listener.account.OnAccountCreationListener;
import com.ralvavan.dp.connection.listener.account.OnAccountLinkedListener;
import com.ralvavan.dp.connection.listener.account.OnAccountUnlinkedListener;
import com.ralvavan.dp.kioskkit.KioskKitController;
import com.ralvavan.dp.kioskkit.listener.KioskKitUpdateUserRightsListener;
import com.ralvavan.dp.kioskkit.listener.callbacks.Callback;
import com.ralvavan.dp.kioskkit.service.KioskKitServiceFactoryInterface;
import com.ralvavan.dp.kioskkit.service.account.AccountServiceImpl;
import com.ralvavan.dp.kioskkit.service.account.interfaces.AccountServiceInterface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The account of the device, through the account service of the kiosk's service factory.
 */
public class AccountController implements AccountControllerInterface {

    /**
     * The application context is stored, so the controller outlives no Activity it was created
     * from.
     */
    private final Context _context;
    /**
     * A CopyOnWriteArrayList lets a listener add or remove listeners while a result is being
     * delivered, because each loop walks a snapshot of the list.
     */
    private final List<AccountControllerListener> _listeners = new CopyOnWriteArrayList<>();

    public AccountController(Context context) {
        _context = context.getApplicationContext();
    }

    /**
     * Looked up on every call rather than kept in a field, so each call uses the factory
     * KioskKitController holds at that moment.
     */
    private KioskKitServiceFactoryInterface getServices() {
        return KioskKitController.getInstance(_context).getKioskKitServiceFactory();
    }

    private AccountServiceInterface getAccountService() {
        return getServices().getAccountService();
    }

    @Override
    public void addAccountControllerListener(AccountControllerListener listener) {
        // Null and already-registered listeners are ignored, so a listener added twice still hears
        // each event once.
        if (listener != null && !_listeners.contains(listener)) {
            _listeners.add(listener);
        }
    }

    @Override
    public void removeAccountControllerListener(AccountControllerListener listener) {
        _listeners.remove(listener);
    }

    @Override
    public String getCryptedUserId() {
        return getAccountService().getCryptedUserId();
    }

    @Override
    public boolean isUserConnected() {
        return getAccountService().isLinked();
    }

    @Override
    public void requestUpdateUserRights(final KioskKitUpdateUserRightsListener listener) {
        final KioskKitServiceFactoryInterface services = getServices();
        // Asks for both sets of rights at once, as the two bits ORed into one mask. The factory is
        // captured before the call, so the caches cleared are those of the services used for the
        // request.
        services.getAccountService().updateUserRights(AccountServiceImpl.RIGHTS_SUBSCRIPTIONS | AccountServiceImpl.RIGHTS_ISSUES, new Callback<Void>() {
            @Override
            public void callback(@Nullable List<Void> list, int outputFlags, @NonNull ConnectionError error) {
                // error is declared @NonNull; only NoError counts as success, and any other type
                // skips the cache clearing.
                boolean success = error.getType() == ConnectionError.ConnectionErrorType.NoError;
                if (success) {
                    // What the user may read has changed: ask the backend anew
                    services.getIssueService().invalidateCaches();
                    services.getTitleService().invalidateCaches();
                    services.getSubscriptionService().invalidateCaches();
                    KioskKitController.getInstance(_context).requestUserSubscriptionsForTitleId(null);
                }
                // The listener is told on failure too; it is null when this is called from
                // linkDeviceWithUser.
                if (listener != null) {
                    listener.onUserRightsUpdated(success);
                }
            }
        });
    }

    @Override
    public void linkDeviceWithUser(String login, String password, final boolean updateUserRights) {
        getAccountService().linkDeviceWithUser(login, password, new OnAccountLinkedListener() {
            @Override
            public void onAccountLinked(String email, ConnectionError error) {
                // Every listener hears the outcome, success or failure, before any rights update
                // starts.
                for (AccountControllerListener listener : _listeners) {
                    listener.onAccountLinked(email, error);
                }
                // The rights are asked for only after a successful link, and only when the caller
                // asked for it.
                if (updateUserRights && error.getType() == ConnectionError.ConnectionErrorType.NoError) {
                    requestUpdateUserRights(null);
                }
            }
        });
    }

    @Override
    public void unlinkDeviceWithUser() {
        getAccountService().unlinkDeviceWithUser(new OnAccountUnlinkedListener() {
            @Override
            public void onAccountUnlinked(ConnectionError error) {
                for (AccountControllerListener listener : _listeners) {
                    listener.onAccountUnlinked(error);
                }
            }
        });
    }

    @Override
    public void createAccountWithNoPreviousDialog(final String email, final String password, final boolean linkDevice) {
        getAccountService().createAccount(email, password, new OnAccountCreationListener() {
            @Override
            public void onAccountCreated(String createdEmail, ConnectionError error) {
                // When creation fails, the listeners hear onAccountLinked with the email given by
                // the caller, not createdEmail, and the creation error; there is no separate
                // creation event. When creation succeeds without linkDevice, no listener is told.
                if (error.getType() != ConnectionError.ConnectionErrorType.NoError) {
                    for (AccountControllerListener listener : _listeners) {
                        listener.onAccountLinked(email, error);
                    }
                } else if (linkDevice) {
                    // A new account has no rights to update yet
                    linkDeviceWithUser(email, password, false);
                }
            }
        });
    }
}
