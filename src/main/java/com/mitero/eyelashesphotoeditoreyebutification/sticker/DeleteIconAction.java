package com.mitero.eyelashesphotoeditoreyebutification.sticker;

import android.view.MotionEvent;

/**
 * Removes the current sticker when the finger lifts from the handle.
 */
public class DeleteIconAction implements StickerIconListener {

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        // Acts on lift rather than down, so the sticker goes only when a touch that began on the
        // handle ends.
        stickerView.removeCurrentSticker();
    }
}
