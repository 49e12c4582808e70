/*
 * Draws a seek bar as a shallow arc split into colored segments, with a triangle marker above the
 * arc at the current progress, in place of the stock thumb and track. init reads sizes and colors
 * from XML attributes and sets the padding. onSizeChanged derives a circle whose top chord spans
 * the view width minus the side margins. onDraw paints the segments along that circle and then the
 * marker, both using the geometry fields set in onSizeChanged, so drawing relies on a size change
 * having happened first.
 */
package com.eldeza.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.eldeza.app.R;

public class ArcSegmentSeekBar extends SeekBar {

    private Paint segmentPaint;
    private Paint arrowPaint;


    private RectF arcRect = new RectF();
    private Path arrowPath = new Path();


    private float arrowWidth = 30f;
    private float arrowHeight = 25f;
    private float strokeWidth = 3f;
    private float arcHeight = 20f;
    private float segmentGap = 5f;

    private int[] segmentColors;

    private float startEndMargin = 40f;
    private float topMargin = 100f;

    private float arcRadius; // 弧形半径
    private float arcCenterX; // 圆心X
    private float arcCenterY; // 圆心Y
    /**
     * Canvas angles run clockwise from the positive x axis, so 180 starts at the circle's left
     * point and a 180-degree sweep passes over the top.
     */
    private float arcStartAngle = 180f;  // 弧度起始角度
    private float arcSweepAngle = 180f;  // 弧度扫过角度

    public ArcSegmentSeekBar(Context context) {
        super(context);
        init(null);
    }

    public ArcSegmentSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ArcSegmentSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Removing the thumb and progress drawable leaves onDraw as the only source of the bar's
        // pixels.
        setThumb(null);
        setProgressDrawable(null);

        segmentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        segmentPaint.setStyle(Paint.Style.FILL);
        segmentPaint.setStrokeWidth(arcHeight);

        arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arrowPaint.setStyle(Paint.Style.STROKE);
        arrowPaint.setStrokeWidth(strokeWidth);
        arrowPaint.setColor(Color.YELLOW);

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ArcSegmentSeekBar);

            arrowWidth = a.getDimension(R.styleable.ArcSegmentSeekBar_arrowWidth, arrowWidth);
            arrowHeight = a.getDimension(R.styleable.ArcSegmentSeekBar_arrowHeight, arrowHeight);
            strokeWidth = a.getDimension(R.styleable.ArcSegmentSeekBar_arrowStrokeWidth, strokeWidth);
            arcHeight = a.getDimension(R.styleable.ArcSegmentSeekBar_arcHeight, arcHeight);
            segmentGap = a.getDimension(R.styleable.ArcSegmentSeekBar_segmentGap, segmentGap);
            startEndMargin = a.getDimension(R.styleable.ArcSegmentSeekBar_startEndMargin, startEndMargin);
            topMargin = a.getDimension(R.styleable.ArcSegmentSeekBar_topMargin, topMargin);

            // Each entry of the color array resource becomes one segment; entries that are not
            // colors fall back to gray.
            int arrayRes = a.getResourceId(R.styleable.ArcSegmentSeekBar_segmentColors, 0);
            if (arrayRes != 0) {
                TypedArray colorArray = getResources().obtainTypedArray(arrayRes);
                segmentColors = new int[colorArray.length()];
                for (int i = 0; i < colorArray.length(); i++) {
                    segmentColors[i] = colorArray.getColor(i, Color.GRAY);
                }
                colorArray.recycle();
            }

            int arrowColor = a.getColor(R.styleable.ArcSegmentSeekBar_arrowColor, Color.YELLOW);
            arrowPaint.setColor(arrowColor);

            a.recycle();
        }

        // Stroke widths are set again because the attribute values read above may differ from the
        // defaults the paints were created with.
        arrowPaint.setStrokeWidth(strokeWidth);
        segmentPaint.setStrokeWidth(arcHeight);

        if (segmentColors == null) {
            segmentColors = new int[]{Color.GRAY};
        }

        // Sides get the start and end margin, the top gets topMargin, and the bottom gets twice
        // the arc height, which onSizeChanged also subtracts when placing the arc.
        setPadding((int) startEndMargin, (int) topMargin, (int) startEndMargin, (int) (arcHeight * 2));
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        float arcWidth = w - startEndMargin * 2;
        // The sagitta relation R = c²/(8h) + h/2 gives the radius of a chord of length c that
        // bulges by h; for w 1080, margin 40 and arcHeight 20, c is 1000 and R is 6250 + 10 =
        // 6260.
        arcRadius = (arcWidth * arcWidth) / (8f * arcHeight) + arcHeight / 2;

        // 计算圆心位置：水平居中
        arcCenterX = w / 2;
        // The center sits one radius below the arc's top point, which rests on the bottom padding
        // line, so the chord ends lie arcHeight lower and the upper half stays in view.
        arcCenterY = h - arcHeight * 2 + arcRadius;

        // 计算弧的边界矩形
        float rectLeft = arcCenterX - arcRadius;
        float rectTop = arcCenterY - arcRadius;
        float rectRight = arcCenterX + arcRadius;
        float rectBottom = arcCenterY + arcRadius;

        arcRect.set(rectLeft, rectTop, rectRight, rectBottom);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        drawArcSegments(canvas, segmentColors.length);
        drawArrow(canvas);
    }

    private void drawArcSegments(Canvas canvas, int segmentCount) {
        if (segmentCount == 0) return;
        // The gap is taken out of the sweep in degrees; with 3 colors and gap 5, 10 degrees go to
        // gaps and each segment spans 170 / 3 ≈ 56.7 degrees.
        float totalGap = (segmentCount - 1) * segmentGap;
        float totalAngle = arcSweepAngle - totalGap;
        float segmentAngle = totalAngle / segmentCount;

        float startAngle = arcStartAngle;

        for (int i = 0; i < segmentCount; i++) {
            segmentPaint.setColor(segmentColors[i]);
            segmentPaint.setStyle(Paint.Style.STROKE);
            segmentPaint.setStrokeWidth(arcHeight);
            // Stroke settings are reset on every pass because init left the paint in fill style;
            // round caps make each end reach half a stroke past its angle.
            segmentPaint.setStrokeCap(Paint.Cap.ROUND);

            canvas.drawArc(
                    arcRect,
                    startAngle,
                    segmentAngle,
                    false,
                    segmentPaint
            );

            // Advancing by the segment plus the gap leaves the same gap between neighbors and none
            // after the last.
            startAngle += segmentAngle + segmentGap;
        }
    }


    private void drawArrow(Canvas canvas) {
        float availableWidth = getWidth() - startEndMargin * 2;
        // The marker x moves linearly between the side margins, not along the arc length; progress
        // 0 puts it at the left margin and the maximum at the right.
        float progress = (float) getProgress() / getMax();
        float arrowX = startEndMargin + availableWidth * progress;

        // 计算对应的Y值和角度
        float arrowY = calculateArcY(arrowX);
        calculateTangentAngle(arrowX, arrowY);

        // 箭头底边位于弧线上沿
        float arrowTailY = arrowY - (arcHeight / 2);
        float arrowTipY = arrowTailY - arrowHeight; // 箭头尖端

        float arrowHalfWidth = arrowWidth / 2;

        arrowPath.reset();
        arrowPath.moveTo(arrowX, arrowTipY);                     // 尖端在顶部
        arrowPath.lineTo(arrowX - arrowHalfWidth, arrowTailY);   // 左下角
        arrowPath.lineTo(arrowX + arrowHalfWidth, arrowTailY);   // 右下角
        arrowPath.close();

        canvas.drawPath(arrowPath, arrowPaint);
    }

    /**
     * Returns the y of the circle's upper half at x; with radius 6260, dx 0 gives the arc top and
     * dx 500 gives a root of exactly 6240, so the ends lie arcHeight lower.
     */
    private float calculateArcY(float x) {
        float dx = x - arcCenterX;
        return arcCenterY - (float) Math.sqrt(arcRadius * arcRadius - dx * dx);
    }

    private float calculateTangentAngle(float x, float y) {
        float dx = x - arcCenterX;
        float dy = y - arcCenterY;
        return (float) Math.toDegrees(Math.atan2(dy, dx)) + 90;
    }

    /**
     * The array must not be null, as onDraw reads its length; an empty array draws no segments but
     * still draws the marker.
     */
    public void setSegmentColors(int[] colors) {
        this.segmentColors = colors;
        invalidate();
    }

    public void setArrowColor(int color) {
        arrowPaint.setColor(color);
        invalidate();
    }
}
