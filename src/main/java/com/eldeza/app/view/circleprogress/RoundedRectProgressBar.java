/*
 * Fills the whole view with a rounded track, then draws the filled part over it from the left, as
 * wide as progress over max of the view width; progress is kept clamped to 0..max.
 */
package com.eldeza.app.view.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar with round ends: grey track, coloured fill for progress out of max (100).
 */
public class RoundedRectProgressBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgress;
    private int mMax = 100;
    private int mBackColor = 0xFFE0E0E0;
    private int mBarColor = 0xFF2196F3;

    public RoundedRectProgressBar(Context context) {
        this(context, null);
    }

    public RoundedRectProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedRectProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
    }

    public int getMax() {
        return mMax;
    }

    public void setMax(int max) {
        // Zero or negative falls back to 100, and progress is clamped again to the new max.
        mMax = max > 0 ? max : 100;
        setProgress(mProgress);
    }

    public void setmBarColor(int color) {
        setBarColor(color);
    }

    public void setBarColor(int color) {
        mBarColor = color;
        invalidate();
    }

    public void setBackColor(int color) {
        mBackColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        if (w <= 0 || h <= 0) {
            return;
        }
        mRect.set(0, 0, w, h);
        mPaint.setColor(mBackColor);
        // A corner radius of half the height makes both ends semicircles.
        canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
        // Float maths keeps fractions of a pixel; max is never zero, so this never divides by
        // zero.
        float fill = w * mProgress / mMax;
        if (fill > 0) {
            // The fill is never narrower than the height, so a small value still shows a whole
            // round dot: width 300, height 20 and progress 2 give 6 px, drawn 20 px wide.
            mRect.set(0, 0, Math.max(fill, h), h);
            mPaint.setColor(mBarColor);
            canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
        }
    }
}
