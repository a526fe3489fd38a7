/*
 * Base card cell that binds a CellViewDTO. updateModel stores the DTO and copies any non-zero
 * layout width or height onto the card, its container and the cover image; for a fixed height it
 * also rewires RelativeLayout rules so the cover fills the space above the two text views.
 * onMeasure derives the cover size from the DTO ratio when one dimension wraps its content,
 * measures again with exact specs, and passes the final size to the subclass's updateImage. Child
 * views are looked up in onFinishInflate, and onMeasure reads _dto once the view has a positive
 * size, so outside the layout editor a DTO must be set before that measure pass.
 */
package com.ralvavan.storekit.view.cellview;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvavan.dp.kioskwidgets.view.fresco.draweeview.CacheSimpleDraweeView;
import com.ralvavan.storekit.data.cellviewDTO.CellViewDTO;
import com.ralvavan.storekit.view.R;
import com.ralvavan.storekit.view.generic.StoreKitGenericItemInterface;

public abstract class BaseCellView<T extends CellViewDTO> extends CardView implements StoreKitGenericItemInterface<T> {

    protected CacheSimpleDraweeView _coverAsyncImageView;
    protected TextView _titleTextView;
    protected TextView _subtitleTextView;

    protected boolean _needUpdate;

    protected View _relativeLayout;

    protected boolean _subtitleHidden;

    protected T _dto;

    public BaseCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        _titleTextView = (TextView) findViewById(R.id.item_cell_view_tv);
        _subtitleTextView = (TextView) findViewById(R.id.item_subtitle_cell_view_tv);
        _coverAsyncImageView = (CacheSimpleDraweeView) findViewById(R.id.item_cell_view_asyncimage);
        _relativeLayout = findViewById(R.id.item_cell_view_container);

        if (!isInEditMode()) {
            initTextViewProperties();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int maxPaddingW = getPaddingLeft() + getPaddingRight();
        int maxPaddingH = getPaddingTop() + getPaddingBottom();

        int targetImage_w = getMeasuredWidth() - maxPaddingW;
        int targetImage_h = getMeasuredHeight() - maxPaddingH;
        int coverHeight = 0;

        // Skipped when both sizes are zero or less, so no DTO ratio is read and updateImage is not
        // called.
        if (targetImage_w > 0 || targetImage_h > 0) {
            // fixed ratio for the layout editor preview
            float ratio = isInEditMode() ? 0.7f : _dto.getRatio();

            // resize only when the dto's ratio is defined and the cell view wraps its content
            if (ratio > 0 && (getLayoutParams().height == LayoutParams.WRAP_CONTENT || getLayoutParams().width == LayoutParams.WRAP_CONTENT)) {

                if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
                    // height of the image that respects the ratio
                    coverHeight = (int) Math.ceil(targetImage_w / ratio);
                    targetImage_h = _titleTextView.getMeasuredHeight() + coverHeight + _subtitleTextView.getMeasuredHeight();
                } else if (getLayoutParams().width == LayoutParams.WRAP_CONTENT) {
                    // image height is what remains after the text views
                    coverHeight = targetImage_h - _titleTextView.getMeasuredHeight() - _subtitleTextView.getMeasuredHeight();

                    // round the height up by the fractional part of the scaled width
                    float virgulePart = coverHeight * ratio - (int) (coverHeight * ratio);
                    // Example: a coverHeight of 101 with a ratio of 0.5 gives 50.5, a fraction of
                    // 0.5. The height becomes 102 and the width (int)(102 * 0.5) = 51.
                    coverHeight = coverHeight + (int) Math.ceil(virgulePart);

                    targetImage_w = (int) (coverHeight * ratio);
                }

                // The text views, cover and container all take the derived width so they line up.
                // The card is then measured again with exact specs that add the padding back.
                _titleTextView.getLayoutParams().width = targetImage_w;
                _subtitleTextView.getLayoutParams().width = targetImage_w;
                _coverAsyncImageView.getLayoutParams().width = targetImage_w;
                _coverAsyncImageView.getLayoutParams().height = coverHeight;

                _relativeLayout.getLayoutParams().width = targetImage_w;
                _relativeLayout.getLayoutParams().height = targetImage_h;

                super.onMeasure(MeasureSpec.makeMeasureSpec(targetImage_w + maxPaddingW, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(targetImage_h + maxPaddingH, MeasureSpec.EXACTLY));
            }

            // Also called when no resize happened; in that case coverHeight is still 0 and only
            // the measured width is meaningful.
            if (!isInEditMode()) {
                updateImage(targetImage_w, coverHeight);
            }
        }
    }

    /**
     * Stores the DTO and applies its layout dimensions to the cell view
     *
     * @param data : the cell view DTO
     */
    @Override
    public void updateModel(T data) {
        _dto = data;
        _needUpdate = true;

        int height = _dto.getLayoutHeight();
        int width = _dto.getLayoutWidth();

        // A dimension of 0 in the DTO leaves the current params untouched. WRAP_CONTENT is copied
        // through but does not trigger the match-parent rules. The view must already have layout
        // params, or getLayoutParams returns null here.
        if (height != 0) {
            getLayoutParams().height = height;
            _relativeLayout.getLayoutParams().height = height;
            _coverAsyncImageView.getLayoutParams().height = height;

            if (height != LayoutParams.WRAP_CONTENT) {
                setRulesMatchParentHeight();
            }

        }
        if (width != 0) {
            getLayoutParams().width = width;
            _relativeLayout.getLayoutParams().width = width;
            _coverAsyncImageView.getLayoutParams().width = width;
        }
    }

    /**
     * This method modify the layout to fix the height of the CacheSimpleDraweeView
     */
    protected void setRulesMatchParentHeight() {
        // Stacks the views from the bottom: the subtitle is pinned to the parent's bottom, the
        // title sits above it and the cover above the title. Each BELOW rule is cleared with
        // anchor 0 so the old top-down chain does not conflict.
        RelativeLayout.LayoutParams paramsCoverAsyncImageView = (RelativeLayout.LayoutParams) _coverAsyncImageView.getLayoutParams();
        paramsCoverAsyncImageView.addRule(RelativeLayout.ABOVE, R.id.item_cell_view_tv);
        paramsCoverAsyncImageView.addRule(RelativeLayout.BELOW, 0);

        RelativeLayout.LayoutParams paramsTv = (RelativeLayout.LayoutParams) _titleTextView.getLayoutParams();
        paramsTv.addRule(RelativeLayout.ABOVE, R.id.item_subtitle_cell_view_tv);
        paramsTv.addRule(RelativeLayout.BELOW, 0);

        paramsTv = (RelativeLayout.LayoutParams) _subtitleTextView.getLayoutParams();
        paramsTv.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        paramsTv.addRule(RelativeLayout.BELOW, 0);
    }

    /**
     * Receives the final cover width and height from onMeasure. The height is 0 when no
     * ratio-based resize took place.
     */
    protected abstract void updateImage(int w, int h);

    /**
     * Check the dimension the image to resize
     *
     * @param widthImg  width of the image
     * @param heightImg height of the image
     * @return true if the dimension are correct or false if not
     */
    protected boolean checkImageDimension(int widthImg, int heightImg) {
        // One usable side is enough: the result is true when either dimension is positive and not
        // Integer.MAX_VALUE.
        return (widthImg > 0 && widthImg != Integer.MAX_VALUE) || (heightImg > 0 && heightImg != Integer.MAX_VALUE);
    }

    /**
     * This method can be overridden to set a special property to a textView
     */
    protected void initTextViewProperties() {
    }

    /**
     * Requires the text view to sit in a LinearLayout, since its params are cast to
     * LinearLayout.LayoutParams. The same gravity positions both the view and its text.
     */
    protected void setTextViewAlignment(TextView textView, int gravityValue) {
        ((LinearLayout.LayoutParams) textView.getLayoutParams()).gravity = gravityValue;
        textView.setGravity(gravityValue);
    }

    /**
     * INVISIBLE keeps the text view's space, so hiding it does not change the cell's height.
     */
    protected void setTextViewHidden(TextView textView, boolean isHidden) {
        textView.setVisibility(isHidden ? INVISIBLE : VISIBLE);
    }


    /**
     * Sum of the fixed title and subtitle heights from dimension resources, in pixels;
     * getDimensionPixelOffset truncates each height to an integer.
     */
    public static int getTextViewTotalHeight(Context context) {
        int titleTVHeight = context.getResources().getDimensionPixelOffset(R.dimen.cellview_title_height);
        int subTitleTVHeight = context.getResources().getDimensionPixelOffset(R.dimen.cellview_subtitle_height);
        return titleTVHeight + subTitleTVHeight;
    }
}
