/*
 * Runs the home screen: a drawer menu, a storage permission check, and then the gallery picker
 * (request 101), the camera (102) or the saved-creations screen. A picked or captured image URI
 * goes into CropImgActivity.imageUri. On the first pick a data archive is unpacked before the crop
 * screen (103) starts, and a finished crop reaches DecorationActivity through static fields. When
 * a permission request returns, onRequestPermissionsResult repeats the action that asked for it,
 * keyed by request codes 201, 202 and 203. cameraUri survives recreation through the saved state,
 * because the camera result may arrive in a new instance.
 */
package com.mitero.eyelashesphotoeditoreyebutification;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.mitero.eyelashesphotoeditoreyebutification.util.AppHelper;
import com.mitero.eyelashesphotoeditoreyebutification.util.ZipUnpackTask;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import java.io.File;

public class FirstActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set by the first back press and cleared 2000 ms later; a second press inside that window
     * exits.
     */
    boolean backPressedOnce = false;

    DrawerLayout drawerLayout;
    ImageView    menuButton, cameraButton, galleryButton, creationButton;
    LinearLayout rateLayout, shareLayout, privacyLayout;
    public Uri cameraUri;
    /**
     * Set when onClick launches the camera, then read and deleted by CropImgActivity.loadImage;
     * the camera path in onRequestPermissionsResult does not set it.
     */
    public static File tempPhotoFile;
    /**
     * Bounds of the rate button captured on ACTION_DOWN in its parent's coordinates, so
     * ACTION_MOVE can tell when the finger has left it.
     */
    Rect pressedBounds;
    /**
     * Holds the grant result of the last entry checked in onRequestPermissionsResult.
     */
    boolean permissionGranted;

    private AdView adView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful gallery (101) or camera (102) results reach the crop step; a cancelled
        // result does nothing here.
        if (resultCode == AppCompatActivity.RESULT_OK && (requestCode == 101 || requestCode == 102)) {
            if (requestCode == 101) {
                CropImgActivity.imageUri = data.getData();

            } else if (requestCode == 102) {
                // The camera writes to EXTRA_OUTPUT and returns no data, so the URI saved when
                // launching (kept in the saved state if this activity was recreated) is used.
                CropImgActivity.imageUri = cameraUri;
            }

            // The archive is unpacked once; markUnzipped in the callback sends later picks
            // straight to cropping.
            if (AppHelper.isUnzipped()) {
                Intent intent = new Intent(FirstActivity.this, CropImgActivity.class);
                startActivityForResult(intent, 103);

            } else {
                // The crop screen is started from the callback rather than here, so it opens only
                // after unpacking reports completion.
                ZipUnpackTask zipUnpackTask = new ZipUnpackTask(this, "data.zip", getString(R.string.pwd), new ZipUnpackTask.UnpackCallback() {
                    @Override
                    public void onUnpacked() {
                        AppHelper.markUnzipped();
                        Intent intent = new Intent(FirstActivity.this, CropImgActivity.class);
                        startActivityForResult(intent, 103);
                    }
                });
                zipUnpackTask.execute();
            }

        } else if (resultCode == AppCompatActivity.RESULT_OK && requestCode == 103) {
            // Static hand-off of the cropped bitmap to DecorationActivity.
            DecorationActivity.sourceBitmap = CropImgActivity.croppedBitmap;
            startActivity(new Intent(this, DecorationActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press before the double-press exit logic.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);

        } else {
            if (backPressedOnce) {
                // The exit is recorded in static AppHelper flags before the activity finishes.
                AppHelper.exiting = true;
                AppHelper.showInterstitial = false;
                super.onBackPressed();
                return;
            }
            backPressedOnce = true;
            Toast.makeText(FirstActivity.this, "Tap BACK again to exit", Toast.LENGTH_SHORT).show();
            // Example: presses 1.5 s apart exit, while presses 3 s apart show the toast twice
            // because the flag was reset after 2 s.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == menuButton) {
            drawerLayout.openDrawer(Gravity.START);

        } else if (v == galleryButton) {
            // When checkPermissions returns false the click ends here; request code 201 lets
            // onRequestPermissionsResult open the picker once access is granted.
            if (!AppHelper.checkPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 201)) return;

            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setType("image/*");
            startActivityForResult(photoPickerIntent, 101);

        } else if (v == cameraButton) {

            // Code 202 lets the grant handler launch the camera, and that path uses a MediaStore
            // URI instead of this file.
            if (!AppHelper.checkPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 202)) return;

            // The camera writes its photo to pic.jpg at the external storage root; tempPhotoFile
            // also tells CropImgActivity to fix orientation and delete the file afterwards.
            File imagesFolder = Environment.getExternalStorageDirectory();
            tempPhotoFile = new File(imagesFolder, "pic.jpg");
            cameraUri = Uri.fromFile(tempPhotoFile);

            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            openCameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, cameraUri);
            startActivityForResult(openCameraIntent, 102);

        } else if (v == creationButton) {
            if (!AppHelper.checkPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 203)) return;

            startActivity(new Intent(this, MyCreationActivity.class));

        } else if (v == rateLayout) {
            drawerLayout.closeDrawer(Gravity.START);

            final Dialog dialog = new Dialog(this);
            dialog.setCanceledOnTouchOutside(true);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.popup_rate_app);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            dialog.findViewById(R.id.btnLater).setVisibility(View.GONE);

            final Button rateButton = dialog.findViewById(R.id.btnRate);
            rateButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.btnRate).setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Masking with ACTION_MASK keeps only the action type and drops the pointer
                    // index bits.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN: {
                            pressedBounds = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                            rateButton.setBackgroundResource(R.drawable.img_btn_2);
                            rateButton.setTextColor(Color.BLACK);
                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            // Touch coordinates are relative to the button, so its left and top
                            // are added before comparing with pressedBounds, which is in parent
                            // coordinates.
                            if (!pressedBounds.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                                rateButton.setBackgroundResource(R.drawable.img_btn_1);
                                rateButton.setTextColor(Color.WHITE);
                            }
                            break;
                        }
                    }
                    // Returning false leaves the event unconsumed, so the click listener above
                    // still opens the store page.
                    return false;
                }
            });
            dialog.show();

        } else if (v == shareLayout) {
            drawerLayout.closeDrawer(Gravity.START);

            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT, "Make your photo impressive using this app. Tap to link download now.\nhttp://play.google.com/store/apps/details?id=" + getPackageName());
            share.setType("text/plain");
            startActivity(share);

        } else if (v == privacyLayout) {
            drawerLayout.closeDrawer(Gravity.START);

            startActivity(new Intent(this, PrivacyPolicyActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored first so that a camera result delivered to a recreated activity still finds the
        // output URI.
        if (savedInstanceState != null) cameraUri = savedInstanceState.getParcelable("cameraUri");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_first);

        MobileAds.initialize(this, getString(R.string.app_id));

        adView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // The new AppHelper is not kept; it is built with this context before dataDir is set.
        new AppHelper(this);
        AppHelper.dataDir = new File(getFilesDir(), "data");

        drawerLayout   = findViewById(R.id.drawer);
        menuButton     = findViewById(R.id.imgMenu);
        galleryButton  = findViewById(R.id.imgGallery);
        cameraButton   = findViewById(R.id.imgCamera);
        creationButton = findViewById(R.id.imgCreation);
        rateLayout     = findViewById(R.id.llRate);
        shareLayout    = findViewById(R.id.llShare);
        privacyLayout  = findViewById(R.id.llPrivacy);

        menuButton    .setOnClickListener(this);
        galleryButton .setOnClickListener(this);
        cameraButton  .setOnClickListener(this);
        creationButton.setOnClickListener(this);
        rateLayout    .setOnClickListener(this);
        shareLayout   .setOnClickListener(this);
        privacyLayout .setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraUri", cameraUri);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the three request codes this activity issues are handled; others are ignored.
        if (requestCode == 201 || requestCode == 202 || requestCode == 203) {
            boolean denied = false;
            String deniedPermission = "";
            // Each result overwrites permissionGranted, and the last denied entry becomes
            // deniedPermission.
            for (int i = 0; i < grantResults.length; i++) {
                permissionGranted = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    denied = true;
                    deniedPermission = permissions[i];
                }
            }
            if (denied) {
                // No rationale after a denial means the system will not ask again, so the user is
                // sent to the app settings screen instead.
                if (!shouldShowRequestPermissionRationale(deniedPermission)) {
                    AppHelper.openAppSettings(this);

                } else {
                    String msg = "";
                    if (requestCode == 202) {
                        msg = "Without this permission the app is unable to open camera";

                    } else {
                        msg = "Without this permission the app is unable to access photo";
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Permission Denied");
                    builder.setMessage(msg);
                    builder.setPositiveButton("RE-TRY", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Retrying with the original request code keeps the same action
                            // pending for when access is granted.
                            AppHelper.checkPermissions(FirstActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                        }
                    });
                    builder.show();
                }
            }
            // A grant repeats the action that the original click would have performed.
            if (permissionGranted) {
                if (requestCode == 201) {
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                    photoPickerIntent.setType("image/*");
                    startActivityForResult(photoPickerIntent, 101);

                } else if (requestCode == 202) {
                    Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.TITLE, "temp_eyelash.jpg");
                    // This path inserts a MediaStore entry and uses its content URI as the output
                    // and does not set tempPhotoFile, so CropImgActivity fixes orientation only if
                    // this URI resolves to a file path.
                    cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                    startActivityForResult(openCameraIntent, 102);

                } else if (requestCode == 203) {
                    startActivity(new Intent(this, MyCreationActivity.class));
                }
            }
        }
    }
}
