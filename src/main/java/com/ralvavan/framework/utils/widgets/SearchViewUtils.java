package com.ralvavan.framework.utils.widgets;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvavan.framework.utils.graphics.AQColorUtils;

public class SearchViewUtils {

    /**
     * Tints a search view to show on a colored toolbar: its query text and icons take the color,
     * its hint the same color at alpha 150 of 255.
     */
    public static void setSearchViewTint(SearchView searchView, int color, Context context) {
        tintChildren(searchView, color);
    }

    private static void tintChildren(ViewGroup group, int color) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(color);
                ((TextView) child).setHintTextColor(AQColorUtils.setColorAlpha(color, (byte) 150));
            } else if (child instanceof ImageView) {
                ((ImageView) child).setColorFilter(color, PorterDuff.Mode.SRC_IN);
            } else if (child instanceof ViewGroup) {
                tintChildren((ViewGroup) child, color);
            }
        }
    }
}
