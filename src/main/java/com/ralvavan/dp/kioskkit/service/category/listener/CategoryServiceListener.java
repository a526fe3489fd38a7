package com.ralvavan.dp.kioskkit.service.category.listener;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Category;

import java.util.List;

/**
 * Gets the answers of the category service, on the main thread; each call answers one of these.
 * A list is empty, and a category null, when it is not cached or the request failed.
 */
public interface CategoryServiceListener {

    /**
     * The categories of the navigation menu: the roots of the tree, in menu order.
     */
    void onRequestCategoriesGot(List<Category> categories, ConnectionError error);

    void onRequestCategoryByIdGot(Category category, ConnectionError error);

    void onRequestSubcategoriesGot(List<Category> categories, ConnectionError error);
}
