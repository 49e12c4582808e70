/*
 * Draws a shot route on a letterboxed background. Route points are given in background-bitmap
 * pixels and mapped through the same matrix that fits the bitmap into the view. A ball then
 * animates along a raised quadratic arc between each pair of consecutive points, one 800 ms
 * segment at a time. Finished arcs accumulate in trajectoryPath while the running one grows in
 * animatedPath, and currentSegment tells onDraw which points already show a ball and a yard label.
 * Each completed rescale and each new point list calls resetAnimation, so startAnimation must be
 * called again after layout or data changes.
 */
package com.eldeza.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class GolfBallPathView extends View {

    private Bitmap backgroundImage;
    private Bitmap originalBackground;
    private Bitmap ballImage;

    /**
     * Route points in background-bitmap pixels; scaledPoints holds the same points in view
     * coordinates and is rebuilt from these by scalePoints.
     */
    private List<PointF> originalPoints = new ArrayList<>();
    private List<PointF> scaledPoints = new ArrayList<>();
    /**
     * Label for each segment: entry i-1 is shown beside point i once the ball has reached it.
     */
    private List<String> yards = new ArrayList<>();

    private Path trajectoryPath = new Path();
    private Paint paint = new Paint();

    private Paint textPaint = new Paint();
    private Paint yardBgPaint = new Paint();

    private ValueAnimator animator;
    private PointF currentBallPosition = new PointF();
    private Path animatedPath = new Path();
    /**
     * Index of the segment being animated, which is also the index of the last point reached; it
     * runs from 0 up to scaledPoints.size() - 1.
     */
    private int currentSegment = 0;
    /**
     * True only while resetAnimation cancels the animator, so the callbacks fired by that cancel
     * neither advance currentSegment nor start another segment.
     */
    private final AtomicBoolean isResetting = new AtomicBoolean(false);

    // 缩放矩阵和临时矩形，避免重复分配
    private Matrix scaleMatrix = new Matrix();
    private RectF srcRect = new RectF();
    private RectF dstRect = new RectF();

    // 折叠屏适配标识
    private boolean isFoldableMode = false;
    /**
     * Size at the last foldable-mode rescale; it is updated only on that path and compared with
     * the new size against a 50 px threshold.
     */
    private float lastWidth = 0;
    private float lastHeight = 0;

    public GolfBallPathView(Context context) {
        super(context);
        init();
    }

    public GolfBallPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(12);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setShadowLayer(8, 0, 0, Color.rgb(200, 150, 0));

        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(36);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);

        yardBgPaint.setColor(Color.parseColor("#CC1a237e"));
        yardBgPaint.setStyle(Paint.Style.FILL);
        yardBgPaint.setShadowLayer(5, 3, 3, Color.BLACK);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (isFoldableMode) {
            // 折叠屏模式下仅在尺寸变化超过阈值时重新缩放，减少频繁调整
            if (Math.abs(w - lastWidth) > 50 || Math.abs(h - lastHeight) > 50) {
                lastWidth = w;
                lastHeight = h;
                scaleBackground();
            }
        } else {
            scaleBackground();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isFoldableMode) {
            // 配置变化时延迟到下一帧处理
            post(() -> {
                scaleBackground();
                resetAnimation();
            });
        }
    }

    /**
     * Fits the original background into the view without cropping, keeps the scaled bitmap and
     * dstRect for onDraw, remaps the route through the same matrix and resets the animation.
     * Example: a 1000x1000 bitmap in a 1080x1920 view gives scale min(1.08, 1.92) = 1.08, a
     * 1080x1080 image, dx = 0 and dy = 420.
     */
    public void scaleBackground() {
        if (originalBackground == null) return;

        float viewWidth = getWidth();
        float viewHeight = getHeight();

        // Before the first layout the size is 0, so scaling waits for onSizeChanged.
        if (viewWidth <= 0 || viewHeight <= 0) return;

        float bgWidth = originalBackground.getWidth();
        float bgHeight = originalBackground.getHeight();

        // 计算缩放比例（等比缩放）
        float scale = Math.min(viewWidth / bgWidth, viewHeight / bgHeight);
        float scaledBgWidth = bgWidth * scale;
        float scaledBgHeight = bgHeight * scale;

        // 计算偏移量使背景居中
        float dx = (viewWidth - scaledBgWidth) / 2;
        float dy = (viewHeight - scaledBgHeight) / 2;

        srcRect.set(0, 0, bgWidth, bgHeight);
        dstRect.set(dx, dy, dx + scaledBgWidth, dy + scaledBgHeight);

        // 创建缩放矩阵
        scaleMatrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.CENTER);

        // 创建缩放后的背景
        backgroundImage = Bitmap.createScaledBitmap(
                originalBackground,
                (int) scaledBgWidth,
                (int) scaledBgHeight,
                true);

        // 更新点坐标
        scalePoints();
        resetAnimation();
    }

    /**
     * Rebuilds scaledPoints from originalPoints through scaleMatrix; until a background has been
     * scaled the matrix is still identity, so the points are used unchanged as view coordinates.
     */
    private void scalePoints() {
        scaledPoints.clear();
        if (originalPoints.isEmpty()) return;

        // 预分配数组，减少重复的GC
        float[] points = new float[2];
        for (PointF p : originalPoints) {
            points[0] = p.x;
            points[1] = p.y;
            scaleMatrix.mapPoints(points);
            scaledPoints.add(new PointF(points[0], points[1]));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制背景
        if (backgroundImage != null && dstRect != null) {
            // The scaled bitmap is placed at the top-left of dstRect; without a background a plain
            // green fill is drawn instead.
            canvas.drawBitmap(backgroundImage, dstRect.left, dstRect.top, null);
        } else {
            canvas.drawColor(Color.parseColor("#2b8c44"));
        }

        canvas.drawPath(trajectoryPath, paint);
        canvas.drawPath(animatedPath, paint);

        // 在已到达的点上绘制球
        for (int i = 0; i < scaledPoints.size(); i++) {
            // After the last segment ends, currentSegment equals size - 1, so this loop also draws
            // the ball at the final point.
            if (i <= currentSegment) {
                PointF p = scaledPoints.get(i);
                if (ballImage != null) {
                    canvas.drawBitmap(ballImage,
                            p.x - ballImage.getWidth() / 2f,
                            p.y - ballImage.getHeight() / 2f,
                            null);
                }
            }
        }

        // 绘制当前球位置
        if (ballImage != null && !scaledPoints.isEmpty() && currentSegment < scaledPoints.size() - 1) {
            // The moving ball is drawn only while a segment remains, because the loop above
            // already covers the final point.
            canvas.drawBitmap(ballImage,
                    currentBallPosition.x - ballImage.getWidth() / 2f,
                    currentBallPosition.y - ballImage.getHeight() / 2f,
                    null);
        }

        // 绘制码数窗口（只绘制已到达的点）
        drawYardWindows(canvas);
    }

    private void drawYardWindows(Canvas canvas) {
        // At least one segment and a label for every segment are required; otherwise no labels are
        // drawn at all.
        if (scaledPoints.size() < 2 || yards.size() < scaledPoints.size() - 1) return;

        for (int i = 1; i < scaledPoints.size(); i++) {
            // Point 0 is the start and has no label, so labels begin at point 1 and appear only
            // once that point is reached.
            if (i <= currentSegment) {
                PointF p = scaledPoints.get(i);
                if (i-1 < yards.size()) {
                    drawYardWindow(canvas, p, yards.get(i-1));
                }
            }
        }
    }

    private void drawYardWindow(Canvas canvas, PointF point, String yard) {
        // Box width is the text width plus 30 px of padding; its height is fixed at 50 px.
        float yardWidth = textPaint.measureText(yard) + 30;
        float windowX;
        float windowY;

        // 动态计算窗口位置，避免遮挡
        if (point.x + 30 + yardWidth > getWidth()) {
            // 右侧空间不足，放在左侧
            windowX = point.x - 30 - yardWidth;
        } else {
            windowX = point.x + 30;
        }

        // Centres the 50 px box on the point, then keeps it 10 px inside the top or bottom edge;
        // when both checks apply, the bottom one wins.
        windowY = point.y - 25;
        if (windowY < 0) windowY = 10;
        if (point.y + 25 > getHeight()) windowY = getHeight() - 50 - 10;

        RectF yardRect = new RectF(windowX, windowY, windowX + yardWidth, windowY + 50);
        canvas.drawRoundRect(yardRect, 15, 15, yardBgPaint);
        // drawText places text by its baseline, so the baseline is set 12 px below the box centre.
        canvas.drawText(yard, yardRect.centerX(), yardRect.centerY() + 12, textPaint);
    }

    /**
     * Restarts from the first point; it needs two scaled points, so it does nothing before points
     * and a size are set.
     */
    public void startAnimation() {
        if (scaledPoints.size() < 2) return;

        // 确保清理上一次动画
        resetAnimation();
        currentSegment = 0;
        isResetting.set(false);
        animateNextSegment();
    }

    private void animateNextSegment() {
        if (isResetting.get() || currentSegment >= scaledPoints.size() - 1) return;

        PointF start = scaledPoints.get(currentSegment);
        PointF end = scaledPoints.get(currentSegment + 1);

        // 计算控制点
        float dx = end.x - start.x;
        float dy = end.y - start.y;
        float ctrlX = (start.x + end.x) / 2;
        // The control point sits midway across and a quarter of the Manhattan distance above the
        // higher end, so longer shots arc higher. Example: start (100, 400) and end (300, 200)
        // give dx = 200, dy = -200 and control point (200, 100).
        float ctrlY = Math.min(start.y, end.y) - (Math.abs(dx) + Math.abs(dy)) / 2 * 0.5f;

        final Path segmentPath = new Path();
        segmentPath.moveTo(start.x, start.y);
        segmentPath.quadTo(ctrlX, ctrlY, end.x, end.y);

        if (animator != null) {
            animator.cancel();
        }

        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(800);
        animator.addUpdateListener(animation -> {
            if (isResetting.get()) return;
            float fraction = (float) animation.getAnimatedValue();
            // Both the ball position and the drawn prefix come from the same arc length, so the
            // ball stays on the tip of animatedPath.
            PathMeasure pm = new PathMeasure(segmentPath, false);
            float length = pm.getLength();
            float[] pos = new float[2];
            pm.getPosTan(length * fraction, pos, null);

            currentBallPosition.set(pos[0], pos[1]);
            animatedPath.reset();
            pm.getSegment(0, length * fraction, animatedPath, true);
            invalidate();
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (isResetting.get()) return;
                // The finished arc moves from animatedPath into trajectoryPath before the next
                // segment begins, so it is not drawn twice.
                trajectoryPath.addPath(segmentPath);
                animatedPath.reset();
                currentSegment++;
                if (currentSegment < scaledPoints.size() - 1) {
                    animateNextSegment();
                } else {
                    currentBallPosition.set(end.x, end.y);
                    invalidate();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // 清理残留的动画状态
                animatedPath.reset();
            }
        });

        animator.start();
    }

    /**
     * Stops the animator and clears both paths and the progress, leaving the ball on the first
     * point.
     */
    public void resetAnimation() {
        // 设置重置标志，阻止动画回调执行
        isResetting.set(true);

        if (animator != null) {
            // ValueAnimator.cancel calls onAnimationCancel and then onAnimationEnd synchronously
            // while isResetting is still true, so the end handler returns without advancing.
            animator.cancel();
            animator = null;
        }
        animatedPath.reset();
        trajectoryPath.reset();
        currentSegment = 0;
        if (!scaledPoints.isEmpty()) {
            currentBallPosition.set(scaledPoints.get(0).x, scaledPoints.get(0).y);
        }
        invalidate();

        // 清除重置标志
        isResetting.set(false);
    }

    public void setBackgroundImage(Bitmap bitmap) {
        this.originalBackground = bitmap;
        scaleBackground();
        invalidate();
    }

    public void setBallImage(Bitmap bitmap) {
        // Scales to a square whose side is the shorter edge, so 64x48 becomes 48x48 and a
        // non-square image is squeezed rather than cropped.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        this.ballImage = Bitmap.createScaledBitmap(bitmap, size, size, true);
        invalidate();
    }

    public void setPoints(List<PointF> points) {
        // 原始坐标（相对于PNG图的像素坐标）
        this.originalPoints = new ArrayList<>(points);
        // Points are mapped with the current scaleMatrix, and the list copy above keeps later
        // changes by the caller out of the route.
        scalePoints();
        resetAnimation();
    }

    public void setYards(List<String> yards) {
        // Only triggers a redraw; labels do not reset the animation.
        this.yards = new ArrayList<>(yards);
        invalidate();
    }

    /**
     * 设置折叠屏模式
     * @param isFoldable 是否为折叠屏设备
     */
    public void setFoldableMode(boolean isFoldable) {
        this.isFoldableMode = isFoldable;
        if (isFoldable) {
            // 强制重新缩放
            scaleBackground();
            resetAnimation();
        }
    }

    /**
     * 获取是否为折叠屏模式
     */
    public boolean isFoldableMode() {
        return isFoldableMode;
    }
}
