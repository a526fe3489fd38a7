package com.ralvavan.dp.connection.listener.account;

import com.ralvavan.dp.connection.error.ConnectionError;

/**
 * Told, on the main thread, how linking the device with an account ended.
 */
public interface OnAccountLinkedListener {

    /**
     * @param error NoError when linked; BadParameterError for an unknown e-mail or a wrong
     *              password, with a message to show
     */
    void onAccountLinked(String email, ConnectionError error);
}
