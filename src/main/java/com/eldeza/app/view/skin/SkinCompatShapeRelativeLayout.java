/*
 * Makes a relative layout whose shape fill color follows the app skin. The constructor passes the
 * plain background attributes to a SkinCompatBackgroundHelper, reads one fill color id from the
 * ShapeRelativeLayout attributes and applies it. applySkin reapplies the helper and then the fill
 * on each skin change.
 */
package com.eldeza.app.view.skin;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eldeza.app.R;
import com.hjq.shape.layout.ShapeRelativeLayout;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatHelper;
import skin.support.widget.SkinCompatSupportable;

public class SkinCompatShapeRelativeLayout extends ShapeRelativeLayout implements SkinCompatSupportable {

    /**
     * 实心颜色
     */
    private int mSolidColorResId = 0;

    /**
     * Handles the standard background attribute; it runs before the fill step on each skin change.
     */
    private SkinCompatBackgroundHelper mSolidColorHelper;

    public SkinCompatShapeRelativeLayout(@NonNull Context context) {
        this(context, null);
    }

    public SkinCompatShapeRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCompatShapeRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSolidColorHelper = new SkinCompatBackgroundHelper(this);
        mSolidColorHelper.loadFromAttributes(attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ShapeRelativeLayout, defStyleAttr, 0);
        mSolidColorResId = array.getResourceId(R.styleable.ShapeRelativeLayout_shape_solidColor, 0);
        array.recycle();

        // Applying here gives the first draw the fill of the skin already active.
        applySolidColorResource();
    }

    /**
     * 加载换肤实心颜色
     */
    private void applySolidColorResource() {
        // The checked id is stored back; at 0 the fill step is skipped on this and every later
        // pass.
        mSolidColorResId = SkinCompatHelper.checkResourceId(mSolidColorResId);
        if (mSolidColorResId != 0) {
            int solidColor = SkinCompatResources.getColor(getContext(), mSolidColorResId);
            getShapeDrawableBuilder().setSolidColor(solidColor).intoBackground();
        }
    }

    @Override
    public void applySkin() {
        // The null check covers a call made before the constructor has assigned the helper.
        if (mSolidColorHelper != null) {
            mSolidColorHelper.applySkin();
        }
        applySolidColorResource();
    }
}
