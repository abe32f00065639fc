/*
 * Drives StickerView only through touch events on 80 px bitmap stickers, and checks where the
 * stickers' corners land and whether each press is consumed. The first add() opens the editor, and
 * every later sticker in the same test goes into that one view. Each test therefore builds its
 * stickers with add() before it calls drag or touch. Together the tests cover moving the topmost
 * sticker, turning, scaling and deleting it by its handles, and passing presses on empty space
 * through to the photo.
 */
package com.mitero.eyelashesphotoeditoreyebutification.sticker;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.mitero.eyelashesphotoeditoreyebutification.AppTestBase;
import com.mitero.eyelashesphotoeditoreyebutification.R;

import org.junit.Test;

public class StickerViewTest extends AppTestBase {

    /**
     * Set by the first add() of a test and reused by the later ones, so every sticker in a test
     * shares one editor.
     */
    private StickerView v;

    // As the sticker panel's click adds one (the editor's handles are set in initTools): 80 px, centred
    private Sticker add() throws InterruptedException {
        Bitmap b = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        if (v == null)
            v = openEditor(b).findViewById(R.id.stickerView);
        Sticker s = new DrawableSticker(new BitmapDrawable(app.getResources(), b));
        v.addSticker(s);
        v.showIcons();
        return s;
    }

    /**
     * Only the press has to be consumed; the results of the move and the lift are ignored.
     */
    private void drag(float x, float y, float dx, float dy) {
        assertTrue(touch(v, ACTION_DOWN, x, y));
        touch(v, ACTION_MOVE, x + dx, y + dy);
        touch(v, ACTION_UP, x + dx, y + dy);
    }

    @Test
    public void aDragMovesTheTopmostStickerUnderTheFingerAndMakesItCurrent() throws Exception {
        // Both stickers are centred and the same size, so a's corners are b's too, and b, added
        // last, lies on top.
        Sticker a = add(), b = add();
        float[] c = a.corners();
        float x = c[0], y = c[1];
        // The press falls on the stickers' shared centre, so only the topmost one, b, follows the
        // finger by 40, 20.
        drag(x + 40, y + 40, 40, 20);
        assertEquals(x + 40, b.corners()[0], .01);
        assertEquals(y + 20, b.corners()[1], .01);
        assertArrayEquals(c, a.corners(), 0);

        v.hideIcons();
        // b now starts at x + 40, so a press at x + 5 reaches only a, which moves down 30.
        drag(x + 5, y + 5, 0, 30);
        assertEquals(y + 30, a.corners()[1], .01);
        // a's own delete handle now answers
        touch(v, ACTION_DOWN, x, y + 30);
        touch(v, ACTION_UP, x, y + 30);
        // x + 5, y + 105 lies inside a's moved bounds (y + 30 to y + 110) and left of b, so an
        // unconsumed press shows that a is gone.
        assertFalse(touch(v, ACTION_DOWN, x + 5, y + 105));
    }

    @Test
    public void theHandlesTurnScaleAndDeleteTheCurrentSticker() throws Exception {
        Sticker s = add();
        float[] c = s.corners();
        float cx = c[0] + 40, cy = c[1] + 40;
        // the top right handle swept 45 degrees round the centre, then the bottom right one twice as far out
        drag(c[2], c[3], 16, 40);
        c = s.corners();
        assertEquals(cx, c[0], 1);
        assertEquals(cy - 56.6, c[1], 1);

        drag(c[6], c[7], c[6] - cx, c[7] - cy);
        c = s.corners();
        // The diagonal was 80 × √2 = 113.1, so doubling the bottom right corner's offset from the
        // centre gives 226.3.
        assertEquals(226.3, Math.hypot(c[6] - c[0], c[7] - c[1]), 1);
        assertEquals(cy, (c[1] + c[7]) / 2, 1);

        drag(c[0], c[1], 0, 0);
        assertFalse(touch(v, ACTION_DOWN, cx, cy));
    }

    @Test
    public void emptySpaceAndHiddenHandlesLeaveTheTouchToThePhoto() throws Exception {
        float[] c = add().corners();
        float x = c[6] + 10, y = c[7] + 10;
        assertFalse(touch(v, ACTION_DOWN, 5, 5));
        assertTrue(touch(v, ACTION_DOWN, x, y));
        touch(v, ACTION_UP, x, y);
        // reaches the photo in flEditor, which hides the handles
        assertTrue(touch((View) v.getParent(), ACTION_DOWN, 5, 5));
        assertFalse(touch(v, ACTION_DOWN, x, y));
    }
}
