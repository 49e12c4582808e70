/*
 * Draws a progress ring inside the padded area: a full circle in the track paint, then an arc from
 * the top, running clockwise, whose sweep is progress over the maximum times 360 degrees. Progress
 * is stored clamped to 0..maximum, and every setter passes through setProgress(float) or
 * setMaxProgress(float), which keep that rule. The arc paint takes either a plain colour or, when
 * gradient colours are set, a sweep gradient rebuilt on each draw.
 */
package com.eldeza.app.view.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring: a grey track and an arc for progress / maxProgress (max 100 unless set), starting at
 * the top and running clockwise. The arc takes one colour, or a sweep of setGradientColors.
 */
public class CircleProgress extends View {

    /**
     * Protected so subclasses can restyle the ring; both strokes are 6 dp wide.
     */
    protected final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mProgress;
    private float mMaxProgress = 100f;
    /**
     * Null means a plain colour; one entry acts as a plain colour, two or more make a gradient.
     */
    private int[] mGradientColors;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float stroke = 6 * getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(0xFFE0E0E0);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(stroke);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(0xFF2196F3);
    }

    /** Number, so Kotlin callers may assign the progress (and the maximum) as Int or Float alike. */
    public Number getProgress() {
        // Returns a boxed Float even when an int was set.
        return mProgress;
    }

    public void setProgress(Number progress) {
        setProgress(progress.floatValue());
    }

    public void setProgress(float progress) {
        // Clamped to 0..max: with max 100, 130 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0f, Math.min(progress, mMaxProgress));
        invalidate();
    }

    /** @param animate kept for callers; the arc is redrawn at once */
    public void setProgress(float progress, boolean animate) {
        setProgress(progress);
    }

    public void setProgress(int progress, boolean animate) {
        setProgress((float) progress);
    }

    public Number getMaxProgress() {
        return mMaxProgress;
    }

    public void setMaxProgress(Number maxProgress) {
        setMaxProgress(maxProgress.floatValue());
    }

    public void setMaxProgress(float maxProgress) {
        // A zero or negative maximum falls back to 100. The stored progress is then clamped again,
        // so lowering max to 50 turns 80 into 50, and raising max later does not bring 80 back.
        mMaxProgress = maxProgress > 0 ? maxProgress : 100f;
        setProgress(mProgress);
    }

    public void setMaxProgress(int maxProgress) {
        setMaxProgress((float) maxProgress);
    }

    public void setArcColor(int color) {
        mArcPaint.setColor(color);
        // Clearing the gradient and shader makes this plain colour win over an earlier
        // setGradientColors.
        mGradientColors = null;
        mArcPaint.setShader(null);
        invalidate();
    }

    /** the firmware-update ring (GjsjAc) takes its arc colour under this name */
    public void setRingProgressColor(int color) {
        setArcColor(color);
    }

    public void setTrackColor(int color) {
        mTrackPaint.setColor(color);
        invalidate();
    }

    public void setGradientColors(int[] colors) {
        mGradientColors = colors;
        invalidate();
    }

    protected RectF getArcRect() {
        // The same rectangle onDraw fills, so it holds the last drawn ring's bounds and is empty
        // before the first draw.
        return mRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = mArcPaint.getStrokeWidth() / 2;
        // The ring fits the smaller side of the padded area and is centred in it.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The radius is pulled in by half the stroke so the stroke stays inside the view: a 100 px
        // area with an 18 px stroke gives radius 41.
        float r = size / 2 - half;
        mRect.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawArc(mRect, 0, 360, false, mTrackPaint);
        if (mGradientColors != null && mGradientColors.length > 1) {
            SweepGradient shader = new SweepGradient(cx, cy, mGradientColors, null);
            android.graphics.Matrix m = new android.graphics.Matrix();
            // A sweep gradient starts at the 3 o'clock position; rotating it -90 degrees about the
            // centre starts the colours at the top, where the arc starts.
            m.setRotate(-90, cx, cy);
            shader.setLocalMatrix(m);
            mArcPaint.setShader(shader);
        } else if (mGradientColors != null && mGradientColors.length == 1) {
            mArcPaint.setShader(null);
            // A single colour is written into the paint's own colour, replacing the one from
            // setArcColor until that is called again.
            mArcPaint.setColor(mGradientColors[0]);
        }
        // Progress 25 of 100 sweeps 90 degrees; zero progress skips the arc.
        float sweep = 360f * mProgress / mMaxProgress;
        if (sweep > 0) {
            canvas.drawArc(mRect, -90, sweep, false, mArcPaint);
        }
    }
}
