/*
 * Receives what the navigation controller fetches: one level of the tree or a single category.
 */
package com.ralvavan.storekit.controller.listener;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Category;

import java.util.List;

public interface StoreKitCategoriesNavigationControllerListener {

    /** requestedCategoryId is null for the tree's roots */
    void onSubcategoriesGot(List<Category> subcategories, String requestedCategoryId, ConnectionError error);

    /**
     * category may be null, as when the service answers with an error.
     */
    void onCategoryGot(Category category, ConnectionError error);
}
