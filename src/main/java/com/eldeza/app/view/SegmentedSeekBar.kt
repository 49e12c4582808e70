package com.eldeza.app.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatSeekBar

class SegmentedSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatSeekBar(context, attrs, defStyleAttr) {

    private val segmentColors = mutableMapOf<Int, Int>()
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.WHITE // Default thumb color
    }
    private val thumbPath = Path()
    private val trackHeight: Float // In pixels
    private val thumbSize: Float // In pixels

    init {
        // Disable default SeekBar thumb and track rendering
        setThumb(null)
        setProgressDrawable(null)

        // Convert DP to Pixels
        trackHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            6f, // Desired track height in DP
            resources.displayMetrics
        )
        thumbSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            16f, // Desired thumb size in DP
            resources.displayMetrics
        )

        // Example segments
        addSegment(0, Color.RED)
        addSegment(40, Color.YELLOW)
        addSegment(70, Color.GREEN)
    }

    fun addSegment(position: Int, color: Int) {
        // Adding a second colour at the same position replaces the first.
        segmentColors[position] = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Draw Track
        drawTrack(canvas)
        // Draw Thumb
        drawThumb(canvas)
    }

    private fun drawTrack(canvas: Canvas) {
        val trackTop = (height - trackHeight) / 2f
        val trackBottom = trackTop + trackHeight
        val segmentPositions = segmentColors.keys.sorted()

        // Draw inactive track
        val inactivePaint = Paint().apply { color = Color.LTGRAY }
        canvas.drawRect(0f, trackTop, width.toFloat(), trackBottom, inactivePaint)

        // Draw active segments; segment positions are treated as percentages of the width
        segmentPositions.forEachIndexed { index, startPos ->
            val endPos = segmentPositions.getOrElse(index + 1) { max }
            // Segment starts are read as percentages of the width, so 40 maps to 80px on a 200px
            // view.
            val startX = width * startPos / 100f
            // Each segment fills from its start up to progress, capped at the next start. With
            // starts 0, 40, 70, width 200 and progress 55, the fills are 0–80px, 80–110px, and
            // zero width for the last. coerceIn throws if a start exceeds max.
            val endX = progress.coerceIn(startPos, endPos) * width / 100f

            val activePaint = Paint().apply {
                color = segmentColors[startPos] ?: Color.BLACK
            }
            canvas.drawRect(startX, trackTop, endX, trackBottom, activePaint)
        }
    }

    private fun drawThumb(canvas: Canvas) {
        // The product is taken in Int before dividing, so progress 50, width 400 and max 100 put
        // the apex at x=200.
        val thumbXPosition = (progress * width).toFloat() / max

        // Define the triangle properties
        val triangleHeight = thumbSize
        val triangleBase = thumbSize

        val trackTop = (height - trackHeight) / 2f // Top of the track

        // Calculate triangle points
        val point1X = thumbXPosition
        // The apex sits half a thumb above the track and the base lies on the track's top edge.
        val point1Y = trackTop - triangleHeight / 2f // Above the track so the thumb stands out

        val point2X = thumbXPosition - triangleBase / 2f
        val point2Y = trackTop

        val point3X = thumbXPosition + triangleBase / 2f
        val point3Y = trackTop

        thumbPath.reset()
        thumbPath.moveTo(point1X, point1Y)
        thumbPath.lineTo(point2X, point2Y)
        thumbPath.lineTo(point3X, point3Y)
        thumbPath.close()

        canvas.drawPath(thumbPath, thumbPaint)

        // Draw a border for better visibility
        val borderPaint = Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = 2f
            color = Color.BLACK
        }
        canvas.drawPath(thumbPath, borderPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Ensure enough height for the track and the thumb
        val minHeight = (trackHeight + thumbSize * 1.5f).toInt() // Add some padding for the thumb
        val desiredHeight = resolveSize(minHeight, heightMeasureSpec)
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(desiredHeight, MeasureSpec.EXACTLY))
    }
}
