/* Stand-in for the MPAndroidChart library (not served here): only what the app calls, drawn plainly. */
package com.github.mikephil.charting.formatter;

import java.util.Locale;

/** Entry values with a fixed number of decimals. */
public class DefaultValueFormatter extends ValueFormatter {
    protected int mDecimalDigits;

    public DefaultValueFormatter(int digits) {
        mDecimalDigits = digits;
    }

    @Override
    public String getFormattedValue(float value) {
        return String.format(Locale.US, "%." + Math.max(0, mDecimalDigits) + "f", value);
    }
}
