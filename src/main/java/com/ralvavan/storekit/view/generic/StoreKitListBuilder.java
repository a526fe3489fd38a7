/*
 * Wires a RecyclerView from a StoreKitListBuilderInterface. build inflates the layout, creates the
 * backing lists, then sets the layout manager and an adapter built over _dataset, so build must
 * run before any other method. updateItems hands the current and updated lists to
 * RecyclerViewAdapterUtils together with _updateObserver, which turns the reported ranges into
 * notify calls on the adapter. updateNoContentView switches between the RecyclerView and a
 * BaseListNoContentItemView that is added the first time it is needed. The nested abstract
 * builders supply a vertical or horizontal layout and LinearLayoutManager, and leave the adapter
 * to their subclasses.
 */
package com.ralvavan.storekit.view.generic;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.LayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralvavan.storekit.view.R;
import com.ralvavan.storekit.view.recyclerview.RecyclerViewAdapterUtils;
import com.ralvavan.storekit.view.recyclerview.RecyclerViewVertical.HorizontalScrollableElementInterface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p/>
 * The web of this class is as follow :<br/>
 * - StoreKitListBuilder: Contains the dataset of the list and handle List Interaction
 * - {@link com.ralvavan.storekit.view.generic.StoreKitListBuilder.BaseVerticalListBuilder} and {@link com.ralvavan.storekit.view.generic.StoreKitListBuilder.BaseHorizontalListBuilder} help to build UI for vertical and horizontal lists
 * - {@link com.ralvavan.storekit.view.generic.StoreKitListHeaderBuilder} extends StoreKitListBuilder to handle "See All" Button
 */
public class StoreKitListBuilder<DataSet> {

    protected List<DataSet> _dataset;
    /**
     * Created in build and only handed out or replaced through getTmpDataset and setTmpDataset;
     * nothing in this class reads it.
     */
    protected List<DataSet> _tmpDataset;
    protected String _noContentText;
    /**
     * -1 means no icon was chosen, and updateNoContentView then leaves the view's own icon
     * untouched.
     */
    protected int _noContentIcon = -1;
    protected View _contentView;
    protected LayoutManager _layoutManager;
    protected Adapter _genericAdapter;
    protected RecyclerView _recyclerView;

    /**
     * Relays change ranges to _genericAdapter. A count of 1 uses the single-item notify call and
     * any other count uses the range variant.
     */
    protected RecyclerView.AdapterDataObserver _updateObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            if (itemCount == 1) {
                _genericAdapter.notifyItemChanged(positionStart);
            } else {
                _genericAdapter.notifyItemRangeChanged(positionStart, itemCount);
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            if (itemCount == 1) {
                _genericAdapter.notifyItemInserted(positionStart);
            } else {
                _genericAdapter.notifyItemRangeInserted(positionStart, itemCount);
            }
        }


        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (itemCount == 1) {
                _genericAdapter.notifyItemRemoved(positionStart);
            } else {
                _genericAdapter.notifyItemRangeRemoved(positionStart, itemCount);
            }
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Moves of more than one item are not handled
            if (itemCount == 1) {
                _genericAdapter.notifyItemMoved(fromPosition, toPosition);
            }
        }
    };

    /**
     * Protected so that instances come from buildUI, which also runs build and so sets every
     * field.
     */
    protected StoreKitListBuilder() {

    }

    /**
     * Prepare a list builder with the given interface
     *
     * @param listBuilder StoreKitListBuilderInterface
     * @return StoreKitListBuilder
     */
    public static <DS> StoreKitListBuilder<DS> buildUI(StoreKitListBuilderInterface<DS> listBuilder) {
        StoreKitListBuilder<DS> builder = new StoreKitListBuilder<>();
        builder.build(listBuilder);
        return builder;
    }

    /**
     * Build method which is used by {@link #buildUI(StoreKitListBuilderInterface)}
     */
    protected void build(StoreKitListBuilderInterface<DataSet> listBuilderInterface) {
        _contentView = listBuilderInterface.inflateLayout();

        // The inflated layout must hold a RecyclerView with id recycler_view; otherwise
        // findViewById returns null and the next call fails.
        _recyclerView = (RecyclerView) _contentView.findViewById(R.id.recycler_view);
        // Tells RecyclerView that adapter changes don't alter its own size, so it can skip a full
        // relayout on each change.
        _recyclerView.setHasFixedSize(true);

        // A CopyOnWriteArrayList iterates over a snapshot, so changing it during iteration never
        // throws ConcurrentModificationException. It is created before buildAdapter, so the
        // adapter is built from this very instance, which setDataset later refills.
        _dataset = new CopyOnWriteArrayList<>();
        _tmpDataset = new CopyOnWriteArrayList<>();

        _layoutManager = listBuilderInterface.buildLayoutManager();
        _recyclerView.setLayoutManager(_layoutManager);

        _genericAdapter = listBuilderInterface.buildAdapter(_dataset);
        _recyclerView.setAdapter(_genericAdapter);
    }

    /**
     * Update the list of items
     */
    public void updateItems(List<DataSet> updatedDataSet) {
        // Compares the whole current list, from index 0 to its current size, with the new one.
        // Passing _updateObserver lets the ranges reported back reach the adapter.
        RecyclerViewAdapterUtils.updateItems(_updateObserver, _dataset, updatedDataSet, 0, _dataset.size());
    }

    /**
     * Update the view to handle no content
     */
    public void updateNoContentView(boolean isNoContentViewVisible) {
        // Requires the content view to be a ViewGroup, because the no-content view is added to it.
        ViewGroup viewGroup = (ViewGroup) _contentView;
        View noContentItemView = viewGroup.findViewWithTag(BaseListNoContentItemView.TAG);

        // Only one no-content view ever exists: it is looked up by tag first and created only when
        // it must be shown and is absent. Hiding it when absent creates nothing.
        if (isNoContentViewVisible && noContentItemView == null) {
            noContentItemView = new BaseListNoContentItemView(viewGroup.getContext());
            noContentItemView.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT));
            noContentItemView.setTag(BaseListNoContentItemView.TAG);
            viewGroup.addView(noContentItemView);
        }
        if (noContentItemView != null) {
            if (noContentItemView instanceof BaseListNoContentItemView) {
                // Builder settings are pushed onto the view on every call, but only when they were
                // set. A null text or a -1 icon leaves the view's current content.
                if (_noContentIcon != -1) {
                    ((BaseListNoContentItemView) noContentItemView).setNoContentIcon(_noContentIcon);
                }
                if (_noContentText != null) {
                    ((BaseListNoContentItemView) noContentItemView).setNoContentText(_noContentText);
                }
            }
            noContentItemView.setVisibility(isNoContentViewVisible ? View.VISIBLE : View.GONE);
        }
        // The RecyclerView is always set to the opposite visibility of the no-content view.
        getRecyclerView().setVisibility(isNoContentViewVisible ? View.GONE : View.VISIBLE);
    }

    public Adapter getAdapter() {
        return _genericAdapter;
    }

    public LayoutManager getLayoutManager() {
        return _layoutManager;
    }

    public RecyclerView getRecyclerView() {
        return _recyclerView;
    }

    public List<DataSet> getTmpDataset() {
        return _tmpDataset;
    }

    public void setTmpDataset(List<DataSet> tmpDataset) {
        _tmpDataset = tmpDataset;
    }

    /**
     * No adapter notification is made here, only the list content changes.
     */
    public void setDataset(List<DataSet> dataset) {
        // The adapter reads the list it was built with, so its content is replaced in place
        _dataset.clear();
        _dataset.addAll(dataset);
    }

    public List<DataSet> getDataset() {
        return _dataset;
    }

    /**
     * Appends to the same list the adapter reads; no adapter notification is made here either.
     */
    public void addAllDataset(List<DataSet> dataset) {
        _dataset.addAll(dataset);
    }

    public void setNoContentText(String noContentText) {
        _noContentText = noContentText;
    }

    public void setNoContentIcon(int noContentIcon) {
        _noContentIcon = noContentIcon;
    }

    /**
     * Handle Vertical usage of the list
     */
    public static abstract class BaseVerticalListBuilder<DataSet> implements StoreKitListBuilderInterface<DataSet> {

        /**
         * The root the list layout is inflated into and attached to.
         */
        private ViewGroup _rootViewGroup;

        public BaseVerticalListBuilder(ViewGroup rootViewGroup) {
            _rootViewGroup = rootViewGroup;
        }

        public View inflateLayout() {
            // With attachToRoot true, inflate returns the root ViewGroup rather than the inflated
            // layout. So _contentView is this root, and the no-content view is added to it.
            return LayoutInflater.from(_rootViewGroup.getContext()).inflate(R.layout.view_generic_vertical_list, _rootViewGroup, true);
        }

        public LayoutManager buildLayoutManager() {
            // Vertical and not reversed, so items run top to bottom.
            return new LinearLayoutManager(_rootViewGroup.getContext(), LinearLayoutManager.VERTICAL, false);
        }

    }

    /**
     * Handle Horizontal usage of the list
     */
    public static abstract class BaseHorizontalListBuilder<DataSet> implements StoreKitListBuilderInterface<DataSet>, HorizontalScrollableElementInterface {

        private ViewGroup _rootViewGroup;

        public BaseHorizontalListBuilder(ViewGroup rootViewGroup) {
            _rootViewGroup = rootViewGroup;
        }

        public View inflateLayout() {
            return LayoutInflater.from(_rootViewGroup.getContext()).inflate(R.layout.view_generic_horizontal_list, _rootViewGroup, true);
        }

        public LayoutManager buildLayoutManager() {
            return new LinearLayoutManager(_rootViewGroup.getContext(), LinearLayoutManager.HORIZONTAL, false);
        }


        /**
         * Horizontal lists always report that they scroll horizontally.
         */
        @Override
        public boolean isElementHorizontallyScrollable() {
            return true;
        }
    }

}
