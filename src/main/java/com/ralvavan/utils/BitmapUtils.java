package com.ralvavan.utils;

import android.content.Context;
import android.graphics.Bitmap;

public class BitmapUtils {

    /**
     * Blurs source into destination with a box blur of the given radius in pixels, run across the
     * rows and then down the columns. Both bitmaps have the same size and destination is mutable;
     * a radius of 0 copies the pixels.
     */
    public static void fastblur(Context context, Bitmap source, Bitmap destination, int radius) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        if (radius > 0) {
            int[] transposed = new int[width * height];
            blurRowsAndTranspose(pixels, transposed, width, height, radius);
            blurRowsAndTranspose(transposed, pixels, height, width, radius);
        }
        destination.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * Averages each pixel of each row of in (width x height) with its radius neighbours on both
     * sides, the edge pixels repeating, and writes row y as column y of out (height x width).
     */
    private static void blurRowsAndTranspose(int[] in, int[] out, int width, int height, int radius) {
        int div = 2 * radius + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int[] sums = new int[4];
            for (int i = -radius; i <= radius; i++) {
                add(sums, in[row + Math.min(Math.max(i, 0), width - 1)], 1);
            }
            for (int x = 0; x < width; x++) {
                out[x * height + y] = (sums[0] / div) << 24 | (sums[1] / div) << 16 | (sums[2] / div) << 8 | sums[3] / div;
                add(sums, in[row + Math.min(x + radius + 1, width - 1)], 1);
                add(sums, in[row + Math.max(x - radius, 0)], -1);
            }
        }
    }

    private static void add(int[] sums, int argb, int sign) {
        sums[0] += sign * (argb >>> 24);
        sums[1] += sign * ((argb >> 16) & 0xFF);
        sums[2] += sign * ((argb >> 8) & 0xFF);
        sums[3] += sign * (argb & 0xFF);
    }
}
