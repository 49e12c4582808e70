/* Stand-in for the MPAndroidChart library (not served here): only what the app calls, drawn plainly. */
package com.github.mikephil.charting.buffer;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/** Bar rectangles as (left, top, right, bottom) quadruples, first in values, then converted to pixels. */
public class BarBuffer {
    public float[] buffer;
    protected int index = 0;
    protected float phaseX = 1f;
    protected float phaseY = 1f;
    protected int mDataSetIndex = 0;
    protected int mDataSetCount = 1;
    protected boolean mContainsStacks = false;
    protected boolean mInverted = false;
    protected float mBarWidth = 1f;

    public BarBuffer(int size, int dataSetCount, boolean containsStacks) {
        this.buffer = new float[Math.max(0, size)];
        this.mDataSetCount = dataSetCount;
        this.mContainsStacks = containsStacks;
    }

    public void setBarWidth(float barWidth) { this.mBarWidth = barWidth; }
    public void setDataSet(int index) { this.mDataSetIndex = index; }
    public void setInverted(boolean inverted) { this.mInverted = inverted; }

    public void setPhases(float phaseX, float phaseY) {
        this.phaseX = phaseX;
        this.phaseY = phaseY;
    }

    public void reset() { index = 0; }
    public int size() { return buffer.length; }

    protected void addBar(float left, float top, float right, float bottom) {
        buffer[index++] = left;
        buffer[index++] = top;
        buffer[index++] = right;
        buffer[index++] = bottom;
    }

    /** Fills the buffer from the data set's entries (as many as phase x lets through). */
    public void feed(IBarDataSet data) {
        int count = (int) Math.ceil(data.getEntryCount() * phaseX);
        int quads = 0;
        for (int i = 0; i < count; i++) {
            BarEntry e = data.getEntryForIndex(i);
            quads += (mContainsStacks && e != null && e.getYVals() != null) ? e.getYVals().length : 1;
        }
        // The array is reallocated to fit exactly the bars fed, whereas MPAndroidChart keeps the
        // array sized in the constructor and only refills it.
        if (buffer.length != quads * 4) buffer = new float[quads * 4];
        reset();
        float barWidthHalf = mBarWidth / 2f;
        for (int i = 0; i < count; i++) {
            BarEntry e = data.getEntryForIndex(i);
            if (e == null) {
                // A null entry still takes an all-zero quadruple here, whereas MPAndroidChart
                // skips null entries and writes nothing for them.
                addBar(0f, 0f, 0f, 0f);
                continue;
            }
            float x = e.getX();
            float left = x - barWidthHalf;
            float right = x + barWidthHalf;
            float[] vals = e.getYVals();
            if (!mContainsStacks || vals == null) {
                float y = e.getY();
                float bottom, top;
                if (mInverted) {
                    bottom = y >= 0 ? y : 0;
                    top = y <= 0 ? y : 0;
                } else {
                    top = y >= 0 ? y : 0;
                    bottom = y <= 0 ? y : 0;
                }
                if (top > 0) top *= phaseY;
                else bottom *= phaseY;
                addBar(left, top, right, bottom);
            } else {
                float posY = 0f;
                float negY = -e.getNegativeSum();
                for (float value : vals) {
                    float y, yStart;
                    if (value == 0f && (posY == 0f || negY == 0f)) {
                        y = value;
                        yStart = y;
                    } else if (value >= 0f) {
                        y = posY;
                        yStart = posY + value;
                        posY = yStart;
                    } else {
                        y = negY;
                        yStart = negY + Math.abs(value);
                        negY += Math.abs(value);
                    }
                    float top, bottom;
                    if (mInverted) {
                        bottom = y >= yStart ? y : yStart;
                        top = y <= yStart ? y : yStart;
                    } else {
                        top = y >= yStart ? y : yStart;
                        bottom = y <= yStart ? y : yStart;
                    }
                    top *= phaseY;
                    bottom *= phaseY;
                    addBar(left, top, right, bottom);
                }
            }
        }
    }
}
