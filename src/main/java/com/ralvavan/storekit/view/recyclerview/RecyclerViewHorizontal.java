package com.ralvavan.storekit.view.recyclerview;

import android.content.Context;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.HashMap;
import java.util.Map;

/**
 * Horizontal list that keeps a scroll position per unique id. When the view is reused for another
 * element, the position reached in the previous one is kept and the new one's is put back.
 */
public class RecyclerViewHorizontal extends RecyclerView {

    /**
     * Scroll states by unique id, shared by all the lists so that a reused view finds them.
     */
    private static final Map<String, Parcelable> _scrollStates = new HashMap<>();

    private String _uniqueId;

    public RecyclerViewHorizontal(Context context) {
        super(context);
    }

    public RecyclerViewHorizontal(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Names the content shown. A new id saves the scroll state of the previous one and restores
     * its own, or goes back to the start the first time; the same id keeps the current scroll.
     */
    public void setUniqueId(String uniqueId) {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null || (uniqueId != null && uniqueId.equals(_uniqueId))) {
            _uniqueId = uniqueId;
            return;
        }
        if (_uniqueId != null) {
            _scrollStates.put(_uniqueId, layoutManager.onSaveInstanceState());
        }
        _uniqueId = uniqueId;
        Parcelable scrollState = uniqueId != null ? _scrollStates.get(uniqueId) : null;
        if (scrollState != null) {
            layoutManager.onRestoreInstanceState(scrollState);
        } else {
            layoutManager.scrollToPosition(0);
        }
    }
}
