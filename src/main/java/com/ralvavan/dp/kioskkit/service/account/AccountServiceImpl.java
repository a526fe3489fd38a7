/*
 * Sends the backend's account calls (create, link, look up, unlink and rights updates), each as an
 * AccountRequest run on a ConnectionHelper network thread, and passes the result to the caller's
 * listener on the main thread. Linking stores the returned user data in ConnectionHelper before
 * the listener runs, and unlinking clears it. As a result, isLinked and the user getters read
 * whatever the last link or unlink left.
 */
package com.ralvavan.dp.kioskkit.service.account;

import android.content.Context;

import com.ralvavan.dp.connection.ConnectionHelper;
import com.ralvavan.dp.connection.UserData;
import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.connection.listener.account.LookUpUserListener;
import com.ralvavan.dp.connection.listener.account.OnAccountCreationListener;
import com.ralvavan.dp.connection.listener.account.OnAccountLinkedListener;
import com.ralvavan.dp.connection.listener.account.OnAccountUnlinkedListener;
import com.ralvavan.dp.kioskkit.KioskKitController;
import com.ralvavan.dp.kioskkit.listener.callbacks.Callback;
import com.ralvavan.dp.kioskkit.service.account.interfaces.AccountServiceInterface;

import org.json.JSONObject;

/**
 * The accounts of the backend's sign-in: POST /account/create, /account/link, /account/unlink and
 * /account/rights, GET /account/lookup. The account linked is kept by ConnectionHelper, on the
 * device. Listeners are told on the main thread.
 */
public class AccountServiceImpl implements AccountServiceInterface {

    /** Bit of updateUserRights: the user's subscriptions. */
    public static final int RIGHTS_SUBSCRIPTIONS = 1;
    /** Bit of updateUserRights: the issues the user bought. */
    public static final int RIGHTS_ISSUES = 2;

    /**
     * Shared with every request, which sends through it and reads or writes the linked user's
     * data.
     */
    private final ConnectionHelper _connectionHelper;

    public AccountServiceImpl(Context context) {
        _connectionHelper = ConnectionHelper.getInstance(context);
    }

    /**
     * One account request: sent on a network thread, its answer (null when it failed) then handed
     * to onAnswer on the main thread.
     */
    private abstract class AccountRequest implements Runnable {

        /**
         * Method, path and parameters are fixed at construction; the parameters alternate names
         * and values, as in "email", email.
         */
        private final String _method;
        private final String _path;
        private final String[] _parameters;

        AccountRequest(String method, String path, String... parameters) {
            _method = method;
            _path = path;
            _parameters = parameters;
        }

        /**
         * What to do with a successful answer on the network thread, before onAnswer.
         */
        void onSuccess(JSONObject answer) {
        }

        /**
         * Runs on the main thread with the answer, or null when the request failed; error is never
         * null, and its type is NoError on success.
         */
        abstract void onAnswer(JSONObject answer, ConnectionError error);

        /**
         * Returns at once; run then executes later on a network thread.
         */
        void send() {
            _connectionHelper.runInBackground(this);
        }

        @Override
        public void run() {
            JSONObject answer = null;
            // Starts as NoError so onAnswer always gets an error object and can test its type
            // without a null check, as the unlink answer does.
            ConnectionError result = new ConnectionError(ConnectionError.ConnectionErrorType.NoError, "");
            try {
                answer = _connectionHelper.request(_method, _path, _parameters);
                // Reached only when the request returned, so onSuccess never sees a failed answer;
                // it runs on the network thread before the main thread is told.
                onSuccess(answer);
            } catch (ConnectionError error) {
                result = error;
            }
            // Copied into final locals because the anonymous Runnable below may capture only final
            // variables.
            final JSONObject finalAnswer = answer;
            final ConnectionError error = result;
            KioskKitController.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onAnswer(finalAnswer, error);
                }
            });
        }
    }

    @Override
    public void createAccount(final String email, String password, final OnAccountCreationListener listener) {
        // The password goes only into the request parameters; the listener gets back the email and
        // the error.
        new AccountRequest("POST", "/account/create", "email", email, "password", password, "type", ConnectionHelper.AccountConnectionType.Email.name()) {
            @Override
            void onAnswer(JSONObject answer, ConnectionError error) {
                listener.onAccountCreated(email, error);
            }
        }.send();
    }

    @Override
    public void linkDeviceWithUser(String email, String password, OnAccountLinkedListener listener) {
        linkDeviceWithUser(email, password, ConnectionHelper.AccountConnectionType.Email, listener);
    }

    @Override
    public void linkDeviceWithUser(final String email, String password, ConnectionHelper.AccountConnectionType accountType, final OnAccountLinkedListener listener) {
        new AccountRequest("POST", "/account/link", "email", email, "password", password, "type", accountType.name()) {
            @Override
            void onSuccess(JSONObject answer) {
                // Stored on the network thread before onAnswer is posted, so by the time the
                // listener runs, isLinked and getUserEmail read the new account.
                _connectionHelper.setUserData(new UserData(answer.optJSONObject("user")));
            }

            @Override
            void onAnswer(JSONObject answer, ConnectionError error) {
                listener.onAccountLinked(email, error);
            }
        }.send();
    }

    @Override
    public void lookUpUserAccount(String email, LookUpUserListener listener) {
        lookUpUserAccount(email, ConnectionHelper.AccountConnectionType.Email, listener);
    }

    @Override
    public void lookUpUserAccount(final String email, ConnectionHelper.AccountConnectionType accountType, final LookUpUserListener listener) {
        new AccountRequest("GET", "/account/lookup", "email", email, "type", accountType.name()) {
            @Override
            void onAnswer(JSONObject answer, ConnectionError error) {
                // exists is false both when the backend says so and when the request failed and
                // the answer is null; the error tells the two apart.
                listener.onUserLookedUp(email, answer != null && answer.optBoolean("exists"), error);
            }
        }.send();
    }

    /**
     * Unlinks the device. When the backend no longer knows the account (NoSessionError) the device
     * forgets it too.
     */
    @Override
    public void unlinkDeviceWithUser(final OnAccountUnlinkedListener listener) {
        // Without a linked account no request is sent; the NoSessionError is still posted to the
        // main thread, so the listener is called asynchronously, as on the other paths.
        if (!isLinked()) {
            KioskKitController.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onAccountUnlinked(new ConnectionError(ConnectionError.ConnectionErrorType.NoSessionError, "No account is linked"));
                }
            });
            return;
        }
        new AccountRequest("POST", "/account/unlink") {
            @Override
            void onAnswer(JSONObject answer, ConnectionError error) {
                // Any other error leaves the stored account in place, so after a failed unlink the
                // device stays linked and the call can be retried.
                if (error.getType() == ConnectionError.ConnectionErrorType.NoError || error.getType() == ConnectionError.ConnectionErrorType.NoSessionError) {
                    _connectionHelper.setUserData(null);
                }
                listener.onAccountUnlinked(error);
            }
        }.send();
    }

    /**
     * Asks the backend to update the rights of the linked user: RIGHTS_SUBSCRIPTIONS,
     * RIGHTS_ISSUES or both. The callback gets no list, flag 2 and NoSessionError when no account
     * is linked.
     */
    @Override
    public void updateUserRights(int updatedRights, final Callback<Void> callback) {
        // The rights go out as the decimal value of the bit mask; for example,
        // RIGHTS_SUBSCRIPTIONS | RIGHTS_ISSUES sends "3".
        new AccountRequest("POST", "/account/rights", "rights", String.valueOf(updatedRights)) {
            @Override
            void onAnswer(JSONObject answer, ConnectionError error) {
                // No list comes back; 2 matches FROM_BACKEND of KioskKitService, which marks the
                // answer as coming from the backend.
                callback.callback(null, 2, error);
            }
        }.send();
    }

    @Override
    public String getUserEmail() {
        return _connectionHelper.getUserData().getEmail();
    }

    @Override
    public boolean isLinked() {
        // Linked means the stored user data carries a crypted user id; linking sets that data and
        // unlinking clears it.
        return getCryptedUserId() != null;
    }

    @Override
    public String getCryptedUserId() {
        return _connectionHelper.getUserData().getCryptedUserId();
    }

    @Override
    public String getUsername() {
        return _connectionHelper.getUserData().getUsername();
    }
}
