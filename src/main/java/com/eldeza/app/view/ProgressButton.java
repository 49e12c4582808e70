/*
 * Draws a round button with a square icon and an arc that grows clockwise from the top while the
 * button is held. A ValueAnimator drives progress from 0 to 1 over HOLD_TIME, redrawing on each
 * update; pressing starts a new run and an early release or cancelled gesture resets it. With a
 * listener set, reaching 1 drops the animator, clears the ring and calls onFinish once.
 */
package com.eldeza.app.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Round "end" button that has to be held: a ring fills while it is pressed and, once full, the
 * listener's onFinish runs. Letting go early empties the ring again.
 */
public class ProgressButton extends View {

    public interface ProgressButtonFinishCallback {
        void onFinish();
    }

    /** Time the button has to be held, in milliseconds. */
    private static final long HOLD_TIME = 1500;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Fraction 0–1 of the ring drawn; the animator writes it and cancel resets it to 0.
     */
    private float progress;
    private ValueAnimator animator;
    private ProgressButtonFinishCallback listener;

    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(Color.parseColor("#FF5A5A"));
        ringPaint.setColor(Color.parseColor("#FFB000"));
        ringPaint.setStyle(Paint.Style.STROKE);
        iconPaint.setColor(Color.WHITE);
    }

    public void setListener(ProgressButtonFinishCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                start();
                // Returning true for the down event keeps the rest of the gesture coming to this
                // view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only an early release resets; at full progress the state is left as it is.
                if (progress < 1f) {
                    cancel();
                }
                return true;
            default:
                return true;
        }
    }

    private void start() {
        // Cancelling first keeps a second press from leaving two animators running.
        cancel();
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(HOLD_TIME);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
            if (progress >= 1f && listener != null) {
                // The field is cleared before the cancel and the ring emptied before onFinish
                // runs, so the button is at rest when the callback starts.
                ValueAnimator done = animator;
                animator = null;
                done.cancel();
                progress = 0f;
                invalidate();
                listener.onFinish();
            }
        });
        animator.start();
    }

    private void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        progress = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // No animation updates run for a view that has left its window.
        cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // Sizes scale with the shorter side: for 120 pixels, stroke is 10, the circle radius 50,
        // the icon 40 wide, and the ring path radius 55, so the ring covers the band from 50 to
        // 60.
        float stroke = size / 12f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, size / 2f - stroke, circlePaint);
        float s = size / 6f;
        canvas.drawRect(cx - s, cy - s, cx + s, cy + s, iconPaint);
        if (progress > 0f) {
            ringPaint.setStrokeWidth(stroke);
            oval.set(cx - size / 2f + stroke / 2f, cy - size / 2f + stroke / 2f,
                    cx + size / 2f - stroke / 2f, cy + size / 2f - stroke / 2f);
            canvas.drawArc(oval, -90f, 360f * progress, false, ringPaint);
        }
    }
}
