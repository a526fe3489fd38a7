/*
 * Builds the settings screen. onCreate records an analytics view, locks smartphones to portrait
 * and takes an optional title from the launching intent. It then inflates the settings layout into
 * the base activity's container and places a SettingsFragment in it. The fragment receives an
 * ordered list of section keys that getOrderedViewList derives from the kiosk parameters, so this
 * class decides which sections appear and in what order, while the fragment turns each key into a
 * view. The Up button returns to the declared parent activity and rebuilds the back stack when
 * needed.
 */
package com.ralvavan.afdptemplatemodule.settings;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;

import com.ralvavan.afdptemplatemodule.ModuleKioskApplication;
import com.ralvavan.afdptemplatemodule.R;
import com.ralvavan.afdptemplatemodule.utils.KioskParams;
import com.ralvavan.storekit.activity.StoreKitCollapsableActivity;
import com.ralvavan.utils.view.StoreModelUtils;

import java.util.ArrayList;

public class SettingsActivity extends StoreKitCollapsableActivity {


    public static final String EXTRA_ACTIVITY_TITLE = "EXTRA_ACTIVITY_TITLE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ModuleKioskApplication.getInstance().getKioskControllerFactory().getAnalyticsController().sendView("Settings", null);

        if (StoreModelUtils.isSmartphone(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // get the title from intent
        Intent intent = getIntent();
        // A missing intent, or a null or empty title extra, leaves the default activity title in
        // place.
        if (intent != null) {
            String title = intent.getStringExtra(EXTRA_ACTIVITY_TITLE);
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            }
        }

        // The layout must be attached before addFragment runs, because the fragment transaction
        // targets R.id.container inside it.
        LayoutInflater.from(this).inflate(R.layout.activity_settings, getContainer(), true);
        addFragment();
    }

    protected void addFragment()
    {
        ArrayList<String> views = getOrderedViewList();
        SettingsFragment fragment = SettingsFragment.newInstance(views);

        FragmentManager fragmentManager = getSupportFragmentManager();

        // replace, unlike add, swaps in the new fragment when the activity is recreated instead of
        // stacking a second one. commit throws IllegalStateException when the activity state is
        // already saved. Any exception here is swallowed, and the screen is then left without
        // sections.
        try {
            fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
        } catch (Exception e) {
            // do nothing
        }
    }


    /**
     * The order is analytics, download, push, restore, then about, licences and legal, which are
     * always added. Download only appears together with push, and only for a multi-source kiosk.
     * Example: analytics off, push on, single source and restore off give [settingsPush,
     * settingsAbout, settingsLicences, settingsLegal].
     */
    public ArrayList<String> getOrderedViewList() {

        ArrayList<String> views = new ArrayList<String>();

        if(KioskParams.isAnalyticsSettingsViewEnable(this))
        {
            views.add(SettingsFragment.SETTINGS_ANALYTICS);
        }

        if (KioskParams.isPushEnabled(this)) {

            if (KioskParams.isMultiSource(this)) {
                views.add(SettingsFragment.SETTINGS_DOWNLOAD);
            }

            views.add(SettingsFragment.SETTINGS_PUSH);
        }

        if (KioskParams.isRestoreEnable(this)) {
            views.add(SettingsFragment.SETTINGS_RESTORE);
        }

        views.add(SettingsFragment.SETTINGS_ABOUT);
        views.add(SettingsFragment.SETTINGS_LICENCES);
        views.add(SettingsFragment.SETTINGS_LEGAL);

        return views;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                if (upIntent != null && NavUtils.shouldUpRecreateTask(this, upIntent)) {
                    // This activity is NOT part of this app's task, so create a new task
                    // when navigating up, with a synthesized back stack.
                    TaskStackBuilder.create(this)
                            // Add all of this activity's parents to the back stack
                            .addNextIntentWithParentStack(upIntent)
                                    // Navigate up to the closest parent
                            .startActivities();
                } else if (upIntent != null) {
                    // This activity is part of this app's task, so simply
                    // navigate up to the logical parent activity.
                    NavUtils.navigateUpTo(this, upIntent);
                } else {
                    // No parent activity is declared, so Up behaves like Back.
                    onBackPressed();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }
}
