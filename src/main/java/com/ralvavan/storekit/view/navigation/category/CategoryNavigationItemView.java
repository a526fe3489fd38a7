/*
 * Row view for one category. It shows the category's title, a tinted button that is visible only
 * when the category has subcategories, and an optional background image. The image view is built
 * in code and inserted beneath the inflated children. updateModel rebinds the row to a category.
 * The image load is deferred to onMeasure so the measured size can be passed to CoverManager, and
 * it runs at most once per bind. The background image is off by default, and
 * setEnableBackgroundImage only changes the image's visibility at the next updateModel.
 */
package com.ralvavan.storekit.view.navigation.category;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralvavan.dp.connection.ConnectionHelper;
import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.dp.kioskwidgets.utils.CoverManager;
import com.ralvavan.dp.kioskwidgets.view.fresco.draweeview.CacheSimpleDraweeView;
import com.ralvavan.dp.kioskwidgets.view.fresco.draweeview.GradientOverlayDraweeView;
import com.ralvavan.framework.utils.graphics.AQColorUtils;
import com.ralvavan.storekit.view.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;

import java.util.List;

public class CategoryNavigationItemView extends FrameLayout {

    // =====================================================================================
    // PROTECTED MEMBERS
    // =====================================================================================
    protected Category _category;
    /**
     * updateModel sets this to false and the first qualifying onMeasure sets it to true, so
     * repeated measure passes do not reload the image.
     */
    protected boolean _isPictureLoaded;
    protected TextView _titleView;
    protected ImageButton _goToSubcategoriesControl;
    /**
     * While false, no image is requested and the background view stays GONE.
     */
    protected boolean _enableBackgroundImage = false;
    protected GradientOverlayDraweeView _backgroundDraweeView;


    // =====================================================================================
    // GETTERS / SETTERS
    // =====================================================================================
    public Category getCategory() {
        return _category;
    }


    // =====================================================================================
    // PUBLIC MEMBERS
    // =====================================================================================
    public CategoryNavigationItemView(Context context) {
        super(context);
    }

    public CategoryNavigationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CategoryNavigationItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CategoryNavigationItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        _goToSubcategoriesControl = (ImageButton) findViewById(R.id.category_navigation_item_control);
        _titleView = (TextView) findViewById(R.id.category_navigation_item_text);

        _goToSubcategoriesControl.getDrawable().setColorFilter(getResources().getColor(R.color.app_solid_primary_dark_color), PorterDuff.Mode.SRC_ATOP);

        // initBackgroundView must run first, because it creates the view that addView inserts.
        initBackgroundView();

        // Index 0 puts the image behind the title and the button, so they draw over it.
        addView(_backgroundDraweeView, 0);
    }

    public void updateModel(Category category) {
        this._category = category;
        _isPictureLoaded = false;
        _titleView.setText(_category.getName());
        // For example, a category with 0 subcategories hides the button, which matches the adapter
        // opening the detail screen for such a category.
        _goToSubcategoriesControl.setVisibility(_category.getSubcategoriesCount() == 0 ? View.GONE : View.VISIBLE);
        // Visibility is re-evaluated on every bind, so a change to the enable flag shows on the
        // next updateModel.
        _backgroundDraweeView.setVisibility(!_enableBackgroundImage ? View.GONE : View.VISIBLE);

        setupTransitions(category.getId());
    }

    public void setEnableBackgroundImage(boolean enable) {
        _enableBackgroundImage = enable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Needs a bound category, no load yet for this bind, and images enabled; the flag is set
        // before loading, so a re-measure triggered during the load does not load again.
        if (_category != null && !_isPictureLoaded && _enableBackgroundImage) {
            _isPictureLoaded = true;
            loadPicture(getMeasuredWidth(), getMeasuredHeight());
        }
    }

    private void loadPicture(int width, int height) {
        // Non-positive measured sizes fall back to the MATCH_PARENT constant; for example, 720 by
        // 0 becomes a Point of 720 by MATCH_PARENT.
        height = height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT;
        width = width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT;

        Point point = new Point(width, height);
        if (hasHeaderImage()) {
            List<String> headerIds = _category.getHeaderImagesIds();
            // Both the cached URL and the network URL are built from the same size and header ids,
            // and both are handed to the drawee together.
            String cacheAlphaUrl = CoverManager.getInstance(getContext()).getImageURLFromCache(point, headerIds, null);
            String alphaImageUrl = CoverManager.getInstance(getContext()).getImageURL(point, headerIds, null, ConnectionHelper.KyashuOperation.FILL);

            _backgroundDraweeView.setImageUrl(cacheAlphaUrl, alphaImageUrl);
        } else {
            // Passing nulls clears any image a recycled row still shows from its previous
            // category.
            _backgroundDraweeView.setImageUrl(null, null);
        }
    }

    public void setupTransitions(String categoryId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setTransitionName exists only from Lollipop on; the category id becomes the
            // background view's transition name.
            _backgroundDraweeView.setTransitionName(categoryId);
        }
    }

    public boolean hasHeaderImage() {
        // False when no category is bound or when the category has no header image ids.
        return _category != null && !_category.getHeaderImagesIds().isEmpty();
    }

    public CacheSimpleDraweeView getBackgroundDraweeView() {
        return _backgroundDraweeView;
    }

    private void initBackgroundView() {
        _backgroundDraweeView = new GradientOverlayDraweeView(getContext());

        int backgroundColor = getContext().getResources().getColor(R.color.app_solid_background);
        // Two lower alpha values on the same background color give the gradient its middle and end
        // stops, at 0.55 and 1, after the full color at 0.
        int midGradient = AQColorUtils.setColorAlpha(backgroundColor, (byte) 230);
        int endGradient = AQColorUtils.setColorAlpha(backgroundColor, (byte) 150);

        _backgroundDraweeView.setGradientColors(new int[]{backgroundColor, midGradient, endGradient}, new float[]{0f, 0.55f, 1f});

        _backgroundDraweeView.setOnBorders(12);
        _backgroundDraweeView.setBorderColor(getResources().getColor(R.color.app_solid_primary_dark_color));
        _backgroundDraweeView.setRelativeBorders(false);

        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
        // Images fade in over 300 ms and are center-cropped to fill the view.
        _backgroundDraweeView.setHierarchy(builder.setFadeDuration(300)
                        .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                        .build()
        );

        // The image fills the whole frame, behind the other children.
        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        _backgroundDraweeView.setLayoutParams(params);
        setBackgroundColor(Color.TRANSPARENT);
    }
}
