// Stands in for the photo-filter library's ContrastSubFilter: scales each channel's distance
// from mid-grey by contrast (1 leaves the image unchanged).
package com.zomato.photofilters.imageprocessors.subfilters;

public class ContrastSubFilter extends MatrixSubFilter {
    public ContrastSubFilter(float contrast) {
        super(diag(contrast, 128 * (1 - contrast), 128 * (1 - contrast), 128 * (1 - contrast)));
    }
}
