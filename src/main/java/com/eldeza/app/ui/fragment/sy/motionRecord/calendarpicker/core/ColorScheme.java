/*
 * Holds the colours CalendarAdapter reads straight from these package-private fields while it
 * binds. The adapter keeps the object it is given, not a copy, so a change made later shows on the
 * next redraw without another set call.
 */
package com.eldeza.app.ui.fragment.sy.motionRecord.calendarpicker.core;

import android.graphics.Color;

/**
 * Colours of the calendar picker; every setter returns this so they can be chained.
 */
public class ColorScheme {
    int weekTextColor = Color.GRAY;
    int monthTitleTextColor = Color.BLACK;
    int dayNormalTextColor = Color.BLACK;
    /**
     * Same as the normal day colour by default, so today looks like any other day until this is
     * set.
     */
    int dayStressTextColor = Color.BLACK;
    int dayDisableTextColor = Color.LTGRAY;
    /**
     * An ARGB value with full alpha (0xFF) in the top byte.
     */
    int selectedBgColor = 0xFF3DBAF4;
    int selectedTextColor = Color.WHITE;

    /**
     * Each setter returns this, so new ColorScheme().weekTextColor(a).selectedBgColor(b) builds a
     * scheme in one expression.
     */
    public ColorScheme weekTextColor(int color) {
        weekTextColor = color;
        return this;
    }

    public ColorScheme monthTitleTextColor(int color) {
        monthTitleTextColor = color;
        return this;
    }

    public ColorScheme dayNormalTextColor(int color) {
        dayNormalTextColor = color;
        return this;
    }

    /** Colour of today. */
    public ColorScheme dayStressTextColor(int color) {
        dayStressTextColor = color;
        return this;
    }

    public ColorScheme dayDisableTextColor(int color) {
        dayDisableTextColor = color;
        return this;
    }

    public ColorScheme selectedBgColor(int color) {
        selectedBgColor = color;
        return this;
    }

    public ColorScheme selectedTextColor(int color) {
        selectedTextColor = color;
        return this;
    }
}
