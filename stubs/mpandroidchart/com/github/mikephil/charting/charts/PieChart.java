/* Stand-in for the MPAndroidChart library (not served here): only what the app calls, drawn plainly. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.renderer.PieChartRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/** A pie (or ring, with a hole) of the data set's values, slices in entry order from the rotation angle. */
public class PieChart extends PieRadarChartBase<PieData> {
    private RectF mCircleBox;
    private boolean mDrawEntryLabels = true;
    private float[] mDrawAngles = new float[1];
    private float[] mAbsoluteAngles = new float[1];
    private boolean mDrawHole = true;
    private boolean mDrawSlicesUnderHole = false;
    private boolean mUsePercentValues = false;
    private boolean mDrawRoundedSlices = false;
    private CharSequence mCenterText = "";
    private MPPointF mCenterTextOffset;
    private float mHoleRadiusPercent = 50f;
    protected float mTransparentCircleRadiusPercent = 55f;
    private boolean mDrawCenterText = true;
    private float mCenterTextRadiusPercent = 100f;
    protected float mMaxAngle = 360f;
    private float mMinAngleForSlices = 0f;
    private int mHoleColor = Color.WHITE;
    private int mTransparentCircleColor = Color.WHITE;
    private int mTransparentCircleAlpha = 100;
    private int mCenterTextColor = Color.BLACK;
    private float mCenterTextSize;
    private Typeface mCenterTextTypeface;
    private int mEntryLabelColor = Color.WHITE;
    private float mEntryLabelTextSize;

    public PieChart(Context context) {
        super(context);
        initPie();
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPie();
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPie();
    }

    private void initPie() {
        mCircleBox = new RectF();
        mCenterTextOffset = MPPointF.getInstance(0, 0);
        mCenterTextSize = Utils.convertDpToPixel(12f);
        mEntryLabelTextSize = Utils.convertDpToPixel(13f);
        mRenderer = new PieChartRenderer(this, mAnimator, mViewPortHandler);
        mXAxis = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The angles and the circle box are recomputed on every draw here. MPAndroidChart computes
        // them in notifyDataSetChanged and draws the legend through its LegendRenderer.
        if (isEmpty() || mRenderer == null) return;
        calcMinMax();
        calculateOffsets();
        mRenderer.drawData(canvas);
        if (valuesToHighlight()) mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        mRenderer.drawExtras(canvas);
        mRenderer.drawValues(canvas);
        drawLegend(canvas);
        drawDescription(canvas);
        drawMarkers(canvas);
    }

    @Override
    protected void calculateOffsets() {
        super.calculateOffsets();
        if (mData == null) return;
        float diameter = Math.min(mViewPortHandler.contentWidth(), mViewPortHandler.contentHeight());
        float radius = diameter / 2f;
        MPPointF c = getCenterOffsets();
        IPieDataSet set = mData.getDataSet();
        float shift = set == null ? 0f : set.getSelectionShift();
        mCircleBox.set(c.x - radius + shift, c.y - radius + shift, c.x + radius - shift, c.y + radius - shift);
    }

    @Override
    protected void calcMinMax() {
        calcAngles();
    }

    /** Each slice's share of the maximum angle, and the running sums. */
    private void calcAngles() {
        if (mData == null) return;
        IPieDataSet set = mData.getDataSet();
        int entryCount = set == null ? 0 : set.getEntryCount();
        if (mDrawAngles.length != entryCount) mDrawAngles = new float[entryCount];
        if (mAbsoluteAngles.length != entryCount) mAbsoluteAngles = new float[entryCount];
        float yValueSum = 0f;
        for (int j = 0; j < entryCount; j++) yValueSum += Math.abs(set.getEntryForIndex(j).getY());
        for (int j = 0; j < entryCount; j++) {
            PieEntry e = set.getEntryForIndex(j);
            // A zero sum gives 0 for every slice here, where MPAndroidChart's division gives NaN.
            float drawAngle = yValueSum == 0f ? 0f : Math.abs(e.getY()) / yValueSum * mMaxAngle;
            // Small slices are only raised to the minimum, so the angles can sum past mMaxAngle.
            // For example, y values 98, 1, 1 with a maximum of 360 and a minimum of 30 give 352.8
            // + 30 + 30 = 412.8. MPAndroidChart, when the entry count times the minimum fits in
            // the maximum angle, takes the extra from the larger slices.
            if (mMinAngleForSlices != 0f && drawAngle < mMinAngleForSlices && drawAngle > 0f) drawAngle = mMinAngleForSlices;
            mDrawAngles[j] = drawAngle;
            mAbsoluteAngles[j] = j == 0 ? drawAngle : mAbsoluteAngles[j - 1] + drawAngle;
        }
    }

    @Override
    protected List<LegendItem> legendItems() {
        List<LegendItem> items = new ArrayList<>();
        if (mData == null || mData.getDataSet() == null) return items;
        IPieDataSet set = mData.getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            items.add(new LegendItem(set.getEntryForIndex(i).getLabel(), set.getColor(i)));
        }
        return items;
    }

    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null || mData.getDataSet() == null) return null;
        calcMinMax();
        calculateOffsets();
        float distance = distanceToCenter(x, y);
        if (distance > getRadius()) return null;
        // Unlike MPAndroidChart, the stub does not divide the touch angle by the animator's Y
        // phase, so mid-animation a tap can pick another slice than the one drawn there.
        int index = getIndexForAngle(getAngleForPoint(x, y));
        if (index < 0 || index >= mData.getDataSet().getEntryCount()) return null;
        return new Highlight(index, mData.getDataSet().getEntryForIndex(index).getY(), 0);
    }

    @Override
    protected float[] getMarkerPosition(Highlight highlight) {
        MPPointF center = getCenterCircleBox();
        float r = getRadius();
        float off = r / 10f * 3.6f;
        if (isDrawHoleEnabled()) off = (r - (r / 100f * getHoleRadius())) / 2f;
        r -= off;
        int entryIndex = (int) highlight.getX();
        if (entryIndex < 0 || entryIndex >= mDrawAngles.length) return new float[]{center.x, center.y};
        float offset = mDrawAngles[entryIndex] / 2;
        float angle = getRotationAngle() + mAbsoluteAngles[entryIndex] - offset;
        float x = (float) (r * Math.cos(Math.toRadians(angle * mAnimator.getPhaseY())) + center.x);
        float y = (float) (r * Math.sin(Math.toRadians(angle * mAnimator.getPhaseY())) + center.y);
        return new float[]{x, y};
    }

    /** Whether slice index is selected. */
    public boolean needsHighlight(int index) {
        if (!valuesToHighlight()) return false;
        for (Highlight h : mIndicesToHighlight) if ((int) h.getX() == index) return true;
        return false;
    }

    @Override
    public int getIndexForAngle(float angle) {
        float a = (((angle - getRotationAngle()) % 360f) + 360f) % 360f;
        for (int i = 0; i < mAbsoluteAngles.length; i++) if (mAbsoluteAngles[i] > a) return i;
        return -1;
    }

    public int getDataSetIndexForIndex(int xIndex) { return 0; }

    public float[] getDrawAngles() { return mDrawAngles; }
    public float[] getAbsoluteAngles() { return mAbsoluteAngles; }

    @Override
    public float getRadius() {
        // With no box width yet, the stub falls back to half the content's smaller side.
        // MPAndroidChart returns 0 only for a null box and otherwise always uses the box.
        if (mCircleBox == null || mCircleBox.width() <= 0f) {
            return Math.min(mViewPortHandler.contentWidth(), mViewPortHandler.contentHeight()) / 2f;
        }
        return Math.min(mCircleBox.width() / 2f, mCircleBox.height() / 2f);
    }

    public RectF getCircleBox() { return mCircleBox; }
    public MPPointF getCenterCircleBox() { return MPPointF.getInstance(mCircleBox.centerX(), mCircleBox.centerY()); }

    public void setHoleColor(int color) { mHoleColor = color; }
    public int getHoleColor() { return mHoleColor; }
    public void setDrawSlicesUnderHole(boolean enable) { mDrawSlicesUnderHole = enable; }
    public boolean isDrawSlicesUnderHoleEnabled() { return mDrawSlicesUnderHole; }
    public void setDrawHoleEnabled(boolean enabled) { mDrawHole = enabled; }
    public boolean isDrawHoleEnabled() { return mDrawHole; }

    public void setCenterText(CharSequence text) { mCenterText = text == null ? "" : text; }
    public CharSequence getCenterText() { return mCenterText; }
    public void setDrawCenterText(boolean enabled) { mDrawCenterText = enabled; }
    public boolean isDrawCenterTextEnabled() { return mDrawCenterText; }
    public void setCenterTextTypeface(Typeface t) { mCenterTextTypeface = t; }
    public Typeface getCenterTextTypeface() { return mCenterTextTypeface; }
    public void setCenterTextSize(float sizeDp) { mCenterTextSize = Utils.convertDpToPixel(sizeDp); }
    public void setCenterTextSizePixels(float sizePixels) { mCenterTextSize = sizePixels; }
    public float getCenterTextSize() { return mCenterTextSize; }
    public void setCenterTextOffset(float x, float y) { mCenterTextOffset = MPPointF.getInstance(Utils.convertDpToPixel(x), Utils.convertDpToPixel(y)); }
    public MPPointF getCenterTextOffset() { return mCenterTextOffset; }
    public void setCenterTextColor(int color) { mCenterTextColor = color; }
    public int getCenterTextColor() { return mCenterTextColor; }
    public void setCenterTextRadiusPercent(float percent) { mCenterTextRadiusPercent = percent; }
    public float getCenterTextRadiusPercent() { return mCenterTextRadiusPercent; }

    public void setHoleRadius(float percent) { mHoleRadiusPercent = percent; }
    public float getHoleRadius() { return mHoleRadiusPercent; }
    public void setTransparentCircleColor(int color) { mTransparentCircleColor = color; }
    public int getTransparentCircleColor() { return mTransparentCircleColor; }
    public void setTransparentCircleRadius(float percent) { mTransparentCircleRadiusPercent = percent; }
    public float getTransparentCircleRadius() { return mTransparentCircleRadiusPercent; }
    public void setTransparentCircleAlpha(int alpha) { mTransparentCircleAlpha = alpha; }
    public int getTransparentCircleAlpha() { return mTransparentCircleAlpha; }

    public void setDrawEntryLabels(boolean enabled) { mDrawEntryLabels = enabled; }
    public boolean isDrawEntryLabelsEnabled() { return mDrawEntryLabels; }
    public void setEntryLabelColor(int color) { mEntryLabelColor = color; }
    public int getEntryLabelColor() { return mEntryLabelColor; }
    /**
     * Ignored here; MPAndroidChart sets the typeface on its renderer's entry label paint.
     */
    public void setEntryLabelTypeface(Typeface tf) { }
    public void setEntryLabelTextSize(float size) { mEntryLabelTextSize = Utils.convertDpToPixel(size); }
    public float getEntryLabelTextSize() { return mEntryLabelTextSize; }

    public void setDrawRoundedSlices(boolean enabled) { mDrawRoundedSlices = enabled; }
    public boolean isDrawRoundedSlicesEnabled() { return mDrawRoundedSlices; }
    public void setUsePercentValues(boolean enabled) { mUsePercentValues = enabled; }
    public boolean isUsePercentValuesEnabled() { return mUsePercentValues; }
    public void setMaxAngle(float maxangle) { mMaxAngle = Math.max(90f, Math.min(360f, maxangle)); }
    public float getMaxAngle() { return mMaxAngle; }
    /**
     * No clamp here; MPAndroidChart keeps the value between 0 and half the maximum angle.
     */
    public void setMinAngleForSlices(float minAngle) { mMinAngleForSlices = minAngle; }
    public float getMinAngleForSlices() { return mMinAngleForSlices; }

    @Override public float getXChartMin() { return 0f; }
    @Override public float getXChartMax() { return mData == null ? 0f : mData.getEntryCount(); }
    @Override public float getXRange() { return getXChartMax(); }
}
