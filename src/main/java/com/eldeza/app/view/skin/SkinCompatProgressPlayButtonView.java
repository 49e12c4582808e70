/*
 * Same skinning as the pause button, for the play-state progress button: the circle color id is
 * read from TasksCompletedView once, applied, and resolved again in applySkin on every skin
 * change.
 */
package com.eldeza.app.view.skin;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.eldeza.app.R;
import com.eldeza.app.view.ProgressButtonPlay;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatHelper;
import skin.support.widget.SkinCompatSupportable;

public class SkinCompatProgressPlayButtonView extends ProgressButtonPlay implements SkinCompatSupportable {
    /**
     * A color resource id, not a color; 0 leaves the superclass color unchanged.
     */
    private int mCircleColor = 0;

    public SkinCompatProgressPlayButtonView(Context context) {
        this(context, null);
    }

    public SkinCompatProgressPlayButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCompatProgressPlayButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        // defStyleAttr is not passed to the superclass; it only affects the obtainStyledAttributes
        // call below.
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TasksCompletedView, defStyleAttr, 0);
        mCircleColor = ta.getResourceId(R.styleable.TasksCompletedView_tcv_circleColor, 0);
        ta.recycle();
        applyBgColorResource();
    }

    private void applyBgColorResource() {
        // The checked result is stored, so a rejected id is also skipped on later skin changes.
        mCircleColor = SkinCompatHelper.checkResourceId(mCircleColor);
        if (mCircleColor != 0) {
            int color = SkinCompatResources.getColor(this.getContext(), mCircleColor);
            setCircleColor(color);
        }
    }

    @Override
    public void applySkin() {
        applyBgColorResource();
    }
}
