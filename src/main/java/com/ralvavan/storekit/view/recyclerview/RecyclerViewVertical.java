package com.ralvavan.storekit.view.recyclerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical list of store elements. A gesture that starts on an element which scrolls
 * horizontally (a row of cells, a pager) and moves more across than down is left to that element,
 * instead of being taken for a vertical scroll.
 */
public class RecyclerViewVertical extends RecyclerView {

    /**
     * Implemented by the elements of the list that scroll horizontally themselves.
     */
    public interface HorizontalScrollableElementInterface {
        boolean isElementHorizontallyScrollable();
    }

    private float _downX;
    private float _downY;
    private boolean _isDownOnHorizontalElement;

    public RecyclerViewVertical(Context context) {
        super(context);
    }

    public RecyclerViewVertical(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                _downX = event.getX();
                _downY = event.getY();
                View child = findChildViewUnder(_downX, _downY);
                _isDownOnHorizontalElement = child instanceof HorizontalScrollableElementInterface
                        && ((HorizontalScrollableElementInterface) child).isElementHorizontallyScrollable();
                break;
            case MotionEvent.ACTION_MOVE:
                if (_isDownOnHorizontalElement && Math.abs(event.getX() - _downX) > Math.abs(event.getY() - _downY)) {
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
