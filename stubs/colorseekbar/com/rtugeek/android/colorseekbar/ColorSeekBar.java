// Stands in for the ColorSeekBar library view: a bar of colours with a thumb at a position
// from 0 (first colour) to 100 (last colour).
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorSeekBar extends View {
    private static final int[] COLORS = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN,
            Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE};
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorChangeListener listener;
    private int position;

    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    public void setColorBarPosition(int position) {
        this.position = Math.max(0, Math.min(100, position));
        invalidate();
        if (listener != null) {
            listener.onColorChangeListener(this.position, 0, color());
        }
    }

    // Interpolates between the two listed colours around the position, as the bar's gradient does.
    private int color() {
        float f = position * (COLORS.length - 1) / 100f;
        int i = Math.min((int) f, COLORS.length - 2);
        f -= i;
        int c = 0xff000000;
        for (int s = 0; s < 24; s += 8) {
            c |= Math.round(((COLORS[i] >> s) & 255) * (1 - f) + ((COLORS[i + 1] >> s) & 255) * f) << s;
        }
        return c;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        barPaint.setShader(new LinearGradient(h / 2f, 0, w - h / 2f, 0, COLORS, null, Shader.TileMode.CLAMP));
    }

    // The bar runs between the thumb's radius from each end, so the thumb stays inside the view.
    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 2f, x = r + (getWidth() - 2 * r) * position / 100f;
        canvas.drawRect(r, r / 2, getWidth() - r, r * 1.5f, barPaint);
        thumbPaint.setColor(Color.GRAY);
        canvas.drawCircle(x, r, r, thumbPaint);
        thumbPaint.setColor(color());
        canvas.drawCircle(x, r, r * 0.75f, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float r = getHeight() / 2f;
            setColorBarPosition(Math.round((event.getX() - r) * 100 / (getWidth() - 2 * r)));
        }
        return true;
    }
}
