package com.mitero.eyelashesphotoeditoreyebutification.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws stickers over the photo and lets a finger move them, or turn, scale or delete the current
 * one through its handles. A touch on neither a sticker nor a shown handle is not consumed, so it
 * reaches the views below.
 */
public class StickerView extends View {

    public interface StickerOperationListener {
        void onStickerTouched(@NonNull Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Drawn and hit-tested only while iconsShown is set and a sticker is current.
     */
    private List<StickerIcon> icons = new ArrayList<>();
    private StickerOperationListener listener;
    private boolean iconsShown;
    private Sticker current;
    // The handle the current gesture started on, or null when it drags the sticker
    private StickerIcon touchedIcon;
    // State at the gesture's down; each move is applied to it afresh, so errors do not add up
    private final Matrix downMatrix = new Matrix();
    private float downX, downY, centerX, centerY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
        borderPaint.setColor(Color.WHITE);
    }

    /**
     * Adds the sticker centred in the view, shrunk if it is bigger than the view, and makes it
     * current.
     */
    public void addSticker(Sticker sticker) {
        // Example: in a 1080 by 1920 view, a 2160 by 1000 sticker gets min(1, 0.5, 1.92) = 0.5.
        // The scale never exceeds 1, so small stickers keep their size.
        float scale = Math.min(1, Math.min(getWidth() / (float) sticker.getWidth(), getHeight() / (float) sticker.getHeight()));
        // The sticker is translated first, so the scale about the view centre leaves it centred.
        sticker.matrix.setTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
        sticker.matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        stickers.add(sticker);
        current = sticker;
        invalidate();
    }

    public void setIcons(List<StickerIcon> icons) {
        this.icons = icons;
        invalidate();
    }

    public void showIcons() {
        iconsShown = true;
        invalidate();
    }

    public void hideIcons() {
        iconsShown = false;
        invalidate();
    }

    public void setOnStickerOperationListener(StickerOperationListener listener) {
        this.listener = listener;
    }

    /**
     * Turns the current sticker about its centre by the angle the finger has swept round that
     * centre since the gesture began.
     */
    public void rotateCurrentSticker(MotionEvent event) {
        // The difference of two atan2 values lies between -360 and 360 degrees. Either sign gives
        // the same turn on screen.
        double degrees = Math.toDegrees(Math.atan2(event.getY() - centerY, event.getX() - centerX)
                - Math.atan2(downY - centerY, downX - centerX));
        // Starting from the down matrix makes each move apply the total angle, not an increment.
        current.matrix.set(downMatrix);
        current.matrix.postRotate((float) degrees, centerX, centerY);
        invalidate();
    }

    // Scales by the finger's distance from the centre against its distance at the down
    void scaleCurrentSticker(MotionEvent event) {
        float scale = (float) (Math.hypot(event.getX() - centerX, event.getY() - centerY)
                / Math.hypot(downX - centerX, downY - centerY));
        current.matrix.set(downMatrix);
        current.matrix.postScale(scale, scale, centerX, centerY);
    }

    /**
     * No invalidate here, because onTouchEvent redraws after every event it consumes.
     */
    void removeCurrentSticker() {
        stickers.remove(current);
        current = null;
    }

    // A handle's drawable centred on its corner of the current sticker
    private Rect iconBounds(StickerIcon icon, float[] corners) {
        // corners holds x,y pairs, so gravity g reads indices 2g and 2g+1.
        int x = (int) corners[icon.gravity * 2], y = (int) corners[icon.gravity * 2 + 1];
        // Integer halves: a 49 px wide drawable gets a 48 px wide box.
        int w = icon.drawable.getIntrinsicWidth() / 2, h = icon.drawable.getIntrinsicHeight() / 2;
        return new Rect(x - w, y - h, x + w, y + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Sticker sticker : stickers) {
            canvas.save();
            canvas.concat(sticker.matrix);
            sticker.draw(canvas);
            canvas.restore();
        }
        if (!iconsShown || current == null)
            return;

        // The border is mapped as a path rather than drawn under the matrix, so the stroke keeps
        // its width at any scale
        Path border = new Path();
        border.addRect(0, 0, current.getWidth(), current.getHeight(), Path.Direction.CW);
        border.transform(current.matrix);
        canvas.drawPath(border, borderPaint);

        float[] corners = current.corners();
        for (StickerIcon icon : icons) {
            icon.drawable.setBounds(iconBounds(icon, corners));
            icon.drawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Cleared on every down, so a gesture never inherits the previous one's handle.
                touchedIcon = null;
                if (iconsShown && current != null) {
                    float[] corners = current.corners();
                    // Where boxes overlap, the later icon wins, because the loop keeps the last
                    // hit.
                    for (StickerIcon icon : icons)
                        if (iconBounds(icon, corners).contains((int) x, (int) y))
                            touchedIcon = icon;
                }
                if (touchedIcon == null) {
                    // The last added sticker under the finger is the one drawn on top
                    Sticker touched = null;
                    for (Sticker sticker : stickers)
                        if (sticker.contains(x, y))
                            touched = sticker;
                    // Returning false on a down gives up the gesture, so its moves and up never
                    // arrive here.
                    if (touched == null)
                        return false;
                    current = touched;
                }
                downX = x;
                downY = y;
                // Saved before any listener runs, since every later move builds on it.
                downMatrix.set(current.matrix);
                float[] corners = current.corners();
                // The midpoint of the top left and bottom right corners is the centre at any
                // rotation or scale.
                centerX = (corners[0] + corners[6]) / 2;
                centerY = (corners[1] + corners[7]) / 2;
                if (touchedIcon != null)
                    touchedIcon.listener.onActionDown(this, event);
                else
                    listener.onStickerTouched(current);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchedIcon != null)
                    touchedIcon.listener.onActionMove(this, event);
                else {
                    // The translation is applied after the down matrix, so the drag follows view
                    // coordinates whatever the rotation.
                    current.matrix.set(downMatrix);
                    current.matrix.postTranslate(x - downX, y - downY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchedIcon != null)
                    touchedIcon.listener.onActionUp(this, event);
        }
        // Every consumed event redraws, which also covers changes made by the handle listeners.
        invalidate();
        return true;
    }
}
