/*
 * Re-colors a CommonTabLayout from the active skin. The constructor records the resource ids
 * behind the selected-text, unselected-text and indicator colors. Each apply method then resolves
 * its id through the skin resources and pushes the color into the tab layout. applySkin reruns the
 * background helper and all three color steps, so a skin switch redraws them from the same stored
 * ids.
 */
package com.eldeza.app.view.skin;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.eldeza.app.R;
import com.flyco.tablayout.CommonTabLayout;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatHelper;
import skin.support.widget.SkinCompatSupportable;

public class SkinCommonTabLayout extends CommonTabLayout implements SkinCompatSupportable {
    /**
     * Resource id of the selected-text color, or 0 when there is none; every apply step overwrites
     * it with the value checkResourceId returns.
     */
    private int mTextSelectColorResId = 0;
    private int mTextUnSelectColorResId = 0;
    private int mIndicatorColorResId = 0;

    /**
     * Keeps the view's background in step with the skin; it is created and loaded in the
     * constructor, right after super returns.
     */
    private SkinCompatBackgroundHelper mSolidColorHelper;

    public SkinCommonTabLayout(Context context) {
        this(context, null);
    }

    public SkinCommonTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCommonTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSolidColorHelper = new SkinCompatBackgroundHelper(this);
        mSolidColorHelper.loadFromAttributes(attrs, defStyleAttr);
        // A missing attribute or a literal color yields 0.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SlidingTabLayout, defStyleAttr, 0);
        // These indices come from the SlidingTabLayout styleable, so each one must belong to the
        // array obtained just above.
        mTextSelectColorResId = ta.getResourceId(R.styleable.SlidingTabLayout_tl_textSelectColor, 0);
        mTextUnSelectColorResId = ta.getResourceId(R.styleable.SlidingTabLayout_tl_textUnselectColor, 0);
        mIndicatorColorResId = ta.getResourceId(R.styleable.SlidingTabLayout_tl_indicator_color, 0);
        ta.recycle();
        // Applying once here makes the freshly inflated view match the current skin before any
        // skin change arrives.
        applyTextSelectColorResource();
        applyTextUnSelectColorResource();
        applyIndicatorColorResource();// 设置Indicator颜色
    }

    private void applyTextSelectColorResource() {
        // The checked id is stored back, so if the check yields 0 this color is also skipped on
        // every later skin change.
        mTextSelectColorResId = SkinCompatHelper.checkResourceId(mTextSelectColorResId);
        if (mTextSelectColorResId != 0) {
            int color = SkinCompatResources.getColor(this.getContext(), mTextSelectColorResId);
            setTextSelectColor(color);
        }
    }

    private void applyTextUnSelectColorResource() {
        mTextUnSelectColorResId = SkinCompatHelper.checkResourceId(mTextUnSelectColorResId);
        if (mTextUnSelectColorResId != 0) {
            int color = SkinCompatResources.getColor(this.getContext(), mTextUnSelectColorResId);
            setTextUnselectColor(color);
        }
    }

    /**
     * Works like the two text-color steps, but sets the tab indicator color.
     */
    private void applyIndicatorColorResource() {
        mIndicatorColorResId = SkinCompatHelper.checkResourceId(mIndicatorColorResId);
        if (mIndicatorColorResId != 0) {
            int color = SkinCompatResources.getColor(this.getContext(), mIndicatorColorResId);
            setIndicatorColor(color);
        }
    }

    @Override
    public void applySkin() {
        // The helper is assigned only after super returns, so a call made before that would find
        // it null.
        if (mSolidColorHelper != null) {
            mSolidColorHelper.applySkin();
        }
        applyTextSelectColorResource();
        applyTextUnSelectColorResource();
        applyIndicatorColorResource();
    }
}
