package com.ralvavan.storekit.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralvavan.storekit.data.StoreKitItem;
import com.ralvavan.storekit.view.generic.StoreKitGenericItemInterface;

import java.util.List;

/**
 * Shows a list of StoreKitItems: the factory makes the view of each view type, and each view, a
 * StoreKitGenericItemInterface, is given its item's data. The list is kept by reference, so the
 * caller changes it in place and notifies.
 */
public class StoreKitGenericAdapter extends RecyclerView.Adapter<StoreKitGenericAdapter.GenericViewHolder> {

    protected List<StoreKitItem> _dataset;
    protected GenericAdapterFactory _factory;

    public StoreKitGenericAdapter(List<StoreKitItem> dataset, GenericAdapterFactory factory) {
        _dataset = dataset;
        _factory = factory;
    }

    @Override
    public GenericViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return _factory.onCreateGenericViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(GenericViewHolder holder, int position) {
        ((StoreKitGenericItemInterface) holder.itemView).updateModel(_dataset.get(position).getData());
    }

    @Override
    public int getItemCount() {
        return _dataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        return _dataset.get(position).getViewType();
    }

    /**
     * Makes the holder of the view that shows the items of a view type.
     */
    public interface GenericAdapterFactory {
        GenericViewHolder onCreateGenericViewHolder(ViewGroup parent, int viewType);
    }

    /**
     * Holds a view that implements StoreKitGenericItemInterface.
     */
    public static class GenericViewHolder<T extends View> extends RecyclerView.ViewHolder {

        public GenericViewHolder(T itemView) {
            super(itemView);
        }
    }
}
