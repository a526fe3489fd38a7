package com.ralvavan.afdptemplatenextgen.store;

import com.ralvavan.storekit.fragment.StoreModelFragment;

/**
 * A store model as a page of the store's pager (StoreFragment): its tab shows the model's name, so
 * the page leaves the action bar's title as it is, and only the page shown has its menu.
 */
public class NextGenStoreModelFragment extends StoreModelFragment implements StoreFragment.OnStoreModelPagerChangeListener
{
    public static NextGenStoreModelFragment newInstance(String storeModelKey, boolean fromDeeplink)
    {
        NextGenStoreModelFragment fragment = new NextGenStoreModelFragment();
        fragment.setArguments(StoreModelFragment.newInstance(storeModelKey, false, fromDeeplink).getArguments());
        return fragment;
    }

    @Override
    public void onStoreModelPagerChanged(String storeModelId)
    {
        setMenuVisibility(storeModelId.equals(getArguments().getString("ARG_STOREMODEL_KEY")));
    }
}
