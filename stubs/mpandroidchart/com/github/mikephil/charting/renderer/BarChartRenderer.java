/* Stand-in for the MPAndroidChart library (not served here): only what the app calls, drawn plainly. */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.model.GradientColor;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws bars as rectangles (plain colour or bottom-to-top gradient), their values and highlights. */
public class BarChartRenderer extends DataRenderer {
    protected BarDataProvider mChart;
    protected RectF mBarRect = new RectF();
    protected BarBuffer[] mBarBuffers;
    protected Paint mShadowPaint;
    protected Paint mBarBorderPaint;

    public BarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        this.mChart = chart;
        mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHighlightPaint.setStyle(Paint.Style.FILL);
        mHighlightPaint.setColor(Color.rgb(0, 0, 0));
        mHighlightPaint.setAlpha(120);
        mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mShadowPaint.setStyle(Paint.Style.FILL);
        mBarBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBarBorderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void initBuffers() {
        BarData barData = mChart.getBarData();
        if (barData == null) return;
        mBarBuffers = new BarBuffer[barData.getDataSetCount()];
        for (int i = 0; i < mBarBuffers.length; i++) {
            IBarDataSet set = barData.getDataSetByIndex(i);
            mBarBuffers[i] = new BarBuffer(set.getEntryCount() * 4 * (set.isStacked() ? set.getStackSize() : 1),
                    barData.getDataSetCount(), set.isStacked());
        }
    }

    @Override
    public void drawData(Canvas c) {
        BarData barData = mChart.getBarData();
        if (barData == null) return;
        if (mBarBuffers == null || mBarBuffers.length != barData.getDataSetCount()) initBuffers();
        for (int i = 0; i < barData.getDataSetCount(); i++) {
            IBarDataSet set = barData.getDataSetByIndex(i);
            if (set.isVisible()) drawDataSet(c, set, i);
        }
    }

    /** Fills mBarBuffers[index] with the data set's bars in pixels. */
    protected BarBuffer prepareBuffer(IBarDataSet dataSet, int index) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        BarBuffer buffer = mBarBuffers[index];
        buffer.setPhases(mAnimator.getPhaseX(), mAnimator.getPhaseY());
        buffer.setDataSet(index);
        buffer.setInverted(mChart.isInverted(dataSet.getAxisDependency()));
        buffer.setBarWidth(mChart.getBarData().getBarWidth());
        buffer.feed(dataSet);
        trans.pointValuesToPixel(buffer.buffer);
        return buffer;
    }

    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {
        BarBuffer buffer = prepareBuffer(dataSet, index);
        boolean drawBorder = dataSet.getBarBorderWidth() > 0f;
        mBarBorderPaint.setColor(dataSet.getBarBorderColor());
        mBarBorderPaint.setStrokeWidth(dataSet.getBarBorderWidth());
        // Unlike MPAndroidChart, which first draws a shadow behind each bar when the chart enables
        // bar shadows, this stub never draws shadows, so mShadowPaint is never used.
        for (int j = 0; j < buffer.size(); j += 4) {
            if (!mViewPortHandler.isInBoundsLeft(buffer.buffer[j + 2])) continue;
            if (!mViewPortHandler.isInBoundsRight(buffer.buffer[j])) break;
            setBarPaint(dataSet, j / 4, buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 3]);
            c.drawRect(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2], buffer.buffer[j + 3], mRenderPaint);
            if (drawBorder) {
                c.drawRect(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2], buffer.buffer[j + 3], mBarBorderPaint);
            }
        }
    }

    /** Colour or gradient of bar number pos (bottom-to-top gradient when the data set has one). */
    protected void setBarPaint(IBarDataSet dataSet, int pos, float left, float top, float bottom) {
        mRenderPaint.setStyle(Paint.Style.FILL);
        GradientColor gradient = dataSet.getGradientColors() != null && !dataSet.getGradientColors().isEmpty()
                ? dataSet.getGradientColor(pos) : dataSet.getGradientColor();
        if (gradient != null) {
            mRenderPaint.setShader(new LinearGradient(left, bottom, left, top,
                    gradient.getStartColor(), gradient.getEndColor(), Shader.TileMode.MIRROR));
        } else {
            mRenderPaint.setShader(null);
            mRenderPaint.setColor(dataSet.getColor(pos));
        }
    }

    @Override
    public void drawValues(Canvas c) {
        BarData barData = mChart.getBarData();
        if (barData == null) return;
        for (int i = 0; i < barData.getDataSetCount(); i++) {
            IBarDataSet set = barData.getDataSetByIndex(i);
            if (!set.isVisible() || !set.isDrawValuesEnabled() || set.getEntryCount() == 0) continue;
            applyValueTextStyle(set);
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            float offset = 4.5f + mValuePaint.getTextSize() * 0.2f;
            // Unlike MPAndroidChart, this stub ignores the chart's setting for drawing values
            // above or inside the bars and ignores stacked entries: it always puts the label over
            // a positive bar and under a negative one, using the entry's total y.
            int count = (int) Math.ceil(set.getEntryCount() * mAnimator.getPhaseX());
            for (int j = 0; j < count; j++) {
                BarEntry e = set.getEntryForIndex(j);
                float x = trans.xToPixel(e.getX());
                float y = trans.yToPixel(e.getY() * mAnimator.getPhaseY());
                if (!mViewPortHandler.isInBoundsX(x)) continue;
                float textY = e.getY() >= 0 ? y - offset : y + offset + mValuePaint.getTextSize();
                drawValue(c, set.getValueFormatter().getBarLabel(e), x, textY, set.getValueTextColor(j));
            }
        }
    }

    @Override
    public void drawExtras(Canvas c) {
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        BarData barData = mChart.getBarData();
        if (barData == null || indices == null) return;
        for (Highlight high : indices) {
            IBarDataSet set = barData.getDataSetByIndex(high.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) continue;
            // Stacked bars are highlighted over their whole height from zero here, whereas
            // MPAndroidChart highlights only the stack segment that the Highlight names.
            BarEntry e = set.getEntryForXValue(high.getX(), high.getY());
            if (e == null) continue;
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            mHighlightPaint.setColor(set.getHighLightColor());
            mHighlightPaint.setAlpha(set.getHighLightAlpha());
            float barWidthHalf = barData.getBarWidth() / 2f;
            float y = e.getY();
            prepareBarHighlight(e.getX(), y >= 0 ? y : 0, y >= 0 ? 0 : y, barWidthHalf, trans);
            high.setDraw(mBarRect.centerX(), mBarRect.top);
            c.drawRect(mBarRect, mHighlightPaint);
        }
    }

    protected void prepareBarHighlight(float x, float y1, float y2, float barWidthHalf, Transformer trans) {
        mBarRect.set(x - barWidthHalf, y1, x + barWidthHalf, y2);
        trans.rectToPixelPhase(mBarRect, mAnimator.getPhaseY());
    }
}
