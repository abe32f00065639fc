/*
 * Robolectric tests for the home screen: the drawer, rate, share and privacy entries, double-back
 * exit, the gallery and camera flows into crop, permission denials, the privacy page, a failed zip
 * unpack and EXIF rotation. home() can grant the storage permission before starting. click()
 * clicks, idles and returns the next request started for a result. frames() advances the clock
 * while drawing the window so the drawer animation can move. pickedPhoto() checks the gallery
 * request and answers it with a file Uri.
 */
package com.mitero.eyelashesphotoeditoreyebutification;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.exifinterface.media.ExifInterface;

import com.mitero.eyelashesphotoeditoreyebutification.util.AppHelper;
import com.mitero.eyelashesphotoeditoreyebutification.util.ZipUnpackTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

public class HomeTest extends AppTestBase {

    /**
     * The one permission both the requests and the simulated answers use.
     */
    private static final String[] PERM = {WRITE_EXTERNAL_STORAGE};

    private FirstActivity home(boolean granted) {
        if (granted) shadowOf(app).grantPermissions(PERM);
        return start(FirstActivity.class, null);
    }

    private static IntentForResult click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
        return shadowOf(a).getNextStartedActivityForResult();
    }

    /** Advances DrawerLayout's animation, which only moves while the window is drawn. */
    private static void frames(Activity a) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        // 60 draws at 16 ms each give about 960 ms of animation.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            a.getWindow().getDecorView().draw(canvas);
        }
    }

    private static void pickedPhoto(FirstActivity home, IntentForResult pick, File photo) {
        // Request codes used here: 101 for the gallery, 102 for the camera, 201 for the permission
        // request.
        assertEquals(101, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    @Test
    public void homeDrawerRateSharePrivacyAndDoubleBackToExit() {
        FirstActivity home = home(false);
        DrawerLayout drawer = home.findViewById(R.id.drawer);
        click(home, R.id.imgMenu);
        frames(home);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        home.onBackPressed();
        frames(home);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(home.isFinishing());

        // Both the rate link and the share text must point at this store page.
        String store = "http://play.google.com/store/apps/details?id=" + app.getPackageName();
        click(home, R.id.llRate);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRate).performClick();
        Intent rate = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(store, rate.getDataString());
        click(home, R.id.llShare);
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(store));
        click(home, R.id.llPrivacy);
        next(PrivacyPolicyActivity.class);

        // The first back press only shows the toast. After 2100 ms that press has expired, so the
        // next one again only arms the exit, and the third press finishes.
        home.onBackPressed();
        assertEquals("Tap BACK again to exit", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void galleryPickUnpacksDataOnFirstRunThenOpensCrop() throws Exception {
        FirstActivity home = home(true);
        pickedPhoto(home, click(home, R.id.imgGallery), photo(new File(app.getCacheDir(), "p.png"), 40, 30, Color.RED, Color.RED));
        crop(home);
        // The first pick must leave font and sticker folders in the data directory.
        assertTrue(new File(AppHelper.dataDir, "font").isDirectory());
        assertTrue(new File(AppHelper.dataDir, "sticker").isDirectory());
    }

    @Test
    public void cameraShotOpensCropWhichLoadsAndDeletesTheTempFile() throws Exception {
        FirstActivity home = home(true);
        // The activity is recreated between the camera launch and its result. The output Uri
        // handed to the camera must survive that and reach crop.
        ActivityController<FirstActivity> ctl = Robolectric.buildActivity(FirstActivity.class).setup();
        Uri out = click(ctl.get(), R.id.imgCamera).intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(ctl.recreate().get()).callOnActivityResult(102, Activity.RESULT_OK, null);
        crop(ctl.get());
        assertEquals(out, CropImgActivity.imageUri);
        File shot = null;
        Intent open = null;
        // Two camera runs. On the second, the crop request must be queued once the looper idles,
        // before crop() takes it.
        for (int run = 0; run < 2; run++) {
            IntentForResult cam = click(home, R.id.imgCamera);
            assertEquals(102, cam.requestCode);
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
            shot = photo(new File(((Uri) cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 40, 30, Color.BLUE, Color.BLUE);
            shadowOf(home).receiveResult(cam.intent, Activity.RESULT_OK, null);
            if (run == 1) {
                idle();
                assertTrue(shadowOf(home).peekNextStartedActivityForResult() != null);
            }
            open = crop(home);
        }
        // Crop must show the last shot, which is blue, and delete the temp file it came from.
        CropImgActivity crop = start(CropImgActivity.class, open);
        idle();
        Bitmap shown = crop.cropView.getCroppedImage();
        assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        assertFalse(shot.exists());
    }

    /**
     * Answers the permission request as the system would. The result is -1 for denied or 0 for
     * granted.
     */
    private static void answer(FirstActivity home, IntentForResult request, int result) {
        assertEquals(201, request.requestCode);
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, PERM)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
    }

    @Test
    public void aDenialAsksAgainOrOpensSettingsAndAGrantResumes() {
        FirstActivity home = home(false);
        ShadowActivity s = shadowOf(home);
        // Without the permission, the click requests it instead of opening the gallery, so no
        // other request is queued.
        IntentForResult asked = click(home, R.id.imgGallery);
        assertNull(s.getNextStartedActivityForResult());
        // When a rationale should be shown, a denial brings up the Permission Denied dialog, whose
        // positive button asks again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        answer(home, asked, -1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Permission Denied", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Without a rationale, a denial opens this app's details page in Settings.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, false);
        answer(home, s.getNextStartedActivityForResult(), -1);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // A grant resumes the pick, so the gallery request with code 101 follows.
        answer(home, click(home, R.id.imgGallery), 0);
        assertEquals(101, s.getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void privacyPolicyLoadsTheAssetPageAndCloses() {
        PrivacyPolicyActivity privacy = start(PrivacyPolicyActivity.class, null);
        WebView web = privacy.findViewById(R.id.webPrivacyPolicy);
        assertEquals("file:///android_asset/privacypolicy.html", shadowOf(web).getLastLoadedUrl());
        privacy.findViewById(R.id.imgClose).performClick();
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void wrongZipPasswordUnpacksNothingAndExifTurnsAGalleryPhoto() throws Exception {
        FirstActivity home = home(true);
        boolean[] called = {false};
        // With a wrong password the callback must not run, the progress dialog must close and both
        // folders must stay missing or empty.
        new ZipUnpackTask(home, "data.zip", "wrong", () -> called[0] = true).execute();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(called[0]);
        for (String dir : new String[]{"font", "sticker"}) {
            String[] files = new File(AppHelper.dataDir, dir).list();
            assertTrue(files == null || files.length == 0);
        }

        // Marking the data as unzipped makes the gallery pick go straight to crop.
        AppHelper.markUnzipped();
        File jpg = new File(app.getCacheDir(), "w.jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(jpg.getPath());
        // A 200x100 JPEG tagged ROTATE_90 must show taller than wide once crop loads it.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
        exif.saveAttributes();
        pickedPhoto(home, click(home, R.id.imgGallery), jpg);
        CropImgActivity crop = start(CropImgActivity.class, crop(home));
        idle();
        Bitmap shown = crop.cropView.getCroppedImage();
        assertTrue(shown.getWidth() + "x" + shown.getHeight(), shown.getHeight() > shown.getWidth());
    }
}
