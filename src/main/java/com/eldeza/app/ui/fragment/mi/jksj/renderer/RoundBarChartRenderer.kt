/*
 * Draws each bar as a rounded rectangle. drawDataSet walks the bar buffer four floats (left, top,
 * right, bottom) at a time, skips bars outside the viewport, sets the paint and passes the edges
 * to drawRound, which subclasses can call too.
 */
package com.eldeza.app.ui.fragment.mi.jksj.renderer

import android.graphics.Canvas
import android.graphics.RectF
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.renderer.BarChartRenderer
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * @description 圆角柱状图: every bar is drawn as a rectangle whose corners are rounded by half the bar
 * width, in the data set's colour or gradient.
 */
open class RoundBarChartRenderer(
    chart: BarDataProvider,
    animator: ChartAnimator,
    viewPortHandler: ViewPortHandler
) : BarChartRenderer(chart, animator, viewPortHandler) {

    protected val roundRect = RectF()

    override fun drawDataSet(c: Canvas, dataSet: IBarDataSet, index: Int) {
        val buffer = prepareBuffer(dataSet, index).buffer
        var j = 0
        while (j + 3 < buffer.size) {
            // The break assumes bars run left to right, so the first bar that starts past the
            // viewport's right side ends the loop.
            if (!mViewPortHandler.isInBoundsRight(buffer[j])) break
            if (mViewPortHandler.isInBoundsLeft(buffer[j + 2])) {
                // j / 4 is the bar's index: j = 8 gives bar 2.
                setBarPaint(dataSet, j / 4, buffer[j], buffer[j + 1], buffer[j + 3])
                drawRound(c, buffer[j], buffer[j + 1], buffer[j + 2], buffer[j + 3])
            }
            j += 4
        }
    }

    protected fun drawRound(c: Canvas, left: Float, top: Float, right: Float, bottom: Float) {
        roundRect.set(left, top, right, bottom)
        // Half the width rounds the ends fully: a 20 px wide bar gets radius 10.
        val radius = (right - left) / 2f
        c.drawRoundRect(roundRect, radius, radius, mRenderPaint)
    }
}
