/*
 * Makes a constraint layout whose background fill follows the app skin, as one color, as a
 * two-color gradient, or both. The constructor hands the plain background attributes to a
 * SkinCompatBackgroundHelper, reads the shape fill ids into fields and applies them. applySkin
 * repeats the helper and both fill steps on each skin change. Unlike the button, the solid and
 * gradient steps do not exclude each other: when both are set, both run, with the gradient second.
 */
package com.eldeza.app.view.skin;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eldeza.app.R;
import com.hjq.shape.layout.ShapeConstraintLayout;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatHelper;
import skin.support.widget.SkinCompatSupportable;

public class SkinCompatShapeConstraintLayout extends ShapeConstraintLayout implements SkinCompatSupportable {

    /**
     * 实心颜色
     */
    private int mSolidColorResId = 0;
    private int mSolidStartColorResId = 0;
    private int mSolidEndColorResId = 0;

    private SkinCompatBackgroundHelper mSolidColorHelper;

    public SkinCompatShapeConstraintLayout(@NonNull Context context) {
        this(context, null);
    }

    public SkinCompatShapeConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCompatShapeConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The helper handles the standard background attribute, separate from the shape fill ids
        // read below.
        mSolidColorHelper = new SkinCompatBackgroundHelper(this);
        mSolidColorHelper.loadFromAttributes(attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ShapeConstraintLayout, defStyleAttr, 0);
        mSolidColorResId = array.getResourceId(R.styleable.ShapeConstraintLayout_shape_solidColor, 0);
        mSolidStartColorResId = array.getResourceId(R.styleable.ShapeConstraintLayout_shape_startColor, 0);
        mSolidEndColorResId = array.getResourceId(R.styleable.ShapeConstraintLayout_shape_endColor, 0);
        array.recycle();

        applySolidColorResource();
        applyGradientColorsResource();
    }

    /**
     * 加载换肤实心颜色
     */
    private void applySolidColorResource() {
        mSolidColorResId = SkinCompatHelper.checkResourceId(mSolidColorResId);
        if (mSolidColorResId != 0) {
            int solidColor = SkinCompatResources.getColor(getContext(), mSolidColorResId);
            getShapeDrawableBuilder().setSolidColor(solidColor).intoBackground();
        }
    }

    /**
     * 加载换肤渐变色
     */
    private void applyGradientColorsResource() {
        mSolidStartColorResId = SkinCompatHelper.checkResourceId(mSolidStartColorResId);
        mSolidEndColorResId = SkinCompatHelper.checkResourceId(mSolidEndColorResId);
        // Both ids must be non-zero; with one of them 0, no gradient is applied.
        if (mSolidStartColorResId != 0 && mSolidEndColorResId != 0) {
            int solidStartColor = SkinCompatResources.getColor(getContext(), mSolidStartColorResId);
            int solidEndColor = SkinCompatResources.getColor(getContext(), mSolidEndColorResId);
            // The angle is set to 180 on each call, replacing whatever angle the builder held,
            // before the two skin colors go in.
            getShapeDrawableBuilder().setAngle(180).setSolidGradientColors(solidStartColor, solidEndColor).intoBackground();
        }
    }

    @Override
    public void applySkin() {
        // The null check covers a call made before the constructor has assigned the helper; the
        // helper runs first, so the shape fill steps write to the background after it.
        if (mSolidColorHelper != null) {
            mSolidColorHelper.applySkin();
        }
        applySolidColorResource();
        applyGradientColorsResource();
    }
}
