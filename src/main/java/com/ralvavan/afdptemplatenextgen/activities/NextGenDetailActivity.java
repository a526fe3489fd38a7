/*
 * Provides the detail screen on top of the store detail base activity. On a fresh start it resets
 * the shared pager position map, and on smartphones it locks the screen to portrait. Up navigation
 * targets the kiosk main activity. When the screen was opened from a push intent carrying an issue
 * id extra, Up starts the main activity in a new, cleared task instead of using the base
 * behaviour.
 */
package com.ralvavan.afdptemplatenextgen.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.ralvavan.afdptemplatenextgen.R;
import com.ralvavan.storekit.activity.detailview.StoreKitDetailActivity;
import com.ralvavan.storekit.view.detailview.StoreKitPagerView;
import com.ralvavan.utils.Internet;
import com.ralvavan.utils.view.StoreModelUtils;

/**
 * Main IssueDetail Activity of the App.
 */
public class NextGenDetailActivity extends StoreKitDetailActivity {

    @Override
    public void onCreate(
        Bundle savedInstanceState) {
        // The map is reset only when there is no saved state, so pager positions survive
        // recreation such as rotation; the reset happens before the base onCreate runs.
        if (savedInstanceState == null) {
            StoreKitPagerView.resetPagerPositionMap();
        }

        super.onCreate(savedInstanceState);

        if (StoreModelUtils.isSmartphone(this)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(
        Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(
        MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the connection check result unchanged, and shows a long toast only when it is false.
     */
    private boolean checkNetworkAvailability() {
        boolean isNetworkAvailable = Internet.checkInternetConnection(this);
        if (!isNetworkAvailable) {
            Toast.makeText(this, R.string.issue_detail_no_internet_toast, Toast.LENGTH_LONG)
                    .show();
        }
        return isNetworkAvailable;
    }

    @Override
    protected Intent getParentActivityIntentImpl() {
        // Up navigation from this screen always leads to the kiosk main activity.
        return new Intent(this, NextGenKioskMainActivity.class);
    }

    @Override
    protected void navigateUpFromExternalIntent(
        Intent upIntent) {
        Intent intent = getIntent();
        // Launched from a push notification: CLEAR_TASK with NEW_TASK makes the main activity the
        // root of a fresh task rather than stacking it on the existing back stack.
        if (intent.hasExtra("PUSH_INTENT_ISSUE_ID_KEY")) {
            upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(upIntent);
        }
        else {
            super.navigateUpFromExternalIntent(upIntent);
        }
    }
}
