package com.ralvavan.storekit.view.generic;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * What a {@link StoreKitListBuilder} builds a list from: the layout holding its R.id.recycler_view,
 * its layout manager and its adapter.
 *
 * @param <DS> the items of the list
 */
public interface StoreKitListBuilderInterface<DS> {

    View inflateLayout();

    RecyclerView.LayoutManager buildLayoutManager();

    /**
     * @param dataset the builder's list of items, changed in place by the builder
     */
    RecyclerView.Adapter buildAdapter(List<DS> dataset);
}
