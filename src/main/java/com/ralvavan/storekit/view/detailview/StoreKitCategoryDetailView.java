/*
 * Loading runs as a chain of controller callbacks. The constructor sets up the grid and an adapter
 * over _dataset, and gets the controller, except in the layout editor. updateModel asks the
 * controller for the category. categoryLoaded sets the screen title, the ratio and the header row,
 * then asks for the category's items. One of the three loaded callbacks then calls showItems,
 * which rebuilds _dataset in place and redraws. The span lookup and the adapter both read
 * _dataset, so every change to it must be followed by a notify call.
 */
package com.ralvavan.storekit.view.detailview;

import android.app.Activity;
import android.content.Context;
import android.support.v4.util.Pair;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.adapter.StoreKitGenericAdapter;
import com.ralvavan.storekit.controller.interfaces.StoreKitCategoryGenericDetailControllerInterface;
import com.ralvavan.storekit.data.StoreKitItem;
import com.ralvavan.storekit.data.cellviewDTO.IssueCellViewDTO;
import com.ralvavan.storekit.data.cellviewDTO.StoreKitCellViewDTO;
import com.ralvavan.storekit.data.cellviewDTO.builder.StoreKitCellViewDTOBuilder;
import com.ralvavan.storekit.data.highlightDTO.HighlightViewDTO;
import com.ralvavan.storekit.listener.StoreKitCategoryGenericDetailControllerListener;
import com.ralvavan.storekit.util.StoreKitViewUtil;
import com.ralvavan.storekit.view.R;
import com.ralvavan.storekit.view.generic.BaseListNoContentItemView;
import com.ralvavan.storekit.view.generic.StoreKitGenericItemInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * The page of a category, a grid: its header image (StoreKitHighlightGenericView), then its issues,
 * or its titles or subcategories when it has no issues of its own; the no-content view when it
 * has none or can't be had.
 */
public class StoreKitCategoryDetailView extends RecyclerView implements StoreKitGenericItemInterface<String>, StoreKitCategoryGenericDetailControllerListener {

    /**
     * Each StoreKitItem carries one of these row types. The span lookup and the holder factory
     * both switch on them, so a new type must be added to both.
     */
    private static final int HIGHLIGHT_VIEW_TYPE = 0;
    private static final int CELL_VIEW_TYPE = 2;
    private static final int NO_CONTENT_VIEW_TYPE = 4;
    private static final int ISSUE_CELL_VIEW_TYPE = 52;

    private StoreKitCategoryGenericDetailControllerInterface _categoryController;
    /**
     * This list is handed to the adapter once, at construction. showItems therefore clears and
     * refills it rather than replacing it.
     */
    private final List<StoreKitItem> _dataset = new ArrayList<>();
    private StoreKitItem _highlightItem;
    /**
     * The ratio is taken from the category's metadata and passed to every cell builder. It stays 0
     * until a category has loaded.
     */
    private float _ratio;

    public StoreKitCategoryDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The column count comes from a resource, so it can differ by screen configuration.
        final GridLayoutManager layoutManager = new GridLayoutManager(context, getResources().getInteger(R.integer.storekit_detailview_category_grid_span));
        // The cells share a row; the header and the no-content view take a whole row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = _dataset.get(position).getViewType();
                // With a span count of 3, three cells fill a row, while the header and the
                // no-content view each take all 3 spans, a row of their own.
                return viewType == CELL_VIEW_TYPE || viewType == ISSUE_CELL_VIEW_TYPE ? 1 : layoutManager.getSpanCount();
            }
        });
        setLayoutManager(layoutManager);
        setAdapter(new StoreKitGenericAdapter(_dataset, new StoreKitGenericAdapter.GenericAdapterFactory() {
            @Override
            public StoreKitGenericAdapter.GenericViewHolder onCreateGenericViewHolder(ViewGroup parent, int viewType) {
                switch (viewType) {
                    case HIGHLIGHT_VIEW_TYPE:
                        return new StoreKitGenericAdapter.GenericViewHolder<>(LayoutInflater.from(getContext()).inflate(R.layout.sk_highlight_generic, parent, false));
                    case NO_CONTENT_VIEW_TYPE:
                        return new StoreKitGenericAdapter.GenericViewHolder<>(new BaseListNoContentItemView(getContext()));
                    case ISSUE_CELL_VIEW_TYPE:
                        return new StoreKitGenericAdapter.GenericViewHolder<>(LayoutInflater.from(getContext()).inflate(R.layout.sk_cellview_issue, parent, false));
                    default:
                        // This covers CELL_VIEW_TYPE and any type not listed above.
                        return new StoreKitGenericAdapter.GenericViewHolder<>(LayoutInflater.from(getContext()).inflate(R.layout.sk_cellview_generic, parent, false));
                }
            }
        }));
        // In the layout editor the controller is never fetched and stays null.
        if (!isInEditMode()) {
            _categoryController = StoreKitApplication.getInstance().getStoreKitControllerFactory().getStoreKitCategoryGenericDetailController();
        }
    }

    @Override
    public void updateModel(String categoryId) {
        // The answer arrives later through categoryLoaded, with this view as the listener.
        _categoryController.loadCategory(categoryId, this);
    }

    @Override
    public void categoryLoaded(Category category, ConnectionError error) {
        // A null category with no error, or with NoError, changes nothing, and the current rows
        // stay. A real error rebuilds the list as the previous header, if any, followed by the
        // no-content view for that error.
        if (category == null) {
            if (error != null && error.getType() != ConnectionError.ConnectionErrorType.NoError) {
                showItems(new ArrayList<>(), error);
            }
            return;
        }
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setTitle(category.getName());
        }
        // The ratio and the header are set before loadItems, so the cells that showItems builds
        // use this category's ratio, and the header comes first.
        _ratio = StoreKitViewUtil.getRatioDimensions(category.getMetaDatas());
        // Height 0: the default height of a page's header
        _highlightItem = new StoreKitItem<>(category.getId(), new HighlightViewDTO(category.getId(), 0, category.getHeaderImagesIds(), new ArrayList<String>()), HIGHLIGHT_VIEW_TYPE);
        // The controller answers through categoryIssuesLoaded, categoryTitlesLoaded or
        // categorySubCategoriesLoaded.
        _categoryController.loadItems(category, this);
    }

    @Override
    public void categoryIssuesLoaded(List<IssueKiosk> issues, Category parentCategory, ConnectionError error) {
        showItems(issues, error);
    }

    @Override
    public void categoryTitlesLoaded(List<Title> titles, Category parentCategory, ConnectionError error) {
        showItems(titles, error);
    }

    @Override
    public void categorySubCategoriesLoaded(List<Category> subCategories, Category parentCategory, ConnectionError error) {
        showItems(subCategories, error);
    }

    /**
     * The header, then a cell for each issue, title or category, or else the no-content view (of
     * the error, if any).
     */
    private void showItems(List<?> items, ConnectionError error) {
        // The list is rebuilt from scratch on each call, so the header, when present, is always at
        // position 0.
        _dataset.clear();
        if (_highlightItem != null) {
            _dataset.add(_highlightItem);
        }
        StoreKitCellViewDTOBuilder builder = new StoreKitCellViewDTOBuilder(getContext(), _ratio);
        builder.setLayoutWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        builder.setLayoutHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A null list is treated like an empty one and adds no cells.
        for (Object item : items != null ? items : new ArrayList<>()) {
            StoreKitCellViewDTO dto = builder.builStoreKitCellViewDTO(item);
            // Issue DTOs get the issue cell layout, and every other DTO gets the generic cell.
            _dataset.add(new StoreKitItem<>(dto.getId(), dto, dto instanceof IssueCellViewDTO ? ISSUE_CELL_VIEW_TYPE : CELL_VIEW_TYPE));
        }
        if (items == null || items.isEmpty()) {
            // For example, an empty list with a null error gives a no-content row typed NoError,
            // the plain empty state, and not an error message.
            ConnectionError.ConnectionErrorType errorType = error != null ? error.getType() : ConnectionError.ConnectionErrorType.NoError;
            _dataset.add(new StoreKitItem<>(null, new Pair<ConnectionError.ConnectionErrorType, String>(errorType, null), NO_CONTENT_VIEW_TYPE));
        }
        // The whole grid is redrawn, because rows may have been added, removed or changed type.
        getAdapter().notifyDataSetChanged();
    }
}
