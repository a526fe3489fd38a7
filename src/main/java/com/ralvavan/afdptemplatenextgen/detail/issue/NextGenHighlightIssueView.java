/*
 * Replaces the authentication behaviour of the inherited highlight-issue view, so that opening the
 * account popup or the subscription view also reports a named analytics page view. The popup is
 * shown only when the view is hosted in an AppCompatActivity, because that activity's support
 * fragment manager hosts the dialog. In any other context nothing happens, and nothing is tracked
 * either.
 */
package com.ralvavan.afdptemplatenextgen.detail.issue;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;

import com.ralvavan.afdptemplatemodule.ModuleKioskApplication;
import com.ralvavan.afdptemplatemodule.account.AccountDialogFragment;
import com.ralvavan.afdptemplatenextgen.NextGenApplication;
import com.ralvavan.storekit.view.detailview.issue.StoreKitHighlightIssueView;

/**
 * Customisation of the StoreKitHighlightIssueView (authentication part)
 */
public class NextGenHighlightIssueView extends StoreKitHighlightIssueView {

    public NextGenHighlightIssueView(Context context) {
        super(context);
    }

    public NextGenHighlightIssueView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NextGenHighlightIssueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
    }

    /**
     * Tracks the account page view and shows the account dialog.
     */
    @Override
    protected void showAccountPopup() {
        if (getContext() instanceof AppCompatActivity) {
            NextGenApplication.getInstance().getKioskControllerFactory().getAnalyticsController().sendView("Account", null);
            AccountDialogFragment accountfragment = new AccountDialogFragment();
            // The "account" tag names the dialog fragment within the activity's support fragment
            // manager.
            accountfragment.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "account");
        }
    }


    /*
  Analytics
   */
    @Override
    public void displaySubscriptionView(){
        // Super runs first, so the "Subscription" page view is recorded only after the inherited
        // display logic has run.
        super.displaySubscriptionView();
        ModuleKioskApplication.getInstance().getKioskControllerFactory().getAnalyticsController().sendView("Subscription",null);

    }

}
