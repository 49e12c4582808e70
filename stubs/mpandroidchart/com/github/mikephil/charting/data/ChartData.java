/* Stand-in for the MPAndroidChart library (not served here): only what the app calls, drawn plainly. */
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** All data sets of one chart, with their combined ranges. */
@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class ChartData<T extends IDataSet<? extends Entry>> {
    protected float mYMax = -Float.MAX_VALUE;
    protected float mYMin = Float.MAX_VALUE;
    protected float mXMax = -Float.MAX_VALUE;
    protected float mXMin = Float.MAX_VALUE;
    protected float mLeftAxisMax = -Float.MAX_VALUE;
    protected float mLeftAxisMin = Float.MAX_VALUE;
    protected float mRightAxisMax = -Float.MAX_VALUE;
    protected float mRightAxisMin = Float.MAX_VALUE;
    protected List<T> mDataSets;

    public ChartData() {
        mDataSets = new ArrayList<>();
    }

    public ChartData(T... dataSets) {
        mDataSets = new ArrayList<>();
        if (dataSets != null) {
            // This stub drops null sets. The library keeps the array as given, and a null set then
            // fails in calcMinMax.
            for (T set : dataSets) if (set != null) mDataSets.add(set);
        }
        notifyDataChanged();
    }

    public ChartData(List<T> sets) {
        mDataSets = sets == null ? new ArrayList<T>() : sets;
        notifyDataChanged();
    }

    public void notifyDataChanged() {
        calcMinMax();
    }

    protected void calcMinMax() {
        mYMax = -Float.MAX_VALUE;
        mYMin = Float.MAX_VALUE;
        mXMax = -Float.MAX_VALUE;
        mXMin = Float.MAX_VALUE;
        mLeftAxisMax = -Float.MAX_VALUE;
        mLeftAxisMin = Float.MAX_VALUE;
        mRightAxisMax = -Float.MAX_VALUE;
        mRightAxisMin = Float.MAX_VALUE;
        if (mDataSets == null) return;
        for (T set : mDataSets) {
            if (set == null) continue;
            // Each set rescans its entries here, so edits made directly to entries show up. The
            // library only reads each set's cached bounds, so that set's notifyDataSetChanged must
            // run first.
            set.calcMinMax();
            if (set.getEntryCount() == 0) continue;
            mYMax = Math.max(mYMax, set.getYMax());
            mYMin = Math.min(mYMin, set.getYMin());
            mXMax = Math.max(mXMax, set.getXMax());
            mXMin = Math.min(mXMin, set.getXMin());
            if (set.getAxisDependency() == YAxis.AxisDependency.LEFT) {
                mLeftAxisMax = Math.max(mLeftAxisMax, set.getYMax());
                mLeftAxisMin = Math.min(mLeftAxisMin, set.getYMin());
            } else {
                mRightAxisMax = Math.max(mRightAxisMax, set.getYMax());
                mRightAxisMin = Math.min(mRightAxisMin, set.getYMin());
            }
        }
        // This stub fills an empty axis from the other one in the fields themselves. The library
        // leaves the fields unset and falls back inside getYMin(axis) and getYMax(axis), so
        // callers get the same values.
        if (mLeftAxisMax == -Float.MAX_VALUE) {
            mLeftAxisMax = mRightAxisMax;
            mLeftAxisMin = mRightAxisMin;
        }
        if (mRightAxisMax == -Float.MAX_VALUE) {
            mRightAxisMax = mLeftAxisMax;
            mRightAxisMin = mLeftAxisMin;
        }
    }

    public int getDataSetCount() { return mDataSets == null ? 0 : mDataSets.size(); }
    public float getYMin() { return mYMin; }
    public float getYMax() { return mYMax; }
    public float getXMin() { return mXMin; }
    public float getXMax() { return mXMax; }

    public float getYMin(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mLeftAxisMin : mRightAxisMin;
    }

    public float getYMax(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mLeftAxisMax : mRightAxisMax;
    }

    public List<T> getDataSets() { return mDataSets; }

    public T getDataSetByIndex(int index) {
        if (mDataSets == null || index < 0 || index >= mDataSets.size()) return null;
        return mDataSets.get(index);
    }

    public T getDataSetByLabel(String label, boolean ignorecase) {
        for (T set : mDataSets) {
            String l = set.getLabel();
            if (ignorecase ? label.equalsIgnoreCase(l) : label.equals(l)) return set;
        }
        return null;
    }

    public int getIndexOfDataSet(T dataSet) { return mDataSets.indexOf(dataSet); }

    public void addDataSet(T d) {
        if (d == null) return;
        mDataSets.add(d);
        calcMinMax();
    }

    public boolean removeDataSet(T d) {
        boolean removed = d != null && mDataSets.remove(d);
        if (removed) calcMinMax();
        return removed;
    }

    public boolean removeDataSet(int index) {
        if (index < 0 || index >= mDataSets.size()) return false;
        return removeDataSet(mDataSets.get(index));
    }

    /** Adds the entry to the data set at that index. */
    public void addEntry(Entry e, int dataSetIndex) {
        if (dataSetIndex < 0 || dataSetIndex >= mDataSets.size()) return;
        IDataSet set = mDataSets.get(dataSetIndex);
        if (!set.addEntry(e)) return;
        calcMinMax();
    }

    public boolean removeEntry(Entry e, int dataSetIndex) {
        if (e == null || dataSetIndex < 0 || dataSetIndex >= mDataSets.size()) return false;
        IDataSet set = mDataSets.get(dataSetIndex);
        boolean removed = set.removeEntry(e);
        if (removed) calcMinMax();
        return removed;
    }

    public Entry getEntryForHighlight(Highlight highlight) {
        if (highlight.getDataSetIndex() >= mDataSets.size()) return null;
        return mDataSets.get(highlight.getDataSetIndex()).getEntryForXValue(highlight.getX(), highlight.getY());
    }

    public int getEntryCount() {
        int count = 0;
        for (T set : mDataSets) count += set.getEntryCount();
        return count;
    }

    public T getMaxEntryCountSet() {
        T max = null;
        for (T set : mDataSets) if (max == null || set.getEntryCount() > max.getEntryCount()) max = set;
        return max;
    }

    public List<Integer> getColors() {
        List<Integer> clrs = new ArrayList<>();
        for (T set : mDataSets) clrs.addAll(set.getColors());
        return clrs;
    }

    public void setValueFormatter(ValueFormatter f) {
        if (f == null) return;
        for (T set : mDataSets) set.setValueFormatter(f);
    }

    public void setValueTextColor(int color) { for (T set : mDataSets) set.setValueTextColor(color); }
    public void setValueTextColors(List<Integer> colors) { for (T set : mDataSets) set.setValueTextColors(colors); }
    public void setValueTypeface(Typeface tf) { for (T set : mDataSets) set.setValueTypeface(tf); }
    public void setValueTextSize(float size) { for (T set : mDataSets) set.setValueTextSize(size); }
    public void setDrawValues(boolean enabled) { for (T set : mDataSets) set.setDrawValues(enabled); }

    public void setHighlightEnabled(boolean enabled) { for (T set : mDataSets) set.setHighlightEnabled(enabled); }

    public boolean isHighlightEnabled() {
        for (T set : mDataSets) if (!set.isHighlightEnabled()) return false;
        return true;
    }

    public void clearValues() {
        if (mDataSets != null) mDataSets.clear();
        notifyDataChanged();
    }
}
