/* Stand-in for the hjq ShapeView library (not served here): a FrameLayout whose background come from shape_* attributes or the builder
 * (see ShapeDrawableBuilder). */
package com.hjq.shape.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import android.widget.FrameLayout;

import com.hjq.shape.R;
import com.hjq.shape.builder.ShapeDrawableBuilder;

public class ShapeFrameLayout extends FrameLayout {

    private final ShapeDrawableBuilder mShapeDrawableBuilder;

    public ShapeFrameLayout(Context context) {
        this(context, null);
    }

    public ShapeFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShapeFrameLayout, defStyleAttr, 0);
        mShapeDrawableBuilder = new ShapeDrawableBuilder(this, a);
        a.recycle();
        if (mShapeDrawableBuilder.isFromXml()) {
            mShapeDrawableBuilder.intoBackground();
        }
    }

    public ShapeDrawableBuilder getShapeDrawableBuilder() {
        return mShapeDrawableBuilder;
    }
}
