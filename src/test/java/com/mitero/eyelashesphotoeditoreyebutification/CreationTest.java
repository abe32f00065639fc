/*
 * Robolectric tests for the saved-photo flow: the preview screen's share, delete and back
 * handling, and the creation list's order, deletion, empty state and rate prompt. saved() writes
 * small PNGs into the app-named folder on external storage with chosen modification times, so the
 * list order depends only on those times. preview() opens the preview the way the editor does
 * after a save. yes() confirms the latest dialog. cell() waits for a list cell to show its
 * thumbnail before a click goes inside it.
 */
package com.mitero.eyelashesphotoeditoreyebutification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitero.eyelashesphotoeditoreyebutification.util.AppHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CreationTest extends AppTestBase {

    /**
     * Writes an 8x8 photo into the folder and backdates it, so a file saved with 2000 sorts ahead
     * of one saved with 1000.
     */
    private File saved(String name, long time) throws Exception {
        File f = photo(new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name) + "/" + name), 8, 8, 0xffff0000, 0xff0000ff);
        f.setLastModified(time);
        return f;
    }

    /** The preview as the editor opens it after a save. */
    private PreviewActivity preview(File f) {
        return start(PreviewActivity.class, new Intent(app, PreviewActivity.class).putExtra("path", f.getPath()).putExtra("isFromDecoration", true));
    }

    /**
     * Button -1 is the positive button on both AlertDialog classes. Idling afterwards lets the
     * confirmed action run before the caller asserts.
     */
    private static void yes() {
        Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(-1) : ((androidx.appcompat.app.AlertDialog) d).getButton(-1)).performClick();
        idle();
    }

    /**
     * Returns the view with the given id inside the holder at position i. It first waits until
     * that holder exists and its thumbnail has a drawable, so clicks land on a bound cell.
     */
    private static View cell(MyCreationActivity c, int i, int id) throws Exception {
        RecyclerView list = c.findViewById(R.id.rcMyCreation);
        waitFor(() -> {
            // The test can null out adapter to make this wait for the list that is rebuilt after a
            // delete.
            RecyclerView.ViewHolder h = c.adapter == null ? null : list.findViewHolderForAdapterPosition(i);
            return h != null && ((ImageView) h.itemView.findViewById(R.id.imgMyCreation)).getDrawable() != null;
        });
        return list.findViewHolderForAdapterPosition(i).itemView.findViewById(id);
    }

    @Test
    public void previewSharesDeletesAndLeavesTheEditorForMyCreation() throws Exception {
        File f = saved("PHOTO-1.png", 1000);
        PreviewActivity p = preview(f);
        p.findViewById(R.id.imgShare).performClick();
        // The started intent carries the SEND intent in EXTRA_INTENT, as a chooser does.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(f), send.getParcelableExtra(Intent.EXTRA_STREAM));
        p.findViewById(R.id.imgDelete).performClick();
        yes();
        assertFalse(f.exists());
        assertTrue(p.isFinishing());

        // An open editor lets the test show that back from a preview opened with isFromDecoration
        // finishes the editor as well.
        DecorationActivity editor = openEditor(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        // Clearing the queue means next() can only find the launch made by the back press.
        shadowOf(app).clearNextStartedActivities();
        p = preview(saved("PHOTO-2.png", 2000));
        p.onBackPressed();
        assertTrue(editor.isFinishing());
        assertTrue(p.isFinishing());
        next(MyCreationActivity.class);
    }

    @Test
    public void myCreationListsNewestFirstDeletesAndAsksToRateOnBack() throws Exception {
        new AppHelper(app);
        // With rated reset, the first back press further down must show the rate dialog.
        AppHelper.rated = false;
        File folder = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));
        folder.getParentFile().mkdirs();
        // A plain file sits where the folder should be, so the scan finds no photos and the empty
        // text shows.
        folder.createNewFile();
        ActivityController<MyCreationActivity> ctl = Robolectric.buildActivity(MyCreationActivity.class).setup();
        MyCreationActivity c = ctl.get();
        waitFor(() -> c.adapter != null);
        assertEquals(View.VISIBLE, c.findViewById(R.id.txtNoPhoto).getVisibility());
        assertEquals(View.GONE, c.findViewById(R.id.rcMyCreation).getVisibility());

        folder.delete();
        File old = saved("PHOTO-1.png", 1000000), neu = saved("PHOTO-2.png", 2000000);
        List<Runnable> scan = new ArrayList<>();
        // The scan task is captured rather than run, so its work runs only when scan.get(0).run()
        // is called after the restart.
        ShadowPausedAsyncTask.overrideExecutor(scan::add);
        ctl.pause().stop().restart();
        ShadowPausedAsyncTask.overrideExecutor(null);
        scan.get(0).run();
        // Running the captured work only queues its result on the main looper, so the adapter is
        // still empty here. cell() then waits for the result to arrive.
        assertEquals(0, c.adapter.getItemCount());
        // PHOTO-2 is the newest, at 2000000, so it sits at position 0, ahead of PHOTO-1.
        cell(c, 0, R.id.llSelect).performClick();
        assertEquals(neu.getPath(), next(PreviewActivity.class).getStringExtra("path"));
        cell(c, 1, R.id.llSelect).performClick();
        assertEquals(old.getPath(), next(PreviewActivity.class).getStringExtra("path"));
        assertEquals(View.GONE, c.findViewById(R.id.txtNoPhoto).getVisibility());

        cell(c, 0, R.id.imgDelete).performClick();
        // Clearing adapter stops cell() from clicking the stale holder before the list is rebuilt
        // after the delete.
        c.adapter = null;
        yes();
        assertFalse(neu.exists());
        cell(c, 0, R.id.llSelect).performClick();
        assertEquals(old.getPath(), next(PreviewActivity.class).getStringExtra("path"));
        assertEquals(1, c.adapter.getItemCount());

        c.findViewById(R.id.imgDelAll).performClick();
        yes();
        assertFalse(old.exists());
        assertEquals(View.VISIBLE, c.findViewById(R.id.txtNoPhoto).getVisibility());

        // The first back press shows the rate dialog, and Later sets rated. The second back press
        // then finishes the screen.
        c.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.btnLater).performClick();
        assertFalse(rate.isShowing());
        assertTrue(AppHelper.rated);
        c.onBackPressed();
        assertTrue(c.isFinishing());
    }
}
