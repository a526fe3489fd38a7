package com.ralvavan.dp.kioskwidgets.view.fresco.draweeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.ralvavan.framework.utils.view.Pixels;

/**
 * Drawee with a colour gradient over its image, running from its left edge to its right edge,
 * and optional one-dip borders on chosen sides.
 */
public class GradientOverlayDraweeView extends CacheSimpleDraweeView {

    // Bits of setOnBorders.
    private static final int BORDER_LEFT = 1;
    private static final int BORDER_TOP = 2;
    private static final int BORDER_RIGHT = 4;
    private static final int BORDER_BOTTOM = 8;

    private final Paint _gradientPaint = new Paint();
    private final Paint _borderPaint = new Paint();
    private final int _borderWidth = Pixels.convertDipsToPixels(1);
    private int[] _gradientColors;
    private float[] _gradientStops;
    private int _overlayAlpha = 255;
    private int _borders;
    private boolean _relativeBorders;

    public GradientOverlayDraweeView(Context context) {
        super(context);
    }

    public GradientOverlayDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param colors the gradient's colours
     * @param stops  their relative positions from the left edge (0) to the right edge (1), or
     *               null for evenly spread colours
     */
    public void setGradientColors(int[] colors, float[] stops) {
        _gradientColors = colors;
        _gradientStops = stops;
        updateGradient();
        invalidate();
    }

    /**
     * @param overlayAlpha opacity of the whole gradient, from 0 (hidden) to 255
     */
    public void setOverlayAlpha(int overlayAlpha) {
        _overlayAlpha = overlayAlpha;
        invalidate();
    }

    /**
     * @param borders the sides that get a border, as bits: 1 left, 2 top, 4 right, 8 bottom
     */
    public void setOnBorders(int borders) {
        _borders = borders;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        _borderPaint.setColor(borderColor);
        invalidate();
    }

    /**
     * @param relativeBorders true to read the left and right bits as start and end, swapped in a
     *                        right-to-left layout
     */
    public void setRelativeBorders(boolean relativeBorders) {
        _relativeBorders = relativeBorders;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateGradient();
    }

    private void updateGradient() {
        _gradientPaint.setShader(_gradientColors == null || getWidth() == 0 ? null
                : new LinearGradient(0, 0, getWidth(), 0, _gradientColors, _gradientStops, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (_gradientPaint.getShader() != null && _overlayAlpha > 0) {
            _gradientPaint.setAlpha(_overlayAlpha);
            canvas.drawRect(0, 0, width, height, _gradientPaint);
        }
        if (_borders != 0) {
            boolean swapSides = _relativeBorders && getLayoutDirection() == LAYOUT_DIRECTION_RTL;
            boolean left = (_borders & (swapSides ? BORDER_RIGHT : BORDER_LEFT)) != 0;
            boolean right = (_borders & (swapSides ? BORDER_LEFT : BORDER_RIGHT)) != 0;
            if (left) {
                canvas.drawRect(0, 0, _borderWidth, height, _borderPaint);
            }
            if ((_borders & BORDER_TOP) != 0) {
                canvas.drawRect(0, 0, width, _borderWidth, _borderPaint);
            }
            if (right) {
                canvas.drawRect(width - _borderWidth, 0, width, height, _borderPaint);
            }
            if ((_borders & BORDER_BOTTOM) != 0) {
                canvas.drawRect(0, height - _borderWidth, width, height, _borderPaint);
            }
        }
    }
}
