/*
 * Opens the subscription screen for either a list of SKUs or a single title ID. Each public
 * overload packs its argument into a new Bundle under one of the two key constants, then hands it
 * to the private displaySubscription. When the app_is_tablet resource is true, that method shows a
 * SubscriptionBottomSheet dialog fragment. Otherwise it starts the subscription activity from the
 * application's intent factory, with the bundle as extras. A bundle built here carries only one of
 * the two keys.
 */
package com.ralvavan.storekit.view.detailview.subscription.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialogFragment;

import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.view.R;
import com.ralvavan.storekit.view.detailview.subscription.SubscriptionBottomSheet;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionViewUtil
{
    public static final String SUBSCRIPTION_TITLE_ID_KEY = "subscription_title_ID_key";
    public static final String SUBSCRIPTION_SKU_LIST_KEY = "subscription_sku_list_key";

    /**
     * Created on the first getInstance call and reused after that; the object holds no state
     * beyond itself.
     */
    private static SubscriptionViewUtil _instance;

    private SubscriptionViewUtil()
    {

    }

    public static SubscriptionViewUtil getInstance()
    {
        if (_instance == null)
        {
            _instance = new SubscriptionViewUtil();
        }
        return _instance;
    }

    public void displaySubscription(Context context, List<String> skuList)
    {
        Bundle subscriptionBundle = createSubscriptionBundleWithSkuList(skuList);
        displaySubscription(context, subscriptionBundle);
    }

    public void displaySubscription(Context context, String titleID)
    {
        Bundle subscriptionBundle = createSubscriptionBundleWithTitleID(titleID);
        displaySubscription(context, subscriptionBundle);
    }

    private void displaySubscription(Context context, Bundle bundle)
    {
        // The tablet path casts the context to AppCompatActivity, so any other kind of Context
        // throws ClassCastException there.
        if (context.getResources().getBoolean(R.bool.app_is_tablet))
        {
            Fragment subscriptionBottomSheet = ((AppCompatActivity) context)
                    .getSupportFragmentManager().findFragmentByTag("bottomsheet_subscription");

            // If a sheet tagged "bottomsheet_subscription" is already attached, the call does
            // nothing and the new bundle is dropped. Running executePendingTransactions right
            // after show makes the tag findable at once, so a quick second call does not stack a
            // second sheet.
            if (subscriptionBottomSheet == null)
            {
                subscriptionBottomSheet = new SubscriptionBottomSheet();
                subscriptionBottomSheet.setArguments(bundle);
                ((AppCompatDialogFragment) subscriptionBottomSheet).show(((AppCompatActivity) context).getSupportFragmentManager(),
                        "bottomsheet_subscription");
                ((AppCompatActivity) context).getSupportFragmentManager().executePendingTransactions();
            }
        }
        else
        {
            // The phone path has no duplicate check: each call starts a new activity.
            Intent newIntent = StoreKitApplication.getInstance().getIntentFactory().getNewSubscriptionActivityIntent(context);
            newIntent.putExtras(bundle);
            context.startActivity(newIntent);
        }
    }

    private Bundle createSubscriptionBundleWithSkuList(List<String> sku_list)
    {
        Bundle bundle = new Bundle();
        // The cast requires the caller to pass an ArrayList; any other List implementation throws
        // ClassCastException.
        bundle.putStringArrayList(SUBSCRIPTION_SKU_LIST_KEY, (ArrayList<String>) sku_list);
        return bundle;
    }

    private Bundle createSubscriptionBundleWithTitleID(String titleID)
    {
        Bundle bundle = new Bundle();
        bundle.putString(SUBSCRIPTION_TITLE_ID_KEY, titleID);
        return bundle;
    }

}
