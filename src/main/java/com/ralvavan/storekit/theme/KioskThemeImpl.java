/*
 * Resolves four theme colours from colour resources once, in the constructor, and returns them
 * unchanged; only the half-transparent dark colour is worked out again on each call.
 */
package com.ralvavan.storekit.theme;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.ralvavan.framework.utils.graphics.AQColorUtils;
import com.ralvavan.storekit.view.R;

/**
 * The kiosk's theme, read from the app's theme colours (res/values/colors.xml, which AppTheme
 * uses).
 */
public class KioskThemeImpl implements KioskThemeInterface {

    private final int _primaryColor;
    private final int _primaryDarkColor;
    private final int _primaryTitleColor;
    private final int _primaryOppositeColor;

    /**
     * The colours are fixed by the given context's resources at construction, so this instance
     * does not pick up later changes to those resources.
     */
    public KioskThemeImpl(Context context) {
        _primaryColor = ContextCompat.getColor(context, R.color.app_solid_primary_color);
        _primaryDarkColor = ContextCompat.getColor(context, R.color.app_solid_primary_dark_color);
        _primaryTitleColor = ContextCompat.getColor(context, R.color.app_solid_primary_text_color);
        // The opposite colour always comes from the white resource, not from the app's theme
        // colours.
        _primaryOppositeColor = ContextCompat.getColor(context, R.color.white);
    }

    @Override
    public int getPrimaryColor() {
        return _primaryColor;
    }

    @Override
    public int getPrimaryDarkColor() {
        return _primaryDarkColor;
    }

    /**
     * Half transparent.
     */
    @Override
    public int getPrimaryDarkColorWithAlpha() {
        // 0x80 is 128 of 255, about half opacity.
        return AQColorUtils.setColorAlpha(_primaryDarkColor, (byte) 0x80);
    }

    @Override
    public int getPrimaryTitleColor() {
        return _primaryTitleColor;
    }

    @Override
    public int getPrimaryOppositeColor() {
        return _primaryOppositeColor;
    }
}
