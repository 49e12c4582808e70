/*
 * Keeps a RuleView's background and text colors in step with the skin by writing the view's
 * bgColor and textColor fields through reflection. The constructor records each color's resource
 * id and whether a literal value was given instead. Each apply step takes one of three paths:
 * resolve the recorded resource, write the library default color resource, or leave a literal
 * color untouched. applySkin reruns both steps.
 */
package com.eldeza.app.view.skin;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.blankj.utilcode.util.ReflectUtils;
import com.eldeza.app.R;
import com.zjun.widget.RuleView;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatHelper;
import skin.support.widget.SkinCompatSupportable;

public class SkinCompatRuleView extends RuleView implements SkinCompatSupportable {
    private int mBgColorResId = 0;
    private int mTextColorResId = 0;
    /**
     * True when the layout gave a value with no resource id behind it; such colors are never
     * overwritten.
     */
    private boolean mBgColorIsLiteral = false;
    private boolean mTextColorIsLiteral = false;

    public SkinCompatRuleView(Context context) {
        this(context, null);
    }

    public SkinCompatRuleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCompatRuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RuleView, defStyleAttr, 0);
        mBgColorResId = ta.getResourceId(R.styleable.RuleView_zjun_bgColor, 0);
        mTextColorResId = ta.getResourceId(R.styleable.RuleView_zjun_textColor, 0);
        // Marked literal only when no resource id was found but the styleable index checked here
        // has a value; a hex color, for example, gives id 0 with hasValue true.
        mBgColorIsLiteral = mBgColorResId == 0 && ta.hasValue(12);
        mTextColorIsLiteral = mTextColorResId == 0 && ta.hasValue(16);
        ta.recycle();
        applyBgColorResource();
        applyTextColorResource();
    }

    private void applyBgColorResource() {
        mBgColorResId = SkinCompatHelper.checkResourceId(mBgColorResId);
        if (mBgColorResId != 0) {
            int color = SkinCompatResources.getColor(this.getContext(), mBgColorResId);
            // The color is written by field name, so this depends on RuleView having a field
            // called bgColor.
            ReflectUtils.reflect(this).field("bgColor", color);
        } else if (!mBgColorIsLiteral) {
            // With no usable id and no literal color the library default color is written, so the
            // field is set on every skin change.
            ReflectUtils.reflect(this).field("bgColor",SkinCompatResources.getColor(this.getContext(), R.color.zjun_bgColor));
        }
    }

    /**
     * Same three-way choice as the background step, using the textColor field and the library
     * default text color.
     */
    private void applyTextColorResource() {
        mTextColorResId = SkinCompatHelper.checkResourceId(mTextColorResId);
        if (mTextColorResId != 0) {
            int color = SkinCompatResources.getColor(this.getContext(), mTextColorResId);
            ReflectUtils.reflect(this).field("textColor", color);
        } else if (!mTextColorIsLiteral) {
            ReflectUtils.reflect(this).field("textColor",SkinCompatResources.getColor(this.getContext(), R.color.zjun_textColor));
        }
    }

    @Override
    public void applySkin() {
        // Background first, then text; neither step depends on the other.
        applyBgColorResource();
        applyTextColorResource();
    }
}
