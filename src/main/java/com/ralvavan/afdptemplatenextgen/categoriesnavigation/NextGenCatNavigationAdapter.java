/*
 * Binds category navigation items and opens a category's detail screen. A boolean resource decides
 * whether each item view shows a background cover image. Opening a category starts the detail
 * activity with the category id and class as extras. On Android 5.0 and later, when the item has a
 * header image and a background view, the launch uses a shared-element transition named after the
 * category id.
 */
package com.ralvavan.afdptemplatenextgen.categoriesnavigation;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ralvavan.afdptemplatenextgen.R;
import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.fragment.StoreKitCategoryNavigationFragment;
import com.ralvavan.storekit.view.navigation.category.CategoryNavigationAdapter;
import com.ralvavan.storekit.view.navigation.category.CategoryNavigationItemView;

public class NextGenCatNavigationAdapter extends CategoryNavigationAdapter {

    private boolean _enableBackgroundImage = false;

    public NextGenCatNavigationAdapter(Context context, StoreKitCategoryNavigationFragment fragment) {
        super(context, fragment);
        // Read once at construction and applied to every bound item view.
        _enableBackgroundImage = context.getResources().getBoolean(R.bool.afsmt_categorie_item_background_cover_enable);
    }

    @Override
    public void onBindViewHolder(CategoryNavigationViewHolder holder, int position) {
        ((CategoryNavigationItemView) holder.itemView).setEnableBackgroundImage(_enableBackgroundImage);
        // The background flag is set on the item view before the base binding runs.
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected void startDetailCategoryActivity(Category category, View item) {
        // The detail intent comes from the application's intent factory. The receiver uses the id
        // and class extras to identify the category.
        Intent intent = StoreKitApplication.getInstance().getIntentFactory().getDetailActivityIntent(_context);
        intent.putExtra("EXTRA_ITEM_ID", category.getId());
        intent.putExtra("EXTRA_ITEM_CLASS", Category.class);

        boolean hasHeaderImage = ((CategoryNavigationItemView)item).hasHeaderImage();
        // If Android 5.0+ and categorie have header image
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && hasHeaderImage) {
            View dest = ((CategoryNavigationItemView) item).getBackgroundDraweeView();
            // Without a background view there is no shared element, so the activity starts with a
            // plain launch.
            if (dest == null) {
                _context.startActivity(intent);
            } else {
                // The context must be an activity here. The category id doubles as the transition
                // name.
                AppCompatActivity compatActivity = (AppCompatActivity) _context;
                ActivityOptions optionsCompat = ActivityOptions.makeSceneTransitionAnimation(
                        compatActivity, dest, category.getId());
                _context.startActivity(intent, optionsCompat.toBundle());
            }
        }
        else {
            _context.startActivity(intent);
        }
    }
}
