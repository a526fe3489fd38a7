package com.ralvavan.dp.kioskwidgets.view.fresco;

import android.graphics.PointF;

/**
 * Parallax of an image taller than its view, shown cropped around a focus point: the part of the
 * image shown slides from its bottom to its top as the view crosses its container upwards.
 */
public class FrescoParallax {

    /**
     * @param viewHeight      height of the view showing the image
     * @param containerHeight height of the container the view scrolls in
     * @param top             top of the view in the container
     * @param realImageHeight height of the image shown in the view
     * @return the focus point: x in the middle, y from the top of the image (0) to its bottom (1),
     * kept where the view stays covered
     */
    public static PointF calculateNewFocusPoint(int viewHeight, int containerHeight, float top, float realImageHeight) {
        // Share of the way across the container: 1 when the view just enters at the bottom, 0
        // when it leaves at the top.
        float progress = 0.5f;
        if (containerHeight + viewHeight > 0) {
            progress = Math.max(0f, Math.min(1f, (top + viewHeight) / (containerHeight + viewHeight)));
        }
        // Half the share of the image that the view shows: the focus stays that far from the
        // image's edges, so every step of the scroll moves the image.
        float halfShown = realImageHeight > viewHeight ? viewHeight / realImageHeight / 2f : 0.5f;
        return new PointF(0.5f, halfShown + progress * (1f - 2f * halfShown));
    }
}
