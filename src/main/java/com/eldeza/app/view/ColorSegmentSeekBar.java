package com.eldeza.app.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The name the layouts and most screens use for ColorSegmentSB (same segmented seek bar, same
 * R.styleable.ColorSegmentSeekBar attributes); views declared under this name also satisfy the
 * screens that look them up as ColorSegmentSB.
 */
public class ColorSegmentSeekBar extends ColorSegmentSB {

    public ColorSegmentSeekBar(Context context) {
        super(context);
    }

    public ColorSegmentSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorSegmentSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
