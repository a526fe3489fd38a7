/*
 * Hosts the subscription list screen as an activity inside the collapsible store layout. On
 * creation it locks phones to portrait, inflates the list layout into the container and feeds it
 * either a title id or a SKU list from the intent extras. The action bar Up button rebuilds or
 * returns to the parent activity.
 */
package com.ralvavan.storekit.view.detailview.subscription;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;

import com.ralvavan.storekit.activity.StoreKitCollapsableActivity;
import com.ralvavan.storekit.view.R;
import com.ralvavan.utils.view.StoreModelUtils;

import java.util.List;

/**
 * Activity for subscriptions.
 */
public class NewSubscriptionActivity extends StoreKitCollapsableActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only smartphones are locked to portrait; other devices keep free rotation.
        if (StoreModelUtils.isSmartphone(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        //region UI
        LayoutInflater.from(this).inflate(R.layout.subscription_new_view, getContainer(), true);
        // Found only after inflating with attachToRoot true, so the list view is already part of
        // the activity hierarchy.
        SubscriptionNewListView listView = (SubscriptionNewListView) findViewById(R.id.list_view);
        //endregion

        if (getIntent().getExtras() != null) {
            String titleId = getIntent().getExtras().getString("subscription_title_ID_key");
            List<String> skuList = getIntent().getExtras().getStringArrayList("subscription_sku_list_key");
            // A non-empty title id takes precedence. Otherwise the SKU list is passed as is, which
            // is null when that extra is absent.
            if (!TextUtils.isEmpty(titleId)) {
                listView.updateModel(titleId);
            } else {
                listView.updateModel(skuList);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                // True when this activity was started into another app's task, in which case a
                // fresh back stack with the parent is built and started.
                if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                    TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();
                } else {
                    // This activity is part of the application's task, so simply
                    // navigate up to the hierarchical parent activity.
                    NavUtils.navigateUpTo(this, upIntent);
                }
                break;
            default:
                // Any other menu item is left to the superclass, whose return value becomes the
                // result.
                result = super.onOptionsItemSelected(item);

        }
        return result;
    }
}
