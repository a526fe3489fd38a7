package com.ralvavan.storekit.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.theme.KioskThemeInterface;
import com.ralvavan.storekit.view.R;

/**
 * Base screen of StoreKit: a toolbar in the kiosk's colours that scrolls away with the content,
 * with Up shown, above a container that subclasses fill.
 */
public class StoreKitCollapsableActivity extends AppCompatActivity {

    private ViewGroup _container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.storekit_collapsable_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.storekit_detail_toolbar);
        toolbar.setBackgroundColor(getKioskTheme().getPrimaryColor());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        _container = (ViewGroup) findViewById(R.id.storekit_collapsable_container);
    }

    /**
     * Up goes back to the previous screen, unless a subclass handles it first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The content area, below the toolbar.
     */
    public ViewGroup getContainer() {
        return _container;
    }

    public KioskThemeInterface getKioskTheme() {
        return StoreKitApplication.getInstance().getKioskTheme();
    }
}
