package com.ralvavan.dp.kioskwidgets.view.fresco.draweeview.transition;

import android.annotation.TargetApi;
import android.app.SharedElementCallback;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.facebook.drawee.view.DraweeView;

import java.util.List;

/**
 * Exit callback of a screen whose drawees are shared with the next one. While the transition
 * runs, a shared view is drawn in the window's overlay and the view itself is hidden, which makes
 * a drawee let go of its image; at the end each shared drawee is shown again with its image.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class OverlaySharedElementCallback extends SharedElementCallback {

    @Override
    public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
        super.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots);
        for (View sharedElement : sharedElements) {
            if (sharedElement instanceof DraweeView) {
                sharedElement.setVisibility(View.VISIBLE);
                Drawable topLevelDrawable = ((DraweeView<?>) sharedElement).getTopLevelDrawable();
                if (topLevelDrawable != null) {
                    topLevelDrawable.setVisible(true, false);
                }
            }
        }
    }
}
