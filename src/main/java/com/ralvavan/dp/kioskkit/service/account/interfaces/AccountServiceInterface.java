package com.ralvavan.dp.kioskkit.service.account.interfaces;

import com.ralvavan.dp.connection.ConnectionHelper;
import com.ralvavan.dp.connection.listener.account.LookUpUserListener;
import com.ralvavan.dp.connection.listener.account.OnAccountCreationListener;
import com.ralvavan.dp.connection.listener.account.OnAccountLinkedListener;
import com.ralvavan.dp.connection.listener.account.OnAccountUnlinkedListener;
import com.ralvavan.dp.kioskkit.listener.callbacks.Callback;

/**
 * Interface to represent account service.
 */
public interface AccountServiceInterface {

	
	/**
	 * Create a user account with the given email and password. The outcome is reported through the
	 * listener rather than returned.
	 */
	void createAccount(final String email, final String password, final OnAccountCreationListener listener);

    /**
     * Link the device with the user account
     *
     * @param email the user email
     * @param password the user password
     * @param listener the callback
     */
    void linkDeviceWithUser(final String email, final String password,
            final OnAccountLinkedListener listener);
    
    /**
     * Link the device with a user account of a specific type
     *
     * @param email the user email
     * @param password the user password
     * @param accountType the account type
     * @param listener the callback
     */
    void linkDeviceWithUser(final String email, final String password, final ConnectionHelper.AccountConnectionType accountType,
            final OnAccountLinkedListener listener);

    /**
     * Call the listener to see if any user account exist
     *
     * @param listener the callback
     */
    void lookUpUserAccount(final String email, final LookUpUserListener listener);
    
    /**
     * Call the listener to see if a user account exist using a specific type
     *
     * @param email the user email
     * @param accountType the account type
     * @param listener the callback
     */
    void lookUpUserAccount(final String email, final ConnectionHelper.AccountConnectionType accountType, final LookUpUserListener listener);

    /**
     * Unlink the user with the associated device
     */
    void unlinkDeviceWithUser(final OnAccountUnlinkedListener listener);

    /**
     * Send request to update the user rights
     */
    void updateUserRights(final int updatedRights, final Callback<Void> callback);

    /**
     * Give the connected user's email
     *
     * @return the user's email
     */
    String getUserEmail();

    /**
     * Tell whether the device is currently linked with a user account, as done by
     * linkDeviceWithUser and undone by unlinkDeviceWithUser.
     */
    boolean isLinked();

    /**
     * Give the connected user's encrypted ID
     */
    String getCryptedUserId();

    /**
     * Give the connected user's username
     * @return the connected user's username
     */
    String getUsername();
}
