/*
 * Shows a banner-style background image for a highlight item, drawn behind a gradient made from
 * the app background colour. Once inflated, the view finds its gradient drawee child and sets up
 * its gradient stops and placeholder. updateModel stores the item data, sets the view height and
 * the shared-element transition name. Each measure pass with a non-zero size then loads the image
 * for the measured width and height. The cached URL and the sized URL are both passed to the
 * drawee view. onFinishInflate must have run before updateModel, since setupTransitions uses the
 * drawee view it finds.
 */
package com.ralvavan.storekit.view.detailview.generic;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ralvavan.dp.connection.ConnectionHelper;
import com.ralvavan.dp.kioskwidgets.utils.CoverManager;
import com.ralvavan.dp.kioskwidgets.utils.TransitionUtils;
import com.ralvavan.dp.kioskwidgets.view.fresco.draweeview.GradientOverlayDraweeView;
import com.ralvavan.framework.utils.graphics.AQColorUtils;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.data.highlightDTO.HighlightViewDTO;
import com.ralvavan.storekit.view.R;
import com.ralvavan.storekit.view.generic.StoreKitGenericItemInterface;
import com.facebook.drawee.drawable.ScaleTypeDrawable;
import com.facebook.drawee.drawable.ScalingUtils;

import java.util.List;

public class StoreKitHighlightGenericView extends FrameLayout implements StoreKitGenericItemInterface<HighlightViewDTO> {

    protected GradientOverlayDraweeView _highlightDraweeView;
    /**
     * Set only by updateModel with non-null data; until then updateUI does nothing.
     */
    protected HighlightViewDTO _dto;

    public StoreKitHighlightGenericView(Context context) {
        super(context);
    }

    public StoreKitHighlightGenericView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StoreKitHighlightGenericView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child lookup and resource access are skipped in the layout editor, so
        // _highlightDraweeView stays null there.
        if (!isInEditMode()) {
            _highlightDraweeView = (GradientOverlayDraweeView) findViewById(R.id.sk_highlight_gradient_background);

            int backgroundColor = getContext().getResources().getColor(R.color.app_solid_background);
            // Three colour stops at positions 0, 0.55 and 1 pair with the background colour
            // itself, then the same colour with alpha 230, then with alpha 150.
            _highlightDraweeView.setGradientColors(
                    new int[]{backgroundColor, AQColorUtils.setColorAlpha(backgroundColor, (byte) 230),
                            AQColorUtils.setColorAlpha(backgroundColor, (byte) 150)},
                    new float[]{
                            0, 0.55f, 1
                    });

            _highlightDraweeView.setOverlayAlpha(0);

            _highlightDraweeView.getHierarchy().setPlaceholderImage(new ScaleTypeDrawable(StoreKitApplication.getInstance().getBannerPlaceHolderView(getContext()),
                    ScalingUtils.ScaleType.CENTER_CROP));
        }
    }

    @Override
    public void updateModel(HighlightViewDTO data) {
        if (data != null) {
            _dto = data;
            // A DTO height of 0 or less falls back to the title banner height dimension, and the
            // view must already have layout params from its parent.
            getLayoutParams().height = _dto.getHeight() > 0 ? _dto.getHeight() : getResources().getDimensionPixelOffset(R.dimen.storekit_detailview_title_banner_height);

            setupTransitions(data.getId());
        }
    }

    protected void updateUI(int width, int height) {
        if (_dto != null && _highlightDraweeView != null) {
            List<String> backgroundImageIdList = getBackgroundImageIdList();
            if (backgroundImageIdList != null && !backgroundImageIdList.isEmpty()) {
                // Looks up the cache with a 0×0 size, so any cached size of the first id that hits
                // can be shown while the sized URL loads.
                String backgroundCacheURL = searchInURLCache(backgroundImageIdList);
                String backgroundURL = getBackgroundImageURL(width, height, backgroundImageIdList);

                _highlightDraweeView.setImageUrl(backgroundCacheURL, backgroundURL);
            }
        }
    }

    public void setupTransitions(String id) {
        // Transition names exist only from API 21, so older devices skip both the name and the
        // postponed-transition start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            _highlightDraweeView.setTransitionName(id);
            TransitionUtils.startPostponedTransitionOnViewAvailable(_highlightDraweeView);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // onMeasure can run many times, and each pass with a positive size calls updateUI again
        // with the current measurements.
        if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
            updateUI(getMeasuredWidth(), getMeasuredHeight());
        }
    }

    protected List<String> getBackgroundImageIdList() {
        // Back images win. If the back list is empty, the front list is used, which may itself be
        // empty; updateUI then loads nothing.
        return (_dto.getBackImageIdsList().isEmpty() ? _dto.getFrontImageIdsList() : _dto.getBackImageIdsList());
    }

    protected String searchInURLCache(List<String> idList) {
        return searchInURLCache(idList, 0, 0);
    }

    protected String searchInURLCache(List<String> idList, int w, int h) {
        String imageURLFromCache;
        for (String id : idList) {
            // Ids are tried in list order, and the first non-null cached URL is returned. An empty
            // list or no hits gives null.
            imageURLFromCache = CoverManager.getInstance(getContext()).getImageURLFromCache(new Point(w, h), id, null);
            if (imageURLFromCache != null) {
                return imageURLFromCache;
            }
        }
        return null;
    }

    protected String getBackgroundImageURL(int w, int h, List<String> imageIds) {
        // Builds one URL for the exact measured size from the whole id list, as a FILL operation
        // in JPG format.
        return CoverManager.getInstance(getContext()).getImageURL(new Point(w, h), imageIds, null, true, ConnectionHelper.KyashuOperation.FILL,
                ConnectionHelper.KyashuImageFormat.JPG);
    }
}
