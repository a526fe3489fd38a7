/*
 * Opens a yes/no question with this object as its listener, and no cancel listener, so dismissing
 * the question does nothing. A yes registers this object on the restore presentation from the
 * application's presentation factory and starts the restore. The result callback then unregisters
 * it and shows a done or failed message.
 */
package com.ralvavan.storekit.view.restore;

import android.content.Context;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskwidgets.presentation.restore.RestorePresentationInterface;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.view.R;
import com.ralvavan.utils.DialogUtils;

/**
 * Asks the user to confirm, then restores the purchases made in the app store (the restore
 * presentation) and tells how the restore ended.
 */
public class RestoreDialog implements DialogUtils.SimpleQuestionListener, RestorePresentationInterface.RestorePresentationListener {

    private Context _context;

    public RestoreDialog(Context context) {
        _context = context;
    }

    public void show() {
        DialogUtils.showSimpleQuestionDial(_context, R.style.ThemeLightAlertDialog, 0, _context.getString(R.string.settings_restore),
                _context.getString(R.string.restore_dialog_message), _context.getString(R.string.yes), _context.getString(R.string.no), this, null);
    }

    @Override
    public void onYesClicked() {
        RestorePresentationInterface restorePresentation = getRestorePresentation();
        // Registering before the restore starts means a result delivered during restorePurchases
        // still reaches this dialog.
        restorePresentation.addListener(this);
        restorePresentation.restorePurchases();
    }

    @Override
    public void onNoClicked() {
    }

    @Override
    public void onPurchasesRestored(ConnectionError error) {
        // Unregistering first keeps later restores, started elsewhere, from showing this message
        // again.
        getRestorePresentation().removeListener(this);
        // NoError: the app store answered, whether or not it found purchases
        int messageId = error == null || error.getType() == ConnectionError.ConnectionErrorType.NoError ? R.string.restore_done : R.string.restore_failed;
        // The OK button has no listener, so the flow ends here.
        DialogUtils.showSimpleDialog(_context, R.style.ThemeLightAlertDialog, 0, _context.getString(R.string.settings_restore), _context.getString(messageId), null);
    }

    private RestorePresentationInterface getRestorePresentation() {
        return StoreKitApplication.getInstance().getKioskKitPresentationFactory().getRestorePresentation();
    }
}
