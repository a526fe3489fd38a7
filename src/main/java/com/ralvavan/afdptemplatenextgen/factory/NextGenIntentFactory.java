/*
 * Maps each navigation target to the activity class that the returned Intent will start. Settings
 * and profile both open the nested settings activity, and detail opens the detail activity.
 * Library, store, voucher and account all open the main kiosk activity, so callers cannot tell
 * those four targets apart by the Intent's component.
 */
package com.ralvavan.afdptemplatenextgen.factory;

import android.content.Context;
import android.content.Intent;

import com.ralvavan.afdptemplatemodule.utils.deeplink.ModuleIntentFactory;
import com.ralvavan.afdptemplatenextgen.activities.NextGenDetailActivity;
import com.ralvavan.afdptemplatenextgen.activities.NextGenKioskMainActivity;

public class NextGenIntentFactory extends ModuleIntentFactory {

    @Override
    public Intent getSettingsActivityIntent(Context context) {
        return new Intent(context, NextGenKioskMainActivity.NextGenSettingsActivity.class);
    }

    @Override
    public Intent getProfileActivityIntent(Context context) {
        // Profile has no screen of its own here and opens the same settings activity as
        // getSettingsActivityIntent.
        return new Intent(context, NextGenKioskMainActivity.NextGenSettingsActivity.class);
    }

    @Override
    public Intent getLibraryActivityIntent(Context context) {
        return new Intent(context, NextGenKioskMainActivity.class);
    }

    @Override
    public Intent getStoreActivityIntent(Context context) {
        return new Intent(context, NextGenKioskMainActivity.class);
    }

    @Override
    public Intent getVoucherActivityIntent(Context context) {
        return new Intent(context, NextGenKioskMainActivity.class);
    }

    @Override
    public Intent getAccountActivityIntent(Context context) {
        return new Intent(context, NextGenKioskMainActivity.class);
    }

    @Override
    public Intent getDetailActivityIntent(Context context) {
        // This is the only target that leaves the main kiosk activity and its nested settings
        // screen.
        return new Intent(context, NextGenDetailActivity.class);
    }
}
