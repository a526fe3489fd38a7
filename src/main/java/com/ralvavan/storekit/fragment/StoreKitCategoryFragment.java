/*
 * Shows one category's detail view and reloads it after a successful subscription purchase. Each
 * factory stores a category id in the arguments. onCreateView resolves that id, preferring the id
 * of a stored Category over the plain string, and hands it to the detail view. The subscription
 * presentation is fetched in onCreate, and this fragment listens to it only from onResume to
 * onPause, so a success callback during that window repeats the same updateModel call.
 */
package com.ralvavan.storekit.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvavan.dp.kioskkit.listener.subscription.PurchaseCallbackType;
import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.dp.kioskkit.model.Product;
import com.ralvavan.dp.kioskwidgets.presentation.subscription.SubscriptionPresentationInterface;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.view.R;
import com.ralvavan.storekit.view.detailview.StoreKitCategoryDetailView;

import java.io.Serializable;

/**
 * Implement this class to have a default implementaiton of a fragment to diplay a StoreKitCategoryDetailView
 * 
 */
public class StoreKitCategoryFragment extends Fragment implements SubscriptionPresentationInterface.SubscriptionPresentationListener {

    protected String _categoryId;

    protected StoreKitCategoryDetailView _categoryDetailView;
    protected SubscriptionPresentationInterface _subscriptionPresentation;
    public static final String ARG_FRAGMENT_ITEM = "ARG_FRAGMENT_ITEM";
    public static final String ARG_FRAGMENT_ITEM_ID = "ARG_FRAGMENT_ITEM_ID";

    /**
     * Stores the whole category as well as its id; onCreateView takes the id from the Category
     * when it is present.
     */
    public static StoreKitCategoryFragment newInstance(Category category) {
        StoreKitCategoryFragment fragment = new StoreKitCategoryFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARG_FRAGMENT_ITEM, category);
        arguments.putString(ARG_FRAGMENT_ITEM_ID, category.getId());
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Only the id string is stored, so onCreateView finds no serializable item and falls back to
     * this id.
     */
    public static StoreKitCategoryFragment newInstance(String categoryId) {
        StoreKitCategoryFragment fragment = new StoreKitCategoryFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_FRAGMENT_ITEM_ID, categoryId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched here so it exists before onResume registers this fragment with it.
        _subscriptionPresentation = StoreKitApplication.getInstance().getKioskKitPresentationFactory().getSubscriptionPresentation();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_storekit_detail_category, container, false);
        _categoryDetailView = (StoreKitCategoryDetailView) contentView.findViewById(R.id.fragment_detail_globalview);

        if (getArguments() != null) {
            Serializable item = getArguments().getSerializable(ARG_FRAGMENT_ITEM);
            String itemID = getArguments().getString(ARG_FRAGMENT_ITEM_ID);
            // instanceof is false for null, so a missing ARG_FRAGMENT_ITEM falls back to the
            // string id; when both are missing, _categoryId stays null.
            _categoryId = item instanceof Category ? ((Category) item).getId() : itemID;
        }

        // A null or empty id skips loading, so the detail view is left unfilled.
        if (!TextUtils.isEmpty(_categoryId)) {
            _categoryDetailView.updateModel(_categoryId);
        }
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the removal in onPause, so the presentation holds this fragment only while
        // it is resumed.
        _subscriptionPresentation.addListener(StoreKitCategoryFragment.this);
    }

    @Override
    public void onPause() {
        super.onPause();
        _subscriptionPresentation.removeListener(StoreKitCategoryFragment.this);
    }

    @Override
    public void onSubscribe(@Nullable Product subscription, @Nullable String titleID, @NonNull PurchaseCallbackType purchaseCallbackType) {
        // Only SUCCESS reloads; the view check covers a callback that arrives before onCreateView
        // has assigned the view.
        if (!TextUtils.isEmpty(_categoryId) && _categoryDetailView != null && PurchaseCallbackType.SUCCESS.equals(purchaseCallbackType)) {
            _categoryDetailView.updateModel(_categoryId);
        }
    }
}
