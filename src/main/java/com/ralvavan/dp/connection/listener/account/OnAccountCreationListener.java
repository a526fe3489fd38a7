package com.ralvavan.dp.connection.listener.account;

import com.ralvavan.dp.connection.error.ConnectionError;

/**
 * Told, on the main thread, how an account creation ended. Creating an account does not link it.
 */
public interface OnAccountCreationListener {

    /**
     * @param error NoError when created; BadParameterError when the e-mail already has an account
     */
    void onAccountCreated(String email, ConnectionError error);
}
