package com.ralvavan.storekit.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.controller.interfaces.parallax.StoreKitItemParallaxed;
import com.ralvavan.storekit.entity.enums.StoreElementType;
import com.ralvavan.storekit.entity.interfaces.StoreElementInterface;
import com.ralvavan.storekit.view.recyclerview.RecyclerViewVertical;

/**
 * Base view of one store element of a store page (a row of its list). The constructors build the
 * view (buildUI); each model update sizes it (updateStoreElementViewSize), by default as high as
 * the element.
 *
 * @param <T> the store element shown
 */
public abstract class AbsStoreElementView<T extends StoreElementInterface> extends FrameLayout
        implements StoreKitItemParallaxed, RecyclerViewVertical.HorizontalScrollableElementInterface {

    protected T _storeElement;

    public AbsStoreElementView(Context context) {
        super(context);
        buildUI();
    }

    public AbsStoreElementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildUI();
    }

    public AbsStoreElementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildUI();
    }

    public AbsStoreElementView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        buildUI();
    }

    /**
     * Adds the views of the element; subclasses call it first.
     */
    protected void buildUI() {
    }

    public void updateModel(T storeElement) {
        _storeElement = storeElement;
        updateStoreElementViewSize();
    }

    /**
     * The view type of the element in the store page's list.
     */
    public abstract int getType();

    /**
     * Same as {@link #animateItemInRecyclerView(int, int, int)}, with the top of the view in the
     * list given.
     */
    public void animateItemInRecyclerView(int recyclerViewHeight, int dx, int dy, float top) {
        animateItemInRecyclerView(recyclerViewHeight, dx, dy);
    }

    public void updateStoreElementViewSize() {
        resizeStoreElement(_storeElement.getHeight());
    }

    /**
     * As wide as the list, heightFull pixels high.
     */
    public void resizeStoreElement(int heightFull) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, heightFull));
        } else {
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = heightFull;
            requestLayout();
        }
    }

    /**
     * Opens the detail of the element's reference: an issue, a title or else a category.
     */
    public void startDetailActivity() {
        Intent detailIntent = StoreKitApplication.getInstance().getIntentFactory().getDetailActivityIntent(getContext());
        detailIntent.putExtra("EXTRA_ITEM_ID", _storeElement.getReference());
        detailIntent.putExtra("EXTRA_ITEM_CLASS", _storeElement.getType() == StoreElementType.ISSUE ? Issue.class
                : _storeElement.getType() == StoreElementType.TITLE ? Title.class : Category.class);
        getContext().startActivity(detailIntent);
    }
}
