/*
 * Makes a plain shape view whose fill and disabled fill colors follow the app skin. The
 * constructor reads its four color ids from the ShapeTextView attribute set and applies the fill
 * and disabled fill steps once. applySkin runs the same two steps on each skin change. A solid
 * fill id wins over the start and end gradient pair, and any id of 0 skips its step.
 */
package com.eldeza.app.view.skin;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.ColorRes;

import com.eldeza.app.R;
import com.hjq.shape.view.ShapeView;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatHelper;
import skin.support.widget.SkinCompatSupportable;

public class SkinCompatShapeView extends ShapeView implements SkinCompatSupportable {

    /**
     * 实心颜色
     */
    private int mSolidColorResId = 0;
    /**
     * Fill id for the disabled state, applied independently of the normal fill or gradient.
     */
    private int mSolidDisabledColorResId = 0;
    private int mSolidStartColorResId = 0;
    private int mSolidEndColorResId = 0;

    public SkinCompatShapeView(Context context) {
        this(context, null);
    }

    public SkinCompatShapeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCompatShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The array is recycled before any color is applied.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ShapeTextView, defStyleAttr, 0);
        mSolidColorResId = array.getResourceId(R.styleable.ShapeTextView_shape_solidColor, 0);
        mSolidDisabledColorResId = array.getResourceId(R.styleable.ShapeTextView_shape_solidDisabledColor, 0);
        mSolidStartColorResId = array.getResourceId(R.styleable.ShapeTextView_shape_startColor, 0);
        mSolidEndColorResId = array.getResourceId(R.styleable.ShapeTextView_shape_endColor, 0);
        array.recycle();
        // Applying here gives the first draw the colors of the skin already active.
        applySolidColorResource();
        applySolidDisabledColorResource();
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
     * 加载换肤实心禁用颜色
     */
    private void applySolidDisabledColorResource() {
        // Runs after the normal fill step in both callers, so the disabled fill is set on the
        // builder after the normal one.
        mSolidDisabledColorResId = SkinCompatHelper.checkResourceId(mSolidDisabledColorResId);
        if (mSolidDisabledColorResId != 0) {
            int solidColor = SkinCompatResources.getColor(getContext(), mSolidDisabledColorResId);
            getShapeDrawableBuilder().setSolidDisabledColor(solidColor).intoBackground();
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
        // Re-applies both steps, so the disabled fill is resolved again from the current skin too.
        applySkin();
    }

    @Override
    public void applySkin() {
        // Same order as the constructor: normal fill first, disabled fill second.
        applySolidColorResource();
        applySolidDisabledColorResource();
    }
}
