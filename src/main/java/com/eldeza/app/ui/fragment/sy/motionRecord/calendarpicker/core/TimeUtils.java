package com.eldeza.app.ui.fragment.sy.motionRecord.calendarpicker.core;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers of the calendar picker.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * Formats a time in milliseconds with the given pattern, e.g. (t, "yyyy-MM-dd").
     */
    public static String dateText(long timeInMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeInMillis));
    }

    /** Midnight at the start of the day holding time. */
    static long dayStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** The first day of the month holding time, at midnight. */
    static Calendar monthStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dayStart(time));
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c;
    }
}
