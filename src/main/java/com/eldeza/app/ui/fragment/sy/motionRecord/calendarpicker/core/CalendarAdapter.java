/*
 * Produces one vertical block per month, from the month of rangeStart to the month of rangeEnd.
 * Each block is rebuilt from plain views on every bind: a title, a weekday row, then week rows of
 * seven weighted cells. A day's midnight is compared with the valid and selected bounds, which are
 * also stored as midnights, so whole days match. The setters either redraw at once or wait for
 * refresh(), as notify() decides. A tap on a valid day selects it, redraws and then reports it.
 */
package com.eldeza.app.ui.fragment.sy.motionRecord.calendarpicker.core;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;
import java.util.Date;

/**
 * One item per month between the shown range's start and end. Days outside the valid range are
 * greyed and cannot be tapped; the selected day (or days from start to end) is drawn on a round
 * background. Weeks start on Monday.
 */
public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.MonthHolder> {

    /** Tap on a valid day. */
    public interface OnDayPickListener {
        void onDayPicked(Date date);
    }

    private ColorScheme colorScheme = new ColorScheme();
    private boolean notifyOnChange = true;
    private boolean single = true;
    /**
     * The unbounded defaults make every day valid until valid() is called.
     */
    private long validStart = Long.MIN_VALUE;
    private long validEnd = Long.MAX_VALUE;
    /**
     * -1 means nothing is selected; onBindViewHolder checks selectStart >= 0.
     */
    private long selectStart = -1;
    private long selectEnd = -1;
    /**
     * By default only the current month is shown.
     */
    private long rangeStart = TimeUtils.monthStart(System.currentTimeMillis()).getTimeInMillis();
    private long rangeEnd = System.currentTimeMillis();
    private OnDayPickListener onDayPickListener;

    /** Whether each setter below redraws at once; with false the caller calls refresh(). */
    public CalendarAdapter notify(boolean notify) {
        notifyOnChange = notify;
        return this;
    }

    /** Single day choice (true) or a start/end choice (false). */
    public CalendarAdapter single(boolean single) {
        this.single = single;
        changed();
        return this;
    }

    public CalendarAdapter valid(Date start, Date end) {
        // Rounding to midnight lets the whole end day count, because day midnights are compared
        // with <=: an end at 18:00 becomes 00:00 of that day. A null bound leaves that side open.
        validStart = start == null ? Long.MIN_VALUE : TimeUtils.dayStart(start.getTime());
        validEnd = end == null ? Long.MAX_VALUE : TimeUtils.dayStart(end.getTime());
        changed();
        return this;
    }

    public CalendarAdapter select(long start, long end) {
        selectStart = start <= 0 ? -1 : TimeUtils.dayStart(start);
        // An end of zero or less falls back to the start, so one day is selected. When the start
        // is cleared, this gives -1 too.
        selectEnd = end <= 0 ? selectStart : TimeUtils.dayStart(end);
        changed();
        return this;
    }

    /** The months shown: from the month of start to the month of end. */
    public CalendarAdapter range(Date start, Date end) {
        // start and end must not be null. Only the month of end matters, because getItemCount
        // rounds it down to its first day.
        rangeStart = TimeUtils.monthStart(start.getTime()).getTimeInMillis();
        rangeEnd = end.getTime();
        changed();
        return this;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setColorScheme(ColorScheme colorScheme) {
        this.colorScheme = colorScheme;
        changed();
    }

    public void setOnDayPickListener(OnDayPickListener listener) {
        onDayPickListener = listener;
    }

    /**
     * All setters except notify() and setOnDayPickListener route their redraw through here.
     */
    private void changed() {
        if (notifyOnChange) {
            notifyDataSetChanged();
        }
    }

    /** Position of the month holding date, or -1 when it is outside the shown range. */
    public int getDatePosition(Date date) {
        Calendar start = TimeUtils.monthStart(rangeStart);
        Calendar target = TimeUtils.monthStart(date.getTime());
        // Counts months between the two first days, e.g. range from March 2023, date January 2024:
        // (2024 - 2023) * 12 + 0 - 2 = 10. Zero-based months cancel out in the difference.
        int pos = (target.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 12
                + target.get(Calendar.MONTH) - start.get(Calendar.MONTH);
        return pos < 0 || pos >= getItemCount() ? -1 : pos;
    }

    @Override
    public int getItemCount() {
        Calendar start = TimeUtils.monthStart(rangeStart);
        Calendar end = TimeUtils.monthStart(rangeEnd);
        // The +1 counts both end months, e.g. March 2023 to February 2024 gives 12 + 1 - 2 + 1 =
        // 12 items. An end before the start gives 0.
        int n = (end.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 12
                + end.get(Calendar.MONTH) - start.get(Calendar.MONTH) + 1;
        return Math.max(n, 0);
    }

    @NonNull
    @Override
    public MonthHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder is an empty vertical layout; all of its content is added in onBindViewHolder.
        LinearLayout month = new LinearLayout(parent.getContext());
        month.setOrientation(LinearLayout.VERTICAL);
        month.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int pad = dp(parent.getContext(), 8);
        month.setPadding(pad, pad, pad, pad);
        return new MonthHolder(month);
    }

    @Override
    public void onBindViewHolder(@NonNull MonthHolder holder, int position) {
        Context context = holder.itemView.getContext();
        LinearLayout month = (LinearLayout) holder.itemView;
        // Holders are recycled, so the old month's views are cleared before this month is built.
        month.removeAllViews();
        Calendar c = TimeUtils.monthStart(rangeStart);
        // c is midnight on the 1st of the month at this position; the day loop then moves it
        // through the month.
        c.add(Calendar.MONTH, position);

        TextView title = text(context, TimeUtils.dateText(c.getTimeInMillis(), "yyyy-MM"), colorScheme.monthTitleTextColor);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        month.addView(title);

        // Header labels run Monday to Sunday, matching the lead-blank count below.
        String[] weeks = {"一", "二", "三", "四", "五", "六", "日"};
        LinearLayout weekRow = row(context);
        for (String w : weeks) {
            weekRow.addView(cell(text(context, w, colorScheme.weekTextColor)));
        }
        month.addView(weekRow);

        // Monday first: Calendar.MONDAY (2) gives 0 leading blanks, Sunday (1) gives 6.
        int lead = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        long today = TimeUtils.dayStart(System.currentTimeMillis());
        LinearLayout week = row(context);
        for (int i = 0; i < lead; i++) {
            // Colour 0 is fully transparent, so these leading cells take space but show nothing.
            week.addView(cell(text(context, "", 0)));
        }
        for (int d = 1; d <= days; d++) {
            c.set(Calendar.DAY_OF_MONTH, d);
            // Only the day of month changes on a midnight calendar, so day is that date's midnight
            // and compares directly with the stored bounds.
            final long day = c.getTimeInMillis();
            boolean valid = day >= validStart && day <= validEnd;
            // In single mode only selectStart counts, so a selectEnd left from range mode is
            // ignored.
            boolean selected = selectStart >= 0 && day >= selectStart && day <= (single ? selectStart : selectEnd);
            // Disabled beats selected, and selected beats today, so a selected today shows the
            // selected colour.
            int color = !valid ? colorScheme.dayDisableTextColor
                    : selected ? colorScheme.selectedTextColor
                    : day == today ? colorScheme.dayStressTextColor : colorScheme.dayNormalTextColor;
            TextView tv = text(context, String.valueOf(d), color);
            if (selected) {
                GradientDrawable bg = new GradientDrawable();
                bg.setShape(GradientDrawable.OVAL);
                bg.setColor(colorScheme.selectedBgColor);
                tv.setBackground(bg);
            }
            if (valid) {
                tv.setOnClickListener(v -> {
                    // select then refresh redraws at once, even when notify(false) has turned off
                    // automatic redraws.
                    select(day, day);
                    refresh();
                    if (onDayPickListener != null) {
                        onDayPickListener.onDayPicked(new Date(day));
                    }
                });
            }
            week.addView(cell(tv));
            // A row ends when its seventh cell is filled or the month ends, e.g. with lead 2 the
            // first row closes at d = 5.
            if ((lead + d) % 7 == 0 || d == days) {
                month.addView(week);
                week = row(context);
            }
        }
    }

    private static LinearLayout row(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Each week row is 40 dp high, whatever its text needs.
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 40)));
        return row;
    }

    private static TextView cell(TextView tv) {
        // Width 0 with weight 1 splits a row into equal columns, seven per full week.
        tv.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        return tv;
    }

    private static TextView text(Context context, String s, int color) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(14);
        return tv;
    }

    private static int dp(Context context, int dp) {
        // The + 0.5 rounds to the nearest pixel, e.g. 8 dp at density 2.625 is 21.0, plus 0.5,
        // truncated to 21.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    static class MonthHolder extends RecyclerView.ViewHolder {
        MonthHolder(LinearLayout view) {
            super(view);
        }
    }
}
