package com.mitero.eyelashesphotoeditoreyebutification.sticker;

import android.graphics.drawable.Drawable;

/**
 * A handle drawn centred on one corner of the current sticker. gravity picks the corner: 0 top
 * left, 1 top right, 2 bottom left, 3 bottom right.
 */
public class StickerIcon {

    final Drawable drawable;
    /**
     * Must be 0 to 3, since it picks an x,y pair from Sticker.corners().
     */
    final int gravity;
    /**
     * StickerView calls this without a null check once a touch lands on the handle.
     */
    StickerIconListener listener;

    public StickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    public void setIconListener(StickerIconListener listener) {
        this.listener = listener;
    }
}
