/*
 * Makes the tab strip follow skin changes. The constructor records the resource ids behind the
 * selected text colour, the unselected text colour and the indicator colour. applySkinColors
 * resolves each id through the skin library and passes the colour to the tab layout's setter.
 * applySkin, which the skin framework calls when the skin changes, reloads the background through
 * its helper and then reapplies those colours.
 */
package com.eldeza.app.view.skin;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.eldeza.app.R;
import com.flyco.tablayout.SlidingTabLayout;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatHelper;
import skin.support.widget.SkinCompatSupportable;

/**
 * Sliding tab layout (tabs bound to a ViewPager) whose selected / unselected text colors and
 * indicator color follow the active skin, as SkinCommonTabLayout does for the common tab layout.
 */
public class SkinCompatSlidingTabLayout extends SlidingTabLayout implements SkinCompatSupportable {
    private int mTextSelectColorResId;
    private int mTextUnSelectColorResId;
    private int mIndicatorColorResId;
    private final SkinCompatBackgroundHelper mBackgroundHelper;

    public SkinCompatSlidingTabLayout(Context context) {
        this(context, null);
    }

    public SkinCompatSlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCompatSlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBackgroundHelper = new SkinCompatBackgroundHelper(this);
        // The helper reads the background attributes now so applySkin can reload the background
        // later.
        mBackgroundHelper.loadFromAttributes(attrs, defStyleAttr);
        // Same styleable as the base class, read again only to learn the ids; getResourceId yields
        // 0 when an attribute is missing or is a literal colour.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SlidingTabLayout, defStyleAttr, 0);
        mTextSelectColorResId = ta.getResourceId(R.styleable.SlidingTabLayout_tl_textSelectColor, 0);
        mTextUnSelectColorResId = ta.getResourceId(R.styleable.SlidingTabLayout_tl_textUnselectColor, 0);
        mIndicatorColorResId = ta.getResourceId(R.styleable.SlidingTabLayout_tl_indicator_color, 0);
        ta.recycle();
        // Applied once at creation so the first paint already uses the active skin.
        applySkinColors();
    }

    private void applySkinColors() {
        // The checked id is stored back, and 0 skips that colour, leaving the value the base class
        // took from its own attributes.
        mTextSelectColorResId = SkinCompatHelper.checkResourceId(mTextSelectColorResId);
        if (mTextSelectColorResId != 0) {
            setTextSelectColor(SkinCompatResources.getColor(getContext(), mTextSelectColorResId));
        }
        mTextUnSelectColorResId = SkinCompatHelper.checkResourceId(mTextUnSelectColorResId);
        if (mTextUnSelectColorResId != 0) {
            setTextUnselectColor(SkinCompatResources.getColor(getContext(), mTextUnSelectColorResId));
        }
        mIndicatorColorResId = SkinCompatHelper.checkResourceId(mIndicatorColorResId);
        if (mIndicatorColorResId != 0) {
            setIndicatorColor(SkinCompatResources.getColor(getContext(), mIndicatorColorResId));
        }
    }

    @Override
    public void applySkin() {
        if (mBackgroundHelper != null) {
            mBackgroundHelper.applySkin();
        }
        // Colours are resolved again on each call, so they pick up the newly active skin.
        applySkinColors();
    }
}
