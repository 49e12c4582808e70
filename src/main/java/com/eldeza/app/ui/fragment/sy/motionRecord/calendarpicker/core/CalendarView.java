/*
 * Shows the months as a vertical RecyclerView and keeps one ColorScheme in step with a
 * CalendarAdapter. Whichever of setAdapter or setColorScheme runs last, the adapter ends up with
 * this view's scheme.
 */
package com.eldeza.app.ui.fragment.sy.motionRecord.calendarpicker.core;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical list of months (one CalendarAdapter item per month).
 */
public class CalendarView extends RecyclerView {

    /**
     * Held here so that an adapter attached later still gets the scheme set earlier.
     */
    private ColorScheme colorScheme = new ColorScheme();

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    @NonNull
    public LinearLayoutManager getLayoutManager() {
        // The cast holds while the layout manager is the LinearLayoutManager from the constructor.
        // Another layout manager set later would make this throw ClassCastException.
        return (LinearLayoutManager) super.getLayoutManager();
    }

    public void setColorScheme(ColorScheme colorScheme) {
        // Null falls back to the default colours, so the adapter never reads a null scheme.
        this.colorScheme = colorScheme == null ? new ColorScheme() : colorScheme;
        if (getAdapter() instanceof CalendarAdapter) {
            ((CalendarAdapter) getAdapter()).setColorScheme(this.colorScheme);
        }
    }

    public ColorScheme getColorScheme() {
        return colorScheme;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // Passing the scheme on here lets setColorScheme come before or after setAdapter.
        if (adapter instanceof CalendarAdapter) {
            ((CalendarAdapter) adapter).setColorScheme(colorScheme);
        }
    }
}
