/*
 * Rows flow through in a fixed order. loadData replaces the rows and redraws the whole list. The
 * RecyclerView then asks getItemViewType for each position, onCreateViewHolder builds the view
 * class for that code, and onBindViewHolder passes the element to updateModel, which also resizes
 * the row. The sticky decoration reads isSticky through isStickyHeader.
 */
package com.ralvavan.storekit.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ralvavan.storekit.entity.enums.StoreElementRender;
import com.ralvavan.storekit.entity.enums.StoreElementType;
import com.ralvavan.storekit.entity.interfaces.StoreElementInterface;
import com.ralvavan.storekit.view.bannerview.generic.BaseBannerView;
import com.ralvavan.storekit.view.bannerview.generic.media.MediaBannerView;
import com.ralvavan.storekit.view.cardview.StoreElementCardView;
import com.ralvavan.storekit.view.featureditem.StoreElementFeaturedItemView;
import com.ralvavan.storekit.view.gridview.StoreElementGridView;
import com.ralvavan.storekit.view.itemdecoration.sticky.StickyHeaderDecoration;
import com.ralvavan.storekit.view.listview.StoreElementListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The store elements of a store page, each in the view of its render: a featured-item carousel
 * (Pager), a card, a list, a grid, or a banner (a media banner for web pages and videos). A banner's
 * view type is its element type, the others' their render. Sticky elements stay pinned once
 * scrolled past.
 */
public class StoreElementAdapter extends RecyclerView.Adapter<StoreElementAdapter.StoreElementViewHolder>
        implements StickyHeaderDecoration.StickyHeaderAdapter {

    private final Context _context;
    /**
     * This is the adapter's own list. loadData copies the given elements into it, so later changes
     * to the caller's list don't reach the adapter.
     */
    private final List<StoreElementInterface> _storeElements = new ArrayList<>();

    public StoreElementAdapter(Context context) {
        _context = context;
    }

    /**
     * An empty list clears the page. Every row is rebound, since no finer change is reported.
     */
    public void loadData(List<StoreElementInterface> storeElements) {
        _storeElements.clear();
        _storeElements.addAll(storeElements);
        notifyDataSetChanged();
    }

    /**
     * This returns the live list, not a copy. Editing it without a notify call leaves the
     * RecyclerView out of step with it.
     */
    public List<StoreElementInterface> getDataItemList() {
        return _storeElements;
    }

    @Override
    public int getItemViewType(int position) {
        StoreElementInterface storeElement = _storeElements.get(position);
        // For a banner, the element type picks its view, so a video banner and a web banner get
        // different holders. For any other render, the render alone decides.
        return storeElement.getRender() == StoreElementRender.Banner ? storeElement.getType().getTypeCode()
                : storeElement.getRender().getTypeCode();
    }

    @Override
    public StoreElementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AbsStoreElementView view;
        // Render codes are checked first. Of the remaining codes, HTML_WEB and VIDEO get a
        // MediaBannerView, and every other code falls through to a BaseBannerView.
        if (viewType == StoreElementRender.Pager.getTypeCode()) {
            view = new StoreElementFeaturedItemView(_context);
        } else if (viewType == StoreElementRender.Card.getTypeCode()) {
            view = new StoreElementCardView(_context);
        } else if (viewType == StoreElementRender.List.getTypeCode()) {
            view = new StoreElementListView(_context);
        } else if (viewType == StoreElementRender.Grid.getTypeCode()) {
            view = new StoreElementGridView(_context);
        } else if (viewType == StoreElementType.HTML_WEB.getTypeCode() || viewType == StoreElementType.VIDEO.getTypeCode()) {
            view = new MediaBannerView(_context);
        } else {
            view = new BaseBannerView(_context);
        }
        return new StoreElementViewHolder(view);
    }

    /**
     * The view is cast to the raw type, so the element is handed to updateModel without a type
     * check.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(StoreElementViewHolder holder, int position) {
        ((AbsStoreElementView) holder.itemView).updateModel(_storeElements.get(position));
    }

    @Override
    public int getItemCount() {
        return _storeElements.size();
    }

    @Override
    public boolean isStickyHeader(int position) {
        return _storeElements.get(position).isSticky();
    }

    public static class StoreElementViewHolder extends RecyclerView.ViewHolder {

        public StoreElementViewHolder(AbsStoreElementView itemView) {
            super(itemView);
        }
    }
}
