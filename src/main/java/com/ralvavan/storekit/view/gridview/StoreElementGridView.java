/*
 * Renders a store element as a grid under a header. Each updateModel hides the grid and asks a
 * presenter for items, either directly or, for auto-fill elements, after first loading a
 * container. The presenter reports back through this view as listener. The container callback
 * stores a cover ratio and requests enough items to fill whole rows. The list callback sets the
 * span count and fills the grid. Column count comes from the screen width and an item size derived
 * from element height and ratio, and computing it also pads the RecyclerView. Clicking the header
 * opens a see-all screen when the element allows it.
 */
package com.ralvavan.storekit.view.gridview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.data.cellviewDTO.StoreKitCellViewDTO;
import com.ralvavan.storekit.entity.StoreModel;
import com.ralvavan.storekit.entity.enums.StoreElementRender;
import com.ralvavan.storekit.entity.enums.StoreElementType;
import com.ralvavan.storekit.entity.interfaces.StoreElementGridInterface;
import com.ralvavan.storekit.entity.interfaces.StoreElementInterface;
import com.ralvavan.storekit.util.StoreKitViewUtil;
import com.ralvavan.storekit.view.AbsStoreElementView;
import com.ralvavan.storekit.view.R;
import com.ralvavan.storekit.view.listview.StoreElementGridHeaderView;
import com.ralvavan.storekit.view.listview.StoreElementListPresenter;
import com.ralvavan.storekit.view.listview.StoreKitGenericListHeaderModel;

import java.util.List;

public class StoreElementGridView extends AbsStoreElementView<StoreElementGridInterface> implements StoreElementListPresenter.OnStoreElementListLoadedListener<StoreKitCellViewDTO>, View.OnClickListener {

    protected StoreElementGridHeaderView _gridView;
    protected StoreElementListPresenter _storeElementListPresenter;
    /**
     * 0 means no ratio is known yet; updateStoreElementViewSize does nothing until it is positive.
     */
    protected float _ratio = 0.0f;

    public StoreElementGridView(Context context) {
        super(context);
    }

    public StoreElementGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StoreElementGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StoreElementGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void buildUI() {
        super.buildUI();
        _gridView = (StoreElementGridHeaderView) LayoutInflater.from(getContext())
                .inflate(R.layout.sk_se_grid, this, false);
        _gridView.getHeaderView().setOnClickListener(this);
        addView(_gridView);
        // Overridable factory, so subclasses can supply their own presenter.
        _storeElementListPresenter = getNewPresenter();
        _storeElementListPresenter.getDTOBuilder().setLayoutWidth(LayoutParams.MATCH_PARENT);
        _storeElementListPresenter.getDTOBuilder().setLayoutHeight(LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
    }

    protected StoreElementListPresenter getNewPresenter() {
        return new StoreElementListPresenter(getContext());
    }

    @Override
    public void updateModel(final StoreElementGridInterface data) {
        // Initial cleanup
        _storeElementListPresenter.stopLoading();
        super.updateModel(data);
        // The grid is emptied and hidden until onStoreElementListLoaded shows it again with the
        // new items.
        _gridView.updateModel(null);
        _gridView.setVisibility(GONE);
        // Auto-fill loads the container first, and its callback sizes the request to full rows.
        // Otherwise exactly the element's minimum count is requested now.
        if (_storeElement.isAutoFill()) {
            _storeElementListPresenter.loadContainer(data, this);
        } else {
            _storeElementListPresenter.loadItemList(data, data.getMinNumberOfElements(), _gridView.getBuilder().getDataset(), this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int gridHeight = _gridView.getMeasuredHeight();
        // If this view measured 0 high while the grid has height, it is measured again at exactly
        // the grid height plus its vertical margins. For example, 300 with margins 8 and 8 gives
        // 316.
        if (getMeasuredHeight() == 0 && gridHeight > 0) {
            int margin = ((FrameLayout.LayoutParams) _gridView.getLayoutParams()).bottomMargin
                    + ((FrameLayout.LayoutParams) _gridView.getLayoutParams()).topMargin;
            measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(gridHeight + margin, MeasureSpec.EXACTLY));
        }
    }

    @Override
    public void onStoreElementContainerLoaded(StoreElementInterface loadedFrom, Object container, float ratio) {
        _ratio = ratio;
        // The ratio is stored before getNbColumns runs, since the item width depends on it.
        updateStoreElementViewSize();
        int nbColumn = getNbColumns();
        int nbIssuesToRequest = getNbIssuesToRequest(nbColumn);
        _storeElementListPresenter.loadItemList(loadedFrom, nbIssuesToRequest, _gridView.getBuilder().getDataset(), this);
    }

    @Override
    public void onStoreElementListLoaded(StoreElementInterface loadedFrom, String title, List<StoreKitCellViewDTO> itemList) {
        // Without auto-fill no container was loaded: the items carry the cover ratio.
        _ratio = _storeElement.isAutoFill() || itemList.isEmpty() ? _ratio : itemList.get(0).getRatio();
        int nbColumn = getNbColumns();
        // Span count is set from the ratio known at this point, before the items are handed to the
        // grid.
        _gridView.updateSpanCount(nbColumn);
        _gridView.setVisibility(VISIBLE);
        _gridView.getBuilder().setSeeAllVisibility(_storeElement.hasSeeAllButton());
        _gridView.updateModel(new StoreKitGenericListHeaderModel(_storeElement.getId(), _storeElement.getLabel(), itemList));
    }

    @Override
    public void updateStoreElementViewSize() {
        // Resizes only when the element sets no fixed content height and a ratio is known.
        if (_storeElement.getContent().getHeight() == 0 && _ratio > 0) {
            int nbCol = getNbColumns();
            _gridView.updateSpanCount(nbCol);
        }
    }

    protected int getNbIssuesToRequest(int nbColumn) {
        int nbIssuesToAdd = 0;
        final int minNbOfElements = _storeElement.getMinNumberOfElements();
        // Rounds up to full rows only for auto-fill. Minimum 7 with 3 columns gives 7 % 3 = 1, so
        // 2 are added for 9. Without auto-fill, or with 0 columns, the minimum is returned
        // unchanged.
        if (_storeElement.isAutoFill() && nbColumn > 0) {
            if (minNbOfElements % nbColumn == 0) {
                nbIssuesToAdd = 0;
            } else {
                nbIssuesToAdd = nbColumn - (minNbOfElements % nbColumn);
            }
        }
        return minNbOfElements + nbIssuesToAdd;
    }

    protected int getNbColumns() {
        int screenWidth = StoreKitViewUtil.getPercentScreen(getContext(), 10, 100, 0);
        Point itemSize = StoreKitViewUtil.getGridItemSizeFromHeight(getContext(), _storeElement.getHeight(), screenWidth, _ratio);

        // Integer division of width by item width. 1000 and 300 give 3 columns with 100 left over.
        // An item width of 0 or more than the screen gives 0, which becomes 1.
        int nbCol = itemSize.x > 0 ? (int) Math.floor(screenWidth / itemSize.x) : 0;
        if (nbCol == 0) {
            nbCol = 1;
        }
        // Leftover width is split as padding, with any odd pixel on the right. A leftover of 101
        // gives 50 on the left and 51 on the right.
        int extraPadding = screenWidth % nbCol;
        int leftPadding = extraPadding / 2;
        int rightPadding = extraPadding - leftPadding;

        // Every call resets the RecyclerView padding, not only the first.
        _gridView.getBuilder().getRecyclerView().setPadding(leftPadding, 0, rightPadding, 0);
        return nbCol;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored for elements without a see-all button.
        if (_storeElement.hasSeeAllButton()) {
            Intent detailIntent = StoreKitApplication.getInstance().getIntentFactory().getSeeAllActivityIntent(getContext());
            // The see-all screen receives the element's reference and the model class that matches
            // its type.
            detailIntent.putExtra("EXTRA_ITEM_ID", _storeElement.getReference());
            detailIntent.putExtra("EXTRA_ITEM_CLASS", getStoreElementClass());
            getContext().startActivity(detailIntent);
            ((AppCompatActivity)getContext()).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    public Class getStoreElementClass() {
        // ISSUE, TITLE and STORE_MODEL map to their classes; any other type falls back to
        // Category.
        return  _storeElement.getType() == StoreElementType.ISSUE ? Issue.class :
                _storeElement.getType() == StoreElementType.TITLE ? Title.class : _storeElement.getType() == StoreElementType.STORE_MODEL ? StoreModel.class : Category.class;
    }

    @Override
    public int getType() {
        // Reported as the List render code, not a grid-specific one.
        return StoreElementRender.List.getTypeCode();
    }

    /**
     * Intentionally empty: this view does nothing in response to scrolling.
     */
    @Override
    public void animateItemInRecyclerView(int recyclerViewHeight, int dx, int dy) {}

    @Override
    public boolean isElementHorizontallyScrollable() {
        return true;
    }
}
