/*
 * Card-style store element view that hosts one spotlight child. buildUI inflates the spotlight
 * layout and adds it to this view, and each updateModel call passes the card element on to that
 * child, which then loads and shows the matching issue. The view reports the Card render type code
 * and is not horizontally scrollable. It ignores recycler scroll animation and sizes itself to
 * full width and content height.
 */
package com.ralvavan.storekit.view.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.ralvavan.storekit.entity.enums.StoreElementRender;
import com.ralvavan.storekit.entity.interfaces.StoreElementCardInterface;
import com.ralvavan.storekit.view.AbsStoreElementView;
import com.ralvavan.storekit.view.R;

public class StoreElementCardView extends AbsStoreElementView<StoreElementCardInterface> {

    protected StoreElementSpotlightView _storeElementSpotlightView;

    public StoreElementCardView(Context context) {
        super(context);
    }

    public StoreElementCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StoreElementCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StoreElementCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void buildUI() {
        super.buildUI();
        // Inflated with attachToRoot false so the parent's layout params are applied, then added
        // explicitly on the next line. The cast requires the layout's root to be a
        // StoreElementSpotlightView.
        _storeElementSpotlightView = (StoreElementSpotlightView) LayoutInflater.from(getContext()).inflate(R.layout.sk_se_spotlight, this, false);
        addView(_storeElementSpotlightView);
    }

    @Override
    public void updateModel(StoreElementCardInterface storeElement) {
        super.updateModel(storeElement);
        // Needs buildUI to have created the spotlight child first, or this field is still null.
        _storeElementSpotlightView.updateStoreElement(storeElement);
    }

    @Override
    public int getType() {
        return StoreElementRender.Card.getTypeCode();
    }

    @Override
    public void animateItemInRecyclerView(int recyclerViewHeight, int dx, int dy) {

    }

    @Override
    public boolean isElementHorizontallyScrollable() {
        return false;
    }

    @Override
    public void updateStoreElementViewSize() {
        // Full width and content height, set as FrameLayout params whatever the actual parent is.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
    }
}
