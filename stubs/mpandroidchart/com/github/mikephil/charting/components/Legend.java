/* Stand-in for the MPAndroidChart library (not served here): only what the app calls, drawn plainly. */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.Utils;

/** The legend: one coloured form and label per data set (or per pie slice). */
public class Legend extends ComponentBase {
    public enum LegendForm { NONE, EMPTY, DEFAULT, SQUARE, CIRCLE, LINE }
    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }
    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }
    public enum LegendOrientation { HORIZONTAL, VERTICAL }
    public enum LegendDirection { LEFT_TO_RIGHT, RIGHT_TO_LEFT }

    private LegendHorizontalAlignment mHorizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendVerticalAlignment mVerticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendOrientation mOrientation = LegendOrientation.HORIZONTAL;
    private LegendDirection mDirection = LegendDirection.LEFT_TO_RIGHT;
    private boolean mDrawInside = false;
    private LegendForm mShape = LegendForm.SQUARE;
    private float mFormSize = 8f;
    private float mFormLineWidth = 3f;
    private float mXEntrySpace = 6f;
    private float mYEntrySpace = 0f;
    private float mFormToTextSpace = 5f;
    private float mStackSpace = 3f;
    private boolean mWordWrapEnabled = false;
    private float mMaxSizePercent = 0.95f;

    /**
     * This stub holds only settings. Unlike the library's legend, it keeps no list of entries and
     * computes no sizes for them.
     */
    public Legend() {
        mTextSize = Utils.convertDpToPixel(10f);
        mXOffset = Utils.convertDpToPixel(5f);
        mYOffset = Utils.convertDpToPixel(3f);
    }

    public LegendHorizontalAlignment getHorizontalAlignment() { return mHorizontalAlignment; }
    public void setHorizontalAlignment(LegendHorizontalAlignment value) { mHorizontalAlignment = value; }
    public LegendVerticalAlignment getVerticalAlignment() { return mVerticalAlignment; }
    public void setVerticalAlignment(LegendVerticalAlignment value) { mVerticalAlignment = value; }
    public LegendOrientation getOrientation() { return mOrientation; }
    public void setOrientation(LegendOrientation value) { mOrientation = value; }
    public boolean isDrawInsideEnabled() { return mDrawInside; }
    public void setDrawInside(boolean value) { mDrawInside = value; }
    public LegendDirection getDirection() { return mDirection; }
    public void setDirection(LegendDirection pos) { mDirection = pos; }
    public LegendForm getForm() { return mShape; }
    public void setForm(LegendForm shape) { mShape = shape; }
    public void setFormSize(float size) { mFormSize = size; }
    public float getFormSize() { return mFormSize; }
    public void setFormLineWidth(float size) { mFormLineWidth = size; }
    public float getFormLineWidth() { return mFormLineWidth; }
    public float getXEntrySpace() { return mXEntrySpace; }
    public void setXEntrySpace(float space) { mXEntrySpace = space; }
    public float getYEntrySpace() { return mYEntrySpace; }
    public void setYEntrySpace(float space) { mYEntrySpace = space; }
    public float getFormToTextSpace() { return mFormToTextSpace; }
    public void setFormToTextSpace(float space) { mFormToTextSpace = space; }
    public float getStackSpace() { return mStackSpace; }
    public void setStackSpace(float space) { mStackSpace = space; }
    public void setWordWrapEnabled(boolean enabled) { mWordWrapEnabled = enabled; }
    public boolean isWordWrapEnabled() { return mWordWrapEnabled; }
    public float getMaxSizePercent() { return mMaxSizePercent; }
    public void setMaxSizePercent(float maxSize) { mMaxSizePercent = maxSize; }
}
