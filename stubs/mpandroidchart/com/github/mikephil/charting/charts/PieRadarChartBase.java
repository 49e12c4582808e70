/* Stand-in for the MPAndroidChart library (not served here): only what the app calls, drawn plainly. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

/** A round chart: a rotation angle, rotation by drag, and a selection by tap. */
public abstract class PieRadarChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    private float mRotationAngle = 270f;
    private float mRawRotationAngle = 270f;
    protected boolean mRotateEnabled = true;
    protected float mMinOffset = 0f;
    private float mDownX, mDownY, mStartAngle;
    private boolean mMoved;

    public PieRadarChartBase(Context context) {
        super(context);
    }

    public PieRadarChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieRadarChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void calcMinMax() {
    }

    @Override
    public int getMaxVisibleCount() {
        return mData == null ? 0 : mData.getEntryCount();
    }

    @Override
    public void notifyDataSetChanged() {
        // Unlike the library, which also recomputes the legend from the data at this point, this
        // stub only recomputes the offsets.
        if (mData == null) return;
        calcMinMax();
        calculateOffsets();
    }

    @Override
    protected void calculateOffsets() {
        float[] legend = legendOffsets();
        float minOffset = Utils.convertDpToPixel(mMinOffset);
        mViewPortHandler.restrainViewPort(
                Math.max(minOffset, legend[0] + getExtraLeftOffset()),
                Math.max(minOffset, legend[1] + getExtraTopOffset()),
                Math.max(minOffset, legend[2] + getExtraRightOffset()),
                Math.max(minOffset, legend[3] + getExtraBottomOffset()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /** Angle of the point around the centre, 0 at three o'clock, clockwise. */
    public float getAngleForPoint(float x, float y) {
        MPPointF c = getCenterOffsets();
        double tx = x - c.x, ty = y - c.y;
        double length = Math.sqrt(tx * tx + ty * ty);
        // At the exact centre this stub returns 0, whereas the library has no such check, so there
        // the acos of 0/0 gives NaN.
        if (length == 0) return 0f;
        double r = Math.acos(ty / length);
        float angle = (float) Math.toDegrees(r);
        if (x > c.x) angle = 360f - angle;
        angle = angle + 90f;
        if (angle > 360f) angle = angle - 360f;
        return angle;
    }

    public float distanceToCenter(float x, float y) {
        MPPointF c = getCenterOffsets();
        float dx = x - c.x, dy = y - c.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public abstract int getIndexForAngle(float angle);

    public abstract float getRadius();

    public void setRotationAngle(float angle) {
        mRawRotationAngle = angle;
        mRotationAngle = ((angle % 360f) + 360f) % 360f;
    }

    public float getRawRotationAngle() { return mRawRotationAngle; }
    public float getRotationAngle() { return mRotationAngle; }
    public void setRotationEnabled(boolean enabled) { mRotateEnabled = enabled; }
    public boolean isRotationEnabled() { return mRotateEnabled; }
    public float getMinOffset() { return mMinOffset; }
    public void setMinOffset(float minOffset) { mMinOffset = minOffset; }

    /**
     * The library passes touches to its own touch listener, which can keep the chart spinning
     * after the finger lifts. This stub turns the chart only while the finger moves past the touch
     * slop, and it has no such deceleration.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (!mTouchEnabled || mData == null) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mMoved = false;
                mStartAngle = getAngleForPoint(x, y) - getRawRotationAngle();
                break;
            case MotionEvent.ACTION_MOVE:
                float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(x - mDownX) > slop || Math.abs(y - mDownY) > slop) mMoved = true;
                if (mMoved && isRotationEnabled()) {
                    ViewParent parent = getParent();
                    if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
                    setRotationAngle(getAngleForPoint(x, y) - mStartAngle);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mMoved) {
                    if (isHighlightPerTapEnabled()) performHighlightTap(x, y);
                    performClick();
                }
                ViewParent parent = getParent();
                if (parent != null) parent.requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
