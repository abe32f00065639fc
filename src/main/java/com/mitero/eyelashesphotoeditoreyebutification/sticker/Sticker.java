package com.mitero.eyelashesphotoeditoreyebutification.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * Something StickerView draws at its own place, turn and scale. The sticker draws itself in the
 * box (0, 0, width, height) and matrix maps that box into the view.
 */
public abstract class Sticker {

    /**
     * Maps the sticker's own box into view coordinates. StickerView sets it on add and during
     * every gesture.
     */
    final Matrix matrix = new Matrix();

    abstract int getWidth();

    abstract int getHeight();

    // Called with the canvas already transformed by matrix
    abstract void draw(Canvas canvas);

    // Corners in view coordinates: top left, top right, bottom left, bottom right, the same
    // order as a StickerIcon's gravity
    float[] corners() {
        float[] p = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(p);
        return p;
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        // The test runs in the sticker's own box, so a turned or scaled sticker is hit exactly
        // where it is drawn.
        return p[0] >= 0 && p[1] >= 0 && p[0] <= getWidth() && p[1] <= getHeight();
    }
}
