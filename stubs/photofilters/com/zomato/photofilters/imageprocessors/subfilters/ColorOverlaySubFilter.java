// Stands in for the photo-filter library's ColorOverlaySubFilter: adds depth times each colour
// fraction to its channel.
package com.zomato.photofilters.imageprocessors.subfilters;

public class ColorOverlaySubFilter extends MatrixSubFilter {
    public ColorOverlaySubFilter(int depth, float red, float green, float blue) {
        super(diag(1, depth * red, depth * green, depth * blue));
    }
}
