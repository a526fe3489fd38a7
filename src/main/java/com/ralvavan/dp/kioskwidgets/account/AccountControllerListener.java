package com.ralvavan.dp.kioskwidgets.account;

import com.ralvavan.dp.connection.error.ConnectionError;

/**
 * Told, on the main thread, how linking the device with an account (or creating one) and unlinking
 * it ended; the error is NoError on success.
 */
public interface AccountControllerListener {

    void addAccountActionListener(AccountActionListener listener);

    void onAccountLinked(String login, ConnectionError error);

    void onAccountUnlinked(ConnectionError error);
}
