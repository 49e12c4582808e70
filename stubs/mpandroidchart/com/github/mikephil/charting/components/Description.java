/* Stand-in for the MPAndroidChart library (not served here): only what the app calls, drawn plainly. */
package com.github.mikephil.charting.components;

import android.graphics.Paint;

import com.github.mikephil.charting.utils.MPPointF;

/** A short text drawn in a corner of the chart. */
public class Description extends ComponentBase {
    private String text = "Description Label";
    private MPPointF mPosition;
    private Paint.Align mTextAlign = Paint.Align.RIGHT;

    public Description() {
        mTextSize = com.github.mikephil.charting.utils.Utils.convertDpToPixel(8f);
    }

    public void setText(String text) { this.text = text; }
    public String getText() { return text; }
    public void setPosition(float x, float y) { mPosition = MPPointF.getInstance(x, y); }
    public MPPointF getPosition() { return mPosition; }
    public void setTextAlign(Paint.Align align) { mTextAlign = align; }
    public Paint.Align getTextAlign() { return mTextAlign; }
}
