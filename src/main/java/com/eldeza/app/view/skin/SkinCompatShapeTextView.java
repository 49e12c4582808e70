/*
 * Makes a shape text view whose fill, disabled fill and text colors follow the app skin. The
 * constructor copies color resource ids from the ShapeTextView attributes into fields and runs
 * four apply steps once. applySkin runs the same steps in the same order on each skin change. Each
 * step resolves its stored id through SkinCompatResources and passes the color to the shape or
 * text color builder, and a 0 id skips the step. A solid fill id wins over the gradient pair;
 * setSolidGradientColors clears it to switch the view to a gradient.
 */
package com.eldeza.app.view.skin;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.ColorRes;

import com.eldeza.app.R;
import com.hjq.shape.view.ShapeTextView;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatHelper;
import skin.support.widget.SkinCompatSupportable;

public class SkinCompatShapeTextView extends ShapeTextView implements SkinCompatSupportable {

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

    /**
     * 文字颜色
     */
    private int mTextColorResId = 0;
    /**
     * Text color id for the disabled state, written through the text color builder rather than
     * setTextColor.
     */
    private int mTextDisabledColorResId = 0;

    public SkinCompatShapeTextView(Context context) {
        this(context, null);
    }

    public SkinCompatShapeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCompatShapeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The default 0 leaves that color unmanaged.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ShapeTextView, defStyleAttr, 0);
        mSolidColorResId = array.getResourceId(R.styleable.ShapeTextView_shape_solidColor, 0);
        mSolidDisabledColorResId = array.getResourceId(R.styleable.ShapeTextView_shape_solidDisabledColor, 0);
        mSolidStartColorResId = array.getResourceId(R.styleable.ShapeTextView_shape_startColor, 0);
        mSolidEndColorResId = array.getResourceId(R.styleable.ShapeTextView_shape_endColor, 0);
        mTextColorResId = array.getResourceId(R.styleable.ShapeTextView_shape_textColor, 0);
        mTextDisabledColorResId = array.getResourceId(R.styleable.ShapeTextView_shape_textDisabledColor, 0);
        array.recycle();

        // Applying here gives the first draw the colors of the skin already active.
        applySolidColorResource();
        applySolidDisabledColorResource();
        applyTextColorResource();
        applyTextDisabledColorResource();
    }

    /**
     * 加载换肤文字颜色资源
     */
    private void applyTextColorResource() {
        // The checked id is stored back, so an id the check turns into 0 stays 0 on every later
        // skin change.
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
        // Re-applies every color, so the disabled fill and text colors are resolved again from the
        // current skin as well.
        applySkin();
    }

    @Override
    public void applySkin() {
        applySolidColorResource();
        applySolidDisabledColorResource();
        applyTextColorResource();
        applyTextDisabledColorResource();
    }
}
