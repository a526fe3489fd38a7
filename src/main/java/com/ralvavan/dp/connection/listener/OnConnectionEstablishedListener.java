package com.ralvavan.dp.connection.listener;

import com.ralvavan.dp.connection.error.ConnectionError;

/**
 * Told, on the main thread, how ConnectionHelper.connect ended.
 */
public interface OnConnectionEstablishedListener {

    /**
     * @param error never null: NoError when connected, NoConnectionError when the backend does
     *              not answer
     */
    void onConnectionEtablished(ConnectionError error);
}
