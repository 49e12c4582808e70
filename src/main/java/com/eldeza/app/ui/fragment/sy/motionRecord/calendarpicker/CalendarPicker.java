/*
 * Builds and shows a dialog pinned to the bottom of the screen, holding a CalendarView and a
 * CalendarAdapter in single-day mode. The setters only store values, and show() reads them each
 * time it runs, so a change made after show() affects only the next dialog. The adapter is set up
 * with notify(false) so none of its setters redraw, and one refresh() draws it. Tapping a valid
 * day closes the dialog first and then passes the day to the listener.
 */
package com.eldeza.app.ui.fragment.sy.motionRecord.calendarpicker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.eldeza.app.ui.fragment.sy.motionRecord.calendarpicker.core.CalendarAdapter;
import com.eldeza.app.ui.fragment.sy.motionRecord.calendarpicker.core.CalendarView;
import com.eldeza.app.ui.fragment.sy.motionRecord.calendarpicker.core.ColorScheme;

import java.util.Date;

/**
 * Bottom sheet with a scrolling month calendar. Tapping a valid day closes it and reports the day
 * to the OnSingleDatePickListener.
 */
public class CalendarPicker {

    private final Activity activity;
    /**
     * 365L keeps the product in long arithmetic, because 365 * 24 * 3600 * 1000 = 31,536,000,000
     * would overflow an int.
     */
    private Date startDate = new Date(System.currentTimeMillis() - 365L * 24 * 3600 * 1000);
    private Date endDate = new Date();
    private ColorScheme colorScheme = new ColorScheme();
    /**
     * Defaults to now, so the current day is marked and scrolled to when no date is set.
     */
    private long selectedDate = System.currentTimeMillis();
    private OnSingleDatePickListener onSingleDatePickListener;

    public CalendarPicker(Activity activity) {
        this.activity = activity;
    }

    /** The days that can be chosen, also the months shown. */
    public void setStartDateAndEndDate(Date start, Date end) {
        startDate = start;
        endDate = end;
    }

    public void setColorScheme(ColorScheme colorScheme) {
        this.colorScheme = colorScheme;
    }

    public void setSelectedDate(long timeInMillis) {
        selectedDate = timeInMillis;
    }

    public void setOnSingleDatePickListener(OnSingleDatePickListener listener) {
        onSingleDatePickListener = listener;
    }

    public void show() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        CalendarView calendarView = new CalendarView(activity);
        calendarView.setBackgroundColor(Color.WHITE);
        CalendarAdapter adapter = new CalendarAdapter();
        // With notify(false) the setters below only store values, so the single refresh() at the
        // end does the one redraw.
        adapter.notify(false).single(true);
        // Valid days and shown months use the same two dates, so every day outside them is greyed
        // inside the first and last months.
        adapter.valid(startDate, endDate);
        adapter.range(startDate, endDate);
        // The same value at both ends marks one day; a value of zero or less leaves no day marked.
        adapter.select(selectedDate, selectedDate);
        calendarView.setAdapter(adapter);
        calendarView.setColorScheme(colorScheme);
        // Dismiss runs before the callback, so the listener may open another dialog without this
        // one still on top.
        adapter.setOnDayPickListener(date -> {
            dialog.dismiss();
            if (onSingleDatePickListener != null) {
                onSingleDatePickListener.onSingleDatePicked(date);
            }
        });
        adapter.refresh();
        // getDatePosition returns -1 when the selected day falls outside the shown months, and
        // max(pos, 0) then scrolls to the first month.
        int pos = adapter.getDatePosition(new Date(selectedDate));
        calendarView.getLayoutManager().scrollToPosition(Math.max(pos, 0));
        // The sheet is three fifths of the screen height, e.g. 2400 px gives 1440 px.
        int height = activity.getResources().getDisplayMetrics().heightPixels * 3 / 5;
        dialog.setContentView(calendarView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // A transparent window background drops the dialog's default frame, so the white
            // calendar fills the sheet edge to edge.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        dialog.show();
    }
}
