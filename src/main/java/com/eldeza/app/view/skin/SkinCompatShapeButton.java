/*
 * Makes a shape button whose fill, border and text colors follow the app skin. The three-argument
 * constructor copies color resource ids from the layout's ShapeButton attributes into fields. The
 * same four apply steps then run once there and again each time the skin library calls applySkin.
 * Each step resolves its stored id through SkinCompatResources and passes the color to the
 * ShapeButton builders, so the fields keep ids rather than colors and a later skin switch picks up
 * new values. An id of 0 skips its step and leaves that color as it is.
 */
package com.eldeza.app.view.skin;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.ColorRes;

import com.eldeza.app.R;
import com.hjq.shape.view.ShapeButton;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatHelper;
import skin.support.widget.SkinCompatSupportable;

public class SkinCompatShapeButton extends ShapeButton implements SkinCompatSupportable {
    /**
     * 实心颜色
     */
    private int mSolidColorResId = 0;
    /**
     * Start and end ids of the fill gradient; they are used only when mSolidColorResId is 0 and
     * both of them are non-zero.
     */
    private int mSolidStartColorResId = 0;
    private int mSolidEndColorResId = 0;

    /**
     * 描边颜色
     */
    private int mStrokeColorResId = 0;
    /**
     * Start and end ids of the border gradient, used under the same rule against
     * mStrokeColorResId.
     */
    private int mStrokeStartColorResId = 0;
    private int mStrokeEndColorResId = 0;

    /**
     * 文字颜色
     */
    private int mTextColorResId = 0;
    /**
     * Text color id for the disabled state, written through the text color builder rather than
     * setTextColor.
     */
    private int mTextDisabledColorResId = 0;

    public SkinCompatShapeButton(Context context) {
        this(context, null);
    }

    public SkinCompatShapeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCompatShapeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The default 0 marks an attribute the layout did not give.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ShapeButton, defStyleAttr, 0);
        mSolidColorResId = array.getResourceId(R.styleable.ShapeButton_shape_solidColor, 0);
        mSolidStartColorResId = array.getResourceId(R.styleable.ShapeButton_shape_startColor, 0);
        mSolidEndColorResId = array.getResourceId(R.styleable.ShapeButton_shape_endColor, 0);
        mStrokeColorResId = array.getResourceId(R.styleable.ShapeButton_shape_strokeColor, 0);
        mStrokeStartColorResId = array.getResourceId(R.styleable.ShapeButton_shape_strokeStartColor, 0);
        mStrokeEndColorResId = array.getResourceId(R.styleable.ShapeButton_shape_strokeEndColor, 0);
        mTextColorResId = array.getResourceId(R.styleable.ShapeButton_shape_textColor, 0);
        mTextDisabledColorResId = array.getResourceId(R.styleable.ShapeButton_shape_textDisabledColor, 0);
        // Recycled once every id is copied into a field; the apply steps below read only the
        // fields.
        array.recycle();

        // Applying here gives the first draw the colors of the skin already active, without
        // waiting for a skin change.
        applySolidColorResource();
        applyStrokeColorResource();
        applyTextColorResource();
        applyTextDisabledColorResource();
    }

    /**
     * 加载换肤文字颜色资源
     */
    private void applyTextColorResource() {
        // The checked id is stored back, so an id the check turns into 0 stays 0 on every later
        // skin change too.
        mTextColorResId = SkinCompatHelper.checkResourceId(mTextColorResId);
        if (mTextColorResId != 0) {
            int textColor = SkinCompatResources.getColor(getContext(), mTextColorResId);
            setTextColor(textColor);
        }
    }

    /**
     * 加载换肤文字禁用颜色资源
     */
    private void applyTextDisabledColorResource() {
        mTextDisabledColorResId = SkinCompatHelper.checkResourceId(mTextDisabledColorResId);
        if (mTextDisabledColorResId != 0) {
            int solidColor = SkinCompatResources.getColor(getContext(), mTextDisabledColorResId);
            // In both callers this runs after applyTextColorResource, so this builder write is the
            // last change made to the text color.
            getTextColorBuilder().setTextDisabledColor(solidColor).intoTextColor();
        }
    }

    /**
     * 加载换肤实心颜色
     */
    private void applySolidColorResource() {
        // A solid fill id takes precedence: the gradient ids are checked only when it is 0.
        mSolidColorResId = SkinCompatHelper.checkResourceId(mSolidColorResId);
        if (mSolidColorResId != 0) {
            int solidColor = SkinCompatResources.getColor(getContext(), mSolidColorResId);
            getShapeDrawableBuilder().setSolidColor(solidColor).intoBackground();
        } else {
            mSolidStartColorResId = SkinCompatHelper.checkResourceId(mSolidStartColorResId);
            mSolidEndColorResId = SkinCompatHelper.checkResourceId(mSolidEndColorResId);
            // Both ends are needed; with only one gradient id, e.g. start non-zero and end 0, the
            // fill is left unchanged.
            if (mSolidStartColorResId != 0 && mSolidEndColorResId != 0) {
                int solidStartColor = SkinCompatResources.getColor(getContext(), mSolidStartColorResId);
                int solidEndColor = SkinCompatResources.getColor(getContext(), mSolidEndColorResId);
                getShapeDrawableBuilder().setSolidGradientColors(solidStartColor, solidEndColor).intoBackground();
            }
        }
    }

    /**
     * 加载换肤描边颜色
     */
    private void applyStrokeColorResource() {
        // Same precedence as the fill: a single stroke color wins over the stroke gradient pair.
        mStrokeColorResId = SkinCompatHelper.checkResourceId(mStrokeColorResId);
        if (mStrokeColorResId != 0) {
            int strokeColor = SkinCompatResources.getColor(getContext(), mStrokeColorResId);
            getShapeDrawableBuilder().setStrokeColor(strokeColor).intoBackground();
        } else {
            mStrokeStartColorResId = SkinCompatHelper.checkResourceId(mStrokeStartColorResId);
            mStrokeEndColorResId = SkinCompatHelper.checkResourceId(mStrokeEndColorResId);
            if (mStrokeStartColorResId != 0 && mStrokeEndColorResId != 0) {
                int solidStartColor = SkinCompatResources.getColor(getContext(), mStrokeStartColorResId);
                int solidEndColor = SkinCompatResources.getColor(getContext(), mStrokeEndColorResId);
                getShapeDrawableBuilder().setStrokeGradientColors(solidStartColor, solidEndColor).intoBackground();
            }
        }
    }

    /**
     * 设置换肤渐变色
     *
     * @param startColorResId       开始颜色
     * @param endColorResId         结束颜色
     */
    public void setSolidGradientColors(@ColorRes int startColorResId, @ColorRes int endColorResId) {
        // Clearing the solid id makes applySolidColorResource take the gradient branch, so after
        // setSolidGradientColors(a, b) the fill is a gradient from a to b even if the layout gave
        // a solid color.
        mSolidColorResId = 0;
        mSolidStartColorResId = startColorResId;
        mSolidEndColorResId = endColorResId;
        // Re-applies every color, not only the fill, so stroke and text are resolved again from
        // the current skin as well.
        applySkin();
    }

    @Override
    public void applySkin() {
        applySolidColorResource();
        applyStrokeColorResource();
        applyTextColorResource();
        applyTextDisabledColorResource();
    }
}
