/*
 * Draws a circular progress indicator: a full grey ring, then an orange arc whose sweep is
 * progress out of 100, starting at the top. setProgress clamps the value and asks for a redraw.
 */
package com.kooreader.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress ring: a grey circle with an arc over it covering progress percent, clockwise from the top.
 */
public class CompletedView extends View {

    private static final int MAX_PROGRESS = 100;

    private Paint ringPaint;
    private Paint progressPaint;
    private RectF oval = new RectF();
    private int progress = 0;

    public CompletedView(Context context) {
        this(context, null);
    }

    public CompletedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompletedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both strokes are 3dp, turned into pixels by the screen density.
        float strokeWidth = 3 * getResources().getDisplayMetrics().density;
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setColor(0xFFDDDDDD);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(0xFFFF6A3D);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** 0..100; values outside are clamped. */
    public void setProgress(int progress) {
        // Example: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The stroke is centred on the circle's path, so the radius loses half its width to keep
        // the ring inside the padded area: a 100 by 100 view at density 2 has stroke 6 and radius
        // 47.
        float half = ringPaint.getStrokeWidth() / 2;
        float radius = Math.min(width, height) / 2f - half;
        // Nothing is drawn when the view is too small to hold the stroke.
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        canvas.drawCircle(cx, cy, radius, ringPaint);
        // The oval field is reused, so no object is allocated per frame.
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // -90 degrees is the top; progress 25 sweeps 90 degrees, a quarter turn clockwise.
        canvas.drawArc(oval, -90, 360f * progress / MAX_PROGRESS, false, progressPaint);
    }
}
