/* Stand-in for the addapp pickers library (not served here): the date helpers the app uses. */
package cn.addapp.pickers.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** Two digits for numbers below 10 ("5" -> "05"). */
    public static String fillZero(int number) {
        return number < 10 && number >= 0 ? "0" + number : String.valueOf(number);
    }

    /** Days in the month (1-12) of the year. */
    public static int calculateDaysInMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Parses "yyyy-MM-dd HH:mm:ss", or "yyyy-MM-dd"; null when neither fits. */
    public static Date parseDate(String date) {
        return parseDate(date, date != null && date.trim().length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd");
    }

    public static Date parseDate(String date, String pattern) {
        if (date == null) return null;
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatDate(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** Re-formats a date string from one pattern to another ("" when it does not parse). */
    public static String getFormatDate(String date, String fromPattern, String toPattern) {
        return formatDate(parseDate(date, fromPattern), toPattern);
    }
}
