package com.mitero.eyelashesphotoeditoreyebutification.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitero.eyelashesphotoeditoreyebutification.R;

/**
 * A text label in the editor's FrameLayout. Tap selects it, double tap asks for editing, drag
 * moves it, and the corner handle removes it.
 */
public class TextSticker extends FrameLayout {

    public interface TextStickerCallback {
        void onTextSelected(TextSticker textSticker);

        void onEditRequested(TextSticker textSticker);

        void onHideEditor(TextSticker textSticker);
    }

    public TextView textView;
    private final ImageView removeView;
    private final GradientDrawable border = new GradientDrawable();
    private final GestureDetector detector;
    private float lastX, lastY;

    public TextSticker(Context context, final TextStickerCallback callback) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // 24 dp in pixels; at density 2 this is 48 px.
        int handle = (int) (24 * density);

        // Pixel width, since the editor centres the sticker from params.width after addView.
        setLayoutParams(new LayoutParams((int) (250 * density), LayoutParams.WRAP_CONTENT));

        textView = new TextView(context);
        // The value is in sp, as setTextSize(float) takes it.
        textView.setTextSize(30);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER);
        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Leaves room so the handle sits on the border's corner.
        textParams.setMargins(handle / 2, handle / 2, handle / 2, handle / 2);
        addView(textView, textParams);

        removeView = new ImageView(context);
        removeView.setImageResource(R.drawable.ic_sticker_close);
        // Top end corner. The half-handle text margins put the handle's centre on the border's
        // corner.
        addView(removeView, new LayoutParams(handle, handle, Gravity.TOP | Gravity.END));
        removeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ViewGroup) getParent()).removeView(TextSticker.this);
                callback.onHideEditor(TextSticker.this);
            }
        });

        border.setStroke((int) (2 * density), Color.WHITE);
        // A new sticker starts selected, as the editor opens its text tools for it.
        setBorderVisible(true);

        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The editor deselects every sticker here, so the border is shown afterwards.
                callback.onTextSelected(TextSticker.this);
                setBorderVisible(true);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                callback.onEditRequested(TextSticker.this);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the detector, so taps and double taps are detected alongside
        // dragging.
        detector.onTouchEvent(event);
        // Raw coordinates, because the view's own coordinates shift as it moves.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // The cast expects the FrameLayout params set in the constructor, since margins place
            // the sticker.
            LayoutParams params = (LayoutParams) getLayoutParams();
            // Truncated to whole pixels: a 10.7 px move shifts the margin by 10.
            int dx = (int) (event.getRawX() - lastX), dy = (int) (event.getRawY() - lastY);
            params.leftMargin += dx;
            params.topMargin += dy;
            setLayoutParams(params);
            // Keeps the truncated fraction for the next move.
            lastX += dx;
            lastY += dy;
        } else {
            // Any other action, such as a down, resets the reference point.
            lastX = event.getRawX();
            lastY = event.getRawY();
        }
        // Always consumed, so the sticker receives the whole gesture.
        return true;
    }

    private void setBorderVisible(boolean visible) {
        textView.setBackground(visible ? border : null);
        // GONE also stops the handle from taking clicks while the sticker is deselected.
        removeView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setstring(String text) {
        textView.setText(text);
    }

    public void setTypeface(Typeface typeface) {
        textView.setTypeface(typeface);
    }

    public void setColorText(int color) {
        textView.setTextColor(color);
    }

    /** Hides border and handle, so a saved image shows the text alone. */
    public void deselect() {
        setBorderVisible(false);
    }
}
