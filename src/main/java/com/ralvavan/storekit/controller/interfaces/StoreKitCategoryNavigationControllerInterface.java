package com.ralvavan.storekit.controller.interfaces;

import android.support.annotation.Nullable;

import com.ralvavan.storekit.controller.listener.StoreKitCategoriesNavigationControllerListener;

/**
 * Walks the category tree, one level at a time; the answers go to the listeners added.
 */
public interface StoreKitCategoryNavigationControllerInterface {

    void addCategoriesNavigationListener(StoreKitCategoriesNavigationControllerListener listener);

    void removeCategoriesNavigationListener(StoreKitCategoriesNavigationControllerListener listener);

    /** Get the id of the level shown, "root" at the top of the tree */
    String getSelectedCategory();

    /** Get the id of the category last asked for */
    String getCategoryId();

    /** Asks for the subcategories of the category, the tree's roots for null */
    void getSubcategoriesForCategoryId(@Nullable String categoryId);

    /** Asks for the category last asked for */
    void getCategoryById();
}
