package com.ralvavan.storekit.listener;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;

import java.util.List;

/**
 * Gets a category and what it holds: its issues, titles or subcategories, each list with the
 * category it belongs to.
 */
public interface StoreKitCategoryGenericDetailControllerListener {

    void categoryLoaded(Category category, ConnectionError error);

    void categoryIssuesLoaded(List<IssueKiosk> issues, Category parentCategory, ConnectionError error);

    void categoryTitlesLoaded(List<Title> titles, Category parentCategory, ConnectionError error);

    void categorySubCategoriesLoaded(List<Category> subCategories, Category parentCategory, ConnectionError error);
}
