package com.mitero.eyelashesphotoeditoreyebutification.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * App-wide state and helpers. An instance readies the preferences that the static calls keep
 * their values in.
 */
public class AppHelper {

    public static boolean exiting, showInterstitial, rated;
    /**
     * Folder that data.zip is unpacked into; it holds the font and sticker folders.
     */
    public static File dataDir;
    /**
     * Set only by the constructor, so every static accessor needs an AppHelper built first.
     */
    private static SharedPreferences preferences;

    public AppHelper(Context context) {
        // The application context is used, so this static field holds no Activity.
        preferences = context.getApplicationContext().getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    public static boolean isUnzipped() {
        return preferences.getBoolean("unzipped", false);
    }

    public static void markUnzipped() {
        // apply() writes to disk later, but the value is readable at once.
        preferences.edit().putBoolean("unzipped", true).apply();
    }

    public static boolean isNotificationEnabled() {
        return preferences.getBoolean("notification", false);
    }

    public static void setNotificationEnabled(boolean enabled) {
        preferences.edit().putBoolean("notification", enabled).apply();
    }

    public static int getRateCount() {
        return preferences.getInt("rateCount", 0);
    }

    public static void setRateCount(int count) {
        preferences.edit().putInt("rateCount", count).apply();
    }

    /**
     * True when every permission is granted; otherwise asks for them with the request code and
     * returns false, and the answer comes to onRequestPermissionsResult.
     */
    public static boolean checkPermissions(Activity activity, String[] permissions, int requestCode) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // Requests the whole list, not just the missing permission, and stops at the first
                // one not granted.
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return false;
            }
        }
        return true;
    }

    public static void openAppSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // 0 when the platform has no such dimension.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Scales the bitmap up or down to fit inside the bounds, keeping its aspect ratio.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        // Example: 4000 by 3000 fitted into 1080 by 1920 gives min(0.27, 0.64) = 0.27, so 1080 by
        // 810.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }

    /**
     * Decodes the image down-sampled by a power of two while it stays at least width by height.
     */
    public static Bitmap decodeBitmap(File file, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sampleSize = 1;
        // Example: 4000 by 3000 with at least 1000 by 1000 wanted; 2 gives 2000 by 1500, while 4
        // would give 750 high, so 2 is kept.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height)
            sampleSize *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    /**
     * The file path behind a file or media Uri, or null when none resolves.
     */
    public static String getImagePath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        // The cursor is closed on every path, including the early return.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst())
                return cursor.getString(0);
        }
        return null;
    }

    /**
     * Turns the bitmap as the image's EXIF orientation says.
     */
    public static Bitmap fixOrientation(Context context, Bitmap bitmap, Uri uri) throws IOException {
        int degrees;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // getRotationDegrees gives 0, 90, 180 or 270.
            degrees = new ExifInterface(in).getRotationDegrees();
        }
        if (degrees == 0)
            return bitmap;
        Matrix matrix = new Matrix();
        // The rotation is about the origin. createBitmap shifts the result into its new bounds.
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap getBitmapFromView(View view) {
        // The view must already be laid out, because createBitmap throws on a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
