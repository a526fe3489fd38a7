package com.ralvavan.dp.kioskwidgets.view.fresco.draweeview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Drawee that shows an image already in the cache (of another size) while the image of the size
 * wanted loads. The image is cropped around a focus point, the centre until one is set.
 */
public class CacheSimpleDraweeView extends SimpleDraweeView {

    protected ControllerListener<ImageInfo> _controllerListener;

    public CacheSimpleDraweeView(Context context) {
        super(context);
        init();
    }

    public CacheSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
    }

    /**
     * Listens to the images loaded by the next calls of {@link #setImageUrl(String, String)}.
     */
    public void setControllerListener(ControllerListener<ImageInfo> controllerListener) {
        _controllerListener = controllerListener;
    }

    /**
     * Loads url, showing cacheUrl until it comes. Either may be null: with url null the cached
     * image is the one loaded; with both null the view goes back to its placeholder.
     */
    public void setImageUrl(@Nullable String cacheUrl, @Nullable String url) {
        String imageUrl = url != null ? url : cacheUrl;
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                .setOldController(getController())
                .setControllerListener(_controllerListener)
                .setImageRequest(imageUrl != null ? ImageRequest.fromUri(imageUrl) : null);
        if (cacheUrl != null && url != null && !cacheUrl.equals(url)) {
            builder.setLowResImageRequest(ImageRequest.fromUri(cacheUrl));
        }
        setController(builder.build());
    }
}
