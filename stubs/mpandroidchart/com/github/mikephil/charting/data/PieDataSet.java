/* Stand-in for the MPAndroidChart library (not served here): only what the app calls, drawn plainly. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

/** The slices of a pie. */
public class PieDataSet extends DataSet<PieEntry> implements IPieDataSet {
    public enum ValuePosition { INSIDE_SLICE, OUTSIDE_SLICE }

    private float mSliceSpace = 0f;
    private boolean mAutomaticallyDisableSliceSpacing;
    private float mShift = 18f;
    private ValuePosition mXValuePosition = ValuePosition.INSIDE_SLICE;
    private ValuePosition mYValuePosition = ValuePosition.INSIDE_SLICE;
    private int mValueLineColor = 0xff000000;
    private boolean mUseValueColorForLine = false;
    private float mValueLineWidth = 1.0f;
    private float mValueLinePart1OffsetPercentage = 75.f;
    private float mValueLinePart1Length = 0.3f;
    private float mValueLinePart2Length = 0.4f;
    private Integer mHighlightColor = null;

    public PieDataSet(List<PieEntry> yVals, String label) {
        super(yVals, label);
    }

    public void setSliceSpace(float spaceDp) {
        if (spaceDp > 20) spaceDp = 20f;
        if (spaceDp < 0) spaceDp = 0f;
        mSliceSpace = Utils.convertDpToPixel(spaceDp);
    }

    @Override public float getSliceSpace() { return mSliceSpace; }
    public void setAutomaticallyDisableSliceSpacing(boolean v) { mAutomaticallyDisableSliceSpacing = v; }
    @Override public boolean isAutomaticallyDisableSliceSpacingEnabled() { return mAutomaticallyDisableSliceSpacing; }
    public void setSelectionShift(float shift) { mShift = Utils.convertDpToPixel(shift); }
    @Override public float getSelectionShift() { return mShift; }
    @Override public ValuePosition getXValuePosition() { return mXValuePosition; }
    public void setXValuePosition(ValuePosition p) { mXValuePosition = p; }
    @Override public ValuePosition getYValuePosition() { return mYValuePosition; }
    public void setYValuePosition(ValuePosition p) { mYValuePosition = p; }
    @Override public int getValueLineColor() { return mValueLineColor; }
    public void setValueLineColor(int c) { mValueLineColor = c; }
    @Override public boolean isUsingSliceColorAsValueLineColor() { return mUseValueColorForLine; }
    public void setUsingSliceColorAsValueLineColor(boolean v) { mUseValueColorForLine = v; }
    @Override public float getValueLineWidth() { return mValueLineWidth; }
    public void setValueLineWidth(float w) { mValueLineWidth = w; }
    @Override public float getValueLinePart1OffsetPercentage() { return mValueLinePart1OffsetPercentage; }
    public void setValueLinePart1OffsetPercentage(float v) { mValueLinePart1OffsetPercentage = v; }
    @Override public float getValueLinePart1Length() { return mValueLinePart1Length; }
    public void setValueLinePart1Length(float v) { mValueLinePart1Length = v; }
    @Override public float getValueLinePart2Length() { return mValueLinePart2Length; }
    public void setValueLinePart2Length(float v) { mValueLinePart2Length = v; }
    @Override public Integer getHighlightColor() { return mHighlightColor; }
    public void setHighlightColor(Integer color) { mHighlightColor = color; }

    /** Slices sit around the circle in entry order; x is not used. */
    @Override
    protected void calcMinMax(PieEntry e) {
        if (e == null) return;
        if (e.getY() < mYMin) mYMin = e.getY();
        if (e.getY() > mYMax) mYMax = e.getY();
    }

    /**
     * Fixing the x range to 0..count-1 (4 slices give 0..3, none gives 0..0) is this stub's own;
     * the library's PieDataSet does not override this method.
     */
    @Override
    public void calcMinMax() {
        super.calcMinMax();
        mXMin = 0f;
        mXMax = Math.max(0, mValues.size() - 1);
    }

    public int getHighLightColor() {
        return mHighlightColor == null ? Color.TRANSPARENT : mHighlightColor;
    }
}
