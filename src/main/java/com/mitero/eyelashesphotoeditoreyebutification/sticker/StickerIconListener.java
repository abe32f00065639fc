package com.mitero.eyelashesphotoeditoreyebutification.sticker;

import android.view.MotionEvent;

/**
 * Receives the touch gesture that started on a StickerIcon.
 */
public interface StickerIconListener {

    /**
     * Called after StickerView has saved the down position, matrix and centre.
     */
    void onActionDown(StickerView stickerView, MotionEvent event);

    void onActionMove(StickerView stickerView, MotionEvent event);

    void onActionUp(StickerView stickerView, MotionEvent event);
}
