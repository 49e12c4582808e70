/*
 * Adds a value scale and a centred label to the progress ring. setValue and setMaxValue push the
 * maximum and then the value into the parent's progress, so the arc shows value over maxValue.
 * onDraw writes the stored value at the centre, cut to the chosen number of decimals and followed
 * by the unit.
 */
package com.eldeza.app.view.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.eldeza.app.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

import skin.support.content.res.SkinCompatResources;

/**
 * The value ring: value / maxValue drawn as the arc, with the value (to setPrecision decimals)
 * and the unit written in the middle. With setUseValue(false) only the unit text is shown.
 */
public class SkinCompatCircleProgress extends CircleProgress {

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Kept as given, not clamped; only the arc is clamped, so 120 of 100 draws a full ring and
     * reads 120.
     */
    private float mValue;
    private float mMaxValue = 100f;
    private boolean mUseValue = true;
    private int mPrecision;
    private String mUnit = "";

    public SkinCompatCircleProgress(Context context) {
        this(context, null);
    }

    public SkinCompatCircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCompatCircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // the skin's text colour: the middle text reads on the page's ground
        mTextPaint.setColor(SkinCompatResources.getColor(context, R.color.defaultTextColor));
    }

    public float getValue() {
        return mValue;
    }

    public void setValue(float value) {
        mValue = value;
        // The maximum is set before the progress so the value is clamped against this view's
        // maxValue, not a maximum set on the parent directly.
        setMaxProgress(mMaxValue);
        setProgress(value);
    }

    public void setValue(double value) {
        setValue((float) value);
    }

    public void setValue(int value) {
        setValue((float) value);
    }

    public float getMaxValue() {
        return mMaxValue;
    }

    public void setMaxValue(float maxValue) {
        // Zero or negative falls back to 100, as in the parent.
        mMaxValue = maxValue > 0 ? maxValue : 100f;
        setMaxProgress(mMaxValue);
        setProgress(mValue);
    }

    public void setMaxValue(int maxValue) {
        setMaxValue((float) maxValue);
    }

    public boolean getUseValue() {
        return mUseValue;
    }

    public void setUseValue(boolean useValue) {
        mUseValue = useValue;
        invalidate();
    }

    public void setPrecision(int precision) {
        mPrecision = Math.max(0, precision);
        invalidate();
    }

    public void setUnit(String unit) {
        mUnit = unit == null ? "" : unit;
        invalidate();
    }

    public String getUnit() {
        return mUnit;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        String text = mUseValue
                ? new BigDecimal(Float.toString(mValue)).setScale(mPrecision, RoundingMode.DOWN).toPlainString() + mUnit
                : mUnit;
        // Text size scales with the view: a 300 px view gets 50 px text.
        mTextPaint.setTextSize(size / 6);
        // Shifting by half of descent plus ascent centres the glyphs vertically; the text is
        // centred on the whole view, not the padded area.
        float y = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(text, getWidth() / 2f, y, mTextPaint);
    }
}
