package com.ralvavan.dp.connection.listener.account;

import com.ralvavan.dp.connection.error.ConnectionError;

/**
 * Told, on the main thread, whether an account exists for an e-mail.
 */
public interface LookUpUserListener {

    void onUserLookedUp(String email, boolean exists, ConnectionError error);
}
