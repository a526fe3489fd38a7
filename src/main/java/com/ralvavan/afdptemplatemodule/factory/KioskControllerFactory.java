/*
 * Creates and caches the module's controllers for one Context. The account, analytics, redeem and
 * shared-preference objects are built lazily on first request, and the same instance is returned
 * afterwards, while getGenericGlobalController builds a new object on each call. When the account
 * controller is first created, it also gets a listener that sends login and logout analytics
 * through getAnalyticsController. After a successful login, that listener asks the controller to
 * refresh the user's rights.
 */
package com.ralvavan.afdptemplatemodule.factory;

import android.content.Context;
import android.util.Log;

import com.ralvavan.afdptemplatemodule.KioskGenericGlobalController;
import com.ralvavan.afdptemplatemodule.ModuleSharedPrefManager;
import com.ralvavan.afdptemplatemodule.redeem.controller.RedeemControllerImpl;
import com.ralvavan.afdptemplatemodule.redeem.controller.RedeemControllerInterface;
import com.ralvavan.analyticsmanagerlibrary.AnalyticsDispatcherImpl;
import com.ralvavan.analyticsmanagerlibrary.AnalyticsDispatcherInterface;
import com.ralvavan.analyticsmanagerlibrary.DefaultAnalyticsEvents;
import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.listener.KioskKitUpdateUserRightsListener;
import com.ralvavan.dp.kioskwidgets.account.AccountActionListener;
import com.ralvavan.dp.kioskwidgets.account.AccountController;
import com.ralvavan.dp.kioskwidgets.account.AccountControllerInterface;
import com.ralvavan.dp.kioskwidgets.account.AccountControllerListener;

public class KioskControllerFactory implements KioskControllerFactoryInterface {

    private static final String TAG = "KioskControllerFactory";

    /**
     * Context handed to every controller this factory builds.
     */
    protected Context _context;

    protected AccountControllerInterface _accountController;
    protected RedeemControllerInterface _redeemController;
    protected AnalyticsDispatcherInterface _analyticsController;
    protected ModuleSharedPrefManager _moduleSharedPrefManager;

    public KioskControllerFactory(Context context) {
        _context = context;
    }

    /**
     * @see com.ralvavan.afdptemplatemodule.factory.KioskControllerFactoryInterface#getAccountController()
     */
    @Override
    public AccountControllerInterface getAccountController() {
        // Because creation is lazy, the analytics listener below is added once per factory,
        // however many callers ask for the controller.
        if (_accountController == null) {
            _accountController = new AccountController(_context);
            _accountController.addAccountControllerListener(new AccountControllerListener() {

                @Override
                public void addAccountActionListener(AccountActionListener listener) {
                }

                @Override
                public void onAccountLinked(String login, ConnectionError error) {
                    // A refused login (wrong password, creation error) is no login
                    if (error.getType() != ConnectionError.ConnectionErrorType.NoError) {
                        return;
                    }
                    // The login event carries the value of getCryptedUserId as USER_ID, ACTION set
                    // to Account, and a login key with an empty value.
                    DefaultAnalyticsEvents event = new DefaultAnalyticsEvents();
                    event.putProperty(DefaultAnalyticsEvents.DefaultAnalyticsPropertieKeysEnum.USER_ID.name(), _accountController.getCryptedUserId());
                    event.putProperty(DefaultAnalyticsEvents.DefaultAnalyticsPropertieKeysEnum.ACTION.name(), "Account");
                    event.putProperty("login", "");
                    getAnalyticsController().trackLogin(event);

                    //when a user logins, update his rights
                    _accountController.requestUpdateUserRights(new KioskKitUpdateUserRightsListener() {
                        @Override
                        public void onUserRightsUpdated(boolean success) {
                            Log.d(TAG, "rights updated on login: " + success);
                        }
                    });
                }

                @Override
                public void onAccountUnlinked(ConnectionError error) {
                    DefaultAnalyticsEvents event = new DefaultAnalyticsEvents();
                    event.putProperty(DefaultAnalyticsEvents.DefaultAnalyticsPropertieKeysEnum.ACTION.name(), "Account");
                    event.putProperty("logout", "");
                    getAnalyticsController().trackLogOut(event);
                }
            });
        }
        return _accountController;
    }

    @Override
    public KioskGenericGlobalController getGenericGlobalController() {
        // Not cached: each call returns a fresh KioskGenericGlobalController.
        return new KioskGenericGlobalController(_context);
    }

    @Override
    public AnalyticsDispatcherInterface getAnalyticsController() {
        // The account listener's login and logout tracking also goes through this getter, so all
        // those events reach the same dispatcher instance.
        if (_analyticsController == null) {
            _analyticsController = new AnalyticsDispatcherImpl(_context);
        }

        return _analyticsController;
    }

    @Override
    public RedeemControllerInterface getRedeemController() {
        if (_redeemController == null) {
            _redeemController = new RedeemControllerImpl();
        }

        return _redeemController;
    }

    @Override
    public ModuleSharedPrefManager getSharePreferenceController() {
        if (_moduleSharedPrefManager == null) {
            _moduleSharedPrefManager = new ModuleSharedPrefManager(_context);
        }

        return _moduleSharedPrefManager;
    }

}
