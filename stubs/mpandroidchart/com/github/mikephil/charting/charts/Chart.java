/* Stand-in for the MPAndroidChart library (not served here): only what the app calls, drawn plainly. */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.ChartInterface;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/** Base of every chart view: data, description, legend, marker, highlight and the no-data text. */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends ViewGroup implements ChartInterface {
    protected T mData = null;
    protected boolean mHighLightPerTapEnabled = true;
    private boolean mDragDecelerationEnabled = true;
    protected DefaultValueFormatter mDefaultValueFormatter = new DefaultValueFormatter(1);
    protected Paint mDescPaint;
    protected Paint mInfoPaint;
    protected Paint mLegendLabelPaint;
    protected Paint mLegendFormPaint;
    protected XAxis mXAxis;
    protected boolean mTouchEnabled = true;
    protected Description mDescription;
    protected Legend mLegend;
    protected OnChartValueSelectedListener mSelectionListener;
    private String mNoDataText = "No chart data available.";
    protected DataRenderer mRenderer;
    protected ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected ChartAnimator mAnimator;
    private float mExtraTopOffset = 0f, mExtraRightOffset = 0f, mExtraBottomOffset = 0f, mExtraLeftOffset = 0f;
    protected Highlight[] mIndicesToHighlight;
    protected float mMaxHighlightDistance = 0f;
    protected boolean mDrawMarkers = true;
    protected IMarker mMarker;
    protected Highlight mLastHighlighted;

    public Chart(Context context) {
        super(context);
        initChart();
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChart();
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initChart();
    }

    private void initChart() {
        setWillNotDraw(false);
        Utils.init(getContext());
        mAnimator = new ChartAnimator(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                postInvalidate();
            }
        });
        mMaxHighlightDistance = Utils.convertDpToPixel(500f);
        mDescription = new Description();
        mLegend = new Legend();
        mXAxis = new XAxis();
        mDescPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(Utils.convertDpToPixel(12f));
        mLegendLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLegendFormPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLegendFormPaint.setStyle(Paint.Style.FILL);
    }

    /** Sets new data and redraws; null shows the no-data text. */
    public void setData(T data) {
        // This stub only stores the data and clears the highlights before notifyDataSetChanged.
        // MPAndroidChart also sets a default value formatter, from the data's y range, on each
        // data set that needs one.
        mData = data;
        mIndicesToHighlight = null;
        if (data == null) {
            invalidate();
            return;
        }
        notifyDataSetChanged();
        invalidate();
    }

    public T getData() { return mData; }

    /** Drops the data (and highlights); the no-data text shows. */
    public void clear() {
        mData = null;
        mIndicesToHighlight = null;
        mLastHighlighted = null;
        invalidate();
    }

    public void clearValues() {
        if (mData != null) mData.clearValues();
        invalidate();
    }

    public boolean isEmpty() {
        return mData == null || mData.getEntryCount() <= 0;
    }

    public abstract void notifyDataSetChanged();

    protected abstract void calculateOffsets();

    protected abstract void calcMinMax();

    @Override
    protected void onDraw(Canvas canvas) {
        // The no-data text shows here for null data and also for data with no entries. Nothing
        // else is drawn, and no offsets are calculated. MPAndroidChart shows the text only when
        // the data is null, and calculates the offsets once before its subclasses draw.
        if (isEmpty()) {
            if (!TextUtils.isEmpty(mNoDataText)) {
                MPPointF c = getCenter();
                canvas.drawText(mNoDataText, c.x, c.y, mInfoPaint);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).layout(l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = (int) Utils.convertDpToPixel(50f);
        setMeasuredDimension(Math.max(getSuggestedMinimumWidth(), resolveSize(size, widthMeasureSpec)),
                Math.max(getSuggestedMinimumHeight(), resolveSize(size, heightMeasureSpec)));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w > 0 && h > 0) mViewPortHandler.setChartDimens(w, h);
        notifyDataSetChanged();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    protected void drawDescription(Canvas c) {
        if (mDescription == null || !mDescription.isEnabled() || TextUtils.isEmpty(mDescription.getText())) return;
        mDescPaint.setTypeface(mDescription.getTypeface());
        mDescPaint.setTextSize(mDescription.getTextSize());
        mDescPaint.setColor(mDescription.getTextColor());
        mDescPaint.setTextAlign(mDescription.getTextAlign());
        MPPointF position = mDescription.getPosition();
        float x, y;
        if (position == null) {
            x = getWidth() - mViewPortHandler.offsetRight() - mDescription.getXOffset();
            y = getHeight() - mViewPortHandler.offsetBottom() - mDescription.getYOffset();
        } else {
            x = position.x;
            y = position.y;
        }
        c.drawText(mDescription.getText(), x, y, mDescPaint);
    }

    /** One legend item: a colour and a label. */
    protected static class LegendItem {
        final String label;
        final int color;

        LegendItem(String label, int color) {
            this.label = label;
            this.color = color;
        }
    }

    /** The legend's items: one per data set (pies override this with one per slice). */
    protected List<LegendItem> legendItems() {
        // The stub builds the items here from each set's label and first colour. MPAndroidChart
        // builds them in its LegendRenderer, and uses entries given to Legend.setCustom in their
        // place; this stub never reads those.
        List<LegendItem> items = new ArrayList<>();
        if (mData == null) return items;
        for (Object o : mData.getDataSets()) {
            IDataSet set = (IDataSet) o;
            items.add(new LegendItem(set.getLabel(), set.getColors().isEmpty() ? Color.TRANSPARENT : set.getColor()));
        }
        return items;
    }

    protected float legendFormSize() { return Utils.convertDpToPixel(mLegend.getFormSize()); }

    /** Width and height the legend needs. */
    protected float[] legendSize() {
        List<LegendItem> items = legendItems();
        mLegendLabelPaint.setTextSize(mLegend.getTextSize());
        mLegendLabelPaint.setTypeface(mLegend.getTypeface());
        float form = legendFormSize();
        float space = Utils.convertDpToPixel(mLegend.getFormToTextSpace());
        float xSpace = Utils.convertDpToPixel(mLegend.getXEntrySpace());
        float lineHeight = Math.max(form, Utils.getLineHeight(mLegendLabelPaint));
        float w = 0f, h = 0f;
        for (LegendItem item : items) {
            float iw = form + space + Utils.calcTextWidth(mLegendLabelPaint, item.label);
            if (mLegend.getOrientation() == Legend.LegendOrientation.HORIZONTAL) {
                w += iw + xSpace;
                h = lineHeight;
            } else {
                w = Math.max(w, iw);
                h += lineHeight + Utils.convertDpToPixel(mLegend.getYEntrySpace());
            }
        }
        return new float[]{w, h};
    }

    protected void drawLegend(Canvas c) {
        if (mLegend == null || !mLegend.isEnabled() || mData == null) return;
        List<LegendItem> items = legendItems();
        if (items.isEmpty()) return;
        float[] size = legendSize();
        float form = legendFormSize();
        float space = Utils.convertDpToPixel(mLegend.getFormToTextSpace());
        float xSpace = Utils.convertDpToPixel(mLegend.getXEntrySpace());
        mLegendLabelPaint.setColor(mLegend.getTextColor());
        mLegendLabelPaint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics m = mLegendLabelPaint.getFontMetrics();
        float lineHeight = Math.max(form, Utils.getLineHeight(mLegendLabelPaint));
        float x;
        switch (mLegend.getHorizontalAlignment()) {
            case RIGHT:
                x = getWidth() - mLegend.getXOffset() - size[0];
                break;
            case CENTER:
                x = (getWidth() - size[0]) / 2f;
                break;
            default:
                x = mLegend.getXOffset();
        }
        float y;
        switch (mLegend.getVerticalAlignment()) {
            case TOP:
                y = mLegend.getYOffset();
                break;
            case CENTER:
                y = (getHeight() - size[1]) / 2f;
                break;
            default:
                y = getHeight() - mLegend.getYOffset() - size[1];
        }
        for (LegendItem item : items) {
            float cy = y + lineHeight / 2f;
            mLegendFormPaint.setColor(item.color);
            switch (mLegend.getForm()) {
                case NONE:
                case EMPTY:
                    break;
                case CIRCLE:
                    c.drawCircle(x + form / 2f, cy, form / 2f, mLegendFormPaint);
                    break;
                case LINE:
                    mLegendFormPaint.setStrokeWidth(Utils.convertDpToPixel(mLegend.getFormLineWidth()));
                    c.drawLine(x, cy, x + form, cy, mLegendFormPaint);
                    break;
                default:
                    c.drawRect(x, cy - form / 2f, x + form, cy + form / 2f, mLegendFormPaint);
            }
            float textX = x + form + space;
            if (item.label != null) c.drawText(item.label, textX, cy - (m.ascent + m.descent) / 2f, mLegendLabelPaint);
            if (mLegend.getOrientation() == Legend.LegendOrientation.HORIZONTAL) {
                x = textX + Utils.calcTextWidth(mLegendLabelPaint, item.label) + xSpace;
            } else {
                y += lineHeight + Utils.convertDpToPixel(mLegend.getYEntrySpace());
            }
        }
    }

    /** Extra room the legend takes from the content: left, top, right, bottom. */
    protected float[] legendOffsets() {
        float[] out = new float[4];
        if (mLegend == null || !mLegend.isEnabled() || mLegend.isDrawInsideEnabled() || mData == null) return out;
        float[] size = legendSize();
        if (mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL) {
            if (mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT) {
                out[0] = size[0] + mLegend.getXOffset();
                return out;
            }
            if (mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) {
                out[2] = size[0] + mLegend.getXOffset();
                return out;
            }
        }
        if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) out[1] = size[1] + mLegend.getYOffset();
        else if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM) out[3] = size[1] + mLegend.getYOffset();
        return out;
    }

    /** The highlight for a touch at x,y, or null. */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        // This stub always returns null, so a tap never selects a value. MPAndroidChart asks the
        // chart's highlighter for the closest value.
        return null;
    }

    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs;
        mLastHighlighted = highs == null || highs.length == 0 ? null : highs[0];
        invalidate();
    }

    public void highlightValue(float x, int dataSetIndex) {
        highlightValue(x, dataSetIndex, true);
    }

    public void highlightValue(float x, int dataSetIndex, boolean callListener) {
        highlightValue(x, Float.NaN, dataSetIndex, callListener);
    }

    public void highlightValue(float x, float y, int dataSetIndex, boolean callListener) {
        if (mData == null || dataSetIndex < 0 || dataSetIndex >= mData.getDataSetCount()) highlightValue(null, callListener);
        else highlightValue(new Highlight(x, y, dataSetIndex), callListener);
    }

    public void highlightValue(Highlight high) {
        highlightValue(high, false);
    }

    /** Selects the value (or nothing for null) and tells the listener if asked to. */
    public void highlightValue(Highlight high, boolean callListener) {
        Entry e = null;
        if (high == null || mData == null) {
            mIndicesToHighlight = null;
        } else {
            e = mData.getEntryForHighlight(high);
            mIndicesToHighlight = e == null ? null : new Highlight[]{high};
        }
        mLastHighlighted = mIndicesToHighlight == null ? null : high;
        if (callListener && mSelectionListener != null) {
            if (valuesToHighlight()) mSelectionListener.onValueSelected(e, high);
            else mSelectionListener.onNothingSelected();
        }
        invalidate();
    }

    public boolean valuesToHighlight() {
        return mIndicesToHighlight != null && mIndicesToHighlight.length > 0 && mIndicesToHighlight[0] != null;
    }

    public Highlight[] getHighlighted() { return mIndicesToHighlight; }

    /** A tap: selects what is under it, or clears the selection when that was already selected. */
    protected void performHighlightTap(float x, float y) {
        Highlight h = getHighlightByTouchPoint(x, y);
        if (h == null || h.equalTo(mLastHighlighted)) {
            highlightValue(null, true);
            mLastHighlighted = null;
        } else {
            highlightValue(h, true);
        }
    }

    /** Where the marker goes for this highlight. */
    protected float[] getMarkerPosition(Highlight high) {
        return new float[]{high.getDrawX(), high.getDrawY()};
    }

    protected void drawMarkers(Canvas canvas) {
        if (mMarker == null || !isDrawMarkersEnabled() || !valuesToHighlight() || mData == null) return;
        for (Highlight highlight : mIndicesToHighlight) {
            IDataSet set = mData.getDataSetByIndex(highlight.getDataSetIndex());
            Entry e = mData.getEntryForHighlight(highlight);
            if (set == null || e == null) continue;
            int entryIndex = set.getEntryIndex(e);
            if (entryIndex > set.getEntryCount() * mAnimator.getPhaseX()) continue;
            float[] pos = getMarkerPosition(highlight);
            if (!mViewPortHandler.isInBounds(pos[0], pos[1])) continue;
            mMarker.refreshContent(e, highlight);
            mMarker.draw(canvas, pos[0], pos[1]);
        }
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { mSelectionListener = l; }
    public OnChartValueSelectedListener getOnChartValueSelectedListener() { return mSelectionListener; }

    public void setTouchEnabled(boolean enabled) { mTouchEnabled = enabled; }
    public boolean isTouchEnabled() { return mTouchEnabled; }
    public void setHighlightPerTapEnabled(boolean enabled) { mHighLightPerTapEnabled = enabled; }
    public boolean isHighlightPerTapEnabled() { return mHighLightPerTapEnabled; }
    public void setDragDecelerationEnabled(boolean enabled) { mDragDecelerationEnabled = enabled; }
    public boolean isDragDecelerationEnabled() { return mDragDecelerationEnabled; }
    // The coefficient is ignored here. MPAndroidChart stores it, clamped to no less than 0 and to
    // below 1.
    public void setDragDecelerationFrictionCoef(float newValue) { }
    public void setMaxHighlightDistance(float distDp) { mMaxHighlightDistance = Utils.convertDpToPixel(distDp); }
    public float getMaxHighlightDistance() { return mMaxHighlightDistance; }

    public void setMarker(IMarker marker) { mMarker = marker; }
    public IMarker getMarker() { return mMarker; }
    public void setMarkerView(IMarker v) { setMarker(v); }
    public IMarker getMarkerView() { return getMarker(); }
    public void setDrawMarkers(boolean enabled) { mDrawMarkers = enabled; }
    public boolean isDrawMarkersEnabled() { return mDrawMarkers; }
    public boolean isDrawMarkerViewsEnabled() { return isDrawMarkersEnabled(); }

    public void setDescription(Description desc) { mDescription = desc; }
    public Description getDescription() { return mDescription; }
    public Legend getLegend() { return mLegend; }
    public XAxis getXAxis() { return mXAxis; }

    public void setNoDataText(String text) { mNoDataText = text; }
    public String getNoDataText() { return mNoDataText; }
    public void setNoDataTextColor(int color) { mInfoPaint.setColor(color); }
    public int getNoDataTextColor() { return mInfoPaint.getColor(); }
    public void setNoDataTextTypeface(android.graphics.Typeface tf) { mInfoPaint.setTypeface(tf); }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        setExtraLeftOffset(left);
        setExtraTopOffset(top);
        setExtraRightOffset(right);
        setExtraBottomOffset(bottom);
    }

    public void setExtraTopOffset(float offset) { mExtraTopOffset = Utils.convertDpToPixel(offset); }
    public float getExtraTopOffset() { return mExtraTopOffset; }
    public void setExtraRightOffset(float offset) { mExtraRightOffset = Utils.convertDpToPixel(offset); }
    public float getExtraRightOffset() { return mExtraRightOffset; }
    public void setExtraBottomOffset(float offset) { mExtraBottomOffset = Utils.convertDpToPixel(offset); }
    public float getExtraBottomOffset() { return mExtraBottomOffset; }
    public void setExtraLeftOffset(float offset) { mExtraLeftOffset = Utils.convertDpToPixel(offset); }
    public float getExtraLeftOffset() { return mExtraLeftOffset; }

    public ChartAnimator getAnimator() { return mAnimator; }
    public void animateX(int durationMillis) { mAnimator.animateX(durationMillis); }
    public void animateY(int durationMillis) { mAnimator.animateY(durationMillis); }
    public void animateXY(int durationMillisX, int durationMillisY) { mAnimator.animateXY(durationMillisX, durationMillisY); }

    public ViewPortHandler getViewPortHandler() { return mViewPortHandler; }
    public DataRenderer getRenderer() { return mRenderer; }

    public void setRenderer(DataRenderer renderer) {
        if (renderer != null) {
            mRenderer = renderer;
            if (mData != null) mRenderer.initBuffers();
        }
    }

    public MPPointF getCenter() { return MPPointF.getInstance(getWidth() / 2f, getHeight() / 2f); }
    @Override public MPPointF getCenterOfView() { return getCenter(); }
    @Override public MPPointF getCenterOffsets() { return mViewPortHandler.getContentCenter(); }
    @Override public RectF getContentRect() { return mViewPortHandler.getContentRect(); }
    @Override public ValueFormatter getDefaultValueFormatter() { return mDefaultValueFormatter; }
    @Override public int getMaxVisibleCount() { return Integer.MAX_VALUE; }
    @Override public float getYChartMax() { return mData == null ? 0f : mData.getYMax(); }
    @Override public float getYChartMin() { return mData == null ? 0f : mData.getYMin(); }
    @Override public float getXChartMax() { return mXAxis.mAxisMaximum; }
    @Override public float getXChartMin() { return mXAxis.mAxisMinimum; }
    @Override public float getXRange() { return mXAxis.mAxisRange; }

    /** The chart drawn into a new bitmap. */
    public Bitmap getChartBitmap() {
        // Width and height are raised to at least 1, so a chart that has not been laid out gives a
        // 1x1 bitmap. MPAndroidChart passes getWidth and getHeight straight to
        // Bitmap.createBitmap, which throws on zero.
        Bitmap returnedBitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = getBackground();
        if (bgDrawable != null) bgDrawable.draw(canvas);
        else canvas.drawColor(Color.WHITE);
        draw(canvas);
        return returnedBitmap;
    }
}
