package com.ralvavan.storekit.controller.interfaces;

import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.storekit.listener.StoreKitCategoryGenericDetailControllerListener;

/**
 * Loads a category and its items: its issues or, for a category without issues, its
 * subcategories.
 */
public interface StoreKitCategoryGenericDetailControllerInterface {

    void loadCategory(String categoryId, StoreKitCategoryGenericDetailControllerListener listener);

    void loadItems(Category category, StoreKitCategoryGenericDetailControllerListener listener);

    /**
     * Loads the category, then at most maxItems of its items (-1 for all).
     */
    void loadCategoryAndItems(String categoryId, int maxItems, boolean needIssueBinding, StoreKitCategoryGenericDetailControllerListener listener);

    /** The loads of the category still running tell their listener nothing more */
    void stopLoading(String categoryId);
}
