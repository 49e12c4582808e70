/*
 * Paints a row of colored bar segments over a seek bar, with rounded caps at both ends, and
 * swallows touch input so the thumb cannot be dragged. The segment count and colors come from XML
 * attributes, can be replaced through the setters, and are read on every onDraw; each setter
 * schedules a redraw.
 */
package com.eldeza.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.eldeza.app.R;

public class MulticolorSeekBar extends AppCompatSeekBar {

    /**
     * onDraw paints this value plus one segments.
     */
    private int mMulticolorCount; // Ruler count
    private Paint mMulticolorPaint;

    /**
     * Indexed by segment number in onDraw, so it needs at least count plus one entries; these six
     * cover the default count of five.
     */
    private int[] mMulticolorColor = new int[]{Color.RED, Color.YELLOW, Color.GREEN, Color.GRAY, Color.BLUE, Color.WHITE};

    public MulticolorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mMulticolorPaint = new Paint();
        mMulticolorPaint.setColor(Color.WHITE);
        mMulticolorPaint.setAntiAlias(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Keeps the track drawn as one piece under the thumb.
            setSplitTrack(false);
        }

        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MulticolorSeekBar);
        mMulticolorCount = a.getInt(R.styleable.MulticolorSeekBar_msb_count, 5);
        int rulerColorResourceId = a.getResourceId(R.styleable.MulticolorSeekBar_msb_rulerColor, 0);
        if (rulerColorResourceId != 0) {
            int[] ruleColor = getResources().getIntArray(rulerColorResourceId);
            // An empty resource array keeps the defaults.
            if (ruleColor.length != 0) {
                mMulticolorColor = ruleColor;
            }
        }
        a.recycle();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
       super.onDraw(canvas);
        if (getWidth()<=0||mMulticolorCount<=0) {
            return;
        }
        // With width 600, no padding and count 5, size is 600 / 6 = 100, so segment 2 spans x 200
        // to 300.
        int size = (getWidth() - getPaddingLeft() - getPaddingRight()) / (mMulticolorCount + 1);
        for (int i = 0; i <= mMulticolorCount; i++) {
            int paddingLeft = getPaddingLeft();
            int leftX = size * i + paddingLeft;
            int rightX = size + leftX;

            mMulticolorPaint.setColor(mMulticolorColor[i]);
            if (i == 0) {
                // A radius 10 circle centered at y 30 matches the bar's 20 to 40 height, rounding
                // the left end; the last segment gets the same cap on its right edge.
                canvas.drawCircle(getPaddingLeft(), 30, 10, mMulticolorPaint);
                canvas.drawRect(leftX, 20, rightX, 40, mMulticolorPaint);
            } else if (i == mMulticolorCount) {
                canvas.drawRect(leftX, 20, rightX, 40, mMulticolorPaint);
                canvas.drawCircle(rightX, 30, 10, mMulticolorPaint);
            } else {
                canvas.drawRect(leftX, 20, rightX, 40, mMulticolorPaint);
            }
        }

    }

    public void setRulerCount(int rulerCount) {
        mMulticolorCount = rulerCount;
        invalidate();
    }

    public void setRulerColor(int[] rulerColor) {
        mMulticolorColor = rulerColor;
        if(mMulticolorPaint!=null){
            mMulticolorPaint.setColor(Color.WHITE);
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch without passing it on, so progress changes only from code.
        return true;
    }
}
