/*
 * Shows a banner store element as a Fresco image that can scroll with a parallax effect, with an
 * optional fixed overlay image and HTML text on top. updateModel stores the element, works out the
 * image height and overlay visibility, and flags whether images must be reloaded; it relies on the
 * views created in buildUI. onMeasure then reads the real width once and asks CoverManager for
 * cached and remote image URLs. When the final image arrives, the controller listener records its
 * height and sets the aspect ratio, and the animateItemInRecyclerView methods move the image focus
 * point as the list scrolls. A tap opens a store model, a subscription, a detail screen or an
 * external link, depending on the element.
 */
package com.ralvavan.storekit.view.bannerview.generic;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvavan.dp.connection.ConnectionHelper;
import com.ralvavan.dp.kioskwidgets.utils.CoverManager;
import com.ralvavan.dp.kioskwidgets.view.fresco.FrescoParallax;
import com.ralvavan.dp.kioskwidgets.view.fresco.draweeview.CacheSimpleDraweeView;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.entity.enums.StoreElementType;
import com.ralvavan.storekit.entity.interfaces.StoreElementBannerInterface;
import com.ralvavan.storekit.view.AbsStoreElementView;
import com.ralvavan.storekit.view.R;
import com.ralvavan.storekit.view.detailview.subscription.utils.SubscriptionViewUtil;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScaleTypeDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.List;

/**
 * Base view for banners.
 */
public class BaseBannerView<T extends StoreElementBannerInterface> extends AbsStoreElementView<T> implements View.OnClickListener {

    /**
     * The parallax image is requested this much taller than the banner so it has room to slide; a
     * 300 px banner gets a round(300 * 1.6) = 480 px image.
     */
    protected static final float HEIGHT_COEFF_FOR_PARALLAX = 1.6f;

    protected CacheSimpleDraweeView _parallaxedImageDraweeView;
    protected CacheSimpleDraweeView _simpleDraweeViewFixedImage;
    protected TextView _textViewFixedText;

    protected Animator[] _bannerAnimators;

    /**
     * Width taken from the measure pass that last loaded images; zero until then.
     */
    protected int _storeElementWidth;
    protected int _imageHeight;
    /**
     * Starts as the element height and is replaced by the decoded image height once the final
     * image is set; it feeds the parallax focus-point calculation.
     */
    protected float _realImageHeight;
    /**
     * True when the next measure pass must request images again; onMeasure clears it just before
     * loading.
     */
    protected boolean _needToUpdate = true;

    protected ConnectionHelper.KyashuOperation _scaleType;

    protected ControllerListener<ImageInfo> _controllerListener;

    public BaseBannerView(Context context) {
        super(context);
    }

    @Override
    public void updateModel(T storeElement) {
        // Computed before the element is replaced so the old and new id lists can be compared; !=
        // compares list references, so a new list holding the same ids still triggers a reload.
        _needToUpdate = _storeElement == null || (_storeElement != null && _storeElement.getImageIdList() != storeElement.getImageIdList());
        super.updateModel(storeElement);

        _realImageHeight = _storeElement.getHeight();
        List<String> parallaxElementIds = _storeElement.getParallaxElementIdList();
        String html = _storeElement.getParallaxElementHtml();
        // With parallax, the image height is scaled by HEIGHT_COEFF_FOR_PARALLAX; without it, the
        // image matches the banner height.
        if (_storeElement.hasParallax()) {
            _imageHeight = Math.round(_storeElement.getHeight() * HEIGHT_COEFF_FOR_PARALLAX);
        } else {
            _imageHeight = _storeElement.getHeight();
        }

        // When getScaleType returns null, _scaleType keeps whatever value it had before.
        if (getScaleType() != null)
            _scaleType = ConnectionHelper.KyashuOperation.parse(getScaleType().getScaleTypeName());

        // if no parallax, do not show fixed view
        if (_storeElement.hasParallax() && parallaxElementIds != null && !parallaxElementIds.isEmpty()) {
            _simpleDraweeViewFixedImage.setVisibility(VISIBLE);
        } else {
            _simpleDraweeViewFixedImage.setVisibility(GONE);
        }

        // The HTML overlay shows only when there is parallax and the HTML string is non-empty.
        if (_storeElement.hasParallax() && !TextUtils.isEmpty(html)) {
            _textViewFixedText.setVisibility(VISIBLE);
            _textViewFixedText.setText(Html.fromHtml(html));
        } else {
            _textViewFixedText.setVisibility(GONE);
        }
    }

    /**
     * Default scale type for banner images; its name is parsed into the operation sent with image
     * URL requests.
     */
    public ScaleType getScaleType() {
        return ScaleType.FILL;
    }

    @Override
    public int getType() {
        return _storeElement.getType().getTypeCode();
    }

    @Override
    protected void buildUI() {
        super.buildUI();

        // Only the final image is handled; intermediate images and failures are ignored.
        _controllerListener = new BaseControllerListener<ImageInfo>() {

            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                if (imageInfo != null) {
                    _realImageHeight = imageInfo.getHeight();

                    // Width over the enlarged height, e.g. 1080 / 480 = 2.25, makes the view as
                    // tall as the parallax image; the zero check avoids an infinite ratio.
                    if (_storeElement.hasParallax() && _imageHeight != 0) {
                        _parallaxedImageDraweeView.setAspectRatio((float) _storeElementWidth / _imageHeight);

                        if (getParent() != null) {
                            // Applies a focus point right away, using the parent height as the
                            // list height, so the image is positioned before any scroll happens.
                            animateItemInRecyclerView(((View) getParent()).getHeight(), 0, 0);
                        }
                    }
                }
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
            }
        };

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.base_category_banner_layout, this);

        FrameLayout.LayoutParams frameLayoutLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(frameLayoutLp);

        _parallaxedImageDraweeView = (CacheSimpleDraweeView) findViewById(R.id.base_category_banner);
        // The placeholder is fit-centered inside the banner rather than scaled like the real
        // image.
        _parallaxedImageDraweeView.getHierarchy().setPlaceholderImage(new ScaleTypeDrawable(StoreKitApplication.getInstance().getBannerPlaceHolderView(getContext()), ScalingUtils.ScaleType.FIT_CENTER));
        _parallaxedImageDraweeView.setVisibility(VISIBLE);

        // The overlay views are added after the inflated layout, so they draw above the banner
        // image.
        _simpleDraweeViewFixedImage = new CacheSimpleDraweeView(getContext());
        _simpleDraweeViewFixedImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        _simpleDraweeViewFixedImage.setVisibility(GONE);
        addView(_simpleDraweeViewFixedImage);

        _textViewFixedText = new TextView(getContext());
        RelativeLayout.LayoutParams textViewHtmlLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        _textViewFixedText.setLayoutParams(textViewHtmlLp);
        _textViewFixedText.setGravity(Gravity.CENTER);
        _textViewFixedText.setVisibility(GONE);
        addView(_textViewFixedText);

        setOnClickListener(this);
    }

    /**
     * Builds cached and remote URLs for the current width: the overlay is sized to the banner
     * height, while the main image uses _imageHeight, which is larger with parallax.
     */
    private void updateViewAfterOnMeasure() {
        if (_storeElement != null && _storeElement.hasParallax()) {

            List<String> parallaxElementIds = _storeElement.getParallaxElementIdList();
            if (parallaxElementIds != null && !parallaxElementIds.isEmpty()) {

                String cacheAlphaUrl = CoverManager.getInstance(getContext())
                        .getImageURLFromCache(new Point(_storeElementWidth, _storeElement.getHeight()), parallaxElementIds, null);
                String alphaImageUrl = CoverManager.getInstance(getContext())
                        .getImageURL(new Point(_storeElementWidth, _storeElement.getHeight()), parallaxElementIds, null, _scaleType);
                _simpleDraweeViewFixedImage.setImageUrl(cacheAlphaUrl, alphaImageUrl);
            }
        }

        // An element with no image ids leaves the main image untouched.
        if (!_storeElement.getImageIdList().isEmpty()) {


            String cachePreviewURL = CoverManager.getInstance(getContext())
                    .getImageURLFromCache(new Point(_storeElementWidth, _imageHeight), _storeElement.getImageIdList(), null);
            String coverURL = CoverManager.getInstance(getContext())
                    .getImageURL(new Point(_storeElementWidth, _imageHeight), _storeElement.getImageIdList(), null, true, _scaleType, ConnectionHelper.KyashuImageFormat.JPG);

            //test if _parallaxedImageDraweeView still exist
            if (_parallaxedImageDraweeView.getParent() == null)
                addView(_parallaxedImageDraweeView);

            _parallaxedImageDraweeView.setControllerListener(_controllerListener);
            _parallaxedImageDraweeView.setImageUrl(cachePreviewURL, coverURL);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Images load once per model change, on the first measure pass with a positive spec, so
        // the requested URLs carry the real width.
        if (_needToUpdate && _storeElement != null && widthMeasureSpec > 0) {
            _storeElementWidth = MeasureSpec.getSize(widthMeasureSpec);

            _needToUpdate = false;
            updateViewAfterOnMeasure();
        }
    }

    @Override
    public void animateItemInRecyclerView(int recyclerViewHeight, int dx, int dy) {
        // The focus point comes from this view's height, the list height, the view's top and the
        // real image height; without parallax nothing moves.
        if (_storeElement != null && _storeElement.hasParallax()) {
            if (getParent() != null) {
                _parallaxedImageDraweeView.getHierarchy().setActualImageFocusPoint(
                        FrescoParallax.calculateNewFocusPoint(getHeight(),
                                recyclerViewHeight,
                                getTop(),
                                _realImageHeight));
            }
        }
    }

    @Override
    public void animateItemInRecyclerView(int recyclerViewHeight, int dx, int dy, float top) {
        if (_storeElement != null && _storeElement.hasParallax()) {
            if (getParent() != null) {
                _parallaxedImageDraweeView.getHierarchy().setActualImageFocusPoint(
                        FrescoParallax.calculateNewFocusPoint(getHeight(),
                                recyclerViewHeight,
                                top,
                                _realImageHeight));
            }
        }
    }

    @Override
    public boolean isElementHorizontallyScrollable() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Acts only when the element has a single reference or a non-empty reference list;
        // otherwise the tap does nothing.
        if (_storeElement != null && (!TextUtils.isEmpty(_storeElement.getReference())
                || (_storeElement.getReferences() != null && !_storeElement.getReferences().isEmpty()))) {

            // A subscription may have its references without a single one
            Uri linkUri = TextUtils.isEmpty(_storeElement.getReference()) ? Uri.EMPTY : Uri.parse(_storeElement.getReference());

            // No scheme, which includes the empty Uri, means an in-app target chosen by element
            // type; for example, a reference like abc123 opens the store model screen for a
            // store-model element.
            if (TextUtils.isEmpty(linkUri.getScheme())) {
                if (_storeElement.getType() == StoreElementType.STORE_MODEL) {
                    // it's means that it's a storemodel url we should open
                    Intent detailIntent = StoreKitApplication.getInstance().getIntentFactory().getStoreModelActivityIntent(getContext());
                    detailIntent.putExtra("EXTRA_STOREMODEL_KEY", _storeElement.getReference());

                    getContext().startActivity(detailIntent);
                } else if (_storeElement.getType() == StoreElementType.SUBSCRIPTION) {
                    // Subscriptions open with the whole reference list as SKUs, the same call the
                    // automatic subscription view makes.
                    SubscriptionViewUtil.getInstance().displaySubscription(getContext(), _storeElement.getReferences());
                } else {
                    // Any other element type opens its detail screen.
                    startDetailActivity();
                }
            } else {
                // a reference with a scheme is opened as an external link
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(_storeElement.getReference()));
                getContext().startActivity(intent);
            }
        }
    }
}
