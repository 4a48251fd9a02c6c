/*
 * Draws a quarter-circle stroke that, once startSpinning is called, moves 6 degrees each frame and
 * so turns once every 60 frames.
 */
package com.oblaza.osiris.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning arc shown while the app loads.
 */
public class ProgressWheel extends View {

    /**
     * About 60 frames per second, so a full turn takes roughly 60 × 16 = 960 ms.
     */
    private static final int FRAME_DELAY_MS = 16;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean spinning;
    private int angle;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        // An 8 dp stroke in pixels, for example 24 px at density 3.
        paint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
    }

    public void startSpinning() {
        spinning = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the arc's path, so insetting by its width keeps it inside the
        // view.
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Sweeps 90 degrees from angle, unfilled, with 0 at the 3 o'clock position and angles
        // running clockwise.
        canvas.drawArc(bounds, angle, 90, false, paint);
        if (spinning) {
            // The modulo keeps angle between 0 and 354; from 354 it wraps to 360 % 360 = 0.
            angle = (angle + 6) % 360;
            // Each frame schedules the next, so drawing continues while spinning stays true.
            postInvalidateDelayed(FRAME_DELAY_MS);
        }
    }
}
