/*
 * Gives the category tree under three kinds of cache key: the menu, one category by id, and the
 * subcategories of an id. Each has a read from the cache, a check of whether the backend has
 * answered it, and a request that fetches it. The KioskKitService base keeps the answers and
 * delivers them on the main thread. The three Answer builders turn its list into the listener's
 * callback, with an empty list or a null category standing in for a missing answer.
 */
package com.ralvavan.dp.kioskkit.service.category;

import android.content.Context;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.dp.kioskkit.service.KioskKitService;
import com.ralvavan.dp.kioskkit.service.category.interfaces.CategoryServiceInterface;
import com.ralvavan.dp.kioskkit.service.category.listener.CategoryServiceListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The category tree from the backend: GET /categories (the roots), /categories/{id} and
 * /categories?parent={id}.
 */
public class CategoryServiceImpl extends KioskKitService implements CategoryServiceInterface {

    /**
     * A fixed key for the root list; the per-id keys carry other prefixes, so they never collide
     * with it.
     */
    private static final String MENU_KEY = "categories/menu";

    public CategoryServiceImpl(Context context) {
        super(context);
    }

    /**
     * Cache reads and backend answers both go through this one adapter, so the listener sees the
     * same shape either way; the output flags are dropped.
     */
    private static Answer<Category> menuAnswer(final CategoryServiceListener listener) {
        return new Answer<Category>() {
            @Override
            public void onAnswer(List<Category> categories, int outputFlags, ConnectionError error) {
                listener.onRequestCategoriesGot(categories != null ? categories : new ArrayList<Category>(), error);
            }
        };
    }

    private static Answer<Category> categoryAnswer(final CategoryServiceListener listener) {
        return new Answer<Category>() {
            @Override
            public void onAnswer(List<Category> categories, int outputFlags, ConnectionError error) {
                // The backend returns the single category inside its items list, so the first
                // element is taken; an empty or null list gives null.
                listener.onRequestCategoryByIdGot(categories != null && !categories.isEmpty() ? categories.get(0) : null, error);
            }
        };
    }

    private static Answer<Category> subcategoriesAnswer(final CategoryServiceListener listener) {
        return new Answer<Category>() {
            @Override
            public void onAnswer(List<Category> categories, int outputFlags, ConnectionError error) {
                listener.onRequestSubcategoriesGot(categories != null ? categories : new ArrayList<Category>(), error);
            }
        };
    }

    @Override
    public void getCategoriesForNavigationMenu(CategoryServiceListener listener) {
        // Reads only the cache: until requestCategoriesForNavigationMenu has succeeded, the
        // listener gets an empty list with NoError.
        answerFromCache(MENU_KEY, menuAnswer(listener));
    }

    @Override
    public boolean hasCategoriesForNavigationMenuAlreadyBeenRequested() {
        return hasBeenRequested(MENU_KEY);
    }

    @Override
    public void requestCategoriesForNavigationMenu(CategoryServiceListener listener) {
        // On success the roots are cached under MENU_KEY, so later cache reads and
        // hasCategoriesForNavigationMenuAlreadyBeenRequested see them; a failure caches nothing.
        request(MENU_KEY, get(Category.class, "/categories"), menuAnswer(listener));
    }

    @Override
    public void getCategoryWithId(String categoryId, CategoryServiceListener listener) {
        answerFromCache("category/" + categoryId, categoryAnswer(listener));
    }

    @Override
    public boolean hasCategoryAlreadyBeenRequested(String categoryId) {
        return hasBeenRequested("category/" + categoryId);
    }

    @Override
    public void requestCategoryWithId(String categoryId, CategoryServiceListener listener) {
        // Keys by id: for example, id 12 is cached under "category/12" and fetched from
        // /categories/12.
        request("category/" + categoryId, get(Category.class, "/categories/" + categoryId), categoryAnswer(listener));
    }

    @Override
    public void getSubcategoriesForCategoryId(String categoryId, CategoryServiceListener listener) {
        answerFromCache("subcategories/" + categoryId, subcategoriesAnswer(listener));
    }

    @Override
    public boolean hasSubcategoriesAlreadyBeenRequested(String categoryId) {
        return hasBeenRequested("subcategories/" + categoryId);
    }

    @Override
    public void requestSubcategoriesForCategoryId(String categoryId, CategoryServiceListener listener) {
        // Uses the same path as the menu but adds parent, and caches under "subcategories/" + id,
        // so the subcategories of 12 and category 12 never share an entry.
        request("subcategories/" + categoryId, get(Category.class, "/categories", "parent", categoryId), subcategoriesAnswer(listener));
    }
}
