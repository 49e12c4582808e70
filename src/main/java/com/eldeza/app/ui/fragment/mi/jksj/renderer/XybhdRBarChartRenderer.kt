package com.eldeza.app.ui.fragment.mi.jksj.renderer

import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * @description 血氧饱和度日视图: one rounded bar a reading, in the colour the fragment gives each entry,
 * and a dashed line at the [limit] reading (90 %) the colours are split by.
 */
open class XybhdRBarChartRenderer(
    chart: BarDataProvider,
    animator: ChartAnimator,
    viewPortHandler: ViewPortHandler,
    protected val limit: Float
) : RoundBarChartRenderer(chart, animator, viewPortHandler) {

    private val limitPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2f
        color = 0xFFF79A32.toInt()
        pathEffect = DashPathEffect(floatArrayOf(10f, 10f), 0f)
    }

    override fun drawDataSet(c: Canvas, dataSet: IBarDataSet, index: Int) {
        super.drawDataSet(c, dataSet, index)
        drawLimit(c, dataSet)
    }

    protected fun drawLimit(c: Canvas, dataSet: IBarDataSet) {
        val y = mChart.getTransformer(dataSet.axisDependency).yToPixel(limit)
        if (mViewPortHandler.isInBoundsY(y)) {
            c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, limitPaint)
        }
    }
}
