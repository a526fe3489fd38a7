/*
 * Provides the category navigation fragment. It swaps in the NextGen adapter and reorders
 * categories to follow an id list configured on the application.
 */
package com.ralvavan.afdptemplatenextgen.categoriesnavigation;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ralvavan.afdptemplatemodule.ModuleKioskApplication;
import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.storekit.fragment.StoreKitCategoryNavigationFragment;

import java.util.ArrayList;
import java.util.List;

public class NextGenCatNavigationFragment extends StoreKitCategoryNavigationFragment {

    /**
     * The category id may be null and is stored under the "currentCatId" argument.
     */
    public static NextGenCatNavigationFragment newInstance(@Nullable String currentCatId) {
        Bundle bundle = new Bundle();
        bundle.putString("currentCatId", currentCatId);

        NextGenCatNavigationFragment fragment = new NextGenCatNavigationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the adapter after the base onCreate, so the NextGen adapter is the one in use
        // afterwards.
        _categoryNavigationAdapter = new NextGenCatNavigationAdapter(getActivity(), this);
    }


    @Override
    protected List<Category> orderCategories(List<Category> categoriesToOrder) {
        // Walks the configured ids in order and appends the first category with each id. Unlisted
        // categories are dropped and unmatched ids are skipped; for example, ids [b, a] over
        // categories [a, b, c] give [b, a].
        String[] orderedCatIdsTab = ModuleKioskApplication.getInstance().getOrderedCategoriesIdsTab();
        List<Category> categoriesOrdered = new ArrayList<>();

        if (orderedCatIdsTab != null && orderedCatIdsTab.length > 0 && categoriesToOrder != null && categoriesToOrder.size() > 0) {

            for (String catId : orderedCatIdsTab) {

                for (Category cat : categoriesToOrder) {

                    if (cat.getId().equals(catId)) {
                        categoriesOrdered.add(cat);
                        break;
                    }
                }
            }
        } else {
            // With no configured ids or no categories, the input list itself is returned, even if
            // it is null.
            categoriesOrdered = categoriesToOrder;
        }


        return categoriesOrdered;
    }
}
