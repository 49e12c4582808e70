package com.eldeza.app.view.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal bar for the weekly comparison rows of the activity record: max and progress are
 * whole numbers (calories, steps, strength, floors), drawn by the platform horizontal style.
 */
public class SkinCompatZzHorizontalProgressBarView extends ProgressBar {

    public SkinCompatZzHorizontalProgressBarView(Context context) {
        this(context, null);
    }

    public SkinCompatZzHorizontalProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
    }
}
