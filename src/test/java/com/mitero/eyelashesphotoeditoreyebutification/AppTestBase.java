package com.mitero.eyelashesphotoeditoreyebutification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.mitero.eyelashesphotoeditoreyebutification.util.ZipUnpackTask;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * The waits that Robolectric needs (main looper, AsyncTask and Glide threads) and small inputs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected final Application app = RuntimeEnvironment.getApplication();

    /**
     * The device's media store, which Robolectric lacks: it answers the platform's scan of the
     * camera's file: uri (targetSdk 28) with that uri, and deletes no row without failing.
     */
    public static class Media extends SearchRecentSuggestionsProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void media() {
        // Registered before each test under the authority "media", the one the platform's media
        // store calls use.
        Robolectric.setupContentProvider(Media.class, "media");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background threads post back to the main looper until the condition holds. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 20 ms, about ten seconds of real time, then the assertion fails.
        // Sleeping lets real background threads progress, and idle runs what they posted to the
        // paused main looper.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity that the app started, if it is of the given type. */
    protected Intent next(Class<?> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The intent's text is the failure message, so a missing start or the wrong activity shows
        // in the report. Reading the intent also removes it from the recorded starts.
        assertTrue(intent + "", intent != null && intent.getComponent().getClassName().equals(type.getName()));
        return intent;
    }

    /** A PNG of one colour, or of two halves when right differs. */
    protected static File photo(File file, int width, int height, int left, int right) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(left);
        // The right half starts at width / 2, so an odd width gives the right colour the larger
        // part: width 5 colours x 2 to 4.
        for (int x = width / 2; x < width; x++)
            for (int y = 0; y < height; y++)
                bitmap.setPixel(x, y, right);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The crop screen that the home screen opens for result 103 once a photo is in. */
    protected static Intent crop(FirstActivity home) throws InterruptedException {
        ShadowActivity s = shadowOf(home);
        // Polled rather than read once, since the start may come only after posted work runs.
        waitFor(() -> s.peekNextStartedActivityForResult() != null);
        IntentForResult crop = s.getNextStartedActivityForResult();
        assertEquals(103, crop.requestCode);
        assertEquals(CropImgActivity.class.getName(), crop.intent.getComponent().getClassName());
        return crop.intent;
    }

    /** The editor on the photo, with data.zip unpacked as on a first run and the effects loaded. */
    protected static DecorationActivity openEditor(Bitmap photo) throws InterruptedException {
        FirstActivity home = start(FirstActivity.class, null);
        // An array so the lambda can set it. The callback runs only when the unpack succeeds.
        boolean[] unpacked = {false};
        new ZipUnpackTask(home, "data.zip", home.getString(R.string.pwd), () -> unpacked[0] = true).execute();
        waitFor(() -> unpacked[0]);
        // The editor is started with no intent, so the photo reaches it through this static field,
        // which must be set before start.
        DecorationActivity.sourceBitmap = photo;
        DecorationActivity editor = start(DecorationActivity.class, null);
        // The adapter arrives asynchronously, so its presence marks the effects as loaded.
        waitFor(() -> editor.effectRecycler.getAdapter() != null);
        return editor;
    }

    protected static boolean touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
