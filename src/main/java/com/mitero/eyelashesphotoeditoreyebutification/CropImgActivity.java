/*
 * Shows the image named by the static imageUri in a crop view, lets the user rotate it in
 * 90-degree steps and crop it, and hands the result back through the static croppedBitmap.
 * onCreate binds the views and measures the display, then calls loadImage, which decodes,
 * orientation-corrects and downsizes the photo and deletes the camera temp file FirstActivity left
 * behind. Closing goes back without a result; finishing sets RESULT_OK so the caller reads
 * croppedBitmap.
 */
package com.mitero.eyelashesphotoeditoreyebutification;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mitero.eyelashesphotoeditoreyebutification.util.AppHelper;
import com.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;

public class CropImgActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set by the caller before this activity starts; loadImage reads it.
     */
    public static Uri imageUri;
    /**
     * Written only when the crop is finished; the caller reads it after RESULT_OK.
     */
    public static Bitmap croppedBitmap;
    CropImageView cropView;
    private ImageView topImage;
    private ImageView closeButton, finishButton, rotateButton;
    int screenWidth, cropSize;

    @SuppressLint("StaticFieldLeak")
    private void loadImage() {

        try {
            Bitmap photo = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);

            // Orientation is fixed for camera shots and for any URI that resolves to a file path;
            // other URIs keep the decoded orientation.
            if (FirstActivity.tempPhotoFile != null) {
                photo = AppHelper.fixOrientation(this, photo, imageUri);
            } else {
                if (AppHelper.getImagePath(this, imageUri) != null) {
                    photo = AppHelper.fixOrientation(this, photo, imageUri);
                }
            }

            // Both bounds are cropSize, which comes from the display height in onCreate.
            Bitmap sizedBitmap = AppHelper.scaleBitmap(photo, cropSize, cropSize);
            cropView.setImageBitmap(sizedBitmap);

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Please select another image", Toast.LENGTH_SHORT).show();
            finish();
        }

        // This cleanup still runs after the catch branch, so the camera temp file is removed even
        // when decoding fails.
        File tempFile = FirstActivity.tempPhotoFile;
        if (tempFile != null) tempFile.delete();
        FirstActivity.tempPhotoFile = null;
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            onBackPressed();

        } else if (v == rotateButton) {
            cropView.rotateImage(90);

        } else if (v == finishButton) {
            Bitmap croppedImage = cropView.getCroppedImage();
            // Both bounds are the display width, so the stored crop is bounded by screen width.
            croppedBitmap = AppHelper.scaleBitmap(croppedImage, screenWidth, screenWidth);
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_img);

        topImage      = findViewById(R.id.imgSB);
        closeButton   = findViewById(R.id.imgClose);
        finishButton  = findViewById(R.id.imgFinish);
        rotateButton  = findViewById(R.id.imgRotate);
        cropView      = findViewById(R.id.cropImage);

        closeButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);

        topImage.getLayoutParams().height = AppHelper.getStatusBarHeight(this);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        screenWidth = metrics.widthPixels;
        // For example, a 1920-pixel-tall display gives cropSize 1870.
        cropSize    = metrics.heightPixels - 50;
        // Called last because it needs cropView and cropSize set above.
        loadImage();
    }
}
