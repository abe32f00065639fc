/*
 * Robolectric tests for cropping and the decoration editor: text stickers, image stickers, effect
 * filters, saving and leaving without a save. editor() fills a shared 320x320 photo with BG and
 * opens the editor on it. layout() forces a measure and layout pass, which the tests need before
 * they read sizes or look up view holders. draw() and dark() render a view and sum up its pixels,
 * so sticker position and text colour are checked from the picture itself. The font and sticker
 * checks read the unpacked data under AppHelper.dataDir.
 */
package com.mitero.eyelashesphotoeditoreyebutification;

import static android.view.MotionEvent.*;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.mitero.eyelashesphotoeditoreyebutification.text.TextSticker;
import com.mitero.eyelashesphotoeditoreyebutification.util.AppHelper;
import com.mitero.eyelashesphotoeditoreyebutification.util.FilterProvider;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

public class EditorTest extends AppTestBase {
    /**
     * BG is the photo colour and W the side of the square the editor gets. TEXT is the colour the
     * text colour bar gives when touched at its middle.
     */
    static final int BG = 0xff88aacc, W = 320, TEXT = 0xff00ff80;
    final Bitmap photo = Bitmap.createBitmap(W, W, Bitmap.Config.ARGB_8888);

    DecorationActivity editor() throws InterruptedException {
        photo.eraseColor(BG);
        return openEditor(photo);
    }

    /**
     * Idles, then measures and lays out the window at its current size. Panels just shown or
     * stickers just added get their geometry this way before it is read.
     */
    static void layout(Activity a) {
        idle();
        View d = a.getWindow().getDecorView();
        d.measure(makeMeasureSpec(d.getWidth(), EXACTLY), makeMeasureSpec(d.getHeight(), EXACTLY));
        d.layout(0, 0, d.getWidth(), d.getHeight());
    }

    static View cell(Activity a, RecyclerView rv, int i) {
        // RecyclerView creates holders only during layout, so without this the lookup can return
        // null.
        layout(a);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static Bitmap draw(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** {left, top, right, bottom} of the dark (sticker) pixels, the count of white ones and of TEXT ones. */
    static int[] dark(Bitmap b) {
        // The bounds start inverted so the first dark pixel sets them. r[2] stays -1 when there
        // are no dark pixels, which the sticker test checks before a sticker is added.
        int[] r = {9999, 9999, -1, -1, 0, 0};
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++) {
                int c = b.getPixel(x, y), sum = Color.red(c) + Color.green(c) + Color.blue(c);
                // A pixel is dark when it is nearly opaque and its RGB sum is under 150. BG sums
                // to 136+170+204=510, so it counts as neither dark nor white (over 700).
                if (Color.alpha(c) > 200 && sum < 150) {
                    r[0] = Math.min(r[0], x); r[1] = Math.min(r[1], y);
                    r[2] = Math.max(r[2], x); r[3] = Math.max(r[3], y);
                }
                if (sum > 700) r[4]++;
                if (c == TEXT) r[5]++;
            }
        return r;
    }

    /** The sticker's dark pixels lie in the 150x80 sticker centred in the view. */
    static void centred(int[] d, int w, int h) {
        // With w=320 this needs left ≥ 85 and right ≤ 235. Requiring a width over 50 makes an
        // empty result or a sliver fail.
        assertTrue(Arrays.toString(d), d[0] >= w / 2 - 75 && d[2] <= w / 2 + 75 && d[1] >= h / 2 - 40 && d[3] <= h / 2 + 40 && d[2] > d[0] + 50);
    }

    static void addSticker(DecorationActivity e) {
        e.stickerButton.performClick();
        cell(e, e.stickerRecycler, 0).findViewById(R.id.rlSelect).performClick();
        idle();
    }

    /**
     * Measuring a fixed string at size 40 identifies a font by its text width, without relying on
     * Typeface identity.
     */
    static float width(Typeface t) {
        Paint p = new Paint();
        p.setTypeface(t);
        p.setTextSize(40);
        return p.measureText("Hello World");
    }

    static Typeface font(int i) {
        // The test expects the font list to follow this sorted file-name order.
        String[] fonts = new File(AppHelper.dataDir, "font").list();
        Arrays.sort(fonts);
        return Typeface.createFromFile(new File(AppHelper.dataDir, "font/" + fonts[i]));
    }

    @Test
    public void cropRotatesThePickedPhotoAndHandsAScreenWideSquareToTheEditor() throws Exception {
        // Static results left by earlier tests are cleared so they cannot satisfy the asserts.
        FirstActivity.tempPhotoFile = null;
        DecorationActivity.sourceBitmap = null;
        FirstActivity home = start(FirstActivity.class, null);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.galleryButton.performClick();
        IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        File f = photo(new File(app.getCacheDir(), "p.png"), 100, 100, Color.RED, Color.BLUE);
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        Intent crop = crop(home);

        CropImgActivity c = start(CropImgActivity.class, crop);
        c.findViewById(R.id.imgRotate).performClick();
        // The layout pass lets the crop view apply the rotation before Finish reads the crop.
        layout(c);
        c.findViewById(R.id.imgFinish).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        assertTrue(c.isFinishing());
        shadowOf(home).receiveResult(crop, Activity.RESULT_OK, null);
        next(DecorationActivity.class);
        Bitmap b = DecorationActivity.sourceBitmap;
        // The 100x100 pick arrives as a W-sized square. After the rotation red must be at the
        // top-centre and blue at the bottom-centre.
        assertEquals(W, b.getWidth());
        assertEquals(W, b.getHeight());
        assertEquals(Color.RED, b.getPixel(160, 40));
        assertEquals(Color.BLUE, b.getPixel(160, 280));
    }

    @Test
    public void textIsAddedCentredStyledAndEditedByDoubleTap() throws Exception {
        DecorationActivity e = editor();
        e.addTextButton.performClick();
        assertEquals(View.VISIBLE, e.textStickerLayout.getVisibility());
        assertEquals("Add Text", e.textStickerTitle.getText().toString());
        // Finishing with empty text sets an error and adds no child, so the layout keeps its 2
        // children.
        e.textFinishButton.performClick();
        assertEquals("Please enter text", e.textEditText.getError().toString());
        assertEquals(2, e.editorLayout.getChildCount());

        e.textEditText.setText("Hello");
        e.textFinishButton.performClick();
        layout(e);
        // The new sticker is child 2, after the layout's two existing children.
        TextSticker s = (TextSticker) e.editorLayout.getChildAt(2);
        assertEquals("Hello", s.textView.getText().toString());
        // Horizontally centred: left = (320 - sticker width) / 2.
        assertEquals((W - s.getWidth()) / 2, s.getLeft());
        assertEquals(width(font(0)), width(s.textView.getTypeface()), 0.01);
        cell(e, e.fontRecycler, 1).findViewById(R.id.llSelect).performClick();
        assertEquals(width(font(1)), width(s.textView.getTypeface()), 0.01);
        // The two fonts must differ by more than 1 px, or the check after the font tap would prove
        // nothing.
        assertNotEquals(width(font(0)), width(font(1)), 1);
        View bar = e.findViewById(R.id.csTxtColor);
        touch(bar, ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() / 2f);
        assertEquals(TEXT, s.textView.getCurrentTextColor());

        long t = SystemClock.uptimeMillis();
        // Event k=0 is DOWN at t and k=1 is UP at t+50. Event k=2 is DOWN at t+100 and k=3 is UP
        // at t+150. That makes two taps 100 ms apart, a double tap.
        for (int k = 0; k < 4; k++)
            s.dispatchTouchEvent(obtain(t + k / 2 * 100, t + k * 50, k % 2 == 0 ? ACTION_DOWN : ACTION_UP, s.getWidth() / 2f, s.getHeight() / 2f, 0));
        assertEquals("Update Text", e.textStickerTitle.getText().toString());
        assertEquals("Hello", e.textEditText.getText().toString());
        e.textEditText.setText("World");
        e.textFinishButton.performClick();
        assertEquals("World", s.textView.getText().toString());
        // The edit changes the same sticker in place, so the count stays at 3.
        assertEquals(3, e.editorLayout.getChildCount());
    }

    @Test
    public void stickerPanelListsTheStickersAndATapAddsOneThatDragsAlong() throws Exception {
        DecorationActivity e = editor();
        e.stickerButton.performClick();
        assertEquals(View.VISIBLE, e.stickerLayout.getVisibility());
        layout(e);
        assertEquals(3, new File(AppHelper.dataDir, "sticker").list().length);
        assertEquals(3, e.stickerRecycler.getChildCount());
        View ed = e.editorLayout;
        int w = ed.getWidth(), h = ed.getHeight();
        // -1 means no dark pixel is present before a sticker is added.
        assertEquals(-1, dark(draw(ed))[2]);
        e.stickerRecycler.getChildAt(1).findViewById(R.id.rlSelect).performClick();
        idle();
        int[] a = dark(draw(ed));
        centred(a, w, h);

        touch(e.stickerView, ACTION_DOWN, w / 2f, h / 2f);
        touch(e.stickerView, ACTION_MOVE, w / 2f + 40, h / 2f - 30);
        touch(e.stickerView, ACTION_UP, w / 2f + 40, h / 2f - 30);
        int[] b = dark(draw(ed));
        // Dragging by (+40, -30) must shift all four bounds by exactly that offset.
        assertArrayEquals(new int[]{a[0] + 40, a[1] - 30, a[2] + 40, a[3] - 30}, Arrays.copyOf(b, 4));
    }

    @Test
    public void effectsShowAThumbnailPerFilterAndATapAppliesAndHighlightsIt() throws Exception {
        DecorationActivity e = editor();
        e.effectButton.performClick();
        assertEquals(View.VISIBLE, e.effectLayout.getVisibility());
        RecyclerView rv = e.effectRecycler;
        assertEquals(FilterProvider.getFilters().size(), rv.getAdapter().getItemCount());
        assertEquals(6, rv.getAdapter().getItemCount());
        View c0 = cell(e, rv, 0);
        // Cell 0's thumbnail must have the same pixels as the unfiltered photo.
        assertTrue(thumb((ImageView) c0.findViewById(R.id.imgSticker)).sameAs(photo));

        cell(e, rv, 2).findViewById(R.id.rlSelect).performClick();
        // The filter runs on a mutable copy, so photo stays as it was for the comparison that
        // follows.
        Bitmap expected = FilterProvider.getFilters().get(2).processFilter(photo.copy(Bitmap.Config.ARGB_8888, true));
        assertFalse(expected.sameAs(photo));
        assertTrue(thumb(e.mainImage).sameAs(expected));
        // The chosen position is kept as a string tag on the list. The chosen cell gets a bitmap
        // background and the others a colour background.
        assertEquals("2", rv.getTag());
        assertTrue(cell(e, rv, 2).getBackground() instanceof BitmapDrawable);
        assertTrue(cell(e, rv, 0).getBackground() instanceof ColorDrawable);
    }

    static Bitmap thumb(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    @Test
    public void finishSavesTheEditedPhotoAndOpensThePreviewAndBackAsksFirst() throws Exception {
        DecorationActivity e = editor();
        addSticker(e);
        e.addTextButton.performClick();
        e.textEditText.setText("Hi");
        e.textFinishButton.performClick();
        // Position 50 is expected to give TEXT, which the count of TEXT pixels in the saved file
        // checks.
        e.colorSeekBar.setColorBarPosition(50);
        layout(e);
        e.finishButton.performClick();
        // The save does not finish within the click, so the test waits until an activity has been
        // started.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent preview = next(PreviewActivity.class);
        assertTrue(preview.getBooleanExtra("isFromDecoration", false));
        File f = new File(preview.getStringExtra("path"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name)), f.getParentFile());
        assertTrue(f.getName(), f.getName().matches("PHOTO-\\d+\\.png"));
        Bitmap saved = BitmapFactory.decodeFile(f.getPath());
        // Near the left edge at mid-height the saved image still shows the plain photo colour.
        assertEquals(BG, saved.getPixel(10, saved.getHeight() / 2));
        int[] d = dark(saved);
        centred(d, saved.getWidth(), saved.getHeight());
        // The saved image must contain no near-white pixels. More than 20 pixels must be exactly
        // TEXT.
        assertEquals(0, d[4]);
        assertTrue(Arrays.toString(d), d[5] > 20);
        assertTrue(e.isFinishing());

        // A fresh editor with no intent must ask for confirmation on back and only finish after
        // the positive answer.
        DecorationActivity e2 = start(DecorationActivity.class, null);
        e2.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure want to exit without save?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(e2.isFinishing());
    }
}
