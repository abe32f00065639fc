// Stands in for the photo-filter library's BrightnessSubFilter: adds brightness to each channel.
package com.zomato.photofilters.imageprocessors.subfilters;

public class BrightnessSubFilter extends MatrixSubFilter {
    public BrightnessSubFilter(int brightness) {
        super(diag(1, brightness, brightness, brightness));
    }
}
