/*
 * Animates a golf ball along a chain of hole positions drawn over a map bitmap, leaving a red
 * trail and a distance label at each hole it reaches. setHolePositions resets the state, and
 * startAnimation then plays one two-second quadratic curve for each pair of consecutive holes,
 * each arching to the left of its direction of travel. When a segment ends, its callback appends
 * the finished curve to trajectoryPath, fixes a ball at the hole, advances currentHoleIndex and
 * starts the next segment, until the last hole is reached. onDraw paints the map, the trail, the
 * partial curve, the fixed balls with their labels and the moving ball, all from this shared
 * state.
 */
package com.eldeza.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.eldeza.app.R;

import java.util.ArrayList;
import java.util.List;

public class GolfMapView extends View {

    private Paint pathPaint;
    private Paint textPaint;
    private Paint infoBgPaint;

    private Path trajectoryPath;
    private Path currentSegmentPath;

    private Bitmap mapBitmap;
    private Bitmap ballBitmap;

    /**
     * Copied in by setHolePositions; currentHoleIndex and currentHoleIndex + 1 index into it for
     * the running segment.
     */
    private List<PointF> holePositions = new ArrayList<>();
    private PointF currentBallPos = new PointF();
    private int currentHoleIndex = 0;
    private ValueAnimator animator;
    private PathMeasure pathMeasure;
    /**
     * Arc length of the running segment's curve, measured once per segment so each animation frame
     * can map its 0..1 fraction to a distance along the curve.
     */
    private float currentSegmentLength;
    /**
     * Ball positions at holes already reached; this list and yardageList are cleared only by
     * resetAnimation.
     */
    private List<PointF> fixedBalls = new ArrayList<>();
    private List<String> yardageList = new ArrayList<>();
    private RectF infoRect = new RectF();

    private static final int INFO_WIDTH = 120;
    private static final int INFO_HEIGHT = 60;

    private float parabolaFactor = 1.8f;
    /**
     * True from startAnimation until the last segment ends or the animator is cancelled; it blocks
     * a second startAnimation and tells the end callback whether to chain the next segment.
     */
    private boolean isAnimating = false;

    public GolfMapView(Context context) {
        super(context);
        init();
    }
    public GolfMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pathPaint.setColor(Color.RED);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(8);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);


        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(36);
        textPaint.setTextAlign(Paint.Align.CENTER);


        infoBgPaint = new Paint();
        infoBgPaint.setColor(Color.argb(200, 0, 0, 0));


        // Default ball image; setBallBitmap can replace it later.
        ballBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_golf_ball);

        trajectoryPath = new Path();
        currentSegmentPath = new Path();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mapBitmap != null) {
            canvas.drawBitmap(mapBitmap, 0, 0, null);
        }

        canvas.drawPath(trajectoryPath, pathPaint);
        if (!currentSegmentPath.isEmpty()) {
            canvas.drawPath(currentSegmentPath, pathPaint);
        }
        // Fixed ball i is where segment i ended, and it carries the yardage of segment i.
        for (int i = 0; i < fixedBalls.size(); i++) {
            PointF ball = fixedBalls.get(i);
            drawBall(canvas, ball);

            int segmentIndex = i;
            if (segmentIndex < yardageList.size()) {
                drawYardageInfo(canvas, ball, yardageList.get(segmentIndex));
            }
        }

        // The moving ball is skipped while it sits exactly at (0, 0), which is its value before
        // any hole positions are set.
        if (currentBallPos.x != 0 || currentBallPos.y != 0) {
            drawBall(canvas, currentBallPos);
        }
    }

    private void drawBall(Canvas canvas, PointF position) {
        if (ballBitmap != null) {
            // Subtracting half the bitmap size centres the image on the point.
            float left = position.x - ballBitmap.getWidth() / 2f;
            float top = position.y - ballBitmap.getHeight() / 2f;
            canvas.drawBitmap(ballBitmap, left, top, null);
        }
    }

    private void drawYardageInfo(Canvas canvas, PointF position, String text) {
        // The label box starts 10 px right of the ball image's right edge and is centred
        // vertically on the ball; for example, a 40 px ball at (100, 200) gives a box from (130,
        // 170) to (250, 230).
        float left = position.x + ballBitmap.getWidth() / 2f + 10;
        float top = position.y - INFO_HEIGHT / 2;

        infoRect.set(left, top, left + INFO_WIDTH, top + INFO_HEIGHT);


        canvas.drawRoundRect(infoRect, 15, 15, infoBgPaint);

        // The 12 px baseline shift roughly centres the 36 px text vertically, since drawText
        // positions text by its baseline.
        canvas.drawText(text, infoRect.centerX(), infoRect.centerY() + 12, textPaint);
    }

    public void setMapBitmap(Bitmap bitmap) {
        this.mapBitmap = bitmap;
        // requestLayout is needed because onMeasure sizes the view from this bitmap.
        requestLayout();
        invalidate();
    }
    public void setHolePositions(List<PointF> positions) {
        // The list is copied, so later changes to the caller's list do not affect the animation;
        // the PointF objects themselves are shared.
        this.holePositions = new ArrayList<>(positions);
        resetAnimation();
    }
    public void setBallBitmap(Bitmap bitmap) {
        this.ballBitmap = bitmap;
        invalidate();
    }
    public void setParabolaFactor(float factor) {
        // Clamped to 0.5..3.0, so 5 becomes 3.0 and 0.1 becomes 0.5; the new value shapes every
        // control point computed after this call.
        this.parabolaFactor = Math.max(0.5f, Math.min(factor, 3.0f));
    }
    public void resetAnimation() {
        if (animator != null && animator.isRunning()) {
            // Cancelling fires onAnimationCancel and then onAnimationEnd, which returns early
            // because isAnimating is already false, so no further segment is chained.
            animator.cancel();
        }
        fixedBalls.clear();
        yardageList.clear();
        currentHoleIndex = 0;
        trajectoryPath.reset();
        currentSegmentPath.reset();
        isAnimating = false;

        // With an empty list, the ball position and the screen are left as they were.
        if (!holePositions.isEmpty()) {
            currentBallPos.set(holePositions.get(0));
            invalidate();
        }
    }
    public void startAnimation() {
        // At least two holes are needed for one segment, and the flag stops a second chain from
        // running alongside the first.
        if (holePositions.size() < 2 || isAnimating) return;
        isAnimating = true;
        animateToNextHole();
    }

    private void animateToNextHole() {
        // Stopping at the last index ends the chain; for example, four holes give three segments,
        // with indices 0, 1 and 2.
        if (currentHoleIndex >= holePositions.size() - 1) {
            isAnimating = false;
            return;
        }

        PointF start = holePositions.get(currentHoleIndex);
        PointF end = holePositions.get(currentHoleIndex + 1);

        PointF controlPoint = calculateControlPoint(start, end);

        Path segmentPath = new Path();
        segmentPath.moveTo(start.x, start.y);
        segmentPath.quadTo(controlPoint.x, controlPoint.y, end.x, end.y);

        // forceClosed is false, so the measured length covers only the open curve from start to
        // end.
        pathMeasure = new PathMeasure(segmentPath, false);
        currentSegmentLength = pathMeasure.getLength();

        float distance = calculateDistance(start, end);
        // The label is the straight-line distance between the two points, truncated to an int. It
        // is added when the segment starts, so during flight yardageList holds one more entry than
        // fixedBalls, and the label shows only once its ball is fixed.
        yardageList.add(String.format("%d码", (int) distance));

        currentSegmentPath.reset();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(2000);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            // The eased fraction is turned into arc length, so the ball slows near both holes; for
            // example, 0.5 on a 300 px curve puts it 150 px along.
            float length = fraction * currentSegmentLength;

            float[] pos = new float[2];
            pathMeasure.getPosTan(length, pos, null);
            currentBallPos.set(pos[0], pos[1]);

            updateCurrentSegmentPath(length);
            invalidate();
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancel (resetAnimation) ends the animator too; it must not chain the next segment.
                if (!isAnimating) return;
                // On the first segment, a ball is added only while the list is empty; from the
                // second segment on, one is always added, which keeps fixed ball i aligned with
                // yardage entry i.
                if (currentHoleIndex > 0 || fixedBalls.isEmpty()) {
                    fixedBalls.add(new PointF(end.x, end.y));
                }

                // The finished partial curve is copied into the permanent trail before the next
                // segment resets currentSegmentPath.
                trajectoryPath.addPath(currentSegmentPath);

                currentHoleIndex++;
                animateToNextHole();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // This marks the chain as stopped before onAnimationEnd runs, which is what that
                // method's early return relies on.
                isAnimating = false;
            }
        });
        animator.start();
    }

    private void updateCurrentSegmentPath(float length) {
        currentSegmentPath.reset();

        Path tempPath = new Path();
        // The path is rebuilt from the segment start on every frame, so the drawn line grows with
        // the ball.
        tempPath.moveTo(holePositions.get(currentHoleIndex).x, holePositions.get(currentHoleIndex).y);

        PointF control = calculateControlPoint(holePositions.get(currentHoleIndex), holePositions.get(currentHoleIndex + 1));
        // t is the fraction of arc length travelled, and it is used here as the curve parameter
        // for the line's current tip.
        float t = length / currentSegmentLength;

        float x = calculateQuadBezierPoint(t, holePositions.get(currentHoleIndex).x, control.x, holePositions.get(currentHoleIndex + 1).x);
        float y = calculateQuadBezierPoint(t, holePositions.get(currentHoleIndex).y, control.y, holePositions.get(currentHoleIndex + 1).y);

        tempPath.quadTo(control.x, control.y, x, y);
        currentSegmentPath.addPath(tempPath);
    }

    // Point on a quadratic Bezier curve at parameter t
    private float calculateQuadBezierPoint(float t, float start, float control, float end) {
        float oneMinusT = 1 - t;
        // This is the form (1-t)^2*P0 + 2(1-t)t*P1 + t^2*P2; for example, t = 0.5 with 0, -54 and
        // 0 gives -27.
        return oneMinusT * oneMinusT * start + 2 * oneMinusT * t * control + t * t * end;
    }

    // Control point offset perpendicular to the segment from its midpoint, scaled by distance and parabolaFactor
    private PointF calculateControlPoint(PointF start, PointF end) {
        float midX = (start.x + end.x) / 2;
        float midY = (start.y + end.y) / 2;

        double angle = Math.atan2(end.y - start.y, end.x - start.x);
        float distance = calculateDistance(start, end);
        // The offset is 0.3 times the hole distance times parabolaFactor, so longer shots arc
        // higher in proportion.
        float effectiveFactor = distance * 0.3f * parabolaFactor;

        float offsetX = (float) (effectiveFactor * Math.sin(angle));
        // For example, start (0, 0) and end (100, 0) with factor 1.8 give angle 0, an offset of 54
        // and control point (50, -54), which lies above the line on screen because y grows
        // downward.
        float offsetY = (float) (-effectiveFactor * Math.cos(angle));

        return new PointF(midX + offsetX, midY + offsetY);
    }

    private float calculateDistance(PointF p1, PointF p2) {
        return (float) Math.sqrt(Math.pow(p2.x - p1.x, 2) + Math.pow(p2.y - p1.y, 2));
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a map set, the view takes the bitmap's exact pixel size and ignores the parent's
        // measure specs.
        if (mapBitmap != null) {
            int width = mapBitmap.getWidth();
            int height = mapBitmap.getHeight();
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }


    public boolean isAnimating() {
        return isAnimating;
    }


    public void pauseAnimation() {
        if (animator != null && animator.isRunning()) {
            // Pausing leaves isAnimating true, so startAnimation stays blocked until the animation
            // is resumed or reset.
            animator.pause();
        }
    }


    public void resumeAnimation() {
        if (animator != null && animator.isPaused()) {
            animator.resume();
        } else if (!isAnimating) {
            // After a full run, currentHoleIndex already sits on the last hole, so this start ends
            // at once; a replay needs resetAnimation first.
            startAnimation();
        }
    }
}
