// Stands in for the photo-filter library's SaturationSubfilter: mixes each pixel with its grey
// (0 gives grey, 1 leaves the image unchanged).
package com.zomato.photofilters.imageprocessors.subfilters;

public class SaturationSubfilter extends MatrixSubFilter {
    public SaturationSubfilter(float level) {
        super(matrix(level));
    }

    private static float[] matrix(float level) {
        float[] lum = {0.299f, 0.587f, 0.114f}, m = new float[12];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                m[i * 4 + j] = (1 - level) * lum[j] + (i == j ? level : 0);
            }
        }
        return m;
    }
}
