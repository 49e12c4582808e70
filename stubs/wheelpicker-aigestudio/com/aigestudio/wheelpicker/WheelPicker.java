/* Stand-in for the AigeStudio WheelPicker library (not served here): a plain wheel over its data (from
 * wheel_data or setData): rows of text around the selected one, dragged up and down, settling on the nearest
 * row, which goes to the OnItemSelectedListener. */
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WheelPicker extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private List<Object> mData = new ArrayList<>();
    private int mSelectedItemPosition;
    private int mItemTextSize;
    private int mItemTextColor;
    private int mSelectedItemTextColor;
    private int mVisibleItemCount;
    private int mItemSpace;
    private boolean mCyclic;
    private boolean mIndicator;
    private int mIndicatorColor;
    private int mIndicatorSize;
    private boolean mCurtain;
    private int mCurtainColor;
    private OnItemSelectedListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mOffset, mLastY, mDownY;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WheelPicker);
        int dataId = a.getResourceId(R.styleable.WheelPicker_wheel_data, 0);
        if (dataId != 0) mData = new ArrayList<Object>(Arrays.asList(getResources().getStringArray(dataId)));
        mSelectedItemPosition = a.getInt(R.styleable.WheelPicker_wheel_selected_item_position, 0);
        mItemTextSize = a.getDimensionPixelSize(R.styleable.WheelPicker_wheel_item_text_size,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        mItemTextColor = a.getColor(R.styleable.WheelPicker_wheel_item_text_color, 0xFF888888);
        mSelectedItemTextColor = a.getColor(R.styleable.WheelPicker_wheel_selected_item_text_color, 0);
        mVisibleItemCount = a.getInt(R.styleable.WheelPicker_wheel_visible_item_count, 7);
        mItemSpace = a.getDimensionPixelSize(R.styleable.WheelPicker_wheel_item_space, mItemTextSize);
        mCyclic = a.getBoolean(R.styleable.WheelPicker_wheel_cyclic, false);
        mIndicator = a.getBoolean(R.styleable.WheelPicker_wheel_indicator, false);
        mIndicatorColor = a.getColor(R.styleable.WheelPicker_wheel_indicator_color, 0xFFEE3333);
        mIndicatorSize = a.getDimensionPixelSize(R.styleable.WheelPicker_wheel_indicator_size, 2);
        mCurtain = a.getBoolean(R.styleable.WheelPicker_wheel_curtain, false);
        mCurtainColor = a.getColor(R.styleable.WheelPicker_wheel_curtain_color, 0x88FFFFFF);
        a.recycle();
        mSelectedItemPosition = clamp(mSelectedItemPosition);
    }

    private int clamp(int position) {
        if (mData.isEmpty()) return 0;
        return Math.max(0, Math.min(position, mData.size() - 1));
    }

    public void setData(List data) {
        mData = data == null ? new ArrayList<>() : new ArrayList<Object>(data);
        mSelectedItemPosition = clamp(mSelectedItemPosition);
        requestLayout();
        invalidate();
    }

    public List getData() {
        return mData;
    }

    public void setSelectedItemPosition(int position) {
        mSelectedItemPosition = clamp(position);
        mOffset = 0;
        invalidate();
    }

    /**
     * In this stub the touch handler writes this field, so the value follows every drag or tap. In
     * the library it keeps the position last given to setSelectedItemPosition, and
     * getCurrentItemPosition follows the wheel.
     */
    public int getSelectedItemPosition() {
        return mSelectedItemPosition;
    }

    /**
     * In this stub this returns the same field as getSelectedItemPosition. The library tracks the
     * current position apart from the selected one.
     */
    public int getCurrentItemPosition() {
        return mSelectedItemPosition;
    }

    public void setItemTextColor(int color) {
        mItemTextColor = color;
        invalidate();
    }

    public int getItemTextColor() {
        return mItemTextColor;
    }

    public void setSelectedItemTextColor(int color) {
        mSelectedItemTextColor = color;
        invalidate();
    }

    public int getSelectedItemTextColor() {
        return mSelectedItemTextColor;
    }

    public void setItemTextSize(int size) {
        mItemTextSize = size;
        requestLayout();
        invalidate();
    }

    public void setVisibleItemCount(int count) {
        mVisibleItemCount = Math.max(1, count);
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public void setIndicator(boolean indicator) {
        mIndicator = indicator;
        invalidate();
    }

    public void setCurtain(boolean curtain) {
        mCurtain = curtain;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    private int rowHeight() {
        return mItemTextSize + mItemSpace;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mPaint.setTextSize(mItemTextSize);
        float widest = 0;
        for (Object o : mData) widest = Math.max(widest, mPaint.measureText(String.valueOf(o)));
        setMeasuredDimension(resolveSize((int) widest + getPaddingLeft() + getPaddingRight() + mItemTextSize, widthMeasureSpec),
                resolveSize(rowHeight() * mVisibleItemCount + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData.isEmpty()) return;
        int row = rowHeight();
        float centerY = getHeight() / 2f;
        int shift = Math.round(mOffset / row);
        float rest = mOffset - shift * row;
        int center = mSelectedItemPosition - shift;
        if (mCurtain) {
            mPaint.setColor(mCurtainColor);
            canvas.drawRect(0, centerY - row / 2f, getWidth(), centerY + row / 2f, mPaint);
        }
        mPaint.setTextSize(mItemTextSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        int half = mVisibleItemCount / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = center + i;
            if (mCyclic) index = ((index % mData.size()) + mData.size()) % mData.size();
            else if (index < 0 || index >= mData.size()) continue;
            boolean selected = i == 0 && Math.abs(rest) < row / 2f;
            mPaint.setColor(selected && mSelectedItemTextColor != 0 ? mSelectedItemTextColor : mItemTextColor);
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            canvas.drawText(String.valueOf(mData.get(index)), getWidth() / 2f, centerY + i * row + rest - (fm.ascent + fm.descent) / 2, mPaint);
        }
        if (mIndicator) {
            mPaint.setColor(mIndicatorColor);
            canvas.drawRect(0, centerY - row / 2f - mIndicatorSize, getWidth(), centerY - row / 2f, mPaint);
            canvas.drawRect(0, centerY + row / 2f, getWidth(), centerY + row / 2f + mIndicatorSize, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData.isEmpty()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = mDownY = event.getY();
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                invalidate();
                return true;
            // In this stub, release jumps straight to the nearest row with no fling and no settle
            // animation. The library keeps scrolling with the release velocity before it settles.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int row = rowHeight();
                int target;
                if (Math.abs(event.getY() - mDownY) < row / 4f) {
                    float dy = event.getY() - getHeight() / 2f;
                    target = mSelectedItemPosition + (Math.abs(dy) < row / 2f ? 0 : (dy > 0 ? 1 : -1));
                    performClick();
                } else {
                    target = mSelectedItemPosition - Math.round(mOffset / row);
                }
                mOffset = 0;
                int size = mData.size();
                target = mCyclic ? ((target % size) + size) % size : Math.max(0, Math.min(target, size - 1));
                boolean changed = target != mSelectedItemPosition;
                mSelectedItemPosition = target;
                invalidate();
                if (changed && mListener != null) mListener.onItemSelected(this, mData.get(target), target);
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
