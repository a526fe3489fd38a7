package com.ralvavan.dp.kioskkit.listener;

/**
 * Told whether the rights of the linked user could be updated.
 */
public interface KioskKitUpdateUserRightsListener {

    void onUserRightsUpdated(boolean success);
}
