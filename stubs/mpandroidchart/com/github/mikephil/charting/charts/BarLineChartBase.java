/* Stand-in for the MPAndroidChart library (not served here): only what the app calls, drawn plainly. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

/**
 * A chart with an x axis and two y axes. A window of the x range is shown (all of it unless zoomed
 * or limited); dragging moves the window, a tap highlights the nearest entry.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class BarLineChartBase<T extends BarLineScatterCandleBubbleData<? extends IDataSet<? extends Entry>>>
        extends Chart<T> implements BarLineScatterCandleBubbleDataProvider {
    protected boolean mPinchZoomEnabled = false;
    protected boolean mDoubleTapToZoomEnabled = true;
    private boolean mDragXEnabled = true;
    private boolean mDragYEnabled = true;
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    protected Paint mGridBackgroundPaint;
    protected Paint mBorderPaint;
    protected boolean mDrawGridBackground = false;
    protected boolean mDrawBorders = false;
    protected boolean mClipValuesToContent = false;
    protected float mMinOffset = 15f;
    protected boolean mAutoScaleMinMaxEnabled = false;
    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected YAxisRenderer mAxisRendererLeft;
    protected YAxisRenderer mAxisRendererRight;
    protected Transformer mLeftAxisTransformer;
    protected Transformer mRightAxisTransformer;
    protected XAxisRenderer mXAxisRenderer;
    /** Zoom factor in x (1 = the whole range visible). */
    protected float mScaleX = 1f;
    protected float mVisibleXRangeMaximum = Float.MAX_VALUE;
    protected float mVisibleXRangeMinimum = 0f;
    /** Left edge of the visible window in x values; NaN = start of the range. */
    protected float mViewXMin = Float.NaN;
    private float mDownX, mDownY, mLastX;
    private boolean mMoved;

    public BarLineChartBase(Context context) {
        super(context);
        initBarLine();
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBarLine();
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBarLine();
    }

    private void initBarLine() {
        mAxisLeft = new YAxis(AxisDependency.LEFT);
        mAxisRight = new YAxis(AxisDependency.RIGHT);
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mRightAxisTransformer = new Transformer(mViewPortHandler);
        mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
        mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
        mGridBackgroundPaint = new Paint();
        mGridBackgroundPaint.setStyle(Paint.Style.FILL);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
        mBorderPaint = new Paint();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.BLACK);
        mBorderPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        mMinOffset = Utils.convertDpToPixel(15f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isEmpty() || mRenderer == null) return;
        prepareForDraw();
        if (mDrawGridBackground) canvas.drawRect(mViewPortHandler.getContentRect(), mGridBackgroundPaint);
        if (mDrawBorders) canvas.drawRect(mViewPortHandler.getContentRect(), mBorderPaint);
        mXAxisRenderer.renderAxisLine(canvas);
        mAxisRendererLeft.renderAxisLine(canvas);
        mAxisRendererRight.renderAxisLine(canvas);
        mXAxisRenderer.renderGridLines(canvas);
        mAxisRendererLeft.renderGridLines(canvas);
        mAxisRendererRight.renderGridLines(canvas);
        int clipRestoreCount = canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        mRenderer.drawData(canvas);
        if (valuesToHighlight()) mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        canvas.restoreToCount(clipRestoreCount);
        mXAxisRenderer.renderLimitLines(canvas);
        mAxisRendererLeft.renderLimitLines(canvas);
        mAxisRendererRight.renderLimitLines(canvas);
        mRenderer.drawExtras(canvas);
        mXAxisRenderer.renderAxisLabels(canvas);
        mAxisRendererLeft.renderAxisLabels(canvas);
        mAxisRendererRight.renderAxisLabels(canvas);
        mRenderer.drawValues(canvas);
        drawLegend(canvas);
        drawDescription(canvas);
        drawMarkers(canvas);
    }

    /** Ranges, label values, offsets and value-to-pixel mapping, from the current settings. */
    protected void prepareForDraw() {
        calcMinMax();
        mAxisRendererLeft.computeAxis(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum, mAxisLeft.isInverted());
        mAxisRendererRight.computeAxis(mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum, mAxisRight.isInverted());
        prepareValuePxMatrix();
        mXAxisRenderer.computeAxis(getLowestVisibleX(), getHighestVisibleX(), false);
        calculateOffsets();
        prepareValuePxMatrix();
    }

    protected void prepareValuePxMatrix() {
        float visible = getVisibleXRange();
        float xMin = getLowestVisibleX();
        mRightAxisTransformer.prepareMatrixValuePx(xMin, visible, mAxisRight.mAxisRange, mAxisRight.mAxisMinimum);
        mLeftAxisTransformer.prepareMatrixValuePx(xMin, visible, mAxisLeft.mAxisRange, mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixOffset(mAxisRight.isInverted());
        mLeftAxisTransformer.prepareMatrixOffset(mAxisLeft.isInverted());
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) return;
        if (mRenderer != null) mRenderer.initBuffers();
        calcMinMax();
        mAxisRendererLeft.computeAxis(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum, mAxisLeft.isInverted());
        mAxisRendererRight.computeAxis(mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum, mAxisRight.isInverted());
        mXAxisRenderer.computeAxis(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum, false);
        calculateOffsets();
        prepareValuePxMatrix();
    }

    @Override
    protected void calcMinMax() {
        if (mData == null) return;
        mData.notifyDataChanged();
        if (mData.getEntryCount() == 0) {
            mXAxis.calculate(0f, 1f);
            mAxisLeft.calculate(0f, 1f);
            mAxisRight.calculate(0f, 1f);
            return;
        }
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        mAxisLeft.calculate(mData.getYMin(AxisDependency.LEFT), mData.getYMax(AxisDependency.LEFT));
        mAxisRight.calculate(mData.getYMin(AxisDependency.RIGHT), mData.getYMax(AxisDependency.RIGHT));
    }

    @Override
    protected void calculateOffsets() {
        float offsetLeft = 0f, offsetRight = 0f, offsetTop = 0f, offsetBottom = 0f;
        float[] legend = legendOffsets();
        offsetLeft += legend[0];
        offsetTop += legend[1];
        offsetRight += legend[2];
        offsetBottom += legend[3];
        Paint labelPaint = mAxisRendererLeft.getPaintAxisLabels();
        if (mAxisLeft.needsOffset()) offsetLeft += mAxisLeft.getRequiredWidthSpace(labelPaint);
        if (mAxisRight.needsOffset()) offsetRight += mAxisRight.getRequiredWidthSpace(mAxisRendererRight.getPaintAxisLabels());
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            float xLabelHeight = mXAxis.mLabelRotatedHeight + mXAxis.getYOffset();
            XAxis.XAxisPosition pos = mXAxis.getPosition();
            if (pos == XAxis.XAxisPosition.BOTTOM) offsetBottom += xLabelHeight;
            else if (pos == XAxis.XAxisPosition.TOP) offsetTop += xLabelHeight;
            else if (pos == XAxis.XAxisPosition.BOTH_SIDED) {
                offsetBottom += xLabelHeight;
                offsetTop += xLabelHeight;
            }
        }
        offsetTop += getExtraTopOffset();
        offsetRight += getExtraRightOffset();
        offsetBottom += getExtraBottomOffset();
        offsetLeft += getExtraLeftOffset();
        mViewPortHandler.restrainViewPort(Math.max(mMinOffset, offsetLeft), Math.max(mMinOffset, offsetTop),
                Math.max(mMinOffset, offsetRight), Math.max(mMinOffset, offsetBottom));
    }

    // ---- visible window ----

    /** Width of the visible x window. */
    public float getVisibleXRange() {
        float total = mXAxis.mAxisRange;
        float range = total / Math.max(1f, mScaleX);
        range = Math.min(range, mVisibleXRangeMaximum);
        range = Math.max(range, Math.min(total, mVisibleXRangeMinimum));
        return range <= 0f ? Math.max(total, 1f) : range;
    }

    @Override
    public float getLowestVisibleX() {
        float min = mXAxis.mAxisMinimum;
        if (Float.isNaN(mViewXMin)) return min;
        float maxStart = mXAxis.mAxisMaximum - getVisibleXRange();
        return Math.max(min, Math.min(mViewXMin, Math.max(min, maxStart)));
    }

    @Override
    public float getHighestVisibleX() {
        return getLowestVisibleX() + getVisibleXRange();
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        mVisibleXRangeMaximum = maxXRange <= 0f ? Float.MAX_VALUE : maxXRange;
        invalidate();
    }

    public void setVisibleXRangeMinimum(float minXRange) {
        mVisibleXRangeMinimum = minXRange;
        invalidate();
    }

    public void setVisibleXRange(float minXRange, float maxXRange) {
        setVisibleXRangeMinimum(minXRange);
        setVisibleXRangeMaximum(maxXRange);
    }

    /** Moves the left edge of the visible window to xValue. */
    public void moveViewToX(float xValue) {
        mViewXMin = xValue;
        invalidate();
    }

    /** Zooms x by scaleX (relative to now; never out beyond the whole range). */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        // Only the x factor is applied; scaleY and the pivot x, y are ignored, so the window keeps
        // its left edge, whereas MPAndroidChart also scales y and zooms around the given point.
        mScaleX = Math.max(1f, mScaleX * scaleX);
        invalidate();
    }

    public void fitScreen() {
        mScaleX = 1f;
        mViewXMin = Float.NaN;
        invalidate();
    }

    public float getScaleX() { return mScaleX; }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (mData == null || !mTouchEnabled) return false;
        float x = event.getX();
        // Only a one-finger horizontal drag and a tap are handled; pinch zoom, double-tap zoom and
        // fling, which MPAndroidChart's touch listener performs, never happen here, so the pinch,
        // double-tap and scale flags set below do not change touch handling.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = event.getY();
                mLastX = x;
                mMoved = false;
                if (isDragEnabled()) {
                    ViewParent parent = getParent();
                    if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(x - mDownX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) mMoved = true;
                if (mMoved && isDragEnabled() && getVisibleXRange() < mXAxis.mAxisRange) {
                    float dx = x - mLastX;
                    float width = Math.max(1f, mViewPortHandler.contentWidth());
                    mViewXMin = getLowestVisibleX() - dx / width * getVisibleXRange();
                    invalidate();
                }
                mLastX = x;
                break;
            case MotionEvent.ACTION_UP:
                if (!mMoved && isHighlightPerTapEnabled()) performHighlightTap(mDownX, mDownY);
                if (!mMoved) performClick();
                ViewParent parent = getParent();
                if (parent != null) parent.requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                ViewParent p = getParent();
                if (p != null) p.requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** The entry closest to the touch point (by pixel distance), within the highlight distance. */
    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null) return null;
        if (mViewPortHandler.getChartWidth() > 0 && mViewPortHandler.contentWidth() > 0) prepareForDraw();
        Highlight best = null;
        float bestDist = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IDataSet set = mData.getDataSetByIndex(i);
            if (set == null || !set.isHighlightEnabled() || !set.isVisible() || set.getEntryCount() == 0) continue;
            Transformer trans = getTransformer(set.getAxisDependency());
            float xVal = trans.pixelToX(x);
            Entry e = set.getEntryForXValue(xVal, Float.NaN, DataSet.Rounding.CLOSEST);
            if (e == null) continue;
            float px = trans.xToPixel(e.getX());
            float py = trans.yToPixel(e.getY());
            float dist = Math.abs(px - x) + Math.abs(py - y) * 0.001f;
            if (dist < bestDist) {
                bestDist = dist;
                best = new Highlight(e.getX(), e.getY(), px, py, i, set.getAxisDependency());
                best.setDraw(px, py);
            }
        }
        if (best != null && Math.abs(best.getXPx() - x) > mMaxHighlightDistance) return null;
        return best;
    }

    @Override
    protected float[] getMarkerPosition(Highlight high) {
        Transformer trans = getTransformer(high.getAxis() == null ? AxisDependency.LEFT : high.getAxis());
        float y = Float.isNaN(high.getY()) ? 0f : high.getY();
        return new float[]{trans.xToPixel(high.getX()), trans.yToPixel(y * mAnimator.getPhaseY())};
    }

    // ---- settings ----

    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }

    public YAxis getAxis(AxisDependency axis) {
        return axis == AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    @Override
    public boolean isInverted(AxisDependency axis) { return getAxis(axis).isInverted(); }

    @Override
    public Transformer getTransformer(AxisDependency which) {
        return which == AxisDependency.RIGHT ? mRightAxisTransformer : mLeftAxisTransformer;
    }

    public XAxisRenderer getRendererXAxis() { return mXAxisRenderer; }
    public YAxisRenderer getRendererLeftYAxis() { return mAxisRendererLeft; }
    public YAxisRenderer getRendererRightYAxis() { return mAxisRendererRight; }
    public void setXAxisRenderer(XAxisRenderer xAxisRenderer) { mXAxisRenderer = xAxisRenderer; }
    public void setRendererLeftYAxis(YAxisRenderer renderer) { mAxisRendererLeft = renderer; }
    public void setRendererRightYAxis(YAxisRenderer renderer) { mAxisRendererRight = renderer; }

    public void setDrawGridBackground(boolean enabled) { mDrawGridBackground = enabled; }
    public void setGridBackgroundColor(int color) { mGridBackgroundPaint.setColor(color); }
    public void setDrawBorders(boolean enabled) { mDrawBorders = enabled; }
    public boolean isDrawBordersEnabled() { return mDrawBorders; }
    public void setBorderColor(int color) { mBorderPaint.setColor(color); }
    public void setBorderWidth(float width) { mBorderPaint.setStrokeWidth(Utils.convertDpToPixel(width)); }
    // The flag is only stored; drawn values are never clipped to the content area here, whereas
    // MPAndroidChart clips them when this is set.
    public void setClipValuesToContent(boolean enabled) { mClipValuesToContent = enabled; }
    public void setMinOffset(float minOffset) { mMinOffset = Utils.convertDpToPixel(minOffset); }
    public float getMinOffset() { return mMinOffset; }
    // The flag is only stored; the y axes keep the range of all data, whereas MPAndroidChart, with
    // this on, refits the y range on each draw to the entries inside the visible x window.
    public void setAutoScaleMinMaxEnabled(boolean enabled) { mAutoScaleMinMaxEnabled = enabled; }
    public boolean isAutoScaleMinMaxEnabled() { return mAutoScaleMinMaxEnabled; }

    public void setDragEnabled(boolean enabled) {
        mDragXEnabled = enabled;
        mDragYEnabled = enabled;
    }

    public boolean isDragEnabled() { return mDragXEnabled || mDragYEnabled; }
    public void setDragXEnabled(boolean enabled) { mDragXEnabled = enabled; }
    public boolean isDragXEnabled() { return mDragXEnabled; }
    public void setDragYEnabled(boolean enabled) { mDragYEnabled = enabled; }
    public boolean isDragYEnabled() { return mDragYEnabled; }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public boolean isScaleEnabled() { return mScaleXEnabled || mScaleYEnabled; }
    public void setScaleXEnabled(boolean enabled) { mScaleXEnabled = enabled; }
    public boolean isScaleXEnabled() { return mScaleXEnabled; }
    public void setScaleYEnabled(boolean enabled) { mScaleYEnabled = enabled; }
    public boolean isScaleYEnabled() { return mScaleYEnabled; }
    public void setPinchZoom(boolean enabled) { mPinchZoomEnabled = enabled; }
    public boolean isPinchZoomEnabled() { return mPinchZoomEnabled; }
    public void setDoubleTapToZoomEnabled(boolean enabled) { mDoubleTapToZoomEnabled = enabled; }
    public boolean isDoubleTapToZoomEnabled() { return mDoubleTapToZoomEnabled; }

    @Override public float getYChartMax() { return Math.max(mAxisLeft.mAxisMaximum, mAxisRight.mAxisMaximum); }
    @Override public float getYChartMin() { return Math.min(mAxisLeft.mAxisMinimum, mAxisRight.mAxisMinimum); }
}
