package com.eldeza.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off switch drawn as a rounded track with a round thumb: the track takes the checked or
 * unchecked colour (setColor), the thumb sits right when checked. A tap toggles it and calls the
 * OnCheckedChangeListener; the *NoEvent setters change the state without calling it.
 */
public class SwitchButton extends CompoundButton {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mCheckedColor = 0xFF4CAF50;
    private int mUncheckedColor = 0xFFCCCCCC;
    private OnCheckedChangeListener mListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setFocusable(true);
        setBackground(null);
        setButtonDrawable(null);
    }

    /**
     * @param checkedColor   track colour when on
     * @param uncheckedColor track colour when off
     */
    public void setColor(int checkedColor, int uncheckedColor) {
        mCheckedColor = checkedColor;
        mUncheckedColor = uncheckedColor;
        invalidate();
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /**
     * Every caller passes false here to show a state read back from the watch or the server; the
     * listener is then not called (else the read-back would be sent again, and SetStudentInfoAc's
     * listener would parse a threshold not shown yet).
     *
     * @param notify whether the OnCheckedChangeListener hears of the change
     */
    public void setChecked(boolean checked, boolean notify) {
        if (notify) setChecked(checked);
        else setCheckedNoEvent(checked);
    }

    public void setCheckedImmediately(boolean checked) {
        setChecked(checked);
    }

    public void setCheckedNoEvent(boolean checked) {
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(mListener);
    }

    public void setCheckedImmediatelyNoEvent(boolean checked) {
        setCheckedNoEvent(checked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int w = resolveSize((int) (50 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize((int) (28 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float h = bottom - top;
        if (right <= left || h <= 0) {
            return;
        }
        mRect.set(left, top, right, bottom);
        mPaint.setColor(isChecked() ? mCheckedColor : mUncheckedColor);
        if (!isChecked() && mUncheckedColor == mCheckedColor) {
            // a caller that gives both states one colour still shows off as a paler track
            mPaint.setAlpha(90);
        }
        if (!isEnabled()) {
            mPaint.setAlpha(128);
        }
        canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
        float radius = h / 2 - h * 0.08f;
        float cx = isChecked() ? right - h / 2 : left + h / 2;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + h / 2, radius, mPaint);
    }
}
