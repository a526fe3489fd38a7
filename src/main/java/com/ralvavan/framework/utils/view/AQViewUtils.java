/*
 * Sets a view's background through ViewCompat, which chooses the platform call that suits the
 * running Android version.
 */
package com.ralvavan.framework.utils.view;

import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.view.View;

public class AQViewUtils {

    public static void setBackgroundDrawable(View view, Drawable background) {
        ViewCompat.setBackground(view, background);
    }
}
