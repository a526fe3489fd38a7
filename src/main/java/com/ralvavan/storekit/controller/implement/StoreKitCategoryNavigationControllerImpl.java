/*
 * Asks the category service for one level of the category tree and passes each answer to the
 * registered listeners. getSubcategoriesForCategoryId stores the asked id in _categoryId, and
 * getCategoryById later reads it, so getCategoryById does nothing until a call with a non-null id.
 * Both service callbacks follow one pattern. An answer reaches the listeners unless it is empty,
 * not yet requested and error-free. When the data was not yet requested, the callback sends the
 * request again with itself as listener, so the new answer comes back through the same code.
 */
package com.ralvavan.storekit.controller.implement;

import android.content.Context;
import android.support.annotation.Nullable;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.dp.kioskkit.service.category.interfaces.CategoryServiceInterface;
import com.ralvavan.dp.kioskkit.service.category.listener.CategoryServiceListener;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.controller.interfaces.StoreKitCategoryNavigationControllerInterface;
import com.ralvavan.storekit.controller.listener.StoreKitCategoriesNavigationControllerListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Walks the category tree through the category service, from the roots of the navigation menu
 * down, one level at a time. Each answer (cache first, then from the backend) goes to every
 * listener added.
 */
public class StoreKitCategoryNavigationControllerImpl implements StoreKitCategoryNavigationControllerInterface {

    protected Context _context;
    protected CategoryServiceInterface _categoryService;
    /**
     * Copy-on-write, so a listener can add or remove listeners from inside a callback without
     * breaking the loop that is telling them.
     */
    protected final List<StoreKitCategoriesNavigationControllerListener> _listeners = new CopyOnWriteArrayList<>();
    /**
     * The category whose subcategories were last asked for, null for the roots.
     */
    protected String _categoryId;

    /**
     * Takes the category service from the application singleton, so StoreKitApplication must be
     * set up before this controller is built.
     */
    public StoreKitCategoryNavigationControllerImpl(Context context) {
        _context = context;
        _categoryService = StoreKitApplication.getInstance().getKioskKitServiceFactory().getCategoryService();
    }

    @Override
    public void addCategoriesNavigationListener(StoreKitCategoriesNavigationControllerListener listener) {
        // Null and duplicate listeners are dropped, so each listener hears an answer once.
        if (listener != null && !_listeners.contains(listener)) {
            _listeners.add(listener);
        }
    }

    @Override
    public void removeCategoriesNavigationListener(StoreKitCategoriesNavigationControllerListener listener) {
        _listeners.remove(listener);
    }

    @Override
    public String getSelectedCategory() {
        return _categoryId != null ? _categoryId : "root";
    }

    @Override
    public String getCategoryId() {
        return _categoryId;
    }

    @Override
    public void getSubcategoriesForCategoryId(@Nullable final String categoryId) {
        // Set before the request, so a later call overwrites it while earlier callbacks still pass
        // their own captured categoryId to listeners.
        _categoryId = categoryId;
        CategoryServiceListener serviceListener = new CategoryServiceListener() {
            @Override
            public void onRequestCategoriesGot(List<Category> categories, ConnectionError error) {
                // Root answers take the same path as subcategory answers.
                onRequestSubcategoriesGot(categories, error);
            }

            @Override
            public void onRequestSubcategoriesGot(List<Category> categories, ConnectionError error) {
                // Example: an empty first answer that is not yet requested and has NoError reaches
                // no listener, and the request below goes out. A non-empty answer, or one with an
                // error, is told at once.
                boolean alreadyRequested = categoryId == null ? _categoryService.hasCategoriesForNavigationMenuAlreadyBeenRequested()
                        : _categoryService.hasSubcategoriesAlreadyBeenRequested(categoryId);
                // A first answer without categories waits for the backend's.
                if (!categories.isEmpty() || alreadyRequested || !isNoError(error)) {
                    for (StoreKitCategoriesNavigationControllerListener listener : _listeners) {
                        listener.onSubcategoriesGot(categories, categoryId, error);
                    }
                }
                // Passing this makes the answer to this request re-enter this method; after an
                // error no request is sent.
                if (!alreadyRequested && isNoError(error)) {
                    if (categoryId == null) {
                        _categoryService.requestCategoriesForNavigationMenu(this);
                    } else {
                        _categoryService.requestSubcategoriesForCategoryId(categoryId, this);
                    }
                }
            }

            @Override
            public void onRequestCategoryByIdGot(Category category, ConnectionError error) {
            }
        };
        if (categoryId == null) {
            _categoryService.getCategoriesForNavigationMenu(serviceListener);
        } else {
            _categoryService.getSubcategoriesForCategoryId(categoryId, serviceListener);
        }
    }

    /**
     * Nothing is told at the roots, which have no category.
     */
    @Override
    public void getCategoryById() {
        // Captured so the callback and its follow-up request keep this id even if _categoryId
        // changes meanwhile.
        final String categoryId = _categoryId;
        if (categoryId == null) {
            return;
        }
        _categoryService.getCategoryWithId(categoryId, new CategoryServiceListener() {
            @Override
            public void onRequestCategoryByIdGot(Category category, ConnectionError error) {
                // Same rule as for subcategories: a null category with no request yet and no error
                // is held back until the requested answer comes.
                boolean alreadyRequested = _categoryService.hasCategoryAlreadyBeenRequested(categoryId);
                if (category != null || alreadyRequested || !isNoError(error)) {
                    for (StoreKitCategoriesNavigationControllerListener listener : _listeners) {
                        listener.onCategoryGot(category, error);
                    }
                }
                if (!alreadyRequested && isNoError(error)) {
                    _categoryService.requestCategoryWithId(categoryId, this);
                }
            }

            @Override
            public void onRequestCategoriesGot(List<Category> categories, ConnectionError error) {
            }

            @Override
            public void onRequestSubcategoriesGot(List<Category> categories, ConnectionError error) {
            }
        });
    }

    /**
     * The error must not be null; a null one throws NullPointerException.
     */
    private static boolean isNoError(ConnectionError error) {
        return error.getType() == ConnectionError.ConnectionErrorType.NoError;
    }
}
