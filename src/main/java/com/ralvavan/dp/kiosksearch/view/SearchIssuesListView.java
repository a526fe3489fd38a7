/*
 * Shows a search's issues in a RecyclerView grid. The constructor sets a GridLayoutManager, with
 * its column count taken from an integer resource, and a StoreKitGenericAdapter over the view's
 * own _dataset list. setDataset refills that list with one cell DTO per IssueKiosk, built by
 * StoreKitCellViewDTOBuilder, then tells the adapter to redraw.
 */
package com.ralvavan.dp.kiosksearch.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.storekit.adapter.StoreKitGenericAdapter;
import com.ralvavan.storekit.data.StoreKitItem;
import com.ralvavan.storekit.data.cellviewDTO.IssueCellViewDTO;
import com.ralvavan.storekit.data.cellviewDTO.builder.StoreKitCellViewDTOBuilder;
import com.ralvavan.storekit.view.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The issues found by a search, a grid of issue cells (a tap opens the issue).
 */
public class SearchIssuesListView extends RecyclerView
{
    /**
     * The view type stamped on every item. The adapter factory inflates the issue cell whatever
     * view type it is given.
     */
    private static final int ISSUE_CELL_VIEW_TYPE = 52;

    /**
     * The list handed to the adapter at construction. setDataset only clears and refills it and
     * never replaces it, so the adapter keeps the same list.
     */
    private final List<StoreKitItem> _dataset = new ArrayList<>();

    public SearchIssuesListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, getResources().getInteger(R.integer.storekit_detailview_category_grid_span)));
        setAdapter(new StoreKitGenericAdapter(_dataset, new StoreKitGenericAdapter.GenericAdapterFactory()
        {
            @Override
            public StoreKitGenericAdapter.GenericViewHolder onCreateGenericViewHolder(ViewGroup parent, int viewType)
            {
                // The cell is inflated against the parent for its layout params but not attached
                // (false), because RecyclerView attaches the view holder's view itself.
                return new StoreKitGenericAdapter.GenericViewHolder<>(LayoutInflater.from(getContext()).inflate(R.layout.sk_cellview_issue, parent, false));
            }
        }));
    }

    /**
     * Shows these issues; null shows none.
     */
    public void setDataset(List<IssueKiosk> issues, ConnectionError error, int offset)
    {
        // The list is cleared first, so a null issues list leaves the grid empty. error and offset
        // are not read here.
        _dataset.clear();
        if (issues != null)
        {
            StoreKitCellViewDTOBuilder dtoBuilder = new StoreKitCellViewDTOBuilder(getContext());
            for (IssueKiosk issue : issues)
            {
                IssueCellViewDTO dto = dtoBuilder.buildIssueDTO(issue);
                // Each item carries the DTO's id, the DTO itself and the single issue-cell view
                // type.
                _dataset.add(new StoreKitItem<>(dto.getId(), dto, ISSUE_CELL_VIEW_TYPE));
            }
        }
        // The whole data set is reported as changed on every call, even when the new list equals
        // the old one.
        getAdapter().notifyDataSetChanged();
    }
}
