/*
 * Replaces the EditText's own text drawing with a row of outlined boxes, one character per box,
 * while input and editing work as usual. The box count comes from a maxLength already set on the
 * view, so the input limit and the drawing always agree. A text watcher passes every edit to the
 * listener and also reports completion whenever the text reaches exactly that length.
 */
package com.eldeza.app.view.skin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import skin.support.widget.SkinCompatEditText;

/**
 * Verification-code input drawn as a row of separate boxes, one digit each (6 by default, or the
 * maxLength set on it). The listener hears every change and, once every box is filled, the
 * completed code.
 */
public class SkinCompatSeparatedEditText extends SkinCompatEditText {

    /**
     * For one edit, textChanged comes first, then textCompleted if the text is full.
     */
    public interface TextChangedListener {
        void textChanged(CharSequence text);

        void textCompleted(CharSequence text);
    }

    private int maxLength = 6;
    private TextChangedListener listener;
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SkinCompatSeparatedEditText(Context context) {
        this(context, null);
    }

    public SkinCompatSeparatedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // super has already applied the XML attributes, so a maxLength from the layout shows up
        // here as a LengthFilter; if there are several, the last one found wins.
        for (InputFilter f : getFilters()) {
            if (f instanceof InputFilter.LengthFilter) maxLength = ((InputFilter.LengthFilter) f).getMax();
        }
        // Every other filter is dropped; only this length limit remains.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setCursorVisible(false);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener == null) return;
                listener.textChanged(s);
                // Completion fires each time the length becomes full, so deleting the last digit
                // and typing it again reports again; with no listener the watcher does nothing.
                if (s.length() == maxLength) listener.textCompleted(s);
            }
        });
    }

    public void setTextChangedListener(TextChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        if (w == 0 || h == 0) return;
        // Each box gets an equal cell with a 10% gap inside it: width 600 and 6 boxes give 100 px
        // cells, with box 0 spanning x 10 to 90 and y 10 to the height minus 10.
        float cell = (float) w / maxLength;
        float gap = cell * 0.1f;
        boxPaint.setColor(getCurrentHintTextColor());
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextSize(getTextSize());
        CharSequence text = getText();
        for (int i = 0; i < maxLength; i++) {
            float left = i * cell + gap;
            canvas.drawRect(left, gap, left + cell - 2 * gap, h - gap, boxPaint);
            if (text != null && i < text.length()) {
                // Boxes past the text length stay empty; each digit is centred in its cell.
                canvas.drawText(String.valueOf(text.charAt(i)), i * cell + cell / 2,
                        h / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
            }
        }
    }
}
