/*
 * RecyclerView adapter that shows a list of categories, one CategoryNavigationItemView per row,
 * bound to the category at that position. A click on a row records a scroll key with the fragment.
 * A leaf category, with zero subcategories, then opens the detail activity. Any other category
 * first fades out the whole list, and then asks the navigation controller for that category's
 * subcategories. setdata replaces the whole dataset. setCategoryNavigationController must be
 * called before any category that has subcategories is clicked.
 */
package com.ralvavan.storekit.view.navigation.category;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.controller.interfaces.StoreKitCategoryNavigationControllerInterface;
import com.ralvavan.storekit.fragment.StoreKitCategoryNavigationFragment;
import com.ralvavan.storekit.view.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryNavigationAdapter extends RecyclerView.Adapter<CategoryNavigationAdapter.CategoryNavigationViewHolder> {

    // =====================================================================================
    // INNER CLASSES
    // =====================================================================================
    public static class CategoryNavigationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Called for every click on the row; the constructor registers the holder itself as the
         * item view's click listener.
         */
        public OnSeeSubCategoriesClickListener listener;

        public static interface OnSeeSubCategoriesClickListener {
            public void onCategoryClick(View v);
        }

        public CategoryNavigationViewHolder(View itemView, OnSeeSubCategoriesClickListener listener) {
            super(itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener is not null-checked, so every holder must be built with one, as
            // onCreateViewHolder does.
            listener.onCategoryClick(v);
        }
    }

    // =====================================================================================
    // PROTECTED MEMBERS
    // =====================================================================================
    protected Context _context;
    protected StoreKitCategoryNavigationFragment _fragment;
    /**
     * Starts empty, so getItemCount is 0 before setdata; setdata stores the caller's list
     * reference rather than a copy.
     */
    protected List<Category> _dataset;
    /**
     * Null until setCategoryNavigationController is called; it is only dereferenced when a
     * fade-out ends.
     */
    protected StoreKitCategoryNavigationControllerInterface _categoryNavigationController;


    // =====================================================================================
    // GETTERS / SETTERS
    // =====================================================================================
    public List<Category> getDataset() {
        return _dataset;
    }

    public void setCategoryNavigationController(StoreKitCategoryNavigationControllerInterface categoryNavigationController) {
        _categoryNavigationController = categoryNavigationController;
    }


    // =====================================================================================
    // PUBLIC MEMBERS
    // =====================================================================================
    public CategoryNavigationAdapter(Context context, StoreKitCategoryNavigationFragment fragment) {
        _context = context;
        _fragment = fragment;
        _dataset = new ArrayList<>();
    }

    public void setLoadingIndicator(ProgressBar loadingIndicator) {
        _loadingIndicator = loadingIndicator;
    }

    public void setdata(List<Category> data) {
        _dataset = data;
        // The whole list reference is swapped, so a full refresh is issued rather than per-item
        // notifications.
        notifyDataSetChanged();
    }

    protected ProgressBar _loadingIndicator;

    @Override
    public CategoryNavigationViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // The listener captures parent, so navigating down fades the whole RecyclerView rather
        // than only the clicked row.
        return new CategoryNavigationViewHolder(createCategoryNavigationItemView(_context, parent), new CategoryNavigationViewHolder.OnSeeSubCategoriesClickListener() {
            @Override
            public void onCategoryClick(View v) {
                // This cast holds because every item view comes from
                // createCategoryNavigationItemView.
                Category category = ((CategoryNavigationItemView) v).getCategory();
                // The scroll is recorded before navigating, keyed by the parent category's id, or
                // by "root" for a top-level category.
                if( category.getCategoryParent() != null ) {
                    _fragment.addCurrentScroll(category.getCategoryParent().getId());
                } else {
                    _fragment.addCurrentScroll("root");
                }

                // A count of 0 opens the detail screen; a count of, say, 3 loads the three
                // subcategories into this list instead.
                if (category.getSubcategoriesCount() == 0) {
                    startDetailCategoryActivity(category, v);
                } else {
                    navigateDownToSubCategories(parent, category);
                }
            }
        });
    }

    protected CategoryNavigationItemView createCategoryNavigationItemView(Context context, ViewGroup parent) {
        // The layout's root element must be a CategoryNavigationItemView, otherwise this cast
        // throws ClassCastException; the view is protected so subclasses can supply another row
        // view.
        return (CategoryNavigationItemView) LayoutInflater.from(context).inflate(R.layout.item_category_navigation_layout, parent, false);
    }

    protected void navigateDownToSubCategories(final ViewGroup parent, final Category category) {
        // The parent's alpha goes from 1 to 0 over 300 ms; the controller is only called in
        // onAnimationEnd, so loading starts once the list is invisible.
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(parent, "alpha", 1f, 0f);
        fadeOut.setDuration(300);
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Subcategories are requested by the clicked category's id, and then
                // getCategoryById is called with no arguments.
                _categoryNavigationController.getSubcategoriesForCategoryId(category.getId());
                _categoryNavigationController.getCategoryById();
            }
        });
        fadeOut.start();
    }

    protected void startDetailCategoryActivity(Category category, View v) {
        Intent detailIntent = StoreKitApplication.getInstance().getIntentFactory().getDetailActivityIntent(_context);
        // The whole Category is attached under "EXTRA_ITEM", which requires it to be Parcelable or
        // Serializable for this putExtra overload.
        detailIntent.putExtra("EXTRA_ITEM", category);

        _context.startActivity(detailIntent);
    }

    @Override
    public void onBindViewHolder(CategoryNavigationViewHolder holder, int position) {
        // The row view is rebound by position; updateModel also resets its picture-loaded flag, so
        // a recycled row loads the new category's image.
        Category category = _dataset.get(position);
        CategoryNavigationItemView categoryNavigationItem = (CategoryNavigationItemView) holder.itemView;
        categoryNavigationItem.updateModel(category);
    }

    @Override
    public int getItemCount() {
        return _dataset.size();
    }
}
