package com.ralvavan.storekit.view.cellview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Cell of an issue (an IssueCellViewDTO), the root of sk_cellview_issue.
 */
public class IssueCellView extends StoreKitCellView {

    public IssueCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
