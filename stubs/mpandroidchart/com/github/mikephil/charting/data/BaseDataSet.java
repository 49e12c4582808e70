/* Stand-in for the MPAndroidChart library (not served here): only what the app calls, drawn plainly. */
package com.github.mikephil.charting.data;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.model.GradientColor;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/** The look of a data set: colours, gradients, labels and value text. */
public abstract class BaseDataSet<T extends Entry> implements IDataSet<T> {
    protected List<Integer> mColors;
    protected GradientColor mGradientColor = null;
    protected List<GradientColor> mGradientColors = null;
    protected List<Integer> mValueColors;
    private String mLabel = "DataSet";
    protected YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
    protected boolean mHighlightEnabled = true;
    protected transient ValueFormatter mValueFormatter;
    protected Typeface mValueTypeface;
    private Legend.LegendForm mForm = Legend.LegendForm.DEFAULT;
    protected boolean mDrawValues = true;
    protected boolean mDrawIcons = true;
    protected MPPointF mIconsOffset = new MPPointF();
    protected float mValueTextSize = 17f;
    protected boolean mVisible = true;

    public BaseDataSet() {
        mColors = new ArrayList<>();
        mValueColors = new ArrayList<>();
        mColors.add(Color.rgb(140, 234, 255));
        mValueColors.add(Color.BLACK);
    }

    public BaseDataSet(String label) {
        this();
        this.mLabel = label;
    }

    public void notifyDataSetChanged() {
        calcMinMax();
    }

    @Override public List<Integer> getColors() { return mColors; }
    public List<Integer> getValueColors() { return mValueColors; }
    @Override public int getColor() { return mColors.get(0); }
    /**
     * Math.abs lets a negative index wrap here. The library uses index % size alone, so a negative
     * index throws there. getValueTextColor(int) and getGradientColor(int) work the same way in
     * this stub.
     */
    @Override public int getColor(int index) { return mColors.get(Math.abs(index) % mColors.size()); }
    @Override public GradientColor getGradientColor() { return mGradientColor; }
    @Override public List<GradientColor> getGradientColors() { return mGradientColors; }

    @Override
    public GradientColor getGradientColor(int index) {
        // With no gradient list this stub falls back to the single gradient. The library indexes
        // the list directly and fails when it is null.
        if (mGradientColors == null || mGradientColors.isEmpty()) return mGradientColor;
        return mGradientColors.get(Math.abs(index) % mGradientColors.size());
    }

    public void setColors(List<Integer> colors) {
        // Here a null or empty list becomes the default colour. The library stores the list as
        // given, so getColor then fails on an empty one.
        this.mColors = colors == null ? new ArrayList<Integer>() : colors;
        if (mColors.isEmpty()) mColors.add(Color.rgb(140, 234, 255));
    }

    public void setColors(int... colors) {
        List<Integer> list = new ArrayList<>();
        for (int c : colors) list.add(c);
        setColors(list);
    }

    /** Colours given as resource ids. */
    public void setColors(int[] colors, Context c) {
        List<Integer> list = new ArrayList<>();
        for (int color : colors) list.add(c.getResources().getColor(color));
        setColors(list);
    }

    public void addColor(int color) {
        if (mColors == null) mColors = new ArrayList<>();
        mColors.add(color);
    }

    public void setColor(int color) {
        resetColors();
        mColors.add(color);
    }

    public void setColor(int color, int alpha) {
        setColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
    }

    public void setGradientColor(int startColor, int endColor) {
        mGradientColor = new GradientColor(startColor, endColor);
    }

    public void setGradientColors(List<GradientColor> gradientColors) {
        this.mGradientColors = gradientColors;
    }

    public void resetColors() {
        if (mColors == null) mColors = new ArrayList<>();
        mColors.clear();
    }

    @Override public void setLabel(String label) { mLabel = label; }
    @Override public String getLabel() { return mLabel; }
    @Override public void setHighlightEnabled(boolean enabled) { mHighlightEnabled = enabled; }
    @Override public boolean isHighlightEnabled() { return mHighlightEnabled; }
    @Override public void setValueFormatter(ValueFormatter f) { if (f != null) mValueFormatter = f; }

    @Override
    public ValueFormatter getValueFormatter() {
        if (needsFormatter()) return new DefaultValueFormatter(1);
        return mValueFormatter;
    }

    @Override public boolean needsFormatter() { return mValueFormatter == null; }

    @Override
    public void setValueTextColor(int color) {
        mValueColors.clear();
        mValueColors.add(color);
    }

    @Override public void setValueTextColors(List<Integer> colors) { mValueColors = colors; }
    @Override public void setValueTypeface(Typeface tf) { mValueTypeface = tf; }
    @Override public void setValueTextSize(float size) { mValueTextSize = Utils.convertDpToPixel(size); }
    @Override public int getValueTextColor() { return mValueColors.get(0); }
    @Override public int getValueTextColor(int index) { return mValueColors.get(Math.abs(index) % mValueColors.size()); }
    @Override public Typeface getValueTypeface() { return mValueTypeface; }
    @Override public float getValueTextSize() { return mValueTextSize; }
    public void setForm(Legend.LegendForm form) { mForm = form; }
    @Override public Legend.LegendForm getForm() { return mForm; }
    @Override public void setDrawValues(boolean enabled) { this.mDrawValues = enabled; }
    @Override public boolean isDrawValuesEnabled() { return mDrawValues; }
    @Override public void setDrawIcons(boolean enabled) { mDrawIcons = enabled; }
    @Override public boolean isDrawIconsEnabled() { return mDrawIcons; }

    @Override
    public void setIconsOffset(MPPointF offsetDp) {
        mIconsOffset.x = offsetDp.x;
        mIconsOffset.y = offsetDp.y;
    }

    @Override public MPPointF getIconsOffset() { return mIconsOffset; }
    @Override public void setVisible(boolean visible) { mVisible = visible; }
    @Override public boolean isVisible() { return mVisible; }
    @Override public YAxis.AxisDependency getAxisDependency() { return mAxisDependency; }
    @Override public void setAxisDependency(YAxis.AxisDependency dependency) { mAxisDependency = dependency; }
}
