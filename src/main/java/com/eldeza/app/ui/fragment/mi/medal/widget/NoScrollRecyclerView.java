package com.eldeza.app.ui.fragment.mi.medal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView whose height grows to fit all its content. Any scrolling has to come from an
 * enclosing view.
 */
public class NoScrollRecyclerView  extends RecyclerView {
    public NoScrollRecyclerView(@NonNull Context context) {
        super(context);
    }

    public NoScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    // Measure with a practically unbounded height so every item is laid out and the list itself does not scroll
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The shift keeps the size at 536870911, inside the 30-bit size field, so it cannot spill
        // into the two mode bits.
        super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
