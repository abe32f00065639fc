/*
 * Runs the photo decoration screen: it shows the static sourceBitmap, lets the user lay text
 * stickers and image stickers over it and swap in filtered versions, then renders the editor frame
 * to a PNG and opens PreviewActivity. Three panels (text style, stickers, effects) and a text
 * input panel share one toolbar, and onBackPressed closes them one layer at a time. Text sticker
 * styles live in textStyles, indexed by each sticker's id, with currentTextSticker naming the one
 * the style controls act on. The chosen filter index is kept as a string in effectRecycler's tag.
 * sourceBitmap must be set before the activity starts, because onCreate and loadEffects both read
 * it.
 */
package com.mitero.eyelashesphotoeditoreyebutification;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mitero.eyelashesphotoeditoreyebutification.sticker.DeleteIconAction;
import com.mitero.eyelashesphotoeditoreyebutification.sticker.DrawableSticker;
import com.mitero.eyelashesphotoeditoreyebutification.sticker.ResizeIconAction;
import com.mitero.eyelashesphotoeditoreyebutification.sticker.Sticker;
import com.mitero.eyelashesphotoeditoreyebutification.sticker.StickerIcon;
import com.mitero.eyelashesphotoeditoreyebutification.sticker.StickerIconListener;
import com.mitero.eyelashesphotoeditoreyebutification.sticker.StickerView;
import com.mitero.eyelashesphotoeditoreyebutification.text.TextSticker;
import com.mitero.eyelashesphotoeditoreyebutification.util.AppHelper;
import com.mitero.eyelashesphotoeditoreyebutification.util.FilterProvider;
import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.zomato.photofilters.imageprocessors.Filter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class DecorationActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Read-only here: it is displayed in onCreate and used as the input for every filter in
     * loadEffects, so it must be non-null before this activity is created.
     */
    public static Bitmap sourceBitmap;
    /**
     * The running editor, which PreviewActivity finishes when its back leaves for My Creation.
     */
    public static DecorationActivity activity;

    ImageView topBar, closeButton, finishButton, mainImage, addTextButton, stickerButton, effectButton, textCloseButton, textFinishButton;
    FrameLayout editorLayout;
    LinearLayout addTextLayout, textStickerLayout, stickerLayout, effectLayout;
    RecyclerView fontRecycler, stickerRecycler, effectRecycler;
    StickerView stickerView;
    ProgressBar effectProgress;
    ColorSeekBar colorSeekBar;
    TextSticker currentTextSticker;
    EditText textEditText;
    List<StickerIcon> stickerIcons;
    int screenWidth;
    TextView textStickerTitle;
    /**
     * One map per text sticker, where list index equals the sticker's id (set from
     * textStyles.size() when the sticker is created). Key "font" is an index into fontPaths and
     * key "color" is a ColorSeekBar bar position.
     */
    ArrayList<HashMap<String, Integer>> textStyles;

    /**
     * Absolute paths of the files in the data dir's font folder, sorted by path, so index 0 is the
     * default font for new text.
     */
    ArrayList<String> fontPaths;
    ArrayList<String> stickerPaths;
    FontAdapter fontAdapter;
    /**
     * Built in the background by loadEffects with one entry per filter, in
     * FilterProvider.getFilters() order, so adapter position i shows filter i's output.
     */
    ArrayList<Bitmap> filteredBitmaps;

    static {
        // Loaded once when the class initializes, so the native filter processing used by
        // Filter.processFilter in loadEffects has its library.
        System.loadLibrary("NativeImageProcessor");
    }

    /**
     * Each TextSticker gets its own callback. onEditRequested reopens the text input panel in
     * "Update Text" mode; onClick reads that title to decide between editing and creating.
     * onTextSelected makes the sticker current and opens the style panel set to its stored font
     * and color.
     */
    private TextSticker.TextStickerCallback createTextListener() {
        return new TextSticker.TextStickerCallback() {
            @Override
            public void onHideEditor(TextSticker textSticker) {
                hideTextEditor();
            }

            @Override
            public void onEditRequested(TextSticker textSticker) {
                textStickerTitle.setText("Update Text");
                // The cursor is placed after the last character so typing continues the existing
                // text.
                textEditText.setText(textSticker.textView.getText().toString());
                textEditText.setSelection(textSticker.textView.getText().toString().length());
                textEditText.requestFocus();
                textEditText.setError(null);
                textStickerLayout.setVisibility(View.VISIBLE);
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInputFromWindow(textEditText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
            }

            @Override
            public void onTextSelected(TextSticker textSticker) {
                // onBackPressed closes only the first open layer, so one call here clears the
                // sticker or effect panel before the text style panel opens.
                if (stickerLayout.getVisibility() == View.VISIBLE || effectLayout.getVisibility() == View.VISIBLE) {
                    onBackPressed();
                }

                currentTextSticker = textSticker;

                // hideTextEditor clears every text sticker's selection and hides the style panel.
                // The panel is shown again at the end of this method with the new current
                // sticker's values.
                hideTextEditor();

                stickerView.hideIcons();

                // Rebinds the font list so the highlight moves to this sticker's stored font
                // index.
                fontAdapter.notifyDataSetChanged();
                fontRecycler.scrollToPosition(textStyles.get(currentTextSticker.getId()).get("font"));

                colorSeekBar.setColorBarPosition(textStyles.get(currentTextSticker.getId()).get("color"));

                addTextLayout.setVisibility(View.VISIBLE);
                addTextButton.setImageResource(R.drawable.img_add_text_1);
            }
        };
    }

    /**
     * Saves the edited image and hands it to PreviewActivity.
     */
    @SuppressLint("StaticFieldLeak")
    private void saveImage() {
        new AsyncTask<Void, Void, File>() {
            ProgressDialog progressDialog;
            Bitmap bitmap;

            @Override
            protected void onPreExecute() {
                // The dialog is not cancelable, so the user cannot interact with the editor while
                // the file is written.
                progressDialog = new ProgressDialog(DecorationActivity.this);
                progressDialog.setMessage("Please wait");
                progressDialog.setCancelable(false);
                progressDialog.show();

                // Icons and text selection are cleared before capturing, so no handles appear in
                // the saved picture. The capture reads views and so stays on the UI thread in
                // onPreExecute.
                stickerView.hideIcons();
                hideTextEditor();

                bitmap = AppHelper.getBitmapFromView(editorLayout);
            }

            @Override
            protected File doInBackground(Void... voids) {
                // The folder is named after the app and sits directly under the external storage
                // root. mkdir creates only that last level; if it fails, createNewFile throws and
                // the method returns null.
                File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name));
                if (!folder.exists())
                    folder.mkdir();

                // The current time in milliseconds makes the name, e.g. PHOTO-1700000000000.png,
                // so two saves differ unless they fall in the same millisecond.
                String fileName = "PHOTO-" + System.currentTimeMillis() + ".png";
                File file = new File(folder, fileName);
                try {
                    file.createNewFile();

                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    try {
                        // For PNG, Bitmap.compress ignores the quality argument and the output is
                        // lossless.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 50, fileOutputStream);

                        fileOutputStream.flush();
                    } finally {
                        // Closing in finally releases the stream even when compress or flush
                        // throws; the IOException then reaches the catch below.
                        fileOutputStream.close();
                    }

                    // Registers the new file with the media scanner so gallery apps can list it.
                    MediaScannerConnection.scanFile(DecorationActivity.this, new String[]{file.getAbsolutePath()}, new String[]{"image/*"}, null);

                    return file;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(File file) {
                // A null file means an IOException was caught, and the user is asked to retry. On
                // success this editor finishes, so back from the preview does not return here.
                progressDialog.dismiss();
                if (file != null) {
                    Intent intent = new Intent(DecorationActivity.this, PreviewActivity.class);
                    intent.putExtra("path", file.getPath());
                    intent.putExtra("isFromDecoration", true);
                    startActivity(intent);
                    finish();
                } else Toast.makeText(DecorationActivity.this, "Try again", Toast.LENGTH_SHORT).show();
            }
        }.execute();
    }

    /**
     * Computes every filter's full-size result off the UI thread, showing a spinner until the list
     * can be displayed.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadEffects() {
        effectRecycler.setVisibility(View.GONE);
        effectProgress.setVisibility(View.VISIBLE);

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // The adapter is attached only after filteredBitmaps is complete. FilterAdapter
                // parses effectRecycler's tag as the selected index, so that tag must already hold
                // an integer string.
                effectRecycler.setLayoutManager(new LinearLayoutManager(DecorationActivity.this, RecyclerView.HORIZONTAL, false));
                effectRecycler.setAdapter(new FilterAdapter());

                effectProgress.setVisibility(View.GONE);
                effectRecycler.setVisibility(View.VISIBLE);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // Reassigned on every call, so the adapter always reads a list built from the
                // current sourceBitmap.
                filteredBitmaps = new ArrayList<>();

                Bitmap bitmap = sourceBitmap;

                for (Filter f : FilterProvider.getFilters()) {
                    // The bitmap is requested at its own width and height, and each filter's
                    // output is appended in filter order.
                    Bitmap copyBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);
                    filteredBitmaps.add(f.processFilter(copyBitmap));
                }
                return null;
            }
        }.execute();
    }

    /**
     * Builds the font list and color control for text, the sticker handle icons, and the sticker
     * picker. It must run before any text sticker exists, because the text callbacks and onClick
     * use fontAdapter and textStyles.
     */
    private void initTools() {
        // Init text area tools
        textStyles = new ArrayList<>();
        fontPaths = new ArrayList<>();

        // If the font folder is missing, fontPaths stays empty. Creating text reads
        // fontPaths.get(0), so at least one font file is expected.
        File fontFolder = new File(AppHelper.dataDir + "/font");

        if (fontFolder.exists()) {
            for (String f : fontFolder.list())
                fontPaths.add(new File(fontFolder.getPath() + "/" + f).getAbsolutePath());
        }

        // Plain string order on full paths, e.g. "/x/font/a.ttf" before "/x/font/b.ttf", gives the
        // index stored under "font" a stable meaning between runs.
        Collections.sort(fontPaths, new Comparator<String>() {
            @Override
            public int compare(String s, String t1) {
                return s.compareTo(t1);
            }
        });

        fontRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        fontAdapter = new FontAdapter();

        fontRecycler.setAdapter(fontAdapter);

        // Fires for the current text sticker only. It recolors that sticker and saves the bar
        // position, not the color, so onTextSelected can restore the slider later.
        colorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                HashMap<String, Integer> map = textStyles.get(currentTextSticker.getId());

                currentTextSticker.setColorText(color);

                map.put("color", colorBarPosition);

                textStyles.set(currentTextSticker.getId(), map);
            }
        });

        // Init sticker tools
        StickerIcon stickerIcon1 = new StickerIcon(getDrawable(R.drawable.ic_sticker_close), 0);
        // The first handle deletes the touched sticker through DeleteIconAction.
        stickerIcon1.setIconListener(new DeleteIconAction());

        StickerIcon stickerIcon2 = new StickerIcon(getDrawable(R.drawable.ic_sticker_rotate), 1);
        // The rotate handle acts only while the finger moves; down and up do nothing.
        stickerIcon2.setIconListener(new StickerIconListener() {
            @Override
            public void onActionDown(StickerView stickerView, MotionEvent motionEvent) {

            }

            @Override
            public void onActionMove(StickerView stickerView, MotionEvent motionEvent) {
                stickerView.rotateCurrentSticker(motionEvent);
            }

            @Override
            public void onActionUp(StickerView stickerView, MotionEvent motionEvent) {

            }
        });

        StickerIcon stickerIcon3 = new StickerIcon(getDrawable(R.drawable.ic_sticker_resize), 3);
        stickerIcon3.setIconListener(new ResizeIconAction());

        // The handles are passed in the order resize, rotate, delete. The same list is set again
        // each time a sticker is touched or added.
        stickerIcons = Arrays.asList(stickerIcon3, stickerIcon2, stickerIcon1);

        stickerView.setIcons(stickerIcons);

        // Touching an image sticker clears text selection, so only one kind of item shows handles
        // at a time.
        stickerView.setOnStickerOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onStickerTouched(@NonNull Sticker sticker) {
                hideTextEditor();
                stickerView.showIcons();

                stickerView.setIcons(stickerIcons);
            }
        });

        stickerPaths = new ArrayList<>();

        // Sticker files are listed and sorted the same way as fonts. An absent folder leaves the
        // picker empty.
        File stickerFolder = new File(AppHelper.dataDir + "/sticker");
        if (stickerFolder.exists()) {
            for (String f : stickerFolder.list()) {
                File file = new File(stickerFolder.getPath() + "/" + f);
                stickerPaths.add(file.getPath());
            }
        }

        Collections.sort(stickerPaths, new Comparator<String>() {
            @Override
            public int compare(String s, String t1) {
                return s.compareTo(t1);
            }
        });

        stickerRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        stickerRecycler.setAdapter(new StickerAdapter());
    }

    /**
     * Unwinds one layer per press, in this priority: text input panel (also hiding the keyboard),
     * text style panel, sticker panel, effect panel. Only when all are closed does it ask before
     * leaving without saving.
     */
    @Override
    public void onBackPressed() {
        if (textStickerLayout.getVisibility() == View.VISIBLE) {
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            textStickerLayout.setVisibility(View.GONE);
        } else if (addTextLayout.getVisibility() == View.VISIBLE) {
            hideTextEditor();
        } else if (stickerLayout.getVisibility() == View.VISIBLE) {
            // The toolbar images switch between the _1 (panel open) and _2 (panel closed)
            // variants. Closing a panel restores _2.
            stickerButton.setImageResource(R.drawable.img_sticker_2);
            stickerLayout.setVisibility(View.GONE);
        } else if (effectLayout.getVisibility() == View.VISIBLE) {
            effectButton.setImageResource(R.drawable.img_effect_2);
            effectLayout.setVisibility(View.GONE);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure want to exit without save?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // "Yes" runs the default back handling, which ends the activity with nothing
                    // saved. "No" just dismisses the dialog.
                    DecorationActivity.super.onBackPressed();
                }
            });
            builder.setNegativeButton("No", null);
            builder.show();
        }
    }

    @Override
    public void onClick(View view) {
        // Any tap other than the three text buttons ends text selection. Those three are excluded
        // because they open or finish the text input and must keep the current sticker.
        if (view != addTextButton && view != textFinishButton && view != textCloseButton)
            hideTextEditor();

        stickerView.hideIcons();

        // Each panel button works as a toggle. If another panel is open it is first closed through
        // onBackPressed, then this panel opens if it was closed, or is closed through
        // onBackPressed if it was open.
        if (view == closeButton)
            onBackPressed();
        else if (view == finishButton)
            saveImage();
        else if (view == addTextButton) {
            if (stickerLayout.getVisibility() == View.VISIBLE || effectLayout.getVisibility() == View.VISIBLE) {
                onBackPressed();
            }
            // When the text style panel is not open, the button starts a new text. The "Add Text"
            // title is what the finish button later checks to create a sticker.
            if (addTextLayout.getVisibility() != View.VISIBLE) {
                textStickerTitle.setText("Add Text");
                textEditText.setText("");
                textEditText.setError(null);
                textEditText.requestFocus();
                textStickerLayout.setVisibility(View.VISIBLE);
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInputFromWindow(textEditText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
            } else
                onBackPressed();
        } else if (view == stickerButton) {
            if (addTextLayout.getVisibility() == View.VISIBLE || effectLayout.getVisibility() == View.VISIBLE) {
                onBackPressed();
            }
            if (stickerLayout.getVisibility() != View.VISIBLE) {
                stickerButton.setImageResource(R.drawable.img_sticker_1);
                stickerLayout.setVisibility(View.VISIBLE);
            } else
                onBackPressed();
        } else if (view == effectButton) {
            if (stickerLayout.getVisibility() == View.VISIBLE || addTextLayout.getVisibility() == View.VISIBLE) {
                onBackPressed();
            }
            if (effectLayout.getVisibility() != View.VISIBLE) {
                effectButton.setImageResource(R.drawable.img_effect_1);
                effectLayout.setVisibility(View.VISIBLE);
            } else
                onBackPressed();
        } else if (view == textCloseButton)
            onBackPressed();
        else if (view == textFinishButton) {
            // Empty input is refused with a field error, and the input panel stays open.
            if (TextUtils.isEmpty(textEditText.getText())) {
                textEditText.setError("Please enter text");
                textEditText.requestFocus();
                return;
            }

            // The title is the mode flag: "Add Text" creates a sticker, and "Update Text" (set by
            // onEditRequested) rewrites currentTextSticker.
            if (textStickerTitle.getText().toString().equals("Add Text")) {
                currentTextSticker = new TextSticker(this, createTextListener());
                currentTextSticker.setstring(textEditText.getText().toString());
                currentTextSticker.setTypeface(Typeface.createFromFile(fontPaths.get(0)));
                // The id equals the next free index of textStyles, and the matching style map is
                // added just below, so textStyles.get(getId()) stays valid. For example, with two
                // stickers already present, the new one gets id 2 and map index 2.
                currentTextSticker.setId(textStyles.size());

                editorLayout.addView(currentTextSticker);

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) currentTextSticker.getLayoutParams();
                // Centers the sticker horizontally. For example, with screenWidth 1080 and a
                // sticker width of 600, the margin is (1080 - 600) / 2 = 240. The layout params
                // exist only after addView above.
                params.leftMargin = (screenWidth - params.width) / 2;

                HashMap<String, Integer> map = new HashMap<>();
                // New stickers start with font index 0, matching the typeface set above.
                map.put("font", 0);
                map.put("color", 0);
                textStyles.add(map);

                colorSeekBar.setColorBarPosition(100);

                fontAdapter.notifyDataSetChanged();

                fontRecycler.scrollToPosition(0);

                addTextLayout.setVisibility(View.VISIBLE);
            } else {
                currentTextSticker.setstring(textEditText.getText().toString());
                textEditText.setText("");
            }

            addTextButton.setImageResource(R.drawable.img_add_text_1);

            // Whichever view holds focus loses the keyboard before the input panel is hidden.
            View view1 = this.getCurrentFocus();
            if (view1 != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
            }

            textStickerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Wires every control to this activity as click or touch listener. initTools then prepares the
     * tools, and loadEffects starts filtering sourceBitmap in the background.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_decoration);
        activity = this;

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The screen width is kept for centering new text stickers in onClick.
        screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        topBar = findViewById(R.id.imgSB);
        // The top spacer is sized to the status bar height, so the toolbar below it clears the
        // status bar.
        topBar.getLayoutParams().height = AppHelper.getStatusBarHeight(this);

        closeButton = findViewById(R.id.imgClose);
        finishButton = findViewById(R.id.imgFinish);
        editorLayout = findViewById(R.id.flEditor);
        mainImage = findViewById(R.id.imgMain);
        stickerView = findViewById(R.id.stickerView);
        addTextButton = findViewById(R.id.imgAddText);
        stickerButton = findViewById(R.id.imgSticker);
        effectButton = findViewById(R.id.imgEffect);

        addTextLayout = findViewById(R.id.llAddText);
        colorSeekBar = findViewById(R.id.csTxtColor);
        fontRecycler = findViewById(R.id.rvTextFont);

        stickerLayout = findViewById(R.id.llSticker);
        stickerRecycler = findViewById(R.id.rvSticker);

        effectLayout = findViewById(R.id.llEffect);
        effectRecycler = findViewById(R.id.rvEffect);
        effectProgress = findViewById(R.id.progressEffect);

        textStickerLayout = findViewById(R.id.llTextSticker);
        textStickerTitle = findViewById(R.id.txtTextStickerTitle);
        textCloseButton = findViewById(R.id.imgTextClose);
        textFinishButton = findViewById(R.id.imgTextFinish);
        textEditText = findViewById(R.id.edtTextSticker);

        textCloseButton.setOnClickListener(this);
        textFinishButton.setOnClickListener(this);
        mainImage.setOnTouchListener(this);
        addTextButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        effectButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);

        mainImage.setImageBitmap(sourceBitmap);

        initTools();
        loadEffects();
    }

    /**
     * A touch down on the bare photo clears all sticker and text selection. Returning true
     * consumes the rest of that gesture; other views fall through with false.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && view == mainImage) {
            stickerView.hideIcons();
            hideTextEditor();
            return true;
        }
        return false;
    }

    /**
     * Ends text editing for every text sticker in the editor frame. It hides the keyboard, clears
     * each selection, and gives any sticker left with empty text a placeholder prompt. It also
     * closes the text style panel and resets its toolbar image.
     */
    public void hideTextEditor() {
        for (int i = 0; i < editorLayout.getChildCount(); i++) {
            if (editorLayout.getChildAt(i) instanceof TextSticker) {
                    View view = this.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                // The sticker is looked up by the id assigned in onClick when it was created.
                TextSticker textSticker = findViewById(editorLayout.getChildAt(i).getId());

                textSticker.deselect();

                if (textSticker.textView.getText().toString().isEmpty())
                    textSticker.setstring("Double Tap To Enter Text");
            }
        }

        addTextLayout.setVisibility(View.GONE);
        addTextButton.setImageResource(R.drawable.img_add_text_2);
    }

    /**
     * Lists every font with a preview in that typeface and highlights the current text sticker's
     * stored font. Binding reads currentTextSticker's style map, so a current sticker must exist.
     */
    private class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontHolder> {

        @NonNull
        @Override
        public FontHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            final View view = inflater.inflate(R.layout.item_select_text_font, null);
            return new FontHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull FontHolder holder, int position) {
            holder.fontText.setTypeface(Typeface.createFromFile(fontPaths.get(position)));

            final HashMap<String, Integer> style = textStyles.get(currentTextSticker.getId());

            // "font" is an Integer and is unboxed here, so the comparison is by value against the
            // row position.
            if (style.get("font") == position) {
                holder.borderLayout.setBackgroundResource(R.drawable.gradient_1);
            } else {
                holder.borderLayout.setBackgroundColor(getResources().getColor(R.color.c1));
            }

            holder.selectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the already selected font does nothing. Otherwise the sticker's
                    // typeface and stored index change, and the full rebind moves the highlight.
                    if (style.get("font") == position)
                        return;

                    currentTextSticker.setTypeface(Typeface.createFromFile(fontPaths.get(position)));

                    style.put("font", position);

                    textStyles.set(currentTextSticker.getId(), style);

                    fontRecycler.setTag(position + "");

                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return fontPaths.size();
        }

        class FontHolder extends RecyclerView.ViewHolder {

            LinearLayout selectLayout;
            FrameLayout borderLayout;
            TextView fontText;

            FontHolder(View view) {
                super(view);

                selectLayout = view.findViewById(R.id.llSelect);
                borderLayout = view.findViewById(R.id.flBorder);
                fontText = view.findViewById(R.id.txtFont);

                // The item is 60 by 40 dp. setMargins takes pixels, so the margins are 15 px on
                // every side.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        (int) AppHelper.dpToPx(DecorationActivity.this, 60),
                        (int) AppHelper.dpToPx(DecorationActivity.this, 40));

                int dp15 = 15;

                params.setMargins(dp15, dp15, dp15, dp15);
                selectLayout.setLayoutParams(params);
            }
        }
    }

    /**
     * Shows each sticker file as a Glide-loaded thumbnail. A tap decodes that file and adds it to
     * the sticker view as a new DrawableSticker with handles shown.
     */
    private class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerHolder> {

        @NonNull
        @Override
        public StickerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            final View view = inflater.inflate(R.layout.item_select_sticker, null);
            return new StickerHolder(view);
        }

        @SuppressLint("CheckResult")
        @Override
        public void onBindViewHolder(@NonNull StickerHolder holder, final int position) {
            Glide.with(DecorationActivity.this).load(Uri.parse("file://" + stickerPaths.get(position))).into(holder.imageView);

            holder.selectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // If decoding or adding throws, the stack trace is printed and no sticker
                        // is added.
                        Bitmap bitmap = AppHelper.decodeBitmap(new File(stickerPaths.get(position)), 150, 150);
                        stickerView.addSticker(new DrawableSticker(new BitmapDrawable(bitmap)));

                        stickerView.showIcons();
                        stickerView.setIcons(stickerIcons);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return stickerPaths.size();
        }

        class StickerHolder extends RecyclerView.ViewHolder {

            RelativeLayout selectLayout;
            ImageView imageView;

            StickerHolder(View view) {
                super(view);

                selectLayout = view.findViewById(R.id.rlSelect);
                imageView = view.findViewById(R.id.imgSticker);

                // A 45 dp square cell with 15 px margins. The image inside is inset by 10 px
                // padding.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        (int) AppHelper.dpToPx(DecorationActivity.this, 45),
                        (int) AppHelper.dpToPx(DecorationActivity.this, 45));

                int dp15 = 15;

                params.setMargins(dp15, dp15, dp15, dp15);
                selectLayout.setLayoutParams(params);

                int dp10 = 10;

                imageView.setPadding(dp10, dp10, dp10, dp10);
            }
        }
    }

    /**
     * Shows each filtered bitmap as a thumbnail. A tap replaces the main image with that filter's
     * output, so filters are never stacked: each one is computed from sourceBitmap.
     */
    private class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {

        @NonNull
        @Override
        public FilterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            final View view = inflater.inflate(R.layout.item_select_sticker, null);
            return new FilterHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull FilterHolder holder, final int position) {
            // The thumbnail is the full-size filtered bitmap, scaled down by the ImageView with
            // center crop.
            holder.imageView.setImageBitmap(filteredBitmaps.get(position));

            // The effect list's tag holds the index of the applied filter
            if (Integer.parseInt(effectRecycler.getTag().toString()) == position) {
                holder.borderLayout.setBackgroundResource(R.drawable.gradient_1);
            } else {
                holder.borderLayout.setBackgroundColor(getResources().getColor(R.color.c1));
            }

            holder.selectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reselecting the shown filter is ignored. Otherwise the main image switches,
                    // the tag records the new index as a string, and the rebind moves the
                    // highlight.
                    if (Integer.parseInt(effectRecycler.getTag().toString()) == position)
                        return;

                    mainImage.setImageBitmap(filteredBitmaps.get(position));
                    effectRecycler.setTag(position + "");

                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return filteredBitmaps.size();
        }

        class FilterHolder extends RecyclerView.ViewHolder {

            RelativeLayout selectLayout;
            FrameLayout borderLayout;
            ImageView imageView;

            FilterHolder(View view) {
                super(view);

                selectLayout = view.findViewById(R.id.rlSelect);
                borderLayout = view.findViewById(R.id.flBorder);
                imageView = view.findViewById(R.id.imgSticker);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // A 55 dp square cell with 15 px margins. It reuses the sticker item layout,
                // adding the border frame for the highlight.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        (int) AppHelper.dpToPx(DecorationActivity.this, 55),
                        (int) AppHelper.dpToPx(DecorationActivity.this, 55));

                int dp15 = 15;

                params.setMargins(dp15, dp15, dp15, dp15);
                selectLayout.setLayoutParams(params);
            }
        }
    }
}
