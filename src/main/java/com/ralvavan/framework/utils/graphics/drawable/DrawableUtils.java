package com.ralvavan.framework.utils.graphics.drawable;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

public class DrawableUtils {

    /**
     * Tints a drawable with one color. The drawable is mutated first, so other users of the same
     * resource keep their color.
     *
     * @return the tinted drawable to use in place of the given one, or null for a null drawable.
     */
    public static Drawable changeTint(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable tinted = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(tinted, color);
        return tinted;
    }
}
