/*
 * Makes a linear layout whose fill, gradient, shadow and border colors follow the app skin. The
 * constructor gives the plain background attributes to a SkinCompatBackgroundHelper, reads the
 * shape color ids and the gradient angle from the layout, and applies four steps once. applySkin
 * runs the helper and the same four steps again on each skin change. Each step checks its own id
 * and skips itself at 0, so any mix of them can be set. The solid and gradient steps are
 * independent here, with the gradient step running second.
 */
package com.eldeza.app.view.skin;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eldeza.app.R;
import com.hjq.shape.layout.ShapeLinearLayout;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatHelper;
import skin.support.widget.SkinCompatSupportable;

public class SkinCompatShapeLinearLayout extends ShapeLinearLayout implements SkinCompatSupportable {

    /**
     * 实心颜色
     */
    private int mSolidColorResId = 0;
    /**
     * Gradient end ids; a gradient is applied only when both are non-zero.
     */
    private int mSolidStartColorResId = 0;
    private int mSolidEndColorResId = 0;

    /**
     * 阴影
     */
    private int mShadowColorResId = 0;

    /**
     * 边框颜色
     */
    private int mStrokeColorResId = 0;

    /**
     * 角度
     */
    private int mAngle = 0;

    /**
     * Reapplies the standard background attribute on skin changes; the shape steps run after it.
     */
    private SkinCompatBackgroundHelper mSolidColorHelper;

    public SkinCompatShapeLinearLayout(@NonNull Context context) {
        this(context, null);
    }

    public SkinCompatShapeLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCompatShapeLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The helper reads the plain background attribute from the same attrs and default style as
        // the shape ids below.
        mSolidColorHelper = new SkinCompatBackgroundHelper(this);
        mSolidColorHelper.loadFromAttributes(attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ShapeLinearLayout, defStyleAttr, 0);
        mSolidColorResId = array.getResourceId(R.styleable.ShapeLinearLayout_shape_solidColor, 0);
        mSolidStartColorResId = array.getResourceId(R.styleable.ShapeLinearLayout_shape_startColor, 0);
        mSolidEndColorResId = array.getResourceId(R.styleable.ShapeLinearLayout_shape_endColor, 0);
        mShadowColorResId = array.getResourceId(R.styleable.ShapeLinearLayout_shape_shadowColor, 0);
        mStrokeColorResId = array.getResourceId(R.styleable.ShapeLinearLayout_shape_strokeColor, 0);
        // Read as a plain int rather than a resource id, and 0 when the layout gives no angle.
        mAngle = array.getInt(R.styleable.ShapeLinearLayout_shape_angle, 0);
        array.recycle();

        // Applying here gives the first draw the colors of the skin already active.
        applySolidColorResource();
        applyGradientColorsResource();
        applyShadowColorResource();
        applyStrokeColorsResource();
    }

    /**
     * 加载换肤阴影颜色
     */
    private void applyShadowColorResource() {
        // A checked shadow id of 0 leaves the builder's shadow color untouched.
        mShadowColorResId = SkinCompatHelper.checkResourceId(mShadowColorResId);
        if (mShadowColorResId != 0) {
            int solidColor = SkinCompatResources.getColor(getContext(), mShadowColorResId);
            getShapeDrawableBuilder().setShadowColor(solidColor).intoBackground();
        }
    }

    /**
     * 加载换肤描边颜色
     */
    private void applyStrokeColorsResource() {
        // Only a single stroke color is skinned here; there is no stroke gradient pair in this
        // class.
        mStrokeColorResId = SkinCompatHelper.checkResourceId(mStrokeColorResId);
        if (mStrokeColorResId != 0) {
            int strokeColor = SkinCompatResources.getColor(getContext(), mStrokeColorResId);
            getShapeDrawableBuilder().setStrokeColor(strokeColor).intoBackground();
        }
    }

    /**
     * 加载换肤实心颜色
     */
    private void applySolidColorResource() {
        // The checked id is stored back, so an id the check turns into 0 stays 0 on later skin
        // changes.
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
        mAngle = SkinCompatHelper.checkResourceId(mAngle);
        if (mSolidStartColorResId != 0 && mSolidEndColorResId != 0) {
            int solidStartColor = SkinCompatResources.getColor(getContext(), mSolidStartColorResId);
            int solidEndColor = SkinCompatResources.getColor(getContext(), mSolidEndColorResId);
            // The stored angle is set on the builder together with the two colors on each call.
            getShapeDrawableBuilder().setAngle(mAngle).setSolidGradientColors(solidStartColor, solidEndColor).intoBackground();
        }
    }

    /**
     * 设置换肤渐变色
     *
     * @param startColorResId       开始颜色
     * @param endColorResId         结束颜色
     */
    public void setSolidGradientColors(@ColorRes int startColorResId, @ColorRes int endColorResId) {
        // Clearing mSolidColorResId makes applySolidColorResource skip itself on every later pass,
        // so only the gradient step sets the fill.
        mSolidColorResId = 0;
        mSolidStartColorResId = startColorResId;
        mSolidEndColorResId = endColorResId;
        // Runs the whole skin pass, including the background helper, shadow and stroke, not only
        // the gradient.
        applySkin();
    }

    @Override
    public void applySkin() {
        // The null check covers a call made before the constructor has assigned the helper.
        if (mSolidColorHelper != null) {
            mSolidColorHelper.applySkin();
        }
        applySolidColorResource();
        applyGradientColorsResource();
        applyShadowColorResource();
        applyStrokeColorsResource();
    }

}
