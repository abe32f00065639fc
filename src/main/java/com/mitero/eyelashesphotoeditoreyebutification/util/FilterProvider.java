package com.mitero.eyelashesphotoeditoreyebutification.util;

import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;
import java.util.ArrayList;
import java.util.List;

// The filters whose thumbnails the effect panel shows. Filter 0 has no sub-filter, so it gives
// back the photo unchanged.
public class FilterProvider {
    public static List<Filter> getFilters() {
        List<Filter> filters = new ArrayList<>();
        // Six filters, used by position.
        for (int i = 0; i < 6; i++) {
            filters.add(new Filter());
        }
        filters.get(1).addSubFilter(new BrightnessSubFilter(60));
        filters.get(2).addSubFilter(new ContrastSubFilter(1.6f));
        // Saturation 0 turns the image grey.
        filters.get(3).addSubFilter(new SaturationSubfilter(0));
        // Sepia-like: grey, then warmed with red and some green.
        filters.get(4).addSubFilter(new SaturationSubfilter(0));
        // Greying comes first, so the overlay tints a grey image.
        filters.get(4).addSubFilter(new ColorOverlaySubFilter(40, 1, 0.5f, 0));
        // Cool: blue and a little green added.
        filters.get(5).addSubFilter(new ColorOverlaySubFilter(60, 0, 0.3f, 1));
        return filters;
    }
}
