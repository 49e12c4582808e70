package com.eldeza.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import skin.support.widget.SkinCompatEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Text field with a clear mark ("×", drawn at the right end while there is text and the field has
 * focus; a tap on it empties the field) and an optional input pattern: with setInputRegex, an edit
 * whose result does not match the whole pattern is refused.
 */
public class SkinCompatClearEditText extends SkinCompatEditText {

    private final Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Pattern mInputPattern;
    private InputFilter mRegexFilter;

    public SkinCompatClearEditText(Context context) {
        this(context, null);
    }

    public SkinCompatClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public SkinCompatClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mClearPaint.setColor(0xFF999999);
        mClearPaint.setTextAlign(Paint.Align.CENTER);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                invalidate();
            }
        });
    }

    /**
     * Only edits that leave the whole text matching regex are accepted.
     */
    public void setInputRegex(String regex) {
        mInputPattern = regex == null ? null : Pattern.compile(regex);
        List<InputFilter> filters = new ArrayList<>(Arrays.asList(getFilters()));
        if (mRegexFilter != null) {
            filters.remove(mRegexFilter);
        }
        if (mInputPattern != null) {
            mRegexFilter = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                            + dest.subSequence(dend, dest.length());
                    return mInputPattern.matcher(result).matches() ? null : "";
                }
            };
            filters.add(mRegexFilter);
        } else {
            mRegexFilter = null;
        }
        setFilters(filters.toArray(new InputFilter[0]));
    }

    /** Drops every input filter (length limits and the input pattern). */
    public void clearFilters() {
        mInputPattern = null;
        mRegexFilter = null;
        setFilters(new InputFilter[0]);
    }

    /** Never null for an edit text; declared without the nullable mark so callers read it directly. */
    @Override
    @androidx.annotation.NonNull
    public Editable getText() {
        return super.getText();
    }

    private boolean showClear() {
        return isFocused() && isEnabled() && getText() != null && getText().length() > 0;
    }

    private float clearSize() {
        return getTextSize() * 1.4f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showClear()) {
            mClearPaint.setTextSize(getTextSize() * 1.2f);
            float x = getScrollX() + getWidth() - getPaddingRight() - clearSize() / 2;
            float y = getHeight() / 2f - (mClearPaint.descent() + mClearPaint.ascent()) / 2;
            canvas.drawText("\u00D7", x, y, mClearPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (showClear() && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() > getWidth() - getPaddingRight() - clearSize()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
