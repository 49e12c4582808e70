/*
 * Draws a track of map coordinates as a line inside the view, with start and end markers. A caller
 * passes points to setTrackPoints, which stores them and requests a redraw. onDraw then fits the
 * coordinates' bounding box into the view with one shared scale, centers it, and rebuilds the path
 * from the stored points on every draw. Coordinates become pixels through the companion helper,
 * which reads the view's current height.
 */
package com.eldeza.app.ui.fragment.mi.conquer.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.amap.api.maps.model.LatLng
import com.blankj.utilcode.util.ColorUtils
import com.eldeza.app.R
import kotlin.math.min

class TrajectoryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    // 轨迹画笔
    private val paint = Paint().apply {
        color = ColorUtils.getColor(R.color.color_ff3dbaf4)
        strokeWidth = 8f
        style = Paint.Style.STROKE
        isAntiAlias = true
    }

    // 背景色画笔
    private val backgroundPaint = Paint().apply {
        color = ColorUtils.getColor(R.color.black5)
    }

    // 轨迹路径
    private val path = Path()
    // 轨迹点
    private var points = listOf<LatLng>()

    /**
     * Decoded once, on the first draw that reaches the markers, then reused; the canvas draws both
     * images at their own pixel size without scaling.
     */
    private val startBmp: Bitmap by lazy {
        BitmapFactory.decodeResource(resources, R.mipmap.conquer_s_start)
    }

    private val endBmp: Bitmap by lazy {
        BitmapFactory.decodeResource(resources, R.mipmap.conquer_s_end)
    }

    /**
     * 设置轨迹点
     */
    fun setTrackPoints(latLngList: List<LatLng>) {
        points = latLngList
        // Drops the old outline; onDraw rebuilds it from the new points.
        path.reset()
        /** 刷新视图 */
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        /** 如果没有轨迹点则不绘制 */
        if (points.isEmpty()) return
        /** 绘制背景 */
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), backgroundPaint)

        val padding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            8f,
            resources.displayMetrics
        )

        val startEndPadding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            2f,
            resources.displayMetrics
        ).toDouble()

        /** 计算经纬度范围 */
        val latitudes = points.map { it.latitude }
        val longitudes = points.map { it.longitude }
        // The list is non-empty at this point, so these elvis returns never fire; they only unwrap
        // the nullable results.
        val minLat = latitudes.minOrNull() ?: return
        val maxLat = latitudes.maxOrNull() ?: return
        val minLng = longitudes.minOrNull() ?: return
        val maxLng = longitudes.maxOrNull() ?: return
        val latRange = maxLat - minLat
        val lngRange = maxLng - minLng
        /** 计算缩放比例 */
        val scale = if (latRange == 0.0 && lngRange == 0.0) {
            0f
        } else {
            // One scale for both axes keeps the track's shape. If only one range is zero, dividing
            // by 0.0 gives Infinity and min picks the other axis; e.g. lngRange 0.01, width 1000
            // px and padding 24 px give 952 / 0.01 = 95200 px per degree.
            min((width - padding * 2) / lngRange, (height - padding * 2) / latRange).toFloat()
        }
        /** 计算偏移量使轨迹居中 */
        val offsetX = (width - (lngRange * scale)) / 2
        // Splits the leftover space evenly, so the scaled box is centered and the tighter axis
        // keeps at least the padding on each side.
        val offsetY = (height - (latRange * scale)) / 2
        // Reset before rebuilding, otherwise each redraw would append another copy of the track to
        // the same path.
        path.reset()
        /** 绘制轨迹 */
        points.forEachIndexed { index, latLng ->
            latLngToXY(minLng, scale, offsetX, minLat, offsetY, latLng, this).apply {
                // The first point starts the subpath and later ones add segments, so a single
                // point draws no line, only the markers.
                if (index == 0) {
                    path.moveTo(x, y)
                } else {
                    path.lineTo(x, y)
                }
            }
        }
        canvas.drawPath(path, paint)

        /** 绘制起点和终点 */
        val startPoint = latLngToXY(minLng, scale, offsetX, minLat, offsetY, points.first(), this)
        val endPoint = latLngToXY(minLng, scale, offsetX, minLat, offsetY, points.last(), this)
        // Shifting by half the bitmap size centers each marker on its point; the end marker is
        // drawn last, so it covers the start on a closed loop.
        canvas.drawBitmap(
            startBmp,
            startPoint.x - startBmp.width / 2f,
            startPoint.y - startBmp.height / 2f,
            null
        )
        canvas.drawBitmap(
            endBmp,
            endPoint.x - endBmp.width / 2f,
            endPoint.y - endBmp.height / 2f,
            null
        )
    }

    companion object {

        /** 经纬度转换为XY坐标 */
        private fun latLngToXY(
            minLng: Double,
            scale: Float,
            offsetX: Double,
            minLat: Double,
            offsetY: Double,
            latLng: LatLng,
            trajectoryView: TrajectoryView
        ): PointF {
            val x = (latLng.longitude - minLng) * scale + offsetX
            // Latitude grows northward but screen y grows downward, so the value is subtracted
            // from the height to put north at the top.
            val y = trajectoryView.height - ((latLng.latitude - minLat) * scale + offsetY)
            return PointF(x.toFloat(), y.toFloat())
        }
    }

}
