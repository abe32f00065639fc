/*
 * Gallery screen that lists the jpg and png files from an external-storage folder named after the
 * app, newest first, in a two-column grid. Each onStart rescans the folder in an AsyncTask, then
 * installs a new photoPaths list and a new GalleryAdapter and switches between the grid and the
 * no-photo text. Rows open PreviewActivity, share the file, or delete it through
 * DeleteClickListener, which calls back into loadPhotos. Delete-all removes every listed file and
 * its media store row. Back and the close icon both go through a rate prompt that either shows or
 * finishes the activity.
 */
package com.mitero.eyelashesphotoeditoreyebutification;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mitero.eyelashesphotoeditoreyebutification.util.AppHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MyCreationActivity extends AppCompatActivity implements View.OnClickListener{


    /**
     * Asks for confirmation before deleting every path currently in photoPaths; No closes the
     * dialog without changes.
     */
    private void showDeleteAllDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure want to delete all photo?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Iterates the list from the last scan, so files added to the folder since then
                // are not touched.
                for (String path : MyCreationActivity.this.photoPaths) {
                    File file = new File(path);
                    // Media store rows are removed only for files whose delete succeeded; a
                    // failure is skipped and the loop continues with the next path.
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
                }
                // The list is cleared and the empty state shown even if some deletes failed; such
                // files show up again on the next loadPhotos.
                MyCreationActivity.this.photoPaths.clear();
                adapter.notifyDataSetChanged();
                photoList.setVisibility(View.GONE);
                deleteAllButton.setVisibility(View.GONE);
                noPhotoText.setVisibility(View.VISIBLE);
                Toast.makeText(MyCreationActivity.this, "Deleted", Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton("No", null);
        builder.show();
    }

    /**
     * Rescans the photo folder off the main thread. onPreExecute shows a blocking progress dialog
     * unless the activity is finishing, doInBackground collects matching paths, and onPostExecute
     * sorts them, installs a new adapter and sets visibility. It is called from onStart and after
     * a single delete.
     */
    @SuppressLint("StaticFieldLeak")
    final void loadPhotos() {
        (new AsyncTask<Void, Void, Void>() {
            // Stays null when onPreExecute skipped the dialog; onPostExecute checks for that
            // before dismissing.
            ProgressDialog progressDialog = null;
            ArrayList<String> scannedPaths;

            @Override
            protected Void doInBackground(Void... voids) {
                // Folder path is the external storage root, a slash, then the app_name string: a
                // root R and name N give R/N.
                String folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_name);
                // The scan fills its own list, which onPostExecute hands to the new adapter, so
                // the adapter still bound reads its list unchanged meanwhile.
                scannedPaths = new ArrayList<>();
                File folder = new File(folderPath);
                // folder.list() is null when the folder is missing or not a readable directory,
                // which lists no photo.
                String[] names = folder.list();
                if (names != null) {
                    for (String element : names) {
                        File file = new File(folder.getPath() + "/" + element);
                        // Matching is a case-sensitive suffix test with no dot and no isFile
                        // check, so a.jpg and xpng match while a.JPG and a.jpeg do not.
                        if (file.getName().endsWith("jpg")
                                || file.getName().endsWith("png")) {
                            scannedPaths.add(file.getPath());
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void voids) {
                super.onPostExecute(voids);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The field now points at the scanned list, and every later read of photoPaths,
                // including row listeners, sees it.
                photoPaths = scannedPaths;
                // Sorts newest first by lastModified. For times 2000 and 1000 the comparator
                // returns -1, so the 2000 file comes first. Equal times give 0 and keep their scan
                // order, because Collections.sort is stable.
                Collections.sort(photoPaths, new Comparator<String>() {
                    @Override
                    public int compare(String p1, String p2) {
                        File file1 = new File(p1);
                        File file2 = new File(p2);
                        if (file1.lastModified() > file2.lastModified()) {
                            return -1;
                        } else {
                            return file1.lastModified() < file2.lastModified() ? 1 : 0;
                        }
                    }
                });
                // A fresh two-column layout manager and adapter are installed on every scan
                // instead of notifying the old adapter.
                photoList.setLayoutManager(new GridLayoutManager(MyCreationActivity.this, 2));
                adapter = new GalleryAdapter();
                photoList.setAdapter(adapter);
                // An empty result hides the grid and delete-all button and shows the no-photo
                // text; one or more photos do the reverse.
                if (photoPaths.size() > 0) {
                    deleteAllButton.setVisibility(View.VISIBLE);
                    photoList.setVisibility(View.VISIBLE);
                    noPhotoText.setVisibility(View.GONE);
                } else {
                    deleteAllButton.setVisibility(View.GONE);
                    photoList.setVisibility(View.GONE);
                    noPhotoText.setVisibility(View.VISIBLE);
                }
            }


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Skipped while the activity is finishing, and progressDialog then stays null.
                if (!MyCreationActivity.this.isFinishing())
                {
                    progressDialog = new ProgressDialog(MyCreationActivity.this);
                    progressDialog.setMessage("Please wait");
                    // Not cancelable, so the user waits until onPostExecute dismisses it.
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            }
        }
        ).execute();
    }

    /**
     * Builds the rate prompt and then either shows it or finishes the activity. It appears only
     * while AppHelper.rated is false and the rate count is at most 2. Later adds one to the count
     * and sets rated, so the next back press finishes directly. Rate sets the count to 4, which is
     * above the limit, and opens this package's store page.
     */
    private void showRateDialog() {
        final Dialog dialog = new Dialog(this);
        // Touches outside the dialog do not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_rate_app);
        // Transparent window background, so only what the popup_rate_app layout draws is visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        final Button laterButton = dialog.findViewById(R.id.btnLater);
        final Button rateButton = dialog.findViewById(R.id.btnRate);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == laterButton) {
                    AppHelper.setRateCount(AppHelper.getRateCount() + 1);
                    AppHelper.rated = true;
                } else if (view == rateButton) {
                    AppHelper.setRateCount(4);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }

                // Either button only dismisses the dialog; the activity stays open, and the next
                // back press calls showRateDialog again.
                dialog.dismiss();
            }
        };
        laterButton.setOnClickListener(clickListener);
        rateButton.setOnClickListener(clickListener);
        // Swaps button background and text color to show a press. Returning false leaves the event
        // unconsumed, so the click listener still fires.
        View.OnTouchListener onTouch = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The bounds recorded on touch down are what later move events are tested
                        // against.
                        buttonBounds = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                        if (view == laterButton) {
                            laterButton.setBackgroundResource(R.drawable.img_btn_1);
                            laterButton.setTextColor(Color.WHITE);
                        } else {
                            rateButton.setBackgroundResource(R.drawable.img_btn_2);
                            rateButton.setTextColor(Color.BLACK);
                        }
                        break;
                    // On a move, the touch point is turned into parent coordinates by adding the
                    // view's left and top before checking the recorded bounds.
                    case MotionEvent.ACTION_MOVE:
                        // Restore the normal look once the finger leaves the pressed button
                        if (!MyCreationActivity.this.buttonBounds.contains(view.getLeft() + (int) event.getX(), view.getTop() + (int) event.getY())) {
                            if (view != laterButton) {
                                rateButton.setBackgroundResource(R.drawable.img_btn_1);
                                rateButton.setTextColor(Color.WHITE);
                            } else {
                                laterButton.setBackgroundResource(R.drawable.img_btn_2);
                                laterButton.setTextColor(Color.BLACK);
                            }
                        }
                        break;
                }

                return false;
            }
        };
        laterButton.setOnTouchListener(onTouch);
        rateButton.setOnTouchListener(onTouch);
        if (!AppHelper.rated && AppHelper.getRateCount() <= 2) {
            dialog.show();
        } else {
            this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; it goes through showRateDialog, which either shows the
        // prompt or calls finish.
        this.showRateDialog();
    }

    @Override
    public void onClick(View view) {
        // The close icon behaves exactly like the back key.
        if (view == this.closeButton) {
            this.onBackPressed();
        } else if (view == this.deleteAllButton) {
            this.showDeleteAllDialog();
        }

    }
    private AdView adView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_my_creation);
        // Initialises the ads SDK with the app_id string before the banner request is built and
        // loaded.
        MobileAds.initialize(this, getString(R.string.app_id));
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Installs a VmPolicy with no checks enabled, so the Uri.fromFile extras sent by the share
        // buttons are not flagged by the VM policy.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        statusBar = this.findViewById(R.id.imgSB);
        // The spacer view is resized to the status bar height that AppHelper reports.
        statusBar.getLayoutParams().height = AppHelper.getStatusBarHeight(this);
        closeButton = this.findViewById(R.id.imgClose);
        deleteAllButton = this.findViewById(R.id.imgDelAll);
        photoList = this.findViewById(R.id.rcMyCreation);
        noPhotoText = this.findViewById(R.id.txtNoPhoto);
        closeButton.setOnClickListener(this);
        deleteAllButton.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Scanning on every onStart picks up photos saved or removed while this screen was in the
        // background, for example after returning from PreviewActivity.
        this.loadPhotos();
    }

    RecyclerView photoList;
    ImageView deleteAllButton;
    ImageView closeButton;
    /**
     * Paths of the listed photos in newest-first order. The list is replaced by each scan and
     * cleared by delete-all, and it is null until the first scan finishes.
     */
    ArrayList<String> photoPaths;
    GalleryAdapter adapter;
    ImageView statusBar;
    /**
     * Bounds of the button last touched down in the rate dialog, set on ACTION_DOWN and read on
     * ACTION_MOVE.
     */
    Rect buttonBounds;
    TextView noPhotoText;





    /**
     * Binds photoPaths to grid cells. It keeps no list of its own, so the item count and every
     * lookup read the activity's current photoPaths field.
     */
    class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.PhotoHolder> {
        /**
         * Lets the delete listeners reach photoPaths, the context and loadPhotos.
         */
        final MyCreationActivity activity = MyCreationActivity.this;

        /**
         * Only the activity creates adapters, one per scan.
         */
        private GalleryAdapter() {
        }

        @Override
        public int getItemCount() {
            return MyCreationActivity.this.photoPaths.size();
        }

        @Override
        public void onBindViewHolder(PhotoHolder holder, final int position) {
            Glide.with(MyCreationActivity.this).load(Uri.parse( "file://" + MyCreationActivity.this.photoPaths.get(position))).into(holder.photoImage);
            // The click listeners capture the bind-time position and read the path only when
            // clicked.
            holder.selectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MyCreationActivity.this, PreviewActivity.class);
                    intent.putExtra("path", MyCreationActivity.this.photoPaths.get(position));
                    // false makes PreviewActivity skip its decoration branch on back, so it just
                    // finishes and returns here.
                    intent.putExtra("isFromDecoration", false);
                    MyCreationActivity.this.startActivity(intent);
                }
            });
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, "I make photo using this app\n[" + "http://play.google.com/store/apps/details?id=" + MyCreationActivity.this.getPackageName() + "]");
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(MyCreationActivity.this.photoPaths.get(position))));
                    MyCreationActivity.this.startActivity(Intent.createChooser(intent, "Share via"));
                }
            });
            // A new DeleteClickListener on each bind carries this adapter and the position to the
            // confirm dialog.
            holder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));
        }

        @Override
        public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the layout params on the item root in the XML are
            // not applied.
            return new PhotoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_creation, null));
        }



        class PhotoHolder extends RecyclerView.ViewHolder {
            ImageView photoImage;
            ImageView deleteButton;
            LinearLayout selectLayout;
            ImageView shareButton;

            PhotoHolder(View itemView) {
                super(itemView);
                selectLayout = itemView.findViewById(R.id.llSelect);
                photoImage = itemView.findViewById(R.id.imgMyCreation);
                shareButton = itemView.findViewById(R.id.imgShare);
                deleteButton = itemView.findViewById(R.id.imgDelete);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                MyCreationActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int size =  displayMetrics.widthPixels;
                // Image height is half the screen width, using integer division, minus
                // AppHelper.dpToPx(this, 3). On a 1081-pixel-wide screen, 1081 / 2 gives 540, and
                // that value is subtracted from it.
                photoImage.getLayoutParams().height = (int) (size / 2 - AppHelper.dpToPx(MyCreationActivity.this,  3));
            }
        }
    }
}
