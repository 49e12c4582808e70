/*
 * Grid layout manager whose default child layout params wrap content in both width and height.
 */
package com.eldeza.app.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class NonuniformGridLayoutManager extends GridLayoutManager {
    public NonuniformGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Used for child views added without layout params of their own.
     */
    @Override
    public LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

}
