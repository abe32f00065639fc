/*
 * Wraps a drawable as a sticker whose box is the drawable's intrinsic size, so the inherited
 * matrix places exactly what the drawable paints.
 */
package com.mitero.eyelashesphotoeditoreyebutification.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A sticker showing a drawable at its intrinsic size.
 */
public class DrawableSticker extends Sticker {

    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        // This runs after the field is set, because getWidth and getHeight read it.
        drawable.setBounds(0, 0, getWidth(), getHeight());
    }

    @Override
    int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    void draw(Canvas canvas) {
        drawable.draw(canvas);
    }
}
