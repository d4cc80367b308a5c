/*
 * Draws a row of four bars whose heights follow a sine wave. While playing, a Runnable posted on
 * the view advances step and redraws every 80 ms. When stopped, the bars hold a fixed pattern.
 * start, stop and detaching from the window control that Runnable through the isPlaying flag.
 */
package com.renvavel.fzsw.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * "Now playing" icon: a few vertical bars that rise and fall while started.
 */
public class VoicePlayingIcon extends View {

    private static final int BAR_COUNT = 4;
    /**
     * Milliseconds between animation frames.
     */
    private static final long FRAME_DELAY = 80;

    private Paint paint;
    /**
     * Frame counter that moves every bar's phase along. It is reset to 0 by stop().
     */
    private int step = 0;
    private boolean isPlaying = false;

    private Runnable animator = new Runnable() {
        @Override
        public void run() {
            step++;
            invalidate();
            // Posts itself again each time, so the loop keeps running until removeCallbacks takes
            // it off the queue.
            postDelayed(this, FRAME_DELAY);
        }
    };

    public VoicePlayingIcon(Context context) {
        this(context, null);
    }

    public VoicePlayingIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoicePlayingIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFF6A3D);
        paint.setStyle(Paint.Style.FILL);
    }

    public void start() {
        // The guard stops a second post, which would run two loops and double the animation speed.
        if (!isPlaying) {
            isPlaying = true;
            post(animator);
        }
    }

    public void stop() {
        isPlaying = false;
        removeCallbacks(animator);
        step = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the frame loop so it does not keep posting while the view is off screen.
        removeCallbacks(animator);
        isPlaying = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // Seven equal slots for four bars with equal gaps between them, for example a width of 70
        // gives bars 10 wide at x = 0, 20, 40 and 60.
        float slot = width / (float) (BAR_COUNT * 2 - 1);
        for (int i = 0; i < BAR_COUNT; i++) {
            // Each bar swings between a fifth and the full height, out of phase with its neighbours.
            double phase = isPlaying ? (step + i * 3) * 0.6 : i * 1.5;
            // When stopped, phase i*1.5 gives fixed heights of about 0.6, 1.0, 0.66 and 0.21 of
            // the height.
            float barHeight = height * (0.6f + 0.4f * (float) Math.sin(phase));
            float left = getPaddingLeft() + i * 2 * slot;
            // Bars stand on the bottom padding edge and grow upward.
            canvas.drawRect(left, getPaddingTop() + height - barHeight, left + slot, getPaddingTop() + height, paint);
        }
    }
}
