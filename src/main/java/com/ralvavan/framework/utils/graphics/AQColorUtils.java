package com.ralvavan.framework.utils.graphics;

import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;

public class AQColorUtils {

    /**
     * @return the color with its alpha replaced, for example 230 of 255 for {@code (byte) 230}.
     */
    public static int setColorAlpha(int color, byte alpha) {
        return (color & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
    }

    /**
     * @return the color with its HSL luminosity multiplied by factor (0.6 gives a darker color),
     * kept within 0 and 1. The alpha is kept.
     */
    public static int scaleLuminosity(int color, float factor) {
        float[] hsl = new float[3];
        ColorUtils.colorToHSL(color, hsl);
        return withLuminosity(color, hsl, hsl[2] * factor);
    }

    /**
     * @return the color with delta added to its HSL luminosity (-0.2 darkens, 0.2 lightens), kept
     * within 0 and 1. The alpha is kept.
     */
    public static int shiftLuminosity(int color, float delta) {
        float[] hsl = new float[3];
        ColorUtils.colorToHSL(color, hsl);
        return withLuminosity(color, hsl, hsl[2] + delta);
    }

    private static int withLuminosity(int color, float[] hsl, float luminosity) {
        hsl[2] = Math.max(0f, Math.min(1f, luminosity));
        return ColorUtils.setAlphaComponent(ColorUtils.HSLToColor(hsl), Color.alpha(color));
    }
}
