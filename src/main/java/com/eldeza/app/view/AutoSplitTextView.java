/*
 * Rewrites the view's text with explicit line breaks so that each line fits the width from the
 * previous layout, breaking at any character rather than at word boundaries. onMeasure runs the
 * split only when both measure specs are exact and the view already has a size, then lets normal
 * measurement proceed on the new text.
 */
package com.eldeza.app.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoSplitTextView extends AppCompatTextView {

    private boolean mEnabled = true;

    public AutoSplitTextView(Context context) {
        super(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAutoSplitEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY &&
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY &&
                getWidth() > 0 && getHeight() > 0) {
            if(mEnabled){
                String newText = autoSplitText(this);
                if (!TextUtils.isEmpty(newText)) {
                    setText(newText);
                }
            }

        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private String autoSplitText(TextView tv) {
        String rawText = tv.getText().toString();

        Paint tvPaint = tv.getPaint();
        float tvWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();
        String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");
        StringBuilder sbNewText = new StringBuilder();

        for (String rawTextLine : rawTextLines) {
            if (tvPaint.measureText(rawTextLine) <= tvWidth) {
                sbNewText.append(rawTextLine);
            } else {
                float lineWidth = 0;
                for (int i = 0; i != rawTextLine.length(); ++i) {
                    char ch = rawTextLine.charAt(i);
                    lineWidth += tvPaint.measureText(String.valueOf(ch));
                    // The second test keeps a character that is wider than the view on its own
                    // line; without it, the step back below would retry that character forever.
                    if (lineWidth <= tvWidth || lineWidth == tvPaint.measureText(String.valueOf(ch))) {
                        sbNewText.append(ch);
                    } else {
                        sbNewText.append("\n");
                        lineWidth = 0;
                        // Stepping back makes the loop measure the overflowing character again as
                        // the first of the new line.
                        --i;
                    }
                }
            }
            sbNewText.append("\n");
        }

        // Every line got a trailing newline; it is dropped unless the raw text ended with one, so
        // empty text returns an empty string and setText is skipped.
        if (!rawText.endsWith("\n")) {
            sbNewText.deleteCharAt(sbNewText.length() - 1);
        }

        return sbNewText.toString();
    }

}
