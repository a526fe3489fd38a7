/*
 * Turns the list header's RecyclerView into a grid. onFinishInflate first lets the inherited setup
 * run, then makes the RecyclerView wrap its content height. buildLayoutManager supplies a
 * GridLayoutManager whose starting column count comes from an integer resource.
 */
package com.ralvavan.storekit.view.listview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.ralvavan.storekit.view.R;

public class StoreElementGridHeaderView extends StoreElementListHeaderView {

    public StoreElementGridHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        _builder.getRecyclerView().getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public RecyclerView.LayoutManager buildLayoutManager() {
        return new GridLayoutManager(getContext(), getContext().getResources().getInteger(R.integer.storekit_detailview_category_grid_span));
    }

    /**
     * Changes the column count at runtime. The cast requires the builder's layout manager to be a
     * GridLayoutManager, or a ClassCastException is thrown.
     */
    public void updateSpanCount(int spanCount) {
        ((GridLayoutManager) _builder.getLayoutManager()).setSpanCount(spanCount);
    }
}
