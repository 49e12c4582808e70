/*
 * Moves a ball from hole to hole over a background fitted into the view without cropping. Hole
 * positions are kept in background-bitmap pixels and converted to view coordinates with the draw
 * rectangle and scale computed in onSizeChanged. startSwing animates one curved flight per hole
 * pair and chains itself until the last hole, appending each frame's position to mTrajectoryPath.
 * A swing requested before layout sets mSwingPending and starts from onSizeChanged. A later size
 * change remaps the drawn trail and ball into the new rectangle rather than restarting.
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
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.eldeza.app.R;
import com.eldeza.app.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GolfCourseView extends View {

  private Bitmap mBackground;
  private Bitmap mHoleBitmap;
  private Bitmap mBallBitmap;
  private Paint mTrajectoryPaint;
  private Path mTrajectoryPath;
  private List<PointF> mHolePositions = new ArrayList<>();
  private PointF mCurrentBallPos;
  /**
   * Ratio of drawn size to bitmap size; with ScaleToFit.CENTER the two values are equal.
   */
  private float mBgScaleX = 1.0f;
  private float mBgScaleY = 1.0f;
  private RectF mBgDrawRect;
  /**
   * Index of the hole the ball last reached; swings stop once it is the last hole.
   */
  private int mCurrentHoleIndex = 0;
  private ValueAnimator mSwingAnimator;
  /**
   * Set when startSwing runs before a draw rectangle exists; onSizeChanged consumes it.
   */
  private boolean mSwingPending;

  public GolfCourseView(Context context) {
    super(context);
    init();
  }

  public GolfCourseView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  // 初始化：加载默认资源，设置绘图属性
  private void init() {
    mBackground = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_my_fitness);
    mBallBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_golf_ball);

    // 轨迹绘制画笔（抗锯齿、描边、红色）
    mTrajectoryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mTrajectoryPaint.setColor(Color.RED);
    mTrajectoryPaint.setStyle(Paint.Style.STROKE);
    mTrajectoryPaint.setStrokeWidth(8f);

    mTrajectoryPath = new Path();
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    LogUtils.e("GolfCourseView", "w:" + w + "h:" + h + "oldw:" +oldw + "oldh:" + oldh);
    super.onSizeChanged(w, h, oldw, oldh);
    if (mBackground != null) {
      // 计算背景缩放和居中
      Matrix matrix = new Matrix();
      RectF srcRect = new RectF(0, 0, mBackground.getWidth(), mBackground.getHeight());
      RectF dstRect = new RectF(0, 0, w, h);
      // CENTER keeps the aspect ratio and centres the bitmap, which leaves empty bands along one
      // axis.
      matrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.CENTER);

      // 获取实际绘制区域
      RectF oldRect = mBgDrawRect;
      float oldScaleX = mBgScaleX;
      float oldScaleY = mBgScaleY;
      mBgDrawRect = new RectF();
      matrix.mapRect(mBgDrawRect, srcRect);

      // 记录缩放比例
      mBgScaleX = mBgDrawRect.width() / srcRect.width();
      mBgScaleY = mBgDrawRect.height() / srcRect.height();

      // 将已有轨迹和球位置映射到新的绘制区域；否则重置球位置到起点
      if (oldRect != null && !oldRect.isEmpty() && mCurrentBallPos != null) {
        // 旧绘制区域 → 背景像素坐标 → 新绘制区域
        Matrix remap = new Matrix();
        // Example: an old rect at (0, 100) with scale 1 and a new rect at (50, 0) with scale 0.5
        // map (200, 300) to bitmap (200, 200), then to (150, 100).
        remap.setTranslate(-oldRect.left, -oldRect.top);
        remap.postScale(mBgScaleX / oldScaleX, mBgScaleY / oldScaleY);
        remap.postTranslate(mBgDrawRect.left, mBgDrawRect.top);
        mTrajectoryPath.transform(remap);
        float[] pos = {mCurrentBallPos.x, mCurrentBallPos.y};
        remap.mapPoints(pos);
        mCurrentBallPos.set(pos[0], pos[1]);
      } else {
        // On the first layout there is no old rectangle, so the ball is placed on the first hole.
        resetBallPosition();
      }
      // 布局前请求的击球在有了绘制区域后开始
      if (mSwingPending) {
        mSwingPending = false;
        startSwing();
      }
    }
  }

  // 将背景图片像素坐标系中的点 → 视图坐标系中的点；尚未计算绘制区域时返回 null
  private PointF convertBgPoint(PointF uiPoint) {
    if (mBgDrawRect != null) {
      return new PointF(
              mBgDrawRect.left + uiPoint.x * mBgScaleX,
              mBgDrawRect.top + uiPoint.y * mBgScaleY
      );
    }
    return null;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // 绘制背景（按缩放后的位置）
    if (mBackground != null && mBgDrawRect != null) {
      // A null source rect draws the whole bitmap scaled into mBgDrawRect.
      canvas.drawBitmap(mBackground, null, mBgDrawRect, null);
    }

    // 绘制洞点
    for (PointF hole : mHolePositions) {
      PointF adjustedPoint = convertBgPoint(hole);
      if (mHoleBitmap != null) {
        canvas.drawBitmap(mHoleBitmap, adjustedPoint.x - mHoleBitmap.getWidth() / 2f, adjustedPoint.y - mHoleBitmap.getHeight() / 2f, null);
      }
    }

    // 绘制已走过的轨迹线
    canvas.drawPath(mTrajectoryPath, mTrajectoryPaint);

    // 绘制当前球位置
    if (mBallBitmap != null && mCurrentBallPos != null) {
      canvas.drawBitmap(mBallBitmap, mCurrentBallPos.x - mBallBitmap.getWidth() / 2f, mCurrentBallPos.y - mBallBitmap.getHeight() / 2f, null);
    }
  }

  // 设置路径洞点坐标（基于原始图片坐标系）
  public void setHolePositions(List<PointF> positions) {
    // The positions are copied, and the ball moves to the first hole only if a draw rectangle
    // already exists.
    mHolePositions.clear();
    mHolePositions.addAll(positions);
    resetBallPosition();
    invalidate();
  }

  // 开始击球动画（将球从当前位置移到下一个洞）
  public void startSwing() {
    // Returns with fewer than two holes, at the last hole, or while a swing is running, so
    // repeated calls cannot start a second animator.
    if (mCurrentHoleIndex >= mHolePositions.size() - 1) return;
    if (mSwingAnimator != null) return;

    PointF start = convertBgPoint(mHolePositions.get(mCurrentHoleIndex));
    PointF end = convertBgPoint(mHolePositions.get(mCurrentHoleIndex + 1));
    // Without a draw rectangle there are no view coordinates, so the swing is remembered and
    // retried after layout.
    if (start == null || end == null || mCurrentBallPos == null) {
      mSwingPending = true;
      return;
    }

    PointF control = new PointF(
            (start.x + end.x) / 2,
            Math.min(start.y, end.y) - 150f * mBgScaleY
    );

    Path swingPath = new Path();
    swingPath.moveTo(start.x, start.y);
    swingPath.quadTo(control.x, control.y, end.x, end.y);

    ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    animator.setDuration(1000);
    animator.setInterpolator(new AccelerateDecelerateInterpolator());

    animator.addUpdateListener(animation -> {
      float value = animation.getAnimatedFraction();
      float[] point = new float[2];
      PathMeasure measure = new PathMeasure(swingPath, false);
      measure.getPosTan(measure.getLength() * value, point, null);
      mCurrentBallPos.set(point[0], point[1]);

      // A frame at fraction 0 starts a new subpath, and each later frame adds a straight piece, so
      // the trail is a polyline through the frame positions.
      if (value == 0f) {
        mTrajectoryPath.moveTo(point[0], point[1]);
      } else {
        mTrajectoryPath.lineTo(point[0], point[1]);
      }

      invalidate();
    });

    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        // Cleared before chaining, because startSwing refuses to start while an animator is
        // stored.
        mSwingAnimator = null;
        mCurrentHoleIndex++;
        if (mCurrentHoleIndex < mHolePositions.size() - 1) {
          startSwing();  // 自动连续击球
        }
      }
    });

    mSwingAnimator = animator;
    animator.start();
  }

  // 重置所有状态
  public void reset() {
    if (mSwingAnimator != null) {
      // Listeners are removed before cancel so that cancel's end callback cannot advance the hole
      // index or chain another swing.
      mSwingAnimator.removeAllListeners();
      mSwingAnimator.removeAllUpdateListeners();
      mSwingAnimator.cancel();
      mSwingAnimator = null;
    }
    mSwingPending = false;
    mCurrentHoleIndex = 0;
    mTrajectoryPath.reset();
    resetBallPosition();
    invalidate();
  }

  // 重置球的位置到第一个洞
  private void resetBallPosition() {
    // mCurrentBallPos stays unchanged when there are no holes or no draw rectangle yet.
    if (!mHolePositions.isEmpty()) {
      PointF adjusted = convertBgPoint(mHolePositions.get(0));
      if (adjusted != null) {
        mCurrentBallPos = new PointF(adjusted.x, adjusted.y);
      }
    }
  }

  // 设置背景图
  public void setBackgroundImage(int resId) {
    setBitmap(BitmapFactory.decodeResource(getResources(), resId));
  }

  // 设置背景图
  public void setBitmap(Bitmap bitmap) {
    mBackground = bitmap;
    // requestLayout lets a new bitmap be measured. mBgDrawRect is recomputed here for the current
    // size and again in onSizeChanged.
    if (getWidth() > 0 && getHeight() > 0) {
      // Passing the same size as old and new remaps the existing trail and ball from the previous
      // draw rectangle into the one for the new bitmap.
      onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
    }
    requestLayout();
    invalidate();
  }

  // 设置洞图像
  public void setHoleImage(int resId) {
    mHoleBitmap = BitmapFactory.decodeResource(getResources(), resId);
    invalidate();
  }

  // 设置球图像
  public void setBallImage(int resId) {
    mBallBitmap = BitmapFactory.decodeResource(getResources(), resId);
    invalidate();
  }

  // 设置轨迹颜色和宽度
  public void setTrajectoryStyle(int color, float width) {
    mTrajectoryPaint.setColor(color);
    mTrajectoryPaint.setStrokeWidth(width);
    invalidate();
  }

  // 获取当前洞索引
  public int getCurrentHoleIndex() {
    return mCurrentHoleIndex;
  }

  // 获取洞总数
  public int getHoleCount() {
    return mHolePositions.size();
  }
}
