/* Stand-in for the MPAndroidChart library (not served here): only what the app calls, drawn plainly. */
package com.github.mikephil.charting.formatter;

import java.util.Locale;

/** Axis labels with a fixed number of decimals. */
public class DefaultAxisValueFormatter extends ValueFormatter {
    protected int digits;

    public DefaultAxisValueFormatter(int digits) {
        this.digits = digits;
    }

    @Override
    public String getFormattedValue(float value) {
        return String.format(Locale.US, "%." + Math.max(0, digits) + "f", value);
    }

    public int getDecimalDigits() {
        return digits;
    }
}
