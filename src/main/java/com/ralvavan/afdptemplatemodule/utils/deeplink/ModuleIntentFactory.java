package com.ralvavan.afdptemplatemodule.utils.deeplink;

import android.content.Context;
import android.content.Intent;

import com.ralvavan.afdptemplatemodule.activities.HomeKioskActivity;
import com.ralvavan.afdptemplatemodule.settings.SettingsActivity;
import com.ralvavan.storekit.activity.SeeAllActivity;
import com.ralvavan.storekit.activity.detailview.StoreKitDetailActivity;
import com.ralvavan.storekit.view.detailview.subscription.NewSubscriptionActivity;

/**
 * The module's screens: StoreKit's detail, see-all and subscription screens, the settings, and the
 * home for the store, the library, the account and the vouchers. The app's factory extends it to
 * open its own subclasses of them.
 */
public class ModuleIntentFactory implements ModuleIntentFactoryInterface {

    @Override
    public Intent getDetailActivityIntent(Context context) {
        return new Intent(context, StoreKitDetailActivity.class);
    }

    /**
     * The store models are shown in the store.
     */
    @Override
    public Intent getStoreModelActivityIntent(Context context) {
        return getStoreActivityIntent(context);
    }

    @Override
    public Intent getSeeAllActivityIntent(Context context) {
        return new Intent(context, SeeAllActivity.class);
    }

    @Override
    public Intent getNewSubscriptionActivityIntent(Context context) {
        return new Intent(context, NewSubscriptionActivity.class);
    }

    @Override
    public Intent getSettingsActivityIntent(Context context) {
        return new Intent(context, SettingsActivity.class);
    }

    @Override
    public Intent getProfileActivityIntent(Context context) {
        return new Intent(context, SettingsActivity.class);
    }

    @Override
    public Intent getLibraryActivityIntent(Context context) {
        return new Intent(context, HomeKioskActivity.class);
    }

    @Override
    public Intent getStoreActivityIntent(Context context) {
        return new Intent(context, HomeKioskActivity.class);
    }

    @Override
    public Intent getVoucherActivityIntent(Context context) {
        return new Intent(context, HomeKioskActivity.class);
    }

    @Override
    public Intent getAccountActivityIntent(Context context) {
        return new Intent(context, HomeKioskActivity.class);
    }
}
