/* Stand-in for the MPAndroidChart library (not served here): only what the app calls, drawn plainly. */
package com.github.mikephil.charting.animation;

import android.animation.ValueAnimator;

/** The draw phases (0..1) in x and y; animating them makes charts grow in. */
public class ChartAnimator {
    private ValueAnimator.AnimatorUpdateListener mListener;
    protected float mPhaseY = 1f;
    protected float mPhaseX = 1f;

    public ChartAnimator() {
    }

    public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        mListener = listener;
    }

    private ValueAnimator animator(int duration, final boolean x) {
        // No interpolator is set, so ValueAnimator's default accelerate-decelerate curve applies,
        // whereas MPAndroidChart's animateX and animateY without an easing argument run linearly.
        ValueAnimator a = ValueAnimator.ofFloat(0f, 1f);
        a.setDuration(duration);
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (Float) animation.getAnimatedValue();
                if (x) mPhaseX = v;
                else mPhaseY = v;
                if (mListener != null) mListener.onAnimationUpdate(animation);
            }
        });
        return a;
    }

    public void animateX(int durationMillis) {
        mPhaseX = 0f;
        animator(durationMillis, true).start();
    }

    public void animateY(int durationMillis) {
        mPhaseY = 0f;
        animator(durationMillis, false).start();
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        animateX(durationMillisX);
        animateY(durationMillisY);
    }

    public float getPhaseY() { return mPhaseY; }
    public void setPhaseY(float phase) { mPhaseY = Math.max(0f, Math.min(1f, phase)); }
    public float getPhaseX() { return mPhaseX; }
    public void setPhaseX(float phase) { mPhaseX = Math.max(0f, Math.min(1f, phase)); }
}
