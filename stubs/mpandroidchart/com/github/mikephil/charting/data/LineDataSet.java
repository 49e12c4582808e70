/* Stand-in for the MPAndroidChart library (not served here): only what the app calls, drawn plainly. */
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/** A line: entries joined by straight, stepped or smoothed segments, with optional circles and fill. */
public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    public enum Mode { LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER }

    private Mode mMode = Mode.LINEAR;
    private List<Integer> mCircleColors;
    private int mCircleHoleColor = Color.WHITE;
    private float mCircleRadius = 8f;
    private float mCircleHoleRadius = 4f;
    private float mCubicIntensity = 0.2f;
    private DashPathEffect mDashPathEffect = null;
    private boolean mDrawCircles = true;
    private boolean mDrawCircleHole = true;
    private float mLineWidth = 2.5f;
    private boolean mDrawFilled = false;
    private Drawable mFillDrawable;
    private int mFillColor = Color.rgb(140, 234, 255);
    private int mFillAlpha = 85;
    private int mHighLightColor = Color.rgb(255, 187, 115);
    private float mHighlightLineWidth = 0.5f;
    private boolean mDrawVerticalHighlightIndicator = true;
    private boolean mDrawHorizontalHighlightIndicator = true;

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
        mCircleColors = new ArrayList<>();
        mCircleColors.add(Color.rgb(140, 234, 255));
    }

    @Override public Mode getMode() { return mMode; }
    public void setMode(Mode mode) { mMode = mode; }

    public void setCubicIntensity(float intensity) {
        if (intensity > 1f) intensity = 1f;
        if (intensity < 0.05f) intensity = 0.05f;
        mCubicIntensity = intensity;
    }

    @Override public float getCubicIntensity() { return mCubicIntensity; }
    public void setCircleRadius(float radius) { if (radius >= 1f) mCircleRadius = Utils.convertDpToPixel(radius); }
    @Override public float getCircleRadius() { return mCircleRadius; }
    public void setCircleHoleRadius(float holeRadius) { if (holeRadius >= 0.5f) mCircleHoleRadius = Utils.convertDpToPixel(holeRadius); }
    @Override public float getCircleHoleRadius() { return mCircleHoleRadius; }
    public void setLineWidth(float width) {
        if (width < 0f) width = 0f;
        if (width > 10f) width = 10f;
        mLineWidth = Utils.convertDpToPixel(width);
    }
    @Override public float getLineWidth() { return mLineWidth; }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        mDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public void disableDashedLine() { mDashPathEffect = null; }
    @Override public boolean isDashedLineEnabled() { return mDashPathEffect != null; }
    @Override public DashPathEffect getDashPathEffect() { return mDashPathEffect; }
    public void setDrawCircles(boolean enabled) { mDrawCircles = enabled; }
    @Override public boolean isDrawCirclesEnabled() { return mDrawCircles; }
    public List<Integer> getCircleColors() { return mCircleColors; }
    /**
     * Index is wrapped with abs and modulo in this stub, so with three colours index 5 gives
     * colour 2 and -1 gives colour 1; the library's LineDataSet reads the list at the index
     * directly, so an index past the end throws.
     */
    @Override public int getCircleColor(int index) { return mCircleColors.get(Math.abs(index) % mCircleColors.size()); }
    @Override public int getCircleColorCount() { return mCircleColors.size(); }

    /**
     * A null or empty list is replaced here by one entry, the same default colour the constructor
     * adds; the library's setter stores the list as given, with no such fallback.
     */
    public void setCircleColors(List<Integer> colors) {
        mCircleColors = colors == null ? new ArrayList<Integer>() : colors;
        if (mCircleColors.isEmpty()) mCircleColors.add(Color.rgb(140, 234, 255));
    }

    public void setCircleColors(int... colors) {
        List<Integer> list = new ArrayList<>();
        for (int c : colors) list.add(c);
        setCircleColors(list);
    }

    public void setCircleColor(int color) {
        mCircleColors = new ArrayList<>();
        mCircleColors.add(color);
    }

    public void setCircleHoleColor(int color) { mCircleHoleColor = color; }
    @Override public int getCircleHoleColor() { return mCircleHoleColor; }
    public void setDrawCircleHole(boolean enabled) { mDrawCircleHole = enabled; }
    @Override public boolean isDrawCircleHoleEnabled() { return mDrawCircleHole; }
    public void setDrawFilled(boolean filled) { mDrawFilled = filled; }
    @Override public boolean isDrawFilledEnabled() { return mDrawFilled; }
    public void setFillDrawable(Drawable drawable) { mFillDrawable = drawable; }
    @Override public Drawable getFillDrawable() { return mFillDrawable; }

    public void setFillColor(int color) {
        mFillColor = color;
        mFillDrawable = null;
    }

    @Override public int getFillColor() { return mFillColor; }
    public void setFillAlpha(int alpha) { mFillAlpha = alpha; }
    @Override public int getFillAlpha() { return mFillAlpha; }
    public void setHighLightColor(int color) { mHighLightColor = color; }
    @Override public int getHighLightColor() { return mHighLightColor; }
    public void setHighlightLineWidth(float width) { mHighlightLineWidth = Utils.convertDpToPixel(width); }
    @Override public float getHighlightLineWidth() { return mHighlightLineWidth; }
    public void setDrawHighlightIndicators(boolean enabled) {
        mDrawVerticalHighlightIndicator = enabled;
        mDrawHorizontalHighlightIndicator = enabled;
    }
    public void setDrawVerticalHighlightIndicator(boolean enabled) { mDrawVerticalHighlightIndicator = enabled; }
    public void setDrawHorizontalHighlightIndicator(boolean enabled) { mDrawHorizontalHighlightIndicator = enabled; }
    public boolean isVerticalHighlightIndicatorEnabled() { return mDrawVerticalHighlightIndicator; }
    public boolean isHorizontalHighlightIndicatorEnabled() { return mDrawHorizontalHighlightIndicator; }
}
