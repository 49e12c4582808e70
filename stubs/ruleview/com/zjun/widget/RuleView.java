/* Stand-in for the zjun RuleView library (not served here): a horizontal ruler from min to max in steps of
 * the gradation unit, a long tick with its number every numberPerCount ticks, and a centre indicator. Dragging
 * moves the ruler; the value under the indicator goes to the listener. The fields bgColor and textColor keep
 * these names: the app writes them by reflection. */
package com.zjun.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class RuleView extends View {

    public interface OnValueChangedListener {
        void onValueChanged(float value);
    }

    private float minValue, maxValue, currentValue, gradationUnit;
    private int numberPerCount;
    private float gradationGap, shortLen, longLen, shortWidth, longWidth, numberGap;
    private int gradationColor;
    private int bgColor;
    private int indicatorLineColor;
    private float indicatorLineWidth, indicatorLineLen;
    private int textColor;
    private float textSize;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX;
    private float dragValue;
    private OnValueChangedListener listener;

    public RuleView(Context context) {
        this(context, null);
    }

    public RuleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RuleView, defStyleAttr, 0);
        minValue = a.getFloat(R.styleable.RuleView_zjun_minValue, 0f);
        maxValue = a.getFloat(R.styleable.RuleView_zjun_maxValue, 100f);
        currentValue = a.getFloat(R.styleable.RuleView_zjun_currentValue, 50f);
        gradationUnit = a.getFloat(R.styleable.RuleView_zjun_gradationUnit, 0.1f);
        numberPerCount = a.getInt(R.styleable.RuleView_zjun_numberPerCount, 10);
        gradationGap = a.getDimension(R.styleable.RuleView_zjun_gradationGap, dp(10));
        shortLen = a.getDimension(R.styleable.RuleView_zjun_gradationShortLen, dp(16));
        longLen = a.getDimension(R.styleable.RuleView_zjun_gradationLongLen, dp(28));
        shortWidth = a.getDimension(R.styleable.RuleView_zjun_gradationShortWidth, dp(1));
        longWidth = a.getDimension(R.styleable.RuleView_zjun_gradationLongWidth, dp(2));
        gradationColor = a.getColor(R.styleable.RuleView_zjun_gradationColor, 0xFFBBBBBB);
        numberGap = a.getDimension(R.styleable.RuleView_zjun_gradationNumberGap, dp(8));
        bgColor = a.getColor(R.styleable.RuleView_zjun_bgColor, 0xFFF5F5F5);
        indicatorLineColor = a.getColor(R.styleable.RuleView_zjun_indicatorLineColor, 0xFF48B975);
        indicatorLineWidth = a.getDimension(R.styleable.RuleView_zjun_indicatorLineWidth, dp(3));
        indicatorLineLen = a.getDimension(R.styleable.RuleView_zjun_indicatorLineLen, dp(36));
        textColor = a.getColor(R.styleable.RuleView_zjun_textColor, 0xFF333333);
        textSize = a.getDimension(R.styleable.RuleView_zjun_textSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        a.recycle();
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    /** The range, the value shown, the step of one tick and the ticks between two numbers. */
    public void setValue(float minValue, float maxValue, float curValue, float perValue, int perCount) {
        this.minValue = minValue;
        this.maxValue = Math.max(minValue, maxValue);
        this.gradationUnit = perValue > 0 ? perValue : 0.1f;
        this.numberPerCount = perCount > 0 ? perCount : 10;
        this.currentValue = clampSnap(curValue);
        invalidate();
    }

    /** The library moves the ruler to the value in an animation that reports it to the listener: here, once, posted. */
    public void setCurrentValue(float value) {
        currentValue = clampSnap(value);
        invalidate();
        post(() -> {
            if (listener != null) listener.onValueChanged(currentValue);
        });
    }

    public float getCurrentValue() {
        return currentValue;
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.listener = listener;
    }

    private float clampSnap(float v) {
        v = Math.max(minValue, Math.min(maxValue, v));
        long steps = Math.round((v - minValue) / gradationUnit);
        float snapped = minValue + steps * gradationUnit;
        return Math.round(Math.min(maxValue, snapped) * 1000f) / 1000f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = resolveSize((int) (longLen + numberGap + textSize * 2), heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(bgColor);
        float cx = getWidth() / 2f;
        long first = (long) Math.floor((currentValue - minValue) / gradationUnit - cx / gradationGap) - 1;
        long last = (long) Math.ceil((currentValue - minValue) / gradationUnit + cx / gradationGap) + 1;
        long total = Math.round((maxValue - minValue) / gradationUnit);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        for (long i = Math.max(0, first); i <= Math.min(total, last); i++) {
            float value = minValue + i * gradationUnit;
            float x = cx + (value - currentValue) / gradationUnit * gradationGap;
            boolean isLong = i % numberPerCount == 0;
            paint.setColor(gradationColor);
            paint.setStrokeWidth(isLong ? longWidth : shortWidth);
            canvas.drawLine(x, 0, x, isLong ? longLen : shortLen, paint);
            if (isLong) {
                paint.setColor(textColor);
                String text = Math.abs(value - Math.round(value)) < 1e-4 ? String.valueOf(Math.round(value)) : String.valueOf(value);
                canvas.drawText(text, x, longLen + numberGap + textSize, paint);
            }
        }
        paint.setColor(indicatorLineColor);
        paint.setStrokeWidth(indicatorLineWidth);
        canvas.drawLine(cx, 0, cx, indicatorLineLen, paint);
    }

    /**
     * The ruler stops where the finger lifts, with no fling after release, whereas the library's
     * ruler keeps scrolling with the release speed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                dragValue = currentValue;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                dragValue -= (event.getX() - lastX) / gradationGap * gradationUnit;
                lastX = event.getX();
                float value = clampSnap(dragValue);
                if (value != currentValue) {
                    currentValue = value;
                    invalidate();
                    if (listener != null) listener.onValueChanged(currentValue);
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) performClick();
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
