/* Stand-in for the MPAndroidChart library (not served here): only what the app calls, drawn plainly. */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** A data set holding its entries (kept in the order given; x lookups assume ascending x). */
public abstract class DataSet<T extends Entry> extends BaseDataSet<T> {
    protected List<T> mValues;
    protected float mYMax = -Float.MAX_VALUE;
    protected float mYMin = Float.MAX_VALUE;
    protected float mXMax = -Float.MAX_VALUE;
    protected float mXMin = Float.MAX_VALUE;

    public enum Rounding { UP, DOWN, CLOSEST }

    public DataSet(List<T> values, String label) {
        super(label);
        this.mValues = values == null ? new ArrayList<T>() : values;
        calcMinMax();
    }

    @Override
    public void calcMinMax() {
        mYMax = -Float.MAX_VALUE;
        mYMin = Float.MAX_VALUE;
        mXMax = -Float.MAX_VALUE;
        mXMin = Float.MAX_VALUE;
        if (mValues == null) return;
        for (T e : mValues) calcMinMax(e);
    }

    protected void calcMinMax(T e) {
        if (e == null) return;
        if (e.getX() < mXMin) mXMin = e.getX();
        if (e.getX() > mXMax) mXMax = e.getX();
        if (e.getY() < mYMin) mYMin = e.getY();
        if (e.getY() > mYMax) mYMax = e.getY();
    }

    @Override public int getEntryCount() { return mValues.size(); }
    public List<T> getValues() { return mValues; }

    public void setValues(List<T> values) {
        mValues = values == null ? new ArrayList<T>() : values;
        notifyDataSetChanged();
    }

    @Override public float getYMin() { return mYMin; }
    @Override public float getYMax() { return mYMax; }
    @Override public float getXMin() { return mXMin; }
    @Override public float getXMax() { return mXMax; }

    @Override
    public boolean addEntry(T e) {
        if (e == null) return false;
        if (mValues == null) mValues = new ArrayList<>();
        calcMinMax(e);
        return mValues.add(e);
    }

    public void addEntryOrdered(T e) {
        if (e == null) return;
        calcMinMax(e);
        int i = 0;
        while (i < mValues.size() && mValues.get(i).getX() <= e.getX()) i++;
        mValues.add(i, e);
    }

    @Override
    public boolean removeEntry(T e) {
        if (e == null || mValues == null) return false;
        boolean removed = mValues.remove(e);
        if (removed) calcMinMax();
        return removed;
    }

    public boolean removeFirst() {
        if (mValues == null || mValues.isEmpty()) return false;
        mValues.remove(0);
        calcMinMax();
        return true;
    }

    @Override
    public void clear() {
        mValues.clear();
        notifyDataSetChanged();
    }

    @Override public int getEntryIndex(T e) { return mValues.indexOf(e); }

    @Override
    public T getEntryForXValue(float xValue, float closestToY, Rounding rounding) {
        int index = getEntryIndex(xValue, closestToY, rounding);
        return index > -1 ? mValues.get(index) : null;
    }

    @Override
    public T getEntryForXValue(float xValue, float closestToY) {
        return getEntryForXValue(xValue, closestToY, Rounding.CLOSEST);
    }

    @Override public T getEntryForIndex(int index) { return mValues.get(index); }

    /** The entry closest in x (among those with that x, the one closest to closestToY). */
    @Override
    public int getEntryIndex(float xValue, float closestToY, Rounding rounding) {
        if (mValues == null || mValues.isEmpty()) return -1;
        int best = -1;
        float bestDist = Float.MAX_VALUE;
        // This linear scan accepts entries in any x order, and UP or DOWN with no entry on that
        // side gives -1. The library binary-searches ascending x and returns the nearest end entry
        // instead.
        for (int i = 0; i < mValues.size(); i++) {
            float x = mValues.get(i).getX();
            if (rounding == Rounding.UP && x < xValue) continue;
            if (rounding == Rounding.DOWN && x > xValue) continue;
            float d = Math.abs(x - xValue);
            if (d < bestDist) {
                bestDist = d;
                best = i;
            } else if (d == bestDist && best >= 0 && !Float.isNaN(closestToY)
                    && Math.abs(mValues.get(i).getY() - closestToY) < Math.abs(mValues.get(best).getY() - closestToY)) {
                best = i;
            }
        }
        return best;
    }

    @Override
    public List<T> getEntriesForXValue(float xValue) {
        List<T> entries = new ArrayList<>();
        for (T e : mValues) if (e.getX() == xValue) entries.add(e);
        return entries;
    }

    @Override
    public String toString() {
        // The library's toString also appends every entry after this summary line.
        return "DataSet, label: " + getLabel() + ", entries: " + mValues.size();
    }
}
