/*
 * Full-screen preview of one saved photo whose path arrives as the path extra. onCreate sets up
 * banner and interstitial ads, decodes the file, scales it to the display size and shows it. The
 * buttons close the screen, share the file through a chooser, or delete it after a confirmation.
 * Back and close both run onBackPressed. When isFromDecoration is true, it also finishes
 * DecorationActivity's static activity and opens MyCreationActivity before this activity finishes
 * and the interstitial is shown if loaded.
 */
package com.mitero.eyelashesphotoeditoreyebutification;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.mitero.eyelashesphotoeditoreyebutification.util.AppHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.IOException;

public class PreviewActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Interstitial loaded in onCreate and reloaded by its AdListener after each close.
     */
    InterstitialAd interstitialAd;

    ImageView shareButton;
    ImageView closeButton;
    /**
     * File path from the path extra, used for decoding, sharing and deleting.
     */
    String photoPath;

    @Override
    public void onBackPressed() {
        // When opened from decoration, the decoration screen is closed and the gallery is opened,
        // so back lands in the gallery rather than the editor.
        if (this.getIntent().getBooleanExtra("isFromDecoration", false)) {
            DecorationActivity.activity.finish();
            this.startActivity(new Intent(this, MyCreationActivity.class));
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }
        }
        // This activity finishes in both branches.
        this.finish();
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }

    @Override
    public void onClick(View view) {
        if (view == this.closeButton) {
            this.onBackPressed();
        } else if (view == this.shareButton) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The share text names this package's store page, and the image goes as a file uri in
            // EXTRA_STREAM.
            intent.putExtra(Intent.EXTRA_TEXT, "I make photo using this app\n[http://play.google.com/store/apps/details?id=" + this.getPackageName() + "]");
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(this.photoPath)));
            this.startActivity(Intent.createChooser(intent, "Share via"));
        } else if (view == this.deleteButton) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure want to remove?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    File file = new File(PreviewActivity.this.photoPath);
                    // Media store rows are touched only when delete() returned true.
                    if (file.delete()) {
                        ContentResolver cr = getApplicationContext().getContentResolver();
                        String canonicalPath;
                        try {
                            canonicalPath = file.getCanonicalPath();
                        } catch (IOException e) {
                            canonicalPath = file.getAbsolutePath();
                        }
                        // Remove the media store entry; retry with the absolute path if the canonical one matched nothing
                        Uri uri = MediaStore.Files.getContentUri("external");
                        int deletedRows = cr.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[] {canonicalPath});
                        if (deletedRows == 0) {
                            final String absolutePath = file.getAbsolutePath();
                            if (!absolutePath.equals(canonicalPath)) {
                                cr.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[] {absolutePath});
                            }
                        }
                    }

                    // The message follows file.exists(), so a failed delete reports Try again, and
                    // the activity finishes either way.
                    Toast.makeText(PreviewActivity.this.getApplicationContext(), file.exists() ? "Try again" : "Deleted", Toast.LENGTH_SHORT).show();
                    // Finishing returns to the previous screen; if that is MyCreationActivity, its
                    // onStart rescans and the removed photo drops out.
                    PreviewActivity.this.finish();
                }
            });
            builder.setNegativeButton("No", null);
            builder.show();
        }


    }
    private AdView adView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_preview);
        MobileAds.initialize(this, getString(R.string.app_id));
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.full_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // Each close starts a new load so a later back press can show an ad again.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                PreviewActivity.this.interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Installs a VmPolicy with no checks enabled, so the Uri.fromFile stream sent by share is
        // not flagged by the VM policy.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        statusBar = this.findViewById(R.id.imgSB);
        statusBar.getLayoutParams().height = AppHelper.getStatusBarHeight(this);
        closeButton = this.findViewById(R.id.imgClose);
        shareButton = this.findViewById(R.id.imgShare);
        deleteButton = this.findViewById(R.id.imgDelete);
        previewImage = this.findViewById(R.id.imgPreview);
        closeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        this.photoPath = this.getIntent().getStringExtra("path");
        Bitmap bitmap = BitmapFactory.decodeFile(this.photoPath);
        // decodeFile returns an immutable bitmap by default; copy makes a mutable ARGB_8888 one,
        // which AppHelper.scaleBitmap then fits to the display width and height.
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        bitmap = AppHelper.scaleBitmap(bitmap, metrics.widthPixels, metrics.heightPixels);
        this.previewImage.setImageBitmap(bitmap);
    }

    ImageView statusBar;
    ImageView deleteButton;
    ImageView previewImage;

}
