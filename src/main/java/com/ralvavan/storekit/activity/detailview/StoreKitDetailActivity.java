package com.ralvavan.storekit.activity.detailview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.activity.StoreKitCollapsableActivity;
import com.ralvavan.storekit.fragment.StoreKitCategoryFragment;

import java.io.Serializable;

/**
 * The detail screen of an issue (the app's issue fragment) or a category (StoreKitCategoryFragment),
 * given by the extras EXTRA_ITEM_ID and EXTRA_ITEM_CLASS, or a Category in EXTRA_ITEM. A title's
 * detail is the list of all its issues: the screen hands it to See all.
 */
public class StoreKitDetailActivity extends StoreKitCollapsableActivity {

    public static final String EXTRA_ITEM = "EXTRA_ITEM";
    public static final String EXTRA_ITEM_ID = "EXTRA_ITEM_ID";
    public static final String EXTRA_ITEM_CLASS = "EXTRA_ITEM_CLASS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated screen gets its fragment back
        if (savedInstanceState == null) {
            Fragment fragment = createDetailFragment();
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().replace(getContainer().getId(), fragment).commit();
            }
        }
    }

    private Fragment createDetailFragment() {
        Intent intent = getIntent();
        Serializable item = intent.getSerializableExtra(EXTRA_ITEM);
        String itemId = intent.getStringExtra(EXTRA_ITEM_ID);
        Serializable itemClass = intent.getSerializableExtra(EXTRA_ITEM_CLASS);
        Fragment fragment = null;
        if (item instanceof Category) {
            fragment = StoreKitCategoryFragment.newInstance((Category) item);
        } else if (Category.class.equals(itemClass)) {
            fragment = StoreKitCategoryFragment.newInstance(itemId);
        } else if (Issue.class.equals(itemClass)) {
            fragment = StoreKitApplication.getInstance().getFragmentFactory().createDetailIssueFragment(itemId);
        } else if (Title.class.equals(itemClass)) {
            Intent seeAllIntent = StoreKitApplication.getInstance().getIntentFactory().getSeeAllActivityIntent(this);
            seeAllIntent.putExtras(intent);
            startActivity(seeAllIntent);
            finish();
        }
        return fragment;
    }

    /**
     * Up goes to the parent screen when this one is the first of its task (opened from a link, a
     * notification), else back to the screen that opened it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent upIntent = getParentActivityIntentImpl();
            if (upIntent != null && isTaskRoot()) {
                navigateUpFromExternalIntent(upIntent);
            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The parent screen, the manifest's by default; null when there is none.
     */
    protected Intent getParentActivityIntentImpl() {
        return NavUtils.getParentActivityIntent(this);
    }

    protected void navigateUpFromExternalIntent(Intent upIntent) {
        startActivity(upIntent);
    }
}
