package com.ralvavan.afdptemplatemodule.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralvavan.afdptemplatemodule.R;
import com.ralvavan.afdptemplatemodule.drawer.DrawerItemFragmentType;
import com.ralvavan.afdptemplatemodule.utils.KioskParams;
import com.ralvavan.afdptemplatemodule.utils.KioskUtils;
import com.ralvavan.framework.utils.widgets.SearchViewUtils;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.theme.KioskThemeInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * The kiosk's main screen: a drawer of entries (DrawerItemFragmentType, named by the subclass in
 * initDrawerItemExecutor), each showing its fragment under the toolbar or running its action, and
 * the search in the toolbar. It opens on the first entry.
 */
public class HomeKioskActivity extends AppCompatActivity {

    private static final String SELECTED_POSITION_KEY = "selectedPosition";

    protected CharSequence _title;
    protected DrawerItemExecutor _defaultDrawerItemExecutor = new DrawerItemExecutor();
    /**
     * The fragment shown, null until an entry that shows one is chosen.
     */
    protected Fragment _currentFragment;
    protected DrawerLayout _drawerLayout;
    protected ListView _drawerList;
    protected ActionBarDrawerToggle _drawerToggle;
    /**
     * The drawer position of the fragment shown.
     */
    private int _selectedPosition;
    /**
     * The fragments shown so far, by drawer position.
     */
    private final SparseArray<Fragment> _fragments = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_kiosk_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.storekit_detail_toolbar);
        toolbar.setBackgroundColor(getKioskTheme().getPrimaryColor());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        _drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        _drawerToggle = new ActionBarDrawerToggle(this, _drawerLayout, R.string.drawer_open, R.string.drawer_close);
        _drawerLayout.addDrawerListener(_drawerToggle);

        initDrawerItemExecutor();
        _drawerList = (ListView) findViewById(R.id.drawer_list);
        _drawerList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1, _defaultDrawerItemExecutor.getLabels()));
        _drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });

        if (savedInstanceState == null) {
            selectItem(0);
        } else {
            // The fragment manager has put the fragment shown back.
            _currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
            _selectedPosition = savedInstanceState.getInt(SELECTED_POSITION_KEY);
            _fragments.put(_selectedPosition, _currentFragment);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        _drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        _drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SELECTED_POSITION_KEY, _selectedPosition);
    }

    /**
     * Adds the drawer's entries to _defaultDrawerItemExecutor, in their order on the drawer.
     */
    public void initDrawerItemExecutor() {
    }

    @Override
    public void setTitle(CharSequence title) {
        _title = title;
        super.setTitle(title);
        // A toolbar installed again (NextGenKioskMainActivity.initToolbar) no longer follows the
        // activity's title.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Runs the entry at the drawer position: its fragment replaces the one shown and its label
     * becomes the title; an entry with an action only leaves the screen as it is.
     */
    protected void selectItem(int position) {
        DrawerItemFragmentType drawerItemType = _defaultDrawerItemExecutor.getDrawerItemType(position);
        if (drawerItemType != null) {
            Fragment fragment = drawerItemType.createFragmentOrExecuteAction(drawerItemType.getLabel());
            if (fragment != null) {
                _fragments.put(position, fragment);
                _currentFragment = fragment;
                _selectedPosition = position;
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
                setTitle(drawerItemType.getLabel());
                // The search depends on the fragment shown.
                supportInvalidateOptionsMenu();
            }
        }
        _drawerList.setItemChecked(_selectedPosition, true);
        _drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * The fragment that the entry at the drawer position last showed, null if none.
     */
    public Fragment getFragment(int position) {
        return _fragments.get(position);
    }

    /**
     * What else the search needs to be shown, besides being enabled (KioskParams.isSearchEnable).
     */
    protected boolean otherSearchConstraints() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (KioskParams.isSearchEnable(this) && otherSearchConstraints()) {
            getMenuInflater().inflate(R.menu.search_menu, menu);
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search_item));
            // The searchable activity is the home's default one (manifest meta-data
            // android.app.default_searchable).
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            SearchViewUtils.setSearchViewTint(searchView, getKioskTheme().getPrimaryOppositeColor(), this);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home opens and closes the drawer.
        return _drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (_drawerLayout.isDrawerOpen(GravityCompat.START)) {
            _drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    public KioskThemeInterface getKioskTheme() {
        return StoreKitApplication.getInstance().getKioskTheme();
    }

    /**
     * The drawer's entries, in their order; the drawer shows those visible on it.
     */
    public static class DrawerItemExecutor {

        private final List<DrawerItemFragmentType> _drawerItemTypes = new ArrayList<>();

        public void addDrawerItemType(DrawerItemFragmentType drawerItemType) {
            _drawerItemTypes.add(drawerItemType);
        }

        private List<DrawerItemFragmentType> getVisibleDrawerItemTypes() {
            List<DrawerItemFragmentType> visibleDrawerItemTypes = new ArrayList<>();
            for (DrawerItemFragmentType drawerItemType : _drawerItemTypes) {
                if (drawerItemType.isVisibleOnDrawer()) {
                    visibleDrawerItemTypes.add(drawerItemType);
                }
            }
            return visibleDrawerItemTypes;
        }

        public List<String> getLabels() {
            List<String> labels = new ArrayList<>();
            for (DrawerItemFragmentType drawerItemType : getVisibleDrawerItemTypes()) {
                labels.add(drawerItemType.getLabel());
            }
            return labels;
        }

        /**
         * The entry at the drawer position, null if there is none.
         */
        public DrawerItemFragmentType getDrawerItemType(int position) {
            List<DrawerItemFragmentType> visibleDrawerItemTypes = getVisibleDrawerItemTypes();
            return position >= 0 && position < visibleDrawerItemTypes.size() ? visibleDrawerItemTypes.get(position) : null;
        }
    }

    /**
     * An entry that does nothing, kept off the drawer.
     */
    public class DefaultNoneFragmentType extends DrawerItemFragmentType {

        public DefaultNoneFragmentType(String label) {
            super(label);
        }

        @Override
        public Fragment createFragmentOrExecuteAction(String label) {
            return null;
        }

        @Override
        public boolean isVisibleOnDrawer() {
            return false;
        }
    }

    /**
     * Opens the kiosk's website (afsmt_website_url) in the browser; on the drawer when it is set.
     */
    public class DefaultExternalWebViewFragmentType extends DrawerItemFragmentType {

        public DefaultExternalWebViewFragmentType(String label) {
            super(label);
        }

        @Override
        public Fragment createFragmentOrExecuteAction(String label) {
            KioskUtils.goToWeb(HomeKioskActivity.this, Uri.parse(getString(R.string.afsmt_website_url)));
            return null;
        }

        @Override
        public boolean isVisibleOnDrawer() {
            return !TextUtils.isEmpty(getString(R.string.afsmt_website_url));
        }
    }

    /**
     * The voucher entry. The kiosk has no voucher screen, so it stays off the drawer.
     */
    public class DefaultRedeemFragmentType extends DefaultNoneFragmentType {

        public DefaultRedeemFragmentType(String label) {
            super(label);
        }
    }
}
