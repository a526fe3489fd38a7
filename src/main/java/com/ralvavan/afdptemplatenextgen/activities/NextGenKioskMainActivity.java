/*
 * Runs the kiosk home screen. It tints the toolbar with the theme's opposite colour, registers the
 * drawer entries, and adds a share menu item when social sharing URLs are configured. The Store
 * and Library drawer types create their fragments lazily and cache them in fields. onBackPressed
 * and otherSearchConstraints then compare the current fragment against those cached instances by
 * identity. Settings is not a fragment here: its drawer type starts the nested settings activity,
 * which builds an ordered list of settings view keys for its fragment.
 */
package com.ralvavan.afdptemplatenextgen.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.ralvavan.afdptemplatemodule.ModuleKioskApplication;
import com.ralvavan.afdptemplatemodule.activities.HomeKioskActivity;
import com.ralvavan.afdptemplatemodule.drawer.DrawerItemFragmentType;
import com.ralvavan.afdptemplatemodule.settings.SettingsActivity;
import com.ralvavan.afdptemplatemodule.utils.KioskParams;
import com.ralvavan.afdptemplatenextgen.R;
import com.ralvavan.afdptemplatenextgen.library.fragment.LibraryFragment;
import com.ralvavan.afdptemplatenextgen.settings.NextGenSettingsFragment;
import com.ralvavan.afdptemplatenextgen.store.StoreFragment;
import com.ralvavan.dp.connection.ConnectionHelper;
import com.ralvavan.dp.kioskwidgets.view.fresco.draweeview.transition.OverlaySharedElementCallback;
import com.ralvavan.framework.utils.graphics.AQColorUtils;
import com.ralvavan.framework.utils.graphics.drawable.DrawableUtils;
import com.ralvavan.storekit.util.StoreKitViewUtil;
import com.ralvavan.utils.view.StoreModelUtils;

import java.util.ArrayList;
import java.util.Map;

public class NextGenKioskMainActivity
    extends HomeKioskActivity {

    /**
     * Bundle key under which the current title is saved and restored across recreation.
     */
    private static final String TITLE_KEY = "titleKey";

    /**
     * Loaded in onCreate. The share item is added only when this map is non-null and non-empty,
     * and its "googleURL" entry is the link that gets shared.
     */
    private Map<String, String> _socialShareLinks;
    /**
     * Created on first selection by the matching drawer type and then reused. onBackPressed and
     * otherSearchConstraints rely on identity comparisons with these instances.
     */
    private Fragment _libraryFragment;
    private Fragment _storeFragment;
    /**
     * Re-expanded at toolbar setup and after every drawer selection, so the toolbar is always
     * revealed after navigation.
     */
    private AppBarLayout _appBarLayout;

    @Override
    protected void onCreate(
                            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        _socialShareLinks = ConnectionHelper.getInstance(this).getApplicationSocialSharingUrls();
        if (StoreModelUtils.isSmartphone(this)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        initToolbar();

        setupTransitions();
    }

    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.storekit_detail_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (toolbar != null) {
            toolbar.setTitleTextColor(getKioskTheme().getPrimaryOppositeColor());
            // The subtitle uses the title colour scaled to 0.6 luminosity, so it reads as a dimmer
            // variant of the title.
            toolbar.setSubtitleTextColor(AQColorUtils.scaleLuminosity(getKioskTheme().getPrimaryOppositeColor(), 0.6f));
            // The navigation and overflow icons are re-tinted so they match the title colour.
            toolbar.setNavigationIcon(DrawableUtils.changeTint(toolbar.getNavigationIcon(), getKioskTheme().getPrimaryOppositeColor()));
            toolbar.setOverflowIcon(DrawableUtils.changeTint(toolbar.getOverflowIcon(), getKioskTheme().getPrimaryOppositeColor()));
        }

        _appBarLayout = (AppBarLayout) findViewById(R.id.storekit_detail_appBarLayout);
        if (_appBarLayout != null) {
            _appBarLayout.setExpanded(true, true);
        }
    }

    protected void setupTransitions() {
        // Exit shared-element callbacks exist only from API 21, so older devices skip this setup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Exit Shared Transitions
            setExitSharedElementCallback(new OverlaySharedElementCallback());
        }
    }

    @Override
    protected void onSaveInstanceState(
                                       Bundle outState) {
        super.onSaveInstanceState(outState);

        // _title is cast to String, so it must hold a String or null when state is saved.
        outState.putString(TITLE_KEY, (String) _title);
    }

    @Override
    public void onRestoreInstanceState(
                                       Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // The title is restored only when the key was saved, which leaves the base-restored title
        // untouched otherwise.
        if (savedInstanceState.containsKey(TITLE_KEY)) {
            setTitle(savedInstanceState.getString(TITLE_KEY));
        }
    }

    @Override
    public void initDrawerItemExecutor() {
        // Registers one type per drawer label. Store and Library return cached fragments, while
        // Settings launches a separate activity and returns null.
        _defaultDrawerItemExecutor.addDrawerItemType(new DefaultNoneFragmentType("None"));
        _defaultDrawerItemExecutor.addDrawerItemType(new NextGenStoreFragmentType("Store"));
        _defaultDrawerItemExecutor.addDrawerItemType(new NextGenLibraryFragmentType("Library"));
        _defaultDrawerItemExecutor.addDrawerItemType(new DefaultSettingsFragmentType("Settings"));
        _defaultDrawerItemExecutor.addDrawerItemType(new DefaultExternalWebViewFragmentType("Website"));
        _defaultDrawerItemExecutor.addDrawerItemType(new DefaultRedeemFragmentType("Redeem"));
    }

    @Override
    public boolean onCreateOptionsMenu(
                                       Menu menu) {
        // Without sharing URLs no share item is created, so item id 10 can only be selected when
        // the map is non-empty.
        if (_socialShareLinks != null && !_socialShareLinks.isEmpty()) {

            int order;

            // The order is 1 when search is enabled and the store fragment is showing, and 0
            // otherwise; for example, on the library screen the share item gets order 0.
            if (KioskParams.isSearchEnable(this) && otherSearchConstraints()) {
                order = 1;
            }
            else {
                order = 0;
            }
            Drawable shareIcon;
            // API 21 and later use the theme-aware getDrawable overload; older versions fall back
            // to the deprecated one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                shareIcon = getResources().getDrawable(R.drawable.ic_share_white_24dp, getTheme());
            }
            else {
                shareIcon = getResources().getDrawable(R.drawable.ic_share_white_24dp);
            }

            // Group 0, item id 10. onOptionsItemSelected matches this id to trigger sharing.
            MenuItem shareItem = menu.add(0, 10, order, getResources().getString(R.string.action_share))
                .setIcon(DrawableUtils.changeTint(shareIcon, getKioskTheme().getPrimaryOppositeColor()));
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Back from the library returns to drawer position 0 instead of leaving. In any other
        // case, including when the library is itself the position-0 fragment, the base handling
        // runs.
        Fragment mainFragment = getFragment(0);
        if (_currentFragment != mainFragment &&
            _currentFragment instanceof LibraryFragment) {
            selectItem(0);
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean otherSearchConstraints() {
        // Identity check: this is false until the store fragment has been created and made
        // current, so search is constrained to the store screen.
        return (_currentFragment == _storeFragment);
    }

    @Override
    protected void selectItem(
                              int position) {
        super.selectItem(position);

        if (_appBarLayout != null) {
            _appBarLayout.setExpanded(true, true);
        }
    }


    @Override
    public boolean onOptionsItemSelected(
                                         MenuItem item) {
        // Id 10 is the share item. If the map lacks "googleURL" the url is null, and the base
        // handler still runs after sharing.
        if (item.getItemId() == 10) {


            String url = _socialShareLinks.get("googleURL");

            StoreKitViewUtil.shareByViewType(this, null, StoreKitViewUtil.SHARE_APP_TYPE, url);

        }
        return super.onOptionsItemSelected(item);
    }



    /**
     * A static nested activity so it can be started by class from the Settings drawer type.
     */
    public static class NextGenSettingsActivity
        extends SettingsActivity {

        @Override
        protected void onCreate(
                                Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

        }

        @Override
        protected void addFragment() {
            // The ordered key list becomes the fragment's argument, and the fragment replaces
            // whatever is in the container.
            ArrayList<String> orderedViewList = getOrderedViewList();
            NextGenSettingsFragment settingFragment = NextGenSettingsFragment.newInstance(orderedViewList);
            FragmentManager fm = getSupportFragmentManager();

            try {
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.replace(R.id.container, settingFragment).commit();
            }
            catch (Exception e) {
            }
        }

        @Override
        public ArrayList<String> getOrderedViewList() {

            // The order is analytics, then download (only with both push and multi-source), then
            // push, then restore, and the last three keys are always appended. Example: push on,
            // single-source, analytics and restore off gives [settingsPush, settingsLicences,
            // settingsLegal, settingsAbout].
            ArrayList<String> orderedViewList = new ArrayList<>();

            if (KioskParams.isAnalyticsSettingsViewEnable(this)) {
                orderedViewList.add("analytics");
            }

            if (KioskParams.isPushEnabled(this)) {
                if (KioskParams.isMultiSource(this)){
                    orderedViewList.add("settingsDownload");
                }
                orderedViewList.add("settingsPush");
            }

            if (KioskParams.isRestoreEnable(this)) {
                orderedViewList.add("settingsRestore");
            }

            orderedViewList.add("settingsLicences");
            orderedViewList.add("settingsLegal");
            orderedViewList.add("settingsAbout");

            return orderedViewList;
        }
    }

    /**
     * Inner (non-static) class so it can read and write the activity's cached fragment fields.
     */
    public class NextGenStoreFragmentType
        extends DrawerItemFragmentType {

        public NextGenStoreFragmentType(String label) {
            super(label);
        }

        @Override
        public Fragment createFragmentOrExecuteAction(String label) {
            // The analytics view is sent on every selection, even when the cached fragment is
            // reused.
            ModuleKioskApplication.getInstance().getKioskControllerFactory().getAnalyticsController()
                .sendView("standardIssue/Store", null);
            if (_storeFragment == null) {
                _storeFragment = new StoreFragment();
            }
            return _storeFragment;
        }

        @Override
        public boolean isVisibleOnDrawer() {
            return true;
        }
    }


    public class DefaultSettingsFragmentType
        extends DrawerItemFragmentType {

        public DefaultSettingsFragmentType(String label) {
            super(label);
        }

        @Override
        public android.support.v4.app.Fragment createFragmentOrExecuteAction(
                                                                             String label) {
            // The drawer label becomes the settings activity title. Returning null tells the
            // drawer there is no fragment to show.
            final Intent intent = new Intent(NextGenKioskMainActivity.this, NextGenSettingsActivity.class);
            intent.putExtra("EXTRA_ACTIVITY_TITLE", label);
            startActivity(intent);

            return null;
        }

        @Override
        public boolean isVisibleOnDrawer() {
            return true;
        }

    }

    public class NextGenLibraryFragmentType
        extends DrawerItemFragmentType {

        public NextGenLibraryFragmentType(String label) {
            super(label);
        }

        @Override
        public Fragment createFragmentOrExecuteAction(String label) {
            ModuleKioskApplication.getInstance().getKioskControllerFactory().getAnalyticsController()
                .sendView("standardIssue/Library", null);
            // Created once per activity instance and reused on later selections.
            if (_libraryFragment == null) {
                _libraryFragment = LibraryFragment.newInstance();
            }
            return _libraryFragment;
        }

        @Override
        public boolean isVisibleOnDrawer() {
            return true;
        }

    }
}
