package com.ralvavan.storekit.util.palette;

import android.support.annotation.Nullable;
import android.support.v7.graphics.Palette;

/**
 * The dark and light colours taken from the palette of the image shown, for the screen to tint
 * itself with. Each colour is unset until a first palette has been applied.
 */
public class StoreKitPalette {

    /**
     * Implemented by the screens (contexts) that take their colours from a palette.
     */
    public interface StoreKitPaletteInterface {
        StoreKitPalette getStoreKitPalette();
    }

    /**
     * Told each time a palette has been applied.
     */
    public interface PaletteListener {
        void onPaletteChanged(@Nullable Palette palette);
    }

    private final PaletteListener _paletteListener;
    private Integer _darkColor;
    private Integer _lightColor;

    public StoreKitPalette(@Nullable PaletteListener paletteListener) {
        _paletteListener = paletteListener;
    }

    /**
     * @return the dark colour, or defaultColor while none is set
     */
    public int getDarkColor(int defaultColor) {
        return _darkColor != null ? _darkColor : defaultColor;
    }

    /**
     * @return the light colour, or defaultColor while none is set
     */
    public int getLightColor(int defaultColor) {
        return _lightColor != null ? _lightColor : defaultColor;
    }

    public void setDarkColor(int darkColor) {
        _darkColor = darkColor;
    }

    public void setLightColor(int lightColor) {
        _lightColor = lightColor;
    }

    /**
     * Tells the listener that the colours were set from the given palette (null when there was
     * none).
     */
    public void notifyPaletteListener(@Nullable Palette palette) {
        if (_paletteListener != null) {
            _paletteListener.onPaletteChanged(palette);
        }
    }
}
