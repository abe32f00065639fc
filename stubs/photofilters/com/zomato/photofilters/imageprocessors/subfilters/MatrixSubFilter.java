// Part of the photo-filter stand-in: the shared per-pixel step of its sub-filters, mapping
// each pixel's red, green and blue through a 3x4 matrix (3 factors and an offset per channel).
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;
import com.zomato.photofilters.imageprocessors.SubFilter;

abstract class MatrixSubFilter implements SubFilter {
    private final float[] m;

    MatrixSubFilter(float[] m) {
        this.m = m;
    }

    // Scales each channel by k and adds an offset per channel.
    static float[] diag(float k, float r, float g, float b) {
        return new float[] {k, 0, 0, r, 0, k, 0, g, 0, 0, k, b};
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        Bitmap b = inputImage.isMutable() ? inputImage : inputImage.copy(Bitmap.Config.ARGB_8888, true);
        int w = b.getWidth(), h = b.getHeight();
        int[] px = new int[w * h];
        b.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int c = px[i], r = (c >> 16) & 255, g = (c >> 8) & 255, bl = c & 255;
            px[i] = c & 0xff000000 | channel(0, r, g, bl) << 16 | channel(4, r, g, bl) << 8 | channel(8, r, g, bl);
        }
        b.setPixels(px, 0, w, 0, 0, w, h);
        return b;
    }

    private int channel(int row, int r, int g, int b) {
        return Math.max(0, Math.min(255, Math.round(m[row] * r + m[row + 1] * g + m[row + 2] * b + m[row + 3])));
    }
}
