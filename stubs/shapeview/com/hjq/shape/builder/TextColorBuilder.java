/* Stand-in for the hjq ShapeView library (not served here): the text colour builder of ShapeTextView and
 * ShapeButton. intoTextColor() sets a ColorStateList (normal/pressed/disabled/focused/selected colours) and,
 * when start and end text colours are given, a plain left-to-right gradient over the text. */
package com.hjq.shape.builder;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.widget.TextView;

import com.hjq.shape.R;

import java.util.ArrayList;
import java.util.List;

public final class TextColorBuilder {

    private final TextView mTextView;
    private int mTextColor;
    private Integer mTextPressedColor, mTextDisabledColor, mTextFocusedColor, mTextSelectedColor;
    private int[] mTextGradientColors;
    private final boolean mFromXml;

    public TextColorBuilder(TextView textView, TypedArray a) {
        mTextView = textView;
        mTextColor = textView.getTextColors().getDefaultColor();
        boolean any = false;
        if (a != null) {
            if (a.hasValue(R.styleable.ShapeView_shape_textColor)) {
                mTextColor = a.getColor(R.styleable.ShapeView_shape_textColor, mTextColor);
                any = true;
            }
            mTextPressedColor = color(a, R.styleable.ShapeView_shape_textPressedColor);
            mTextDisabledColor = color(a, R.styleable.ShapeView_shape_textDisabledColor);
            mTextFocusedColor = color(a, R.styleable.ShapeView_shape_textFocusedColor);
            mTextSelectedColor = color(a, R.styleable.ShapeView_shape_textSelectedColor);
            int s = R.styleable.ShapeView_shape_textStartColor, c = R.styleable.ShapeView_shape_textCenterColor,
                    e = R.styleable.ShapeView_shape_textEndColor;
            if (a.hasValue(s) && a.hasValue(e)) {
                mTextGradientColors = a.hasValue(c)
                        ? new int[]{a.getColor(s, 0), a.getColor(c, 0), a.getColor(e, 0)}
                        : new int[]{a.getColor(s, 0), a.getColor(e, 0)};
            }
            any |= mTextPressedColor != null || mTextDisabledColor != null || mTextFocusedColor != null
                    || mTextSelectedColor != null || mTextGradientColors != null;
        }
        mFromXml = any;
    }

    private static Integer color(TypedArray a, int index) {
        return a.hasValue(index) ? a.getColor(index, 0) : null;
    }

    public boolean isFromXml() {
        return mFromXml;
    }

    public TextColorBuilder setTextColor(int color) {
        mTextColor = color;
        mTextGradientColors = null;
        return this;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public TextColorBuilder setTextPressedColor(Integer color) {
        mTextPressedColor = color;
        return this;
    }

    public TextColorBuilder setTextDisabledColor(Integer color) {
        mTextDisabledColor = color;
        return this;
    }

    public TextColorBuilder setTextFocusedColor(Integer color) {
        mTextFocusedColor = color;
        return this;
    }

    public TextColorBuilder setTextSelectedColor(Integer color) {
        mTextSelectedColor = color;
        return this;
    }

    public TextColorBuilder setTextGradientColors(int startColor, int endColor) {
        mTextGradientColors = new int[]{startColor, endColor};
        return this;
    }

    public ColorStateList buildTextColorStateList() {
        List<int[]> states = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        if (mTextPressedColor != null) { states.add(new int[]{android.R.attr.state_pressed}); colors.add(mTextPressedColor); }
        if (mTextDisabledColor != null) { states.add(new int[]{-android.R.attr.state_enabled}); colors.add(mTextDisabledColor); }
        if (mTextFocusedColor != null) { states.add(new int[]{android.R.attr.state_focused}); colors.add(mTextFocusedColor); }
        if (mTextSelectedColor != null) { states.add(new int[]{android.R.attr.state_selected}); colors.add(mTextSelectedColor); }
        states.add(new int[]{});
        colors.add(mTextColor);
        int[] c = new int[colors.size()];
        for (int i = 0; i < c.length; i++) c[i] = colors.get(i);
        return new ColorStateList(states.toArray(new int[0][]), c);
    }

    /** Puts the colours on the text view. */
    public void intoTextColor() {
        mTextView.setTextColor(buildTextColorStateList());
        if (mTextGradientColors == null) {
            mTextView.getPaint().setShader(null);
            mTextView.invalidate();
            return;
        }
        final int[] colors = mTextGradientColors;
        // This stub draws the text gradient as a horizontal shader on the view's paint, sized to
        // the width once layout has run. The library draws gradient text through a span on the
        // text instead.
        mTextView.post(new Runnable() {
            @Override
            public void run() {
                float w = Math.max(1, mTextView.getWidth());
                mTextView.getPaint().setShader(new LinearGradient(0, 0, w, 0, colors, null, Shader.TileMode.CLAMP));
                mTextView.invalidate();
            }
        });
    }
}
