/* Stand-in for the MPAndroidChart library (not served here): only what the app calls, drawn plainly. */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Works out an axis' label values and draws its line, grid and labels. */
public abstract class AxisRenderer extends Renderer {
    protected AxisBase mAxis;
    protected Transformer mTrans;
    protected Paint mGridPaint;
    protected Paint mAxisLabelPaint;
    protected Paint mAxisLinePaint;
    protected Paint mLimitLinePaint;

    public AxisRenderer(ViewPortHandler viewPortHandler, Transformer trans, AxisBase axis) {
        super(viewPortHandler);
        this.mTrans = trans;
        this.mAxis = axis;
        mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGridPaint = new Paint();
        mGridPaint.setColor(Color.GRAY);
        mGridPaint.setStrokeWidth(1f);
        mGridPaint.setStyle(Paint.Style.STROKE);
        mGridPaint.setAlpha(90);
        mAxisLinePaint = new Paint();
        mAxisLinePaint.setColor(Color.BLACK);
        mAxisLinePaint.setStrokeWidth(1f);
        mAxisLinePaint.setStyle(Paint.Style.STROKE);
        mLimitLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLimitLinePaint.setStyle(Paint.Style.STROKE);
    }

    public Paint getPaintAxisLabels() { return mAxisLabelPaint; }
    public Paint getPaintGrid() { return mGridPaint; }
    public Paint getPaintAxisLine() { return mAxisLinePaint; }
    public Transformer getTransformer() { return mTrans; }

    /** Label values for the visible range min..max. */
    public void computeAxis(float min, float max, boolean inverted) {
        // The inverted flag is ignored and min..max is used as given; the library's AxisRenderer
        // first replaces them with the values at the content edges when the chart is zoomed in.
        computeAxisValues(min, max);
    }

    protected void computeAxisValues(float min, float max) {
        int labelCount = mAxis.getLabelCount();
        double range = Math.abs(max - min);
        if (labelCount == 0 || range <= 0 || Double.isInfinite(range) || Double.isNaN(range)) {
            mAxis.mEntries = new float[]{};
            mAxis.mEntryCount = 0;
            return;
        }
        double rawInterval = range / labelCount;
        double interval = roundToNextSignificant(rawInterval);
        if (mAxis.isGranularityEnabled()) interval = interval < mAxis.getGranularity() ? mAxis.getGranularity() : interval;
        double intervalMagnitude = roundToNextSignificant(Math.pow(10, (int) Math.log10(interval)));
        int intervalSigDigit = (int) (interval / intervalMagnitude);
        if (intervalSigDigit > 5) interval = Math.floor(10 * intervalMagnitude) == 0.0 ? interval : Math.floor(10 * intervalMagnitude);
        int n = mAxis.isCenterAxisLabelsEnabled() ? 1 : 0;
        if (mAxis.isForceLabelsEnabled()) {
            interval = (float) range / (float) (labelCount - 1);
            mAxis.mEntryCount = labelCount;
            mAxis.mEntries = new float[labelCount];
            float v = min;
            for (int i = 0; i < labelCount; i++) {
                mAxis.mEntries[i] = v;
                v += interval;
            }
            n = labelCount;
        } else {
            double first = interval == 0.0 ? 0.0 : Math.ceil(min / interval) * interval;
            if (mAxis.isCenterAxisLabelsEnabled()) first -= interval;
            double last = interval == 0.0 ? 0.0 : Math.nextUp(Math.floor(max / interval) * interval);
            if (interval != 0.0) {
                // The count stops at 1000 labels in this stub; the library's loop has no cap.
                for (double f = first; f <= last && n < 1000; f += interval) ++n;
            }
            mAxis.mEntryCount = n;
            mAxis.mEntries = new float[n];
            double f = first;
            for (int i = 0; i < n; f += interval, ++i) {
                if (f == 0.0) f = 0.0;
                mAxis.mEntries[i] = (float) f;
            }
        }
        // Centred label positions are never filled here, unlike the library, which sets each to
        // its entry plus half the interval when centring is on.
        if (interval < 1) mAxis.mDecimals = (int) Math.ceil(-Math.log10(interval));
        else mAxis.mDecimals = 0;
    }

    protected static double roundToNextSignificant(double number) {
        if (Double.isInfinite(number) || Double.isNaN(number) || number == 0.0) return 0;
        final float d = (float) Math.ceil((float) Math.log10(number < 0 ? -number : number));
        final int pw = 1 - (int) d;
        final float magnitude = (float) Math.pow(10, pw);
        final long shifted = Math.round(number * magnitude);
        return shifted / magnitude;
    }

    public abstract void renderAxisLabels(Canvas c);
    public abstract void renderGridLines(Canvas c);
    public abstract void renderAxisLine(Canvas c);
    public abstract void renderLimitLines(Canvas c);
}
