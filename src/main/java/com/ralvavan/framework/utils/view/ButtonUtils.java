package com.ralvavan.framework.utils.view;

import android.content.res.ColorStateList;
import android.support.v4.widget.CompoundButtonCompat;
import android.widget.CompoundButton;

public class ButtonUtils {

    /**
     * Colors the box of a check box or the circle of a radio button: checkedColor when checked,
     * uncheckedColor otherwise.
     */
    public static void setCheckBoxColors(CompoundButton button, int checkedColor, int uncheckedColor) {
        ColorStateList colors = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                new int[]{checkedColor, uncheckedColor});
        CompoundButtonCompat.setButtonTintList(button, colors);
    }
}
