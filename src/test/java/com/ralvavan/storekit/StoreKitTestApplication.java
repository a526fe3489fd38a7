package com.ralvavan.storekit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.storekit.activity.SeeAllActivity;
import com.ralvavan.storekit.activity.detailview.StoreKitDetailActivity;
import com.ralvavan.storekit.controller.StoreKitControllerFactoryImpl;
import com.ralvavan.storekit.controller.interfaces.detailview.StoreKitIntentFactoryInterface;
import com.ralvavan.storekit.fragment.StoreKitIssueFragment;
import com.ralvavan.storekit.service.StoreModelCoordinatorImpl;
import com.ralvavan.storekit.util.factory.StoreKitFragmentFactoryImpl;
import com.ralvavan.storekit.view.detailview.subscription.NewSubscriptionActivity;
import com.ralvavan.testutil.Kiosk;

/**
 * The application of the StoreKit tests while the app's own (NextGenApplication) is missing: a
 * StoreKitApplication that initializes Fresco and opens StoreKit's own screens (the app's intent
 * and fragment factories open its subclasses of them).
 * Use: {@code @Config(application = StoreKitTestApplication.class)}
 */
public class StoreKitTestApplication extends StoreKitApplication {

    @Override
    protected void initializeApplication() {
        // SoLoader needs a folder of native libraries, which Robolectric leaves unset
        getApplicationInfo().nativeLibraryDir = getFilesDir().getPath();
        Fresco.initialize(this);
        setIntentFactory(new StoreKitIntentFactoryInterface() {
            @Override
            public Intent getDetailActivityIntent(Context context) {
                return new Intent(context, StoreKitDetailActivity.class);
            }

            @Override
            public Intent getStoreModelActivityIntent(Context context) {
                return new Intent("storemodel");
            }

            @Override
            public Intent getSeeAllActivityIntent(Context context) {
                return new Intent(context, SeeAllActivity.class);
            }

            @Override
            public Intent getNewSubscriptionActivityIntent(Context context) {
                return new Intent(context, NewSubscriptionActivity.class);
            }
        });
        setFragmentFactory(new StoreKitFragmentFactoryImpl() {
            @Override
            public Fragment createDetailIssueFragment(Issue issue) {
                return createDetailIssueFragment(issue.getId());
            }

            @Override
            public Fragment createDetailIssueFragment(String issueId) {
                Bundle arguments = new Bundle();
                arguments.putString(StoreKitIssueFragment.ARG_FRAGMENT_ITEM_ID, issueId);
                Fragment fragment = new StoreKitIssueFragment();
                fragment.setArguments(arguments);
                return fragment;
            }
        });
    }

    /**
     * Hands the application the kiosk joined as the app's splash joins it (Kiosk), the store model
     * coordinator and StoreKit's controller factory.
     */
    public static Kiosk join() {
        StoreKitApplication application = getInstance();
        Kiosk kiosk = new Kiosk(application);
        application.setKioskKitServiceFactory(kiosk.services);
        application.setKioskKitManagerFactory(kiosk.managers);
        application.setKioskKitPresentationFactory(kiosk.presentations);
        application.setStoreModelCoordinator(new StoreModelCoordinatorImpl(application));
        application.setStoreKitControllerFactory(new StoreKitControllerFactoryImpl(application));
        return kiosk;
    }
}
