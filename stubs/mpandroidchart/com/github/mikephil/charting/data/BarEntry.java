/* Stand-in for the MPAndroidChart library (not served here): only what the app calls, drawn plainly. */
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

/** One bar; with several y values it is a stacked bar whose y is their sum. */
public class BarEntry extends Entry {
    private float[] mYVals;
    private float mNegativeSum;
    private float mPositiveSum;

    public BarEntry(float x, float y) {
        super(x, y);
    }

    public BarEntry(float x, float y, Object data) {
        super(x, y, data);
    }

    public BarEntry(float x, float y, Drawable icon) {
        super(x, y, icon);
    }

    public BarEntry(float x, float y, Drawable icon, Object data) {
        super(x, y, icon, data);
    }

    public BarEntry(float x, float[] vals) {
        super(x, sum(vals));
        setVals(vals);
    }

    public BarEntry(float x, float[] vals, Object data) {
        super(x, sum(vals), data);
        setVals(vals);
    }

    private static float sum(float[] vals) {
        float s = 0f;
        if (vals != null) for (float v : vals) s += v;
        return s;
    }

    private void setVals(float[] vals) {
        mYVals = vals;
        mNegativeSum = 0f;
        mPositiveSum = 0f;
        if (vals == null) return;
        for (float v : vals) {
            if (v <= 0f) mNegativeSum += Math.abs(v);
            else mPositiveSum += v;
        }
    }

    @Override
    public BarEntry copy() {
        BarEntry copied = new BarEntry(getX(), getY(), getData());
        copied.setVals(mYVals);
        return copied;
    }

    public float[] getYVals() { return mYVals; }

    public void setVals(float[] vals, boolean updateY) {
        setY(sum(vals));
        setVals(vals);
    }

    public boolean isStacked() { return mYVals != null; }
    public float getNegativeSum() { return mNegativeSum; }
    public float getPositiveSum() { return mPositiveSum; }
}
