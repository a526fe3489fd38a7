package com.ralvavan.afdptemplatenextgen.controller.interfaces;

import com.ralvavan.dp.connection.UserData;
import com.ralvavan.dp.connection.error.ConnectionError;

/**
 * Tells a screen what changes the issues it shows: a voucher used, the account linked or unlinked.
 * It listens from onResumeController to onDestroyController.
 */
public interface RefreshIssueFragmentControllerInterface
{
    interface RefreshIssueFragmentListener
    {
        void onUseVoucherCompleted(String code);

        void onUseVoucherFailed(String code, ConnectionError connectionError);

        /**
         * @param previous the account data before the change
         */
        void onAccountStateChanged(UserData previous);
    }

    void setRefreshIssueFragmentListener(RefreshIssueFragmentListener listener);

    void onResumeController();

    void onDestroyController();
}
