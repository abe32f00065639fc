package com.mitero.eyelashesphotoeditoreyebutification.sticker;

import android.view.MotionEvent;

/**
 * Scales the current sticker about its centre as the handle is dragged.
 */
public class ResizeIconAction implements StickerIconListener {

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        // Each move rescales from the state saved at the down, not from the previous move.
        stickerView.scaleCurrentSticker(event);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
    }
}
