package com.ralvavan.afdptemplatenextgen.library.view;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralvavan.afdptemplatenextgen.R;
import com.ralvavan.afdptemplatenextgen.controller.LibraryControllerImpl;
import com.ralvavan.afdptemplatenextgen.controller.interfaces.LibraryControllerInterface;
import com.ralvavan.afdptemplatenextgen.controller.interfaces.TitlesControllerInterface;
import com.ralvavan.afdptemplatenextgen.library.view.title.LibraryTitleItemView;
import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.storekit.adapter.StoreKitGenericAdapter;
import com.ralvavan.storekit.data.StoreKitItem;
import com.ralvavan.storekit.view.generic.BaseListNoContentItemView;
import com.ralvavan.storekit.view.generic.StoreKitListBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's list: with no title, the titles with purchases, one row each (a tap opens the
 * title's issues); with a title, the purchased issues of that title in a grid, a page at a time,
 * the next page asked for when the end of the grid shows.
 */
public class LibraryListView extends FrameLayout implements TitlesControllerInterface.TitleControllerListener,
        LibraryControllerInterface.PaginatedListener, LibraryControllerInterface.LibraryTitleListener {

    /**
     * Told once the issues of the title arrived, when the last read are to be shown and updated.
     */
    public interface IssuesLoadedListener {
        void enoughIssuesLoaded();
    }

    private static final int TITLE_ITEM_TYPE = 0;
    private static final int NO_CONTENT_ITEM_TYPE = 4;
    private static final int ISSUE_ITEM_TYPE = 52;
    private static final int DEFAULT_PAGE_LIMIT = 12;

    private StoreKitListBuilder<StoreKitItem> _builder;
    private GridLayoutManager _layoutManager;
    private LibraryControllerInterface _controller;
    private IssuesLoadedListener _issuesLoadedListener;

    private Point _containerSize;
    private boolean _lastReadToDisplay;
    private boolean _needToUpdateLastRead;

    private String _titleId;
    private boolean _pagesAsked;
    private boolean _moreToLoad;
    private boolean _loading;

    public LibraryListView(Context context) {
        this(context, null);
    }

    public LibraryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _builder = StoreKitListBuilder.buildUI(new StoreKitListBuilder.BaseVerticalListBuilder<StoreKitItem>(this) {
            @Override
            public RecyclerView.Adapter buildAdapter(List<StoreKitItem> dataset) {
                return new StoreKitGenericAdapter(dataset, new StoreKitGenericAdapter.GenericAdapterFactory() {
                    @Override
                    public StoreKitGenericAdapter.GenericViewHolder onCreateGenericViewHolder(ViewGroup parent, int viewType) {
                        switch (viewType) {
                            case TITLE_ITEM_TYPE:
                                return new StoreKitGenericAdapter.GenericViewHolder<>(LayoutInflater.from(getContext()).inflate(R.layout.library_title_item_view, parent, false));
                            case ISSUE_ITEM_TYPE:
                                return new StoreKitGenericAdapter.GenericViewHolder<>(LayoutInflater.from(getContext()).inflate(R.layout.sk_cellview_issue, parent, false));
                            default:
                                return new StoreKitGenericAdapter.GenericViewHolder<>(new BaseListNoContentItemView(getContext()));
                        }
                    }
                });
            }

            @Override
            public RecyclerView.LayoutManager buildLayoutManager() {
                _layoutManager = new GridLayoutManager(getContext(), getResources().getInteger(R.integer.storekit_detailview_category_grid_span));
                // Only the issues share a row
                _layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return _builder.getDataset().get(position).getViewType() == ISSUE_ITEM_TYPE ? 1 : _layoutManager.getSpanCount();
                    }
                });
                return _layoutManager;
            }
        });
        _builder.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                loadNextPageAtEnd();
            }
        });
    }

    /**
     * The size the list fills, which sets how many issues a page holds.
     */
    public void setContainerSize(Point containerSize) {
        _containerSize = containerSize;
    }

    public void setLastReadToDisplay(boolean lastReadToDisplay) {
        _lastReadToDisplay = lastReadToDisplay;
    }

    public void setNeedToUpdateLastRead(boolean needToUpdateLastRead) {
        _needToUpdateLastRead = needToUpdateLastRead;
    }

    public void setIssuesLoadedListener(IssuesLoadedListener issuesLoadedListener) {
        _issuesLoadedListener = issuesLoadedListener;
    }

    /**
     * Shows the titles with purchases (null) or the purchased issues of the title. Showing the same
     * title again reloads the pages already shown.
     */
    public void updateModel(String titleId) {
        if (titleId != null && titleId.equals(_titleId)) {
            _loading = true;
            _controller.getAllPreviousPages(titleId, getPageLimit(), this);
            return;
        }

        _titleId = titleId;
        _pagesAsked = false;
        _moreToLoad = false;
        _controller = new LibraryControllerImpl(getContext());
        if (titleId == null) {
            _controller.getAllTitles(this);
        } else {
            // The title's metadata sets the covers' ratio of the pages
            _loading = true;
            _controller.getTitle(titleId, this);
        }
    }

    public void clear() {
        _titleId = null;
        _moreToLoad = false;
        _builder.updateItems(new ArrayList<StoreKitItem>());
    }

    @Override
    public void onAllTitlesGot(List<Title> titles, ConnectionError error) {
        List<StoreKitItem> items = new ArrayList<>();
        for (int i = 0; titles != null && i < titles.size(); i++) {
            items.add(new StoreKitItem<>(titles.get(i).getId(), new LibraryTitleItemView.LibraryTitleItemDTO(titles.get(i), i == titles.size() - 1), TITLE_ITEM_TYPE));
        }
        _builder.updateItems(items);
    }

    /**
     * The first answer (the cache's, then the backend's) asks for the first page.
     */
    @Override
    public void onTitleGot(Title title, ConnectionError error) {
        if (!_pagesAsked) {
            _pagesAsked = true;
            _controller.getNextPage(_titleId, getPageLimit(), this);
        }
    }

    @Override
    public void onIssueListGot(List<StoreKitItem> items, int flags) {
        _loading = false;
        _builder.updateItems(items);

        boolean hasIssues = !items.isEmpty() && items.get(0).getViewType() != NO_CONTENT_ITEM_TYPE;
        if (hasIssues && _issuesLoadedListener != null && _lastReadToDisplay && _needToUpdateLastRead) {
            _needToUpdateLastRead = false;
            _issuesLoadedListener.enoughIssuesLoaded();
        }
        // A page that doesn't fill the list brings no scroll: the next one is asked for at once
        post(new Runnable() {
            @Override
            public void run() {
                loadNextPageAtEnd();
            }
        });
    }

    @Override
    public void onMoreToLoadChanged(boolean moreToLoad) {
        _moreToLoad = moreToLoad;
    }

    private void loadNextPageAtEnd() {
        if (_titleId != null && _moreToLoad && !_loading
                && _layoutManager.findLastVisibleItemPosition() >= _layoutManager.getItemCount() - 1) {
            _loading = true;
            _controller.getNextPage(_titleId, getPageLimit(), this);
        }
    }

    /**
     * The issues that fill the container; a default while its size is unknown.
     */
    private int getPageLimit() {
        if (_containerSize == null || _containerSize.x <= 0 || _containerSize.y <= 0) {
            return DEFAULT_PAGE_LIMIT;
        }
        int spanCount = _layoutManager.getSpanCount();
        // About as high as wide: the cover's ratio with the texts below
        int cellHeight = _containerSize.x / spanCount;
        return spanCount * Math.max(1, _containerSize.y / cellHeight);
    }
}
