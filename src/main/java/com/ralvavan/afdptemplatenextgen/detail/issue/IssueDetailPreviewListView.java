/*
 * Builds a row of fixed-size preview images from a list of image ids. Each updateModel clears the
 * row, hides or shows the view, then adds one image view per id. Each image asks CoverManager for
 * its address at the cell's pixel size: a cached address first, then a network address that uses
 * FILL.
 */
package com.ralvavan.afdptemplatenextgen.detail.issue;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.ralvavan.dp.connection.ConnectionHelper;
import com.ralvavan.dp.kioskwidgets.utils.CoverManager;
import com.ralvavan.dp.kioskwidgets.view.fresco.draweeview.CacheSimpleDraweeView;
import com.ralvavan.framework.utils.view.Pixels;
import com.ralvavan.storekit.view.generic.StoreKitGenericItemInterface;

import java.util.Collections;
import java.util.List;

/**
 * The "Summary" tab's previews: the issue's preview pages side by side, scrolled horizontally
 * (view kind 13 of NextGenIssueDetailView). Hidden when the issue has none.
 */
public class IssueDetailPreviewListView extends HorizontalScrollView implements StoreKitGenericItemInterface<List<String>> {

    /**
     * The sizes are in dp and are converted to pixels on each updateModel.
     */
    private static final int PREVIEW_WIDTH_DP = 120;
    private static final int PREVIEW_HEIGHT_DP = 160;
    private static final int PREVIEW_MARGIN_DP = 8;

    private LinearLayout _previewContainer;

    public IssueDetailPreviewListView(Context context) {
        super(context);
        // The view is built in code as a RecyclerView row, so it carries row layout params: full
        // width, and the height of its content.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A HorizontalScrollView takes a single child, so all previews go into this container.
        _previewContainer = new LinearLayout(context);
        addView(_previewContainer);
    }

    @Override
    public void updateModel(List<String> previewIds) {
        // Clears the old previews first, so rebinding a recycled row does not append to them.
        _previewContainer.removeAllViews();
        // An empty list hides the view and then falls through a loop that adds nothing; only null
        // returns early.
        setVisibility(previewIds == null || previewIds.isEmpty() ? GONE : VISIBLE);
        if (previewIds == null) {
            return;
        }

        Point size = new Point(Pixels.convertDipsToPixels(PREVIEW_WIDTH_DP), Pixels.convertDipsToPixels(PREVIEW_HEIGHT_DP));
        int margin = Pixels.convertDipsToPixels(PREVIEW_MARGIN_DP);
        CoverManager coverManager = CoverManager.getInstance(getContext());
        for (String previewId : previewIds) {
            CacheSimpleDraweeView preview = new CacheSimpleDraweeView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size.x, size.y);
            // Only a left margin sits between cells. For example, three previews have three left
            // margins and none at the right end, plus a margin above and below each.
            layoutParams.setMargins(margin, margin, 0, margin);
            _previewContainer.addView(preview, layoutParams);

            // Each preview asks for one image id only.
            List<String> imageIds = Collections.singletonList(previewId);
            // Both addresses use the same pixel size, so the cached image and the loaded one
            // match.
            preview.setImageUrl(coverManager.getImageURLFromCache(size, imageIds, null),
                    coverManager.getImageURL(size, imageIds, null, ConnectionHelper.KyashuOperation.FILL));
        }
    }
}
