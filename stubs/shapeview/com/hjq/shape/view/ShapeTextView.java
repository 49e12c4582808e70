/* Stand-in for the hjq ShapeView library (not served here): a AppCompatTextView whose background and text colours come from shape_* attributes or the builders
 * (see ShapeDrawableBuilder / TextColorBuilder). */
package com.hjq.shape.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.hjq.shape.R;
import com.hjq.shape.builder.ShapeDrawableBuilder;
import com.hjq.shape.builder.TextColorBuilder;

public class ShapeTextView extends AppCompatTextView {

    private final ShapeDrawableBuilder mShapeDrawableBuilder;
    private final TextColorBuilder mTextColorBuilder;

    public ShapeTextView(Context context) {
        this(context, null);
    }

    public ShapeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ShapeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShapeTextView, defStyleAttr, 0);
        mShapeDrawableBuilder = new ShapeDrawableBuilder(this, a);
        mTextColorBuilder = new TextColorBuilder(this, a);
        a.recycle();
        if (mShapeDrawableBuilder.isFromXml()) {
            mShapeDrawableBuilder.intoBackground();
        }
        if (mTextColorBuilder.isFromXml()) {
            mTextColorBuilder.intoTextColor();
        }
    }

    /** As the library does: a plain text colour becomes the builder's normal colour, so states built later keep it. */
    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        if (mTextColorBuilder == null) return;
        mTextColorBuilder.setTextColor(color);
    }

    public ShapeDrawableBuilder getShapeDrawableBuilder() {
        return mShapeDrawableBuilder;
    }

    public TextColorBuilder getTextColorBuilder() {
        return mTextColorBuilder;
    }
}
