/*
 * Shows one store element list as a titled header list. buildUI inflates the header view, routes
 * clicks on its header to this view and creates the presenter. updateModel cancels any earlier
 * load, then clears and hides the list. It then asks the presenter for items, which come back
 * through onStoreElementListLoaded to fill and reveal the list. resizeStoreElement adds the header
 * height and spacing to the height it passes on.
 */
package com.ralvavan.storekit.view.listview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvavan.storekit.data.cellviewDTO.StoreKitCellViewDTO;
import com.ralvavan.storekit.entity.enums.StoreElementRender;
import com.ralvavan.storekit.entity.interfaces.StoreElementInterface;
import com.ralvavan.storekit.entity.interfaces.StoreElementListInterface;
import com.ralvavan.storekit.view.AbsStoreElementView;
import com.ralvavan.storekit.view.R;
import com.ralvavan.storekit.view.generic.StoreKitListHeaderBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The implementation for the StoreElementListView display the StoreElementListInterface
 */
public class StoreElementListView extends AbsStoreElementView<StoreElementListInterface> implements StoreElementListPresenter.OnStoreElementListLoadedListener<StoreKitCellViewDTO>, View.OnClickListener {

    /**
     * The Header View
     */
    protected StoreElementListHeaderView _listView;

    /**
     * The Builder for the list view
     */
    protected StoreKitListHeaderBuilder _listViewBuilder;

    /**
     * The Presenter for this list view
     */
    protected StoreElementListPresenter _storeElementListPresenter;

    public StoreElementListView(Context context) {
        super(context);
    }

    public StoreElementListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StoreElementListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StoreElementListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void buildUI() {
        super.buildUI();

        // Inflated with this as parent so the layout params fit this container, but not attached,
        // so addView below must add it.
        _listView = getNewStoreElementListHeaderView();
        _listViewBuilder = _listView.getBuilder();
        _listView.getHeaderView().setOnClickListener(this);

        addView(_listView);

        _storeElementListPresenter = getNewPresenter();
        // Every cell DTO built by this presenter gets wrap-content width and match-parent height,
        // so cells take the row's height.
        _storeElementListPresenter.getDTOBuilder().setLayoutWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        _storeElementListPresenter.getDTOBuilder().setLayoutHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    protected StoreElementListPresenter getNewPresenter() {
        return new StoreElementListPresenter(getContext());
    }

    protected StoreElementListHeaderView getNewStoreElementListHeaderView() {
        return (StoreElementListHeaderView) LayoutInflater.from(getContext()).inflate(R.layout.sk_se_list, this, false);
    }

    @Override
    public void updateModel(StoreElementListInterface data) {
        // Runs before the model changes so the previous element's transform task, cancelled here,
        // never delivers its list after the switch.
        _storeElementListPresenter.stopLoading();
        super.updateModel(data);

        // A null model empties the dataset, blanks the title and shows the no-content view; the
        // list then stays GONE until a result arrives.
        _listView.updateModel(null);
        _listView.setVisibility(GONE);

        // With no reference nothing is loaded: the callback runs at once with an empty list, so
        // the view still appears with the label as title and the no-content view.
        if (!TextUtils.isEmpty(data.getReference())) {
            _storeElementListPresenter.loadItemList(data, _listView.getBuilder().getDataset(), this);

        } else {
            onStoreElementListLoaded(data, _storeElement.getLabel(), new ArrayList<StoreKitCellViewDTO>());
        }
    }

    @Override
    public void onStoreElementListLoaded(StoreElementInterface loadedFrom, String title, List<StoreKitCellViewDTO> list) {
        _listView.setVisibility(VISIBLE);
        // Set on every result because the header hides see-all when it inflates.
        _listView.getBuilder().setSeeAllVisibility(_storeElement.hasSeeAllButton());

        _listView.updateModel(new StoreKitGenericListHeaderModel(_storeElement.getId(), _storeElement.getLabel(), list));
    }

    @Override
    public void onStoreElementContainerLoaded(StoreElementInterface loadedFrom, Object container, float ratio) {

    }

    @Override
    public void resizeStoreElement(int heightFull) {
        View headerView = _listView.getHeaderView();
        // A height of 0 means the header has not been measured yet, so it is measured
        // unconstrained to get its natural height.
        if(headerView.getMeasuredHeight() == 0){
            int wrapContentMeasureSpec= View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            headerView.measure(wrapContentMeasureSpec,wrapContentMeasureSpec);
        }
        heightFull += headerView.getMeasuredHeight();
        heightFull += getContext().getResources().getDimensionPixelOffset(R.dimen.storekit_detailview_category_grid_interspace) * 2;
        heightFull += getContext().getResources().getDimensionPixelOffset(R.dimen.cellview_cardElevation) * 2;
        super.resizeStoreElement(heightFull);
    }

    @Override
    public void onClick(View v) {
        // Clicks on the header open the detail screen only when the element has a see-all button.
        if (_storeElement.hasSeeAllButton()) {
            startDetailActivity();
        }
    }

    @Override
    public int getType() {
        return StoreElementRender.List.getTypeCode();
    }

    @Override
    public boolean isElementHorizontallyScrollable() {
        return true;
    }

    @Override
    public void animateItemInRecyclerView(int recyclerViewHeight, int dx, int dy) {

    }
}
