package com.ralvavan.dp.kioskwidgets.account;

import com.ralvavan.dp.kioskkit.listener.KioskKitUpdateUserRightsListener;

/**
 * The account the device is linked with: sign-in, sign-out, account creation and the user's rights.
 * Results go to the account controller listeners.
 */
public interface AccountControllerInterface {

    void addAccountControllerListener(AccountControllerListener listener);

    void removeAccountControllerListener(AccountControllerListener listener);

    /**
     * The encrypted id of the linked user, null when none is linked.
     */
    String getCryptedUserId();

    boolean isUserConnected();

    /**
     * Asks the backend for the rights of the linked user (the issues bought, the subscriptions)
     * and, when it answers, forgets what the kiosk kept of them; the listener (may be null) is told
     * whether it succeeded.
     */
    void requestUpdateUserRights(KioskKitUpdateUserRightsListener listener);

    /**
     * Links the device with the account; with updateUserRights the rights are asked for once it is
     * linked.
     */
    void linkDeviceWithUser(String login, String password, boolean updateUserRights);

    void unlinkDeviceWithUser();

    /**
     * Creates the account and, with linkDevice, links the device with it. The listeners hear
     * onAccountLinked with the outcome of the link, or with the error when the account could not
     * be created.
     */
    void createAccountWithNoPreviousDialog(String email, String password, boolean linkDevice);
}
