/* Stand-in for the MPAndroidChart library (not served here): only what the app calls, drawn plainly. */
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** A horizontal or vertical line at a fixed value of an axis. */
public class LimitLine extends ComponentBase {
    private float mLimit;
    private float mLineWidth = 2f;
    private int mLineColor = Color.rgb(237, 91, 91);
    private String mLabel = "";

    public LimitLine(float limit) { mLimit = limit; }
    public LimitLine(float limit, String label) { mLimit = limit; mLabel = label; }
    public float getLimit() { return mLimit; }
    public void setLineWidth(float width) { mLineWidth = width; }
    public float getLineWidth() { return mLineWidth; }
    public void setLineColor(int color) { mLineColor = color; }
    public int getLineColor() { return mLineColor; }
    public void setLabel(String label) { mLabel = label; }
    public String getLabel() { return mLabel; }
}
