/*
 * Draws a seek bar as a straight horizontal track of equal-width colored segments with rounded
 * outer ends, plus an upward-pointing triangle marker whose tip sits on the track center at the
 * current progress. init disables the stock thumb and progress drawable and reads sizes and colors
 * from XML. It also sets the top and bottom padding to the larger of three quarters of the arrow
 * height and the corner radius, which is 18 pixels with the defaults. onDraw centers the track in
 * the view height and passes its bounds to the segment step and then to the marker step, so the
 * marker stays on top.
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

import androidx.appcompat.widget.AppCompatSeekBar;

import com.eldeza.app.R;

public class ColorSegmentSB extends AppCompatSeekBar {

    private Paint segmentPaint;
    private Paint arrowPaint;

    private Path arrowPath = new Path();
    private RectF segmentRect = new RectF();

    /**
     * Defaults in pixels; init replaces each one when the matching XML attribute is present.
     */
    private float arrowWidth = 30f;
    private float arrowHeight = 25f;
    private float strokeWidth = 3f;
    private float cornerRadius = 12f;
    private float trackHeight = 20f;

    private int[] segmentColors;

    public ColorSegmentSB(Context context) {
        super(context);
        init(null);
    }

    public ColorSegmentSB(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ColorSegmentSB(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // 禁用默认滑块
        setThumb(null);

        // 禁用系统默认渲染
        setProgressDrawable(null);

        // 初始化画笔
        segmentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        segmentPaint.setStyle(Paint.Style.FILL);

        arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arrowPaint.setStyle(Paint.Style.STROKE);
        arrowPaint.setStrokeWidth(strokeWidth);
        arrowPaint.setColor(Color.YELLOW);

        // 解析XML属性
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ColorSegmentSeekBar);

            arrowWidth = a.getDimension(R.styleable.ColorSegmentSeekBar_arrowWidth, arrowWidth);
            arrowHeight = a.getDimension(R.styleable.ColorSegmentSeekBar_arrowHeight, arrowHeight);
            strokeWidth = a.getDimension(R.styleable.ColorSegmentSeekBar_arrowStrokeWidth, strokeWidth);
            trackHeight = a.getDimension(R.styleable.ColorSegmentSeekBar_segmentTrackHeight, trackHeight);
            cornerRadius = a.getDimension(R.styleable.ColorSegmentSeekBar_segCornerRadius, cornerRadius);

            // Each color array entry becomes one segment; entries that are not colors fall back to
            // gray.
            int arrayRes = a.getResourceId(R.styleable.ColorSegmentSeekBar_segmentColors, 0);
            if (arrayRes != 0) {
                TypedArray colorArray = getResources().obtainTypedArray(arrayRes);
                segmentColors = new int[colorArray.length()];
                for (int i = 0; i < colorArray.length(); i++) {
                    segmentColors[i] = colorArray.getColor(i, Color.GRAY);
                }
                colorArray.recycle();
            }

            int arrowColor = a.getColor(R.styleable.ColorSegmentSeekBar_arrowColor, Color.YELLOW);
            arrowPaint.setColor(arrowColor);

            a.recycle();
        }

        // The stroke width is applied again because the attribute read may have changed it.
        arrowPaint.setStrokeWidth(strokeWidth);

        // 默认分段
        if (segmentColors == null) {
            segmentColors = new int[]{Color.GRAY};
        }

        // 设置上下padding
        setPadding(getPaddingLeft(),
                (int) Math.max(arrowHeight * 0.75, cornerRadius),
                getPaddingRight(),
                (int) Math.max(arrowHeight * 0.75, cornerRadius));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Left and right padding come from the layout, while init replaced top and bottom.
        float trackWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int segmentCount = segmentColors.length;

        // 滑轨垂直居中，计算上下边界
        float trackTop = (getHeight() - trackHeight) / 2f;
        float trackBottom = trackTop + trackHeight;

        // The track is centered on the full view height, so the vertical padding set in init does
        // not move it.
        drawSegments(canvas, trackWidth, trackTop, trackBottom, segmentCount);
        drawArrow(canvas, trackWidth, trackTop, trackBottom);
    }

    private void drawArrow(Canvas canvas, float trackWidth, float trackTop, float trackBottom) {
        // Progress maps linearly onto the track width; with left padding 40, a 900-pixel track and
        // progress 50 of 100, the tip is at x 490.
        float progressX = getPaddingLeft() + (float) getProgress() / getMax() * trackWidth;

        // 箭头Y中心放在滑轨中心
        float arrowCenterY = trackTop + trackHeight / 2f;

        // 箭头尖端放在滑轨中心
        float arrowTipY = arrowCenterY;
        // 箭头底边在尖端下方 arrowHeight 处
        float arrowBaseY = arrowCenterY + arrowHeight;

        // The base lies arrowHeight below the track center, so with track height 20 and arrow
        // height 25 the marker reaches 15 pixels below the track.
        float halfArrowWidth = arrowWidth / 2;

        arrowPath.reset();
        arrowPath.moveTo(progressX, arrowTipY);                           // 尖端
        arrowPath.lineTo(progressX - halfArrowWidth, arrowBaseY);         // 左下角
        arrowPath.lineTo(progressX + halfArrowWidth, arrowBaseY);         // 右下角
        arrowPath.close();

        canvas.drawPath(arrowPath, arrowPaint);
    }

    private void drawSegments(Canvas canvas, float trackWidth, float trackTop, float trackBottom, int segmentCount) {
        // Segments share the width equally, so a 900-pixel track with three colors gives 300 each;
        // with no colors the division yields infinity and the loop draws nothing.
        float segmentWidth = trackWidth / segmentCount;

        for (int i = 0; i < segmentCount; i++) {
            segmentPaint.setColor(segmentColors[i]);

            // Edges are computed from the index rather than accumulated, so rounding does not
            // build up across segments.
            float left = getPaddingLeft() + i * segmentWidth;
            float right = getPaddingLeft() + (i + 1) * segmentWidth;

            // 最后一个分段填满剩余空间
            if (i == segmentCount - 1) {
                right = getWidth() - getPaddingRight();
            }

            segmentRect.set(left, trackTop, right, trackBottom);

            // Only the outer ends are rounded, so the joins between neighbors stay square and the
            // track reads as one bar.
            if (segmentCount == 1) {
                // 单个颜色，四角都是圆角
                canvas.drawRoundRect(segmentRect, cornerRadius, cornerRadius, segmentPaint);
            } else if (i == 0) {
                // 第一个，左侧圆角
                drawRoundRectLeft(canvas, segmentRect, cornerRadius, segmentPaint);
            } else if (i == segmentCount - 1) {
                // 最后一个，右侧圆角
                drawRoundRectRight(canvas, segmentRect, cornerRadius, segmentPaint);
            } else {
                // 中间的直角矩形
                canvas.drawRect(segmentRect, segmentPaint);
            }
        }
    }

    /**
     * Traces the rectangle with only its left corners rounded; each corner is a quadratic curve
     * whose control point is the square corner, approximating a quarter circle of the given
     * radius.
     */
    private void drawRoundRectLeft(Canvas canvas, RectF rect, float radius, Paint paint) {
        Path path = new Path();
        path.moveTo(rect.right, rect.top);                                           // 右上角（直角）
        path.lineTo(rect.left + radius, rect.top);                                   // 顶边
        path.quadTo(rect.left, rect.top, rect.left, rect.top + radius);              // 左上角（圆角）
        path.lineTo(rect.left, rect.bottom - radius);                                // 左边
        path.quadTo(rect.left, rect.bottom, rect.left + radius, rect.bottom);        // 左下角（圆角）
        path.lineTo(rect.right, rect.bottom);                                        // 底边
        path.lineTo(rect.right, rect.top);                                           // 右边回到起点
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * Mirror of drawRoundRectLeft that rounds only the right corners.
     */
    private void drawRoundRectRight(Canvas canvas, RectF rect, float radius, Paint paint) {
        Path path = new Path();
        path.moveTo(rect.left, rect.top);                                            // 左上角（直角）
        path.lineTo(rect.right - radius, rect.top);                                  // 顶边
        path.quadTo(rect.right, rect.top, rect.right, rect.top + radius);            // 右上角（圆角）
        path.lineTo(rect.right, rect.bottom - radius);                               // 右边
        path.quadTo(rect.right, rect.bottom, rect.right - radius, rect.bottom);      // 右下角（圆角）
        path.lineTo(rect.left, rect.bottom);                                         // 底边
        path.lineTo(rect.left, rect.top);                                            // 左边回到起点
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * The array must not be null, since onDraw reads its length.
     */
    public void setSegmentColors(int[] colors) {
        this.segmentColors = colors;
        invalidate();
    }

    /**
     * Changes only the marker outline color; invalidate redraws the bar with it.
     */
    public void setArrowColor(int color) {
        arrowPaint.setColor(color);
        invalidate();
    }
}
