package com.ralvavan.dp.kioskwidgets.manager.category;

import android.content.Context;

import com.ralvavan.dp.kioskkit.service.category.interfaces.CategoryServiceInterface;

/**
 * The categories of the kiosk, from the category service.
 */
public class CategoryManager {

    private CategoryServiceInterface _categoryService;

    public void setCategoryService(CategoryServiceInterface categoryService) {
        _categoryService = categoryService;
    }

    /**
     * Nothing to prepare: the categories come from the service.
     */
    public void initialize(Context context) {
    }
}
