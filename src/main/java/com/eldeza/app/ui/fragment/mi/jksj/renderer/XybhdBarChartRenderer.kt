package com.eldeza.app.ui.fragment.mi.jksj.renderer

import android.graphics.Canvas
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * @description 血氧饱和度周/月/年视图: the fragment adds two entries a day or month at the same x (highest,
 * then lowest reading); they are drawn as one rounded bar from the lowest to the highest reading, in the
 * data set's first colour, or its second when the lowest reading is under [limit]. A dashed line marks [limit].
 */
class XybhdBarChartRenderer(
    chart: BarDataProvider,
    animator: ChartAnimator,
    viewPortHandler: ViewPortHandler,
    limit: Float
) : XybhdRBarChartRenderer(chart, animator, viewPortHandler, limit) {

    override fun drawDataSet(c: Canvas, dataSet: IBarDataSet, index: Int) {
        val buffer = prepareBuffer(dataSet, index).buffer
        var i = 0
        while (i < dataSet.entryCount && i * 4 + 3 < buffer.size) {
            // the entries of one x, read in pairs (or a lone one)
            var last = i
            while (last + 1 < dataSet.entryCount && last * 4 + 7 < buffer.size &&
                dataSet.getEntryForIndex(last + 1).x == dataSet.getEntryForIndex(i).x) last++
            var top = buffer[i * 4 + 1]
            var bottom = buffer[i * 4 + 3]
            var low = dataSet.getEntryForIndex(i).y
            for (k in i..last) {
                top = minOf(top, buffer[k * 4 + 1])
                low = minOf(low, dataSet.getEntryForIndex(k).y)
            }
            if (last > i) {
                // from the lowest reading up, not from the axis
                bottom = buffer.slice(i * 4 + 1..last * 4 + 1 step 4).maxOrNull() ?: bottom
            }
            val left = buffer[i * 4]
            val right = buffer[i * 4 + 2]
            if (!mViewPortHandler.isInBoundsRight(left)) break
            if (mViewPortHandler.isInBoundsLeft(right)) {
                setBarPaint(dataSet, if (low < limit) 1 else 0, left, top, bottom)
                drawRound(c, left, top, right, if (bottom - top < right - left) top + (right - left) else bottom)
            }
            i = last + 1
        }
        drawLimit(c, dataSet)
    }
}
