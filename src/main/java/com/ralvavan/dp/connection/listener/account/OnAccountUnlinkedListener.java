package com.ralvavan.dp.connection.listener.account;

import com.ralvavan.dp.connection.error.ConnectionError;

/**
 * Told, on the main thread, how unlinking the device from its account ended.
 */
public interface OnAccountUnlinkedListener {

    /**
     * @param error NoError when unlinked; NoSessionError when no account was linked
     */
    void onAccountUnlinked(ConnectionError error);
}
