package com.ralvavan.dp.kioskkit.service.category.interfaces;

import com.ralvavan.dp.kioskkit.service.category.listener.CategoryServiceListener;

/**
 * The category tree of the kiosk. A getX call answers from the cache; requestX asks the backend
 * with the same listener, and hasXAlreadyBeenRequested tells whether it has answered already.
 */
public interface CategoryServiceInterface {

    void getCategoriesForNavigationMenu(CategoryServiceListener listener);

    boolean hasCategoriesForNavigationMenuAlreadyBeenRequested();

    void requestCategoriesForNavigationMenu(CategoryServiceListener listener);

    void getCategoryWithId(String categoryId, CategoryServiceListener listener);

    boolean hasCategoryAlreadyBeenRequested(String categoryId);

    void requestCategoryWithId(String categoryId, CategoryServiceListener listener);

    void getSubcategoriesForCategoryId(String categoryId, CategoryServiceListener listener);

    boolean hasSubcategoriesAlreadyBeenRequested(String categoryId);

    void requestSubcategoriesForCategoryId(String categoryId, CategoryServiceListener listener);
}
