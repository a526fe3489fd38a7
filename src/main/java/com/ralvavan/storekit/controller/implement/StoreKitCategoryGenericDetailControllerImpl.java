/*
 * Loads a category and then its content for a detail screen, with every answer going to a
 * StoreKitCategoryGenericDetailControllerListener. loadCategory and loadSubcategories ask the
 * category service's stored read first and then, while nothing has been requested yet and no error
 * came, the backend request with the same callback; loadItems asks the issue manager and can fall
 * back to subcategories. A stop count per category, read when each load starts and compared in
 * each callback, silently drops the answers of loads stopped by stopLoading.
 */
package com.ralvavan.storekit.controller.implement;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.listener.callbacks.CallbackLimited;
import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskkit.service.category.interfaces.CategoryServiceInterface;
import com.ralvavan.dp.kioskkit.service.category.listener.CategoryServiceListener;
import com.ralvavan.dp.kioskwidgets.manager.issue.interfaces.IssueManagerInterface;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.controller.interfaces.StoreKitCategoryGenericDetailControllerInterface;
import com.ralvavan.storekit.listener.StoreKitCategoryGenericDetailControllerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads a category through the category service, and its items: its issues (those of its titles
 * and of its subcategories' titles, newest first) through the issue manager or, when it has none,
 * its subcategories. Each answers cache first, then from the backend.
 */
public class StoreKitCategoryGenericDetailControllerImpl implements StoreKitCategoryGenericDetailControllerInterface {

    protected Context _context;
    protected CategoryServiceInterface _categoryService;
    protected IssueManagerInterface _issueManager;

    /**
     * How many times the loads of each category were stopped. A load answers only while the count
     * is the one it started with.
     */
    private final Map<String, Integer> _stopCounts = new HashMap<>();

    public StoreKitCategoryGenericDetailControllerImpl(Context context) {
        _context = context;
        // The application's service and manager factories must already be set, since both are read
        // here once; a null factory makes the constructor throw.
        _categoryService = StoreKitApplication.getInstance().getKioskKitServiceFactory().getCategoryService();
        _issueManager = StoreKitApplication.getInstance().getKioskKitManagerFactory().getIssueManager();
    }

    @Override
    public void loadCategory(final String categoryId, final StoreKitCategoryGenericDetailControllerListener listener) {
        // Snapshot of the stop count: if stopLoading(categoryId) runs after this and raises the
        // count from 0 to 1, the callback sees 1 and tells nothing.
        final int stopCount = getStopCount(categoryId);
        _categoryService.getCategoryWithId(categoryId, new CategoryServiceListener() {
            @Override
            public void onRequestCategoryByIdGot(Category category, ConnectionError error) {
                if (stopCount == getStopCount(categoryId)) {
                    // Passing this to the backend request sends its answer through the same
                    // checks; once the service reports the category as requested, that answer is
                    // told and no further request is made.
                    boolean alreadyRequested = _categoryService.hasCategoryAlreadyBeenRequested(categoryId);
                    // A first answer without the category waits for the backend's.
                    if (category != null || alreadyRequested || !isNoError(error)) {
                        listener.categoryLoaded(category, error);
                    }
                    // An error answer is told but never followed by a backend request.
                    if (!alreadyRequested && isNoError(error)) {
                        _categoryService.requestCategoryWithId(categoryId, this);
                    }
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

    @Override
    public void loadItems(Category category, StoreKitCategoryGenericDetailControllerListener listener) {
        // -1 means no limit on how many issues or subcategories are told.
        loadItems(category, -1, listener);
    }

    /**
     * The category's issue list is always bound, so needIssueBinding changes nothing.
     */
    @Override
    public void loadCategoryAndItems(String categoryId, final int maxItems, boolean needIssueBinding, final StoreKitCategoryGenericDetailControllerListener listener) {
        // The wrapper needs only categoryLoaded, the one callback loadCategory makes; the others
        // stay empty.
        loadCategory(categoryId, new StoreKitCategoryGenericDetailControllerListener() {
            @Override
            public void categoryLoaded(Category category, ConnectionError error) {
                listener.categoryLoaded(category, error);
                // A null category is told but ends the chain; the items are told straight to the
                // caller's listener.
                if (category != null) {
                    loadItems(category, maxItems, listener);
                }
            }

            @Override
            public void categoryIssuesLoaded(List<IssueKiosk> issues, Category parentCategory, ConnectionError error) {
            }

            @Override
            public void categoryTitlesLoaded(List<Title> titles, Category parentCategory, ConnectionError error) {
            }

            @Override
            public void categorySubCategoriesLoaded(List<Category> subCategories, Category parentCategory, ConnectionError error) {
            }
        });
    }

    @Override
    public void stopLoading(String categoryId) {
        // Raising the count voids every load of this id in flight, for the category, its issues
        // and its subcategories alike; loads started afterwards read the new count and answer
        // normally.
        _stopCounts.put(categoryId, getStopCount(categoryId) + 1);
    }

    /**
     * Tells the category's issues, at most maxItems of them (-1 for all); a final answer without
     * issues, for a category with subcategories, gives way to its subcategories.
     */
    protected void loadItems(final Category category, final int maxItems, final StoreKitCategoryGenericDetailControllerListener listener) {
        final int stopCount = getStopCount(category.getId());
        _issueManager.retrieveIssueKioskListForCategory(category.getId(), 259, new CallbackLimited<IssueKiosk>() {
            @Override
            public void callback(@Nullable List<IssueKiosk> issues, int outputFlags, int limit, int offset, @NonNull ConnectionError error) {
                // outputFlags is tested for one bit; a set bit also keeps the answer from falling
                // back to subcategories below.
                boolean provisional = (outputFlags & 0x10000) != 0;
                // A provisional answer is told only when the cache had the list.
                if (stopCount != getStopCount(category.getId()) || (provisional && issues == null)) {
                    return;
                }
                // Example: a final, error-free answer with no issues for a category with 3
                // subcategories loads those instead; with 0 subcategories, an empty issue list is
                // told.
                if (!provisional && isNoError(error) && (issues == null || issues.isEmpty()) && category.getSubcategoriesCount() > 0) {
                    // The stop count taken before the issue request is passed on, so a stop during
                    // either step drops the subcategory answers.
                    loadSubcategories(category, maxItems, stopCount, listener);
                } else {
                    // Error answers land here too, possibly with null issues, which limit turns
                    // into an empty list.
                    listener.categoryIssuesLoaded(limit(issues, maxItems), category, error);
                }
            }
        });
    }

    protected void loadSubcategories(final Category category, final int maxItems, final int stopCount, final StoreKitCategoryGenericDetailControllerListener listener) {
        _categoryService.getSubcategoriesForCategoryId(category.getId(), new CategoryServiceListener() {
            @Override
            public void onRequestSubcategoriesGot(List<Category> subcategories, ConnectionError error) {
                if (stopCount == getStopCount(category.getId())) {
                    boolean alreadyRequested = _categoryService.hasSubcategoriesAlreadyBeenRequested(category.getId());
                    // Same gate as loadCategory: an empty first read without error waits for the
                    // backend request made just below with this callback.
                    if (!subcategories.isEmpty() || alreadyRequested || !isNoError(error)) {
                        listener.categorySubCategoriesLoaded(limit(subcategories, maxItems), category, error);
                    }
                    if (!alreadyRequested && isNoError(error)) {
                        _categoryService.requestSubcategoriesForCategoryId(category.getId(), this);
                    }
                }
            }

            @Override
            public void onRequestCategoriesGot(List<Category> categories, ConnectionError error) {
            }

            @Override
            public void onRequestCategoryByIdGot(Category category, ConnectionError error) {
            }
        });
    }

    /**
     * Ids never stopped count as 0; an entry stays in the map once it is stopped.
     */
    private int getStopCount(String categoryId) {
        Integer stopCount = _stopCounts.get(categoryId);
        return stopCount != null ? stopCount : 0;
    }

    /**
     * The error is dereferenced, so a null error throws.
     */
    private static boolean isNoError(ConnectionError error) {
        return error.getType() == ConnectionError.ConnectionErrorType.NoError;
    }

    /**
     * The first maxItems of the list (all of them for -1), never null.
     */
    private static <T> List<T> limit(@Nullable List<T> list, int maxItems) {
        if (list == null) {
            return new ArrayList<>();
        }
        // Example: 5 items with maxItems 3 give a new list of the first 3; maxItems -1 or 10
        // return the same list object, and 0 gives an empty copy.
        return maxItems >= 0 && list.size() > maxItems ? new ArrayList<>(list.subList(0, maxItems)) : list;
    }
}
