/*
 * Checks the editor's text stickers by touching flEditor and the sticker and reading the views and
 * layout margins that result. open() must run first in each test: it opens an editor on a 90 px
 * bitmap and adds "Hi" through the entry panel. It then takes the new sticker as flEditor's third
 * child. Selection shows as the text's background and the sticker's second child, with llAddText
 * visible at the same time. Both tests go on to drive a tap, a double tap, a drag and the
 * sticker's handle.
 */
package com.mitero.eyelashesphotoeditoreyebutification.text;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mitero.eyelashesphotoeditoreyebutification.AppTestBase;
import com.mitero.eyelashesphotoeditoreyebutification.DecorationActivity;
import com.mitero.eyelashesphotoeditoreyebutification.R;

import org.junit.Test;

import java.time.Duration;

public class TextStickerTest extends AppTestBase {

    private DecorationActivity e;
    private TextSticker t;

    private View id(int id) {
        return e.findViewById(id);
    }

    private int shown(int id) {
        return id(id).getVisibility();
    }

    private String text(int id) {
        return ((TextView) id(id)).getText().toString();
    }

    // "Hi" added through the entry panel
    private void open() throws InterruptedException {
        e = openEditor(Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888));
        id(R.id.imgAddText).performClick();
        ((TextView) id(R.id.edtTextSticker)).setText("Hi");
        id(R.id.imgTextFinish).performClick();
        idle();
        // The test relies on the new sticker being the third child of flEditor.
        t = (TextSticker) ((ViewGroup) id(R.id.flEditor)).getChildAt(2);
    }

    @Test
    public void thePhotoDeselectsATapSelectsAndADoubleTapEdits() throws Exception {
        open();
        // (5, 200) lies outside the sticker, so this press lands on the photo.
        touch(id(R.id.flEditor), ACTION_DOWN, 5, 200);
        assertNull(t.textView.getBackground());
        assertEquals(GONE, t.getChildAt(1).getVisibility());
        assertEquals(GONE, shown(R.id.llAddText));

        touch(t, ACTION_DOWN, 50, 30);
        touch(t, ACTION_UP, 50, 30);
        assertNotNull(t.textView.getBackground());
        assertEquals(VISIBLE, t.getChildAt(1).getVisibility());
        assertEquals(VISIBLE, shown(R.id.llAddText));

        // The clock moves 100 ms before the next press, and the test expects that press to count
        // as the second of a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        touch(t, ACTION_DOWN, 50, 30);
        assertEquals("Update Text", text(R.id.txtTextStickerTitle));
        assertEquals(VISIBLE, shown(R.id.llTextSticker));
        assertEquals("Hi", text(R.id.edtTextSticker));
        ((TextView) id(R.id.edtTextSticker)).setText("Bye");
        id(R.id.imgTextFinish).performClick();
        assertEquals("Bye", t.textView.getText().toString());
        // Still three children: the edit changes the existing sticker's text and adds no new one.
        assertEquals(3, ((ViewGroup) id(R.id.flEditor)).getChildCount());
    }

    @Test
    public void aDragMovesItByTheFingerAndTheHandleRemovesIt() throws Exception {
        open();
        View f = id(R.id.flEditor);
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) t.getLayoutParams();
        // The point 50, 30 inside the sticker, written in flEditor's coordinates.
        int x = p.leftMargin + 50, y = p.topMargin + 30;
        touch(f, ACTION_DOWN, x, y);
        touch(f, ACTION_MOVE, x + 30, y + 20);
        // Lets the layout queued by the first move run before the second move.
        idle();
        touch(f, ACTION_MOVE, x + 60, y + 40);
        touch(f, ACTION_UP, x + 60, y + 40);
        // margins moved 60, 40 like the finger, though the first move relaid it out under it
        assertEquals(x + 10, p.leftMargin);
        assertEquals(y + 10, p.topMargin);

        assertEquals(VISIBLE, shown(R.id.llAddText));
        // The second child is the handle that removes the sticker.
        t.getChildAt(1).performClick();
        assertNull(t.getParent());
        assertEquals(GONE, shown(R.id.llAddText));
    }
}
