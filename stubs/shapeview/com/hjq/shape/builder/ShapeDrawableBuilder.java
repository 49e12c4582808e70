/* Stand-in for the hjq ShapeView library (not served here): the background builder of every Shape* view.
 * It keeps the shape settings read from the view's XML attributes (the shape_* attributes of
 * res/values/attrs.xml) or set in code, and intoBackground() puts a plain ShapeDrawable (a StateListDrawable
 * of them when pressed/disabled/selected/focused colours are set) on the view. */
package com.hjq.shape.builder;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.hjq.shape.R;
import com.hjq.shape.drawable.ShapeDrawable;

public final class ShapeDrawableBuilder {

    private final View mView;

    private int mShape;
    private int mWidth = -1, mHeight = -1;
    private float mTopLeftRadius, mTopRightRadius, mBottomLeftRadius, mBottomRightRadius;

    private int mSolidColor;
    private Integer mSolidPressedColor, mSolidDisabledColor, mSolidFocusedColor, mSolidSelectedColor;
    private int[] mSolidGradientColors;

    private int mStrokeColor;
    private Integer mStrokePressedColor, mStrokeDisabledColor, mStrokeFocusedColor, mStrokeSelectedColor;
    private int[] mStrokeGradientColors;
    private int mStrokeWidth;
    private int mDashWidth, mDashGap;

    private int mAngle;
    private int mGradientType;
    private float mCenterX = 0.5f, mCenterY = 0.5f;
    private int mGradientRadius;
    private int mLineGravity;
    private int mInnerRadius = -1, mRingThickness = -1;

    private int mShadowColor;
    private int mShadowSize, mShadowOffsetX, mShadowOffsetY;

    /** true when the XML gave any shape attribute, so the view's own android:background is kept otherwise */
    private final boolean mFromXml;

    public ShapeDrawableBuilder(View view, TypedArray a) {
        mView = view;
        boolean any = false;
        if (a != null) {
            for (int i = 0; i < a.length(); i++) {
                if (a.hasValue(i) && !isTextAttr(i)) { any = true; break; }
            }
            mShape = a.getInt(R.styleable.ShapeView_shape, ShapeDrawable.RECTANGLE);
            mWidth = a.getDimensionPixelSize(R.styleable.ShapeView_shape_width, -1);
            mHeight = a.getDimensionPixelSize(R.styleable.ShapeView_shape_height, -1);
            float radius = a.getDimension(R.styleable.ShapeView_shape_radius, 0);
            mTopLeftRadius = a.getDimension(R.styleable.ShapeView_shape_topLeftRadius, radius);
            mTopRightRadius = a.getDimension(R.styleable.ShapeView_shape_topRightRadius, radius);
            mBottomLeftRadius = a.getDimension(R.styleable.ShapeView_shape_bottomLeftRadius, radius);
            mBottomRightRadius = a.getDimension(R.styleable.ShapeView_shape_bottomRightRadius, radius);

            mSolidColor = a.getColor(R.styleable.ShapeView_shape_solidColor, 0);
            mSolidPressedColor = color(a, R.styleable.ShapeView_shape_solidPressedColor);
            mSolidDisabledColor = color(a, R.styleable.ShapeView_shape_solidDisabledColor);
            mSolidFocusedColor = color(a, R.styleable.ShapeView_shape_solidFocusedColor);
            mSolidSelectedColor = color(a, R.styleable.ShapeView_shape_solidSelectedColor);
            mSolidGradientColors = gradient(a, R.styleable.ShapeView_shape_startColor,
                    R.styleable.ShapeView_shape_centerColor, R.styleable.ShapeView_shape_endColor);

            mStrokeColor = a.getColor(R.styleable.ShapeView_shape_strokeColor, 0);
            mStrokePressedColor = color(a, R.styleable.ShapeView_shape_strokePressedColor);
            mStrokeDisabledColor = color(a, R.styleable.ShapeView_shape_strokeDisabledColor);
            mStrokeFocusedColor = color(a, R.styleable.ShapeView_shape_strokeFocusedColor);
            mStrokeSelectedColor = color(a, R.styleable.ShapeView_shape_strokeSelectedColor);
            mStrokeGradientColors = gradient(a, R.styleable.ShapeView_shape_strokeStartColor,
                    R.styleable.ShapeView_shape_strokeCenterColor, R.styleable.ShapeView_shape_strokeEndColor);
            mStrokeWidth = a.getDimensionPixelSize(R.styleable.ShapeView_shape_strokeWidth, 0);
            mDashWidth = a.getDimensionPixelSize(R.styleable.ShapeView_shape_dashWidth, 0);
            mDashGap = a.getDimensionPixelSize(R.styleable.ShapeView_shape_dashGap, 0);

            mAngle = a.getInt(R.styleable.ShapeView_shape_angle, 0);
            mGradientType = a.getInt(R.styleable.ShapeView_shape_gradientType, ShapeDrawable.GRADIENT_LINEAR);
            mCenterX = a.getFloat(R.styleable.ShapeView_shape_centerX, 0.5f);
            mCenterY = a.getFloat(R.styleable.ShapeView_shape_centerY, 0.5f);
            mGradientRadius = a.getDimensionPixelSize(R.styleable.ShapeView_shape_gradientRadius, 0);
            mLineGravity = a.getInt(R.styleable.ShapeView_shape_lineGravity, 0);
            mInnerRadius = a.getDimensionPixelSize(R.styleable.ShapeView_shape_innerRadius, -1);
            mRingThickness = a.getDimensionPixelSize(R.styleable.ShapeView_shape_ringThickness, -1);

            mShadowColor = a.getColor(R.styleable.ShapeView_shape_shadowColor, 0);
            mShadowSize = a.getDimensionPixelSize(R.styleable.ShapeView_shape_shadowSize, 0);
            mShadowOffsetX = a.getDimensionPixelSize(R.styleable.ShapeView_shape_shadowOffsetX, 0);
            mShadowOffsetY = a.getDimensionPixelSize(R.styleable.ShapeView_shape_shadowOffsetY, 0);
        }
        mFromXml = any;
    }

    private static boolean isTextAttr(int index) {
        return index == R.styleable.ShapeView_shape_textColor || index == R.styleable.ShapeView_shape_textPressedColor
                || index == R.styleable.ShapeView_shape_textDisabledColor || index == R.styleable.ShapeView_shape_textFocusedColor
                || index == R.styleable.ShapeView_shape_textSelectedColor || index == R.styleable.ShapeView_shape_textStartColor
                || index == R.styleable.ShapeView_shape_textCenterColor || index == R.styleable.ShapeView_shape_textEndColor;
    }

    private static Integer color(TypedArray a, int index) {
        return a.hasValue(index) ? a.getColor(index, 0) : null;
    }

    private static int[] gradient(TypedArray a, int start, int center, int end) {
        if (!a.hasValue(start) || !a.hasValue(end)) return null;
        if (a.hasValue(center)) {
            return new int[]{a.getColor(start, 0), a.getColor(center, 0), a.getColor(end, 0)};
        }
        return new int[]{a.getColor(start, 0), a.getColor(end, 0)};
    }

    /** Whether the view's XML set any shape attribute (the view then draws its shape at once). */
    public boolean isFromXml() {
        return mFromXml;
    }

    public ShapeDrawableBuilder setShape(int shape) {
        mShape = shape;
        return this;
    }

    public ShapeDrawableBuilder setWidth(int width) {
        mWidth = width;
        return this;
    }

    public ShapeDrawableBuilder setHeight(int height) {
        mHeight = height;
        return this;
    }

    public ShapeDrawableBuilder setRadius(float radius) {
        return setRadius(radius, radius, radius, radius);
    }

    public ShapeDrawableBuilder setRadius(int radius) {
        return setRadius((float) radius);
    }

    public ShapeDrawableBuilder setRadius(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        mTopLeftRadius = topLeft;
        mTopRightRadius = topRight;
        mBottomLeftRadius = bottomLeft;
        mBottomRightRadius = bottomRight;
        return this;
    }

    public ShapeDrawableBuilder setRadius(int topLeft, int topRight, int bottomLeft, int bottomRight) {
        return setRadius((float) topLeft, (float) topRight, (float) bottomLeft, (float) bottomRight);
    }

    public ShapeDrawableBuilder setTopLeftRadius(float radius) {
        mTopLeftRadius = radius;
        return this;
    }

    public ShapeDrawableBuilder setTopLeftRadius(int radius) {
        return setTopLeftRadius((float) radius);
    }

    public ShapeDrawableBuilder setTopRightRadius(float radius) {
        mTopRightRadius = radius;
        return this;
    }

    public ShapeDrawableBuilder setTopRightRadius(int radius) {
        return setTopRightRadius((float) radius);
    }

    public ShapeDrawableBuilder setBottomLeftRadius(float radius) {
        mBottomLeftRadius = radius;
        return this;
    }

    public ShapeDrawableBuilder setBottomLeftRadius(int radius) {
        return setBottomLeftRadius((float) radius);
    }

    public ShapeDrawableBuilder setBottomRightRadius(float radius) {
        mBottomRightRadius = radius;
        return this;
    }

    public ShapeDrawableBuilder setBottomRightRadius(int radius) {
        return setBottomRightRadius((float) radius);
    }

    /** A flat fill colour; it replaces a fill gradient. */
    public ShapeDrawableBuilder setSolidColor(int color) {
        mSolidColor = color;
        mSolidGradientColors = null;
        return this;
    }

    public int getSolidColor() {
        return mSolidColor;
    }

    public ShapeDrawableBuilder setSolidPressedColor(Integer color) {
        mSolidPressedColor = color;
        return this;
    }

    public ShapeDrawableBuilder setSolidDisabledColor(Integer color) {
        mSolidDisabledColor = color;
        return this;
    }

    public ShapeDrawableBuilder setSolidFocusedColor(Integer color) {
        mSolidFocusedColor = color;
        return this;
    }

    public ShapeDrawableBuilder setSolidSelectedColor(Integer color) {
        mSolidSelectedColor = color;
        return this;
    }

    /** A fill gradient (2 or more colours, along the angle); it replaces the flat fill colour. */
    public ShapeDrawableBuilder setSolidGradientColors(int startColor, int endColor) {
        return setSolidGradientColors(new int[]{startColor, endColor});
    }

    public ShapeDrawableBuilder setSolidGradientColors(int startColor, int centerColor, int endColor) {
        return setSolidGradientColors(new int[]{startColor, centerColor, endColor});
    }

    public ShapeDrawableBuilder setSolidGradientColors(int[] colors) {
        mSolidGradientColors = colors;
        return this;
    }

    public int[] getSolidGradientColors() {
        return mSolidGradientColors;
    }

    public ShapeDrawableBuilder setStrokeColor(int color) {
        mStrokeColor = color;
        mStrokeGradientColors = null;
        return this;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public ShapeDrawableBuilder setStrokePressedColor(Integer color) {
        mStrokePressedColor = color;
        return this;
    }

    public ShapeDrawableBuilder setStrokeDisabledColor(Integer color) {
        mStrokeDisabledColor = color;
        return this;
    }

    public ShapeDrawableBuilder setStrokeSelectedColor(Integer color) {
        mStrokeSelectedColor = color;
        return this;
    }

    public ShapeDrawableBuilder setStrokeGradientColors(int startColor, int endColor) {
        return setStrokeGradientColors(new int[]{startColor, endColor});
    }

    public ShapeDrawableBuilder setStrokeGradientColors(int startColor, int centerColor, int endColor) {
        return setStrokeGradientColors(new int[]{startColor, centerColor, endColor});
    }

    public ShapeDrawableBuilder setStrokeGradientColors(int[] colors) {
        mStrokeGradientColors = colors;
        return this;
    }

    public ShapeDrawableBuilder setStrokeWidth(int width) {
        mStrokeWidth = width;
        return this;
    }

    public int getStrokeWidth() {
        return mStrokeWidth;
    }

    public ShapeDrawableBuilder setDashWidth(int width) {
        mDashWidth = width;
        return this;
    }

    public ShapeDrawableBuilder setDashGap(int gap) {
        mDashGap = gap;
        return this;
    }

    /** Gradient direction in degrees, as in a {@code <gradient>}: 0 left to right, 90 bottom to top. */
    public ShapeDrawableBuilder setAngle(int angle) {
        mAngle = angle;
        return this;
    }

    public ShapeDrawableBuilder setGradientType(int type) {
        mGradientType = type;
        return this;
    }

    public ShapeDrawableBuilder setShadowColor(int color) {
        mShadowColor = color;
        return this;
    }

    public ShapeDrawableBuilder setShadowSize(int size) {
        mShadowSize = size;
        return this;
    }

    public ShapeDrawableBuilder setShadowOffsetX(int offset) {
        mShadowOffsetX = offset;
        return this;
    }

    public ShapeDrawableBuilder setShadowOffsetY(int offset) {
        mShadowOffsetY = offset;
        return this;
    }

    public ShapeDrawable buildShapeDrawable(Integer solidColor, Integer strokeColor) {
        ShapeDrawable d = new ShapeDrawable();
        d.shape = mShape;
        d.width = mWidth;
        d.height = mHeight;
        d.radii[0] = mTopLeftRadius;
        d.radii[1] = mTopRightRadius;
        d.radii[2] = mBottomRightRadius;
        d.radii[3] = mBottomLeftRadius;
        if (solidColor != null) {
            d.fillColor = solidColor;
        } else if (mSolidGradientColors != null) {
            d.fillGradient = mSolidGradientColors;
        } else {
            d.fillColor = mSolidColor;
        }
        if (strokeColor != null) {
            d.strokeColor = strokeColor;
        } else if (mStrokeGradientColors != null) {
            d.strokeGradient = mStrokeGradientColors;
        } else {
            d.strokeColor = mStrokeColor;
        }
        d.strokeWidth = mStrokeWidth;
        d.dashWidth = mDashWidth;
        d.dashGap = mDashGap;
        d.angle = mAngle;
        d.gradientType = mGradientType;
        d.centerX = mCenterX;
        d.centerY = mCenterY;
        d.gradientRadius = mGradientRadius;
        d.lineGravity = mLineGravity;
        d.innerRadius = mInnerRadius;
        d.ringThickness = mRingThickness;
        d.shadowColor = mShadowColor;
        d.shadowSize = mShadowSize;
        d.shadowOffsetX = mShadowOffsetX;
        d.shadowOffsetY = mShadowOffsetY;
        return d;
    }

    public Drawable buildBackgroundDrawable() {
        boolean states = mSolidPressedColor != null || mSolidDisabledColor != null || mSolidFocusedColor != null
                || mSolidSelectedColor != null || mStrokePressedColor != null || mStrokeDisabledColor != null
                || mStrokeFocusedColor != null || mStrokeSelectedColor != null;
        if (!states) return buildShapeDrawable(null, null);
        StateListDrawable list = new StateListDrawable();
        if (mSolidPressedColor != null || mStrokePressedColor != null) {
            list.addState(new int[]{android.R.attr.state_pressed}, buildShapeDrawable(mSolidPressedColor, mStrokePressedColor));
        }
        if (mSolidDisabledColor != null || mStrokeDisabledColor != null) {
            list.addState(new int[]{-android.R.attr.state_enabled}, buildShapeDrawable(mSolidDisabledColor, mStrokeDisabledColor));
        }
        if (mSolidFocusedColor != null || mStrokeFocusedColor != null) {
            list.addState(new int[]{android.R.attr.state_focused}, buildShapeDrawable(mSolidFocusedColor, mStrokeFocusedColor));
        }
        if (mSolidSelectedColor != null || mStrokeSelectedColor != null) {
            list.addState(new int[]{android.R.attr.state_selected}, buildShapeDrawable(mSolidSelectedColor, mStrokeSelectedColor));
        }
        list.addState(new int[]{}, buildShapeDrawable(null, null));
        return list;
    }

    /** Puts the shape built from the current settings on the view as its background. */
    public void intoBackground() {
        mView.setBackground(buildBackgroundDrawable());
    }
}
