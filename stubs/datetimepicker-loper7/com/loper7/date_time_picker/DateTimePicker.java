/* Stand-in for the loper7 DateTimePicker library (not served here): year / month / day / hour / minute
 * columns (framework NumberPickers; setDisplayType picks which: 0 year .. 4 minute) kept between the min and
 * max time; every change goes to the OnDateTimeChangedListener as milliseconds. */
package com.loper7.date_time_picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

public class DateTimePicker extends LinearLayout {

    public static final int YEAR = 0, MONTH = 1, DAY = 2, HOUR = 3, MIN = 4;

    public interface OnDateTimeChangedListener {
        void onDateTimeChanged(long millisecond);
    }

    private final NumberPicker[] mPickers = new NumberPicker[5];
    private final Calendar mTime = Calendar.getInstance();
    private long mMin = Long.MIN_VALUE, mMax = Long.MAX_VALUE;
    private boolean mWrap = true;
    private OnDateTimeChangedListener mListener;

    public DateTimePicker(Context context) {
        this(context, null);
    }

    public DateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Seconds and milliseconds are zeroed once here and no column can change them, unlike the
        // library, whose display types also offer a seconds column.
        mTime.set(Calendar.SECOND, 0);
        mTime.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < mPickers.length; i++) {
            NumberPicker p = new NumberPicker(context);
            p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            final int field = i;
            p.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    onColumnChanged(field, newVal);
                }
            });
            mPickers[i] = p;
            addView(p, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        refresh();
    }

    private static int calendarField(int column) {
        switch (column) {
            case YEAR: return Calendar.YEAR;
            case MONTH: return Calendar.MONTH;
            case DAY: return Calendar.DAY_OF_MONTH;
            case HOUR: return Calendar.HOUR_OF_DAY;
            default: return Calendar.MINUTE;
        }
    }

    private void onColumnChanged(int column, int value) {
        if (column == MONTH) value -= 1;
        if (column == DAY || column == MONTH || column == YEAR) {
            // keep the day valid in the new month
            Calendar probe = (Calendar) mTime.clone();
            probe.set(Calendar.DAY_OF_MONTH, 1);
            probe.set(calendarField(column), value);
            int maxDay = probe.getActualMaximum(Calendar.DAY_OF_MONTH);
            int day = column == DAY ? value : Math.min(mTime.get(Calendar.DAY_OF_MONTH), maxDay);
            probe.set(Calendar.DAY_OF_MONTH, day);
            mTime.setTimeInMillis(probe.getTimeInMillis());
        } else {
            mTime.set(calendarField(column), value);
        }
        clampTime();
        refresh();
        if (mListener != null) mListener.onDateTimeChanged(mTime.getTimeInMillis());
    }

    private void clampTime() {
        long t = mTime.getTimeInMillis();
        if (t < mMin) mTime.setTimeInMillis(mMin);
        if (t > mMax) mTime.setTimeInMillis(mMax);
    }

    private void refresh() {
        Calendar min = Calendar.getInstance(), max = Calendar.getInstance();
        min.setTimeInMillis(mMin == Long.MIN_VALUE ? mTime.getTimeInMillis() - 100L * 365 * 86400000L : mMin);
        max.setTimeInMillis(mMax == Long.MAX_VALUE ? mTime.getTimeInMillis() + 100L * 365 * 86400000L : mMax);
        int y = mTime.get(Calendar.YEAR), m = mTime.get(Calendar.MONTH), d = mTime.get(Calendar.DAY_OF_MONTH), h = mTime.get(Calendar.HOUR_OF_DAY);
        boolean minY = y == min.get(Calendar.YEAR), maxY = y == max.get(Calendar.YEAR);
        boolean minM = minY && m == min.get(Calendar.MONTH), maxM = maxY && m == max.get(Calendar.MONTH);
        boolean minD = minM && d == min.get(Calendar.DAY_OF_MONTH), maxD = maxM && d == max.get(Calendar.DAY_OF_MONTH);
        boolean minH = minD && h == min.get(Calendar.HOUR_OF_DAY), maxH = maxD && h == max.get(Calendar.HOUR_OF_DAY);
        set(mPickers[YEAR], min.get(Calendar.YEAR), max.get(Calendar.YEAR), y);
        set(mPickers[MONTH], minY ? min.get(Calendar.MONTH) + 1 : 1, maxY ? max.get(Calendar.MONTH) + 1 : 12, m + 1);
        set(mPickers[DAY], minM ? min.get(Calendar.DAY_OF_MONTH) : 1, maxM ? max.get(Calendar.DAY_OF_MONTH) : mTime.getActualMaximum(Calendar.DAY_OF_MONTH), d);
        set(mPickers[HOUR], minD ? min.get(Calendar.HOUR_OF_DAY) : 0, maxD ? max.get(Calendar.HOUR_OF_DAY) : 23, h);
        set(mPickers[MIN], minH ? min.get(Calendar.MINUTE) : 0, maxH ? max.get(Calendar.MINUTE) : 59, mTime.get(Calendar.MINUTE));
    }

    private void set(NumberPicker p, int from, int to, int value) {
        p.setMinValue(Math.min(from, to));
        p.setMaxValue(Math.max(from, to));
        p.setValue(Math.max(p.getMinValue(), Math.min(p.getMaxValue(), value)));
        p.setWrapSelectorWheel(mWrap);
    }

    /** Which columns show: any of YEAR (0), MONTH (1), DAY (2), HOUR (3), MIN (4). */
    public void setDisplayType(int[] types) {
        for (int i = 0; i < mPickers.length; i++) {
            boolean shown = false;
            if (types != null) for (int t : types) if (t == i) shown = true;
            mPickers[i].setVisibility(shown ? VISIBLE : GONE);
        }
    }

    public void setWrapSelectorWheel(boolean wrap) {
        mWrap = wrap;
        refresh();
    }

    public void setMinMillisecond(long millisecond) {
        mMin = millisecond;
        clampTime();
        refresh();
    }

    public void setMaxMillisecond(long millisecond) {
        mMax = millisecond;
        clampTime();
        refresh();
    }

    public void setDefaultMillisecond(long millisecond) {
        mTime.setTimeInMillis(millisecond);
        clampTime();
        refresh();
    }

    public long getMillisecond() {
        return mTime.getTimeInMillis();
    }

    public void setOnDateTimeChangedListener(OnDateTimeChangedListener listener) {
        mListener = listener;
    }
}
