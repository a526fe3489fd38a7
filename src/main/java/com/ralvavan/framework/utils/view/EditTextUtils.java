package com.ralvavan.framework.utils.view;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.widget.EditText;

public class EditTextUtils {

    /**
     * Draws the text cursor of the field in one color, 2dp wide. The platform allows it from
     * Android 10 (API 29); older versions keep the theme's cursor.
     */
    public static void setCursorDrawableColor(EditText editText, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            GradientDrawable cursor = new GradientDrawable();
            cursor.setColor(color);
            cursor.setSize(Pixels.convertDipsToPixels(2), 0);
            editText.setTextCursorDrawable(cursor);
        }
    }
}
