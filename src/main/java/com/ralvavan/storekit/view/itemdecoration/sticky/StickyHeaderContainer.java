package com.ralvavan.storekit.view.itemdecoration.sticky;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the header that {@link StickyHeaderDecoration} pins over the top of a list. It lies over
 * the list in the layout; with no header it is empty and lets touches through.
 */
public class StickyHeaderContainer extends FrameLayout implements StickyHeaderDecoration.OnHeaderViewDisplayer {

    private View _headerView;

    public StickyHeaderContainer(Context context) {
        super(context);
    }

    public StickyHeaderContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void displayHeaderView(@Nullable View headerView, int offsetY) {
        // Only a new header changes the children, so a scroll step merely moves the one shown.
        if (headerView != _headerView) {
            removeAllViews();
            _headerView = headerView;
            if (headerView != null) {
                addView(headerView);
            }
        }
        if (getTranslationY() != offsetY) {
            setTranslationY(offsetY);
        }
    }
}
