/* Stand-in for the addapp pickers library (not served here): year / month / day wheels within a date range
 * (modes YEAR_MONTH_DAY, YEAR_MONTH, MONTH_DAY); with linkage the months and days follow the chosen year and
 * month. Reports wheel moves and, from the dialog of show(), the confirmed date. */
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import cn.addapp.pickers.util.DateUtils;
import cn.addapp.pickers.widget.WheelView;

public class DatePicker extends WheelPicker {

    public static final int YEAR_MONTH_DAY = 0;
    public static final int YEAR_MONTH = 1;
    public static final int MONTH_DAY = 2;

    public interface OnWheelListener {
        void onYearWheeled(int index, String year);

        void onMonthWheeled(int index, String month);

        void onDayWheeled(int index, String day);
    }

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    private final int mode;
    private int startYear = 2010, startMonth = 1, startDay = 1;
    private int endYear = 2030, endMonth = 12, endDay = 31;
    private final List<String> years = new ArrayList<>();
    private final List<String> months = new ArrayList<>();
    private final List<String> days = new ArrayList<>();
    private int selectedYearIndex, selectedMonthIndex, selectedDayIndex;
    private String yearLabel = "", monthLabel = "", dayLabel = "";
    private WheelView yearView, monthView, dayView;
    private OnWheelListener onWheelListener;
    private OnYearMonthDayPickListener onDatePickListener;

    public DatePicker(Activity activity) {
        this(activity, YEAR_MONTH_DAY);
    }

    public DatePicker(Activity activity, int mode) {
        super(activity);
        this.mode = mode;
        if (mode == MONTH_DAY) {
            int year = Calendar.getInstance().get(Calendar.YEAR);
            startYear = endYear = year;
        }
        rebuild();
    }

    public void setRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
        rebuild();
    }

    public void setRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
        rebuild();
    }

    public void setRangeStart(int year, int month) {
        setRangeStart(year, month, 1);
    }

    public void setRangeEnd(int year, int month) {
        setRangeEnd(year, month, DateUtils.calculateDaysInMonth(year, month));
    }

    private int value(List<String> list, int index) {
        return list.isEmpty() ? 0 : Integer.parseInt(list.get(Math.max(0, Math.min(index, list.size() - 1))));
    }

    /** Recomputes the three lists from the range and the current selection (kept where still possible). */
    private void rebuild() {
        int year = years.isEmpty() ? startYear : value(years, selectedYearIndex);
        int month = months.isEmpty() ? startMonth : value(months, selectedMonthIndex);
        int day = days.isEmpty() ? startDay : value(days, selectedDayIndex);
        select(year, month, day);
    }

    private void select(int year, int month, int day) {
        years.clear();
        for (int y = startYear; y <= endYear; y++) years.add(String.valueOf(y));
        year = Math.max(startYear, Math.min(endYear, year));
        selectedYearIndex = Math.max(0, years.indexOf(String.valueOf(year)));

        months.clear();
        int fromMonth = canLinkage && year == startYear ? startMonth : 1;
        int toMonth = canLinkage && year == endYear ? endMonth : 12;
        for (int m = fromMonth; m <= toMonth; m++) months.add(DateUtils.fillZero(m));
        month = Math.max(fromMonth, Math.min(toMonth, month));
        selectedMonthIndex = Math.max(0, months.indexOf(DateUtils.fillZero(month)));

        days.clear();
        int fromDay = canLinkage && year == startYear && month == startMonth ? startDay : 1;
        int toDay = DateUtils.calculateDaysInMonth(year, month);
        if (canLinkage && year == endYear && month == endMonth) toDay = Math.min(toDay, endDay);
        for (int d = fromDay; d <= toDay; d++) days.add(DateUtils.fillZero(d));
        day = Math.max(fromDay, Math.min(toDay, day));
        selectedDayIndex = Math.max(0, days.indexOf(DateUtils.fillZero(day)));

        if (yearView != null) yearView.setItems(years, selectedYearIndex);
        if (monthView != null) monthView.setItems(months, selectedMonthIndex);
        if (dayView != null) dayView.setItems(days, selectedDayIndex);
    }

    public void setSelectedItem(int year, int month, int day) {
        select(year, month, day);
    }

    public void setSelectedItem(int yearOrMonth, int monthOrDay) {
        if (mode == MONTH_DAY) select(startYear, yearOrMonth, monthOrDay);
        else select(yearOrMonth, monthOrDay, 1);
    }

    public void setLabel(String yearLabel, String monthLabel, String dayLabel) {
        this.yearLabel = yearLabel;
        this.monthLabel = monthLabel;
        this.dayLabel = dayLabel;
    }

    public String getSelectedYear() {
        return years.isEmpty() ? "" : years.get(selectedYearIndex);
    }

    public String getSelectedMonth() {
        return months.isEmpty() ? "" : months.get(selectedMonthIndex);
    }

    public String getSelectedDay() {
        return days.isEmpty() ? "" : days.get(selectedDayIndex);
    }

    public void setOnWheelListener(OnWheelListener listener) {
        onWheelListener = listener;
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        onDatePickListener = listener;
    }

    @Override
    protected void makeCenterView(LinearLayout row) {
        yearView = createWheelView();
        monthView = createWheelView();
        dayView = createWheelView();
        yearView.setItems(years, selectedYearIndex);
        monthView.setItems(months, selectedMonthIndex);
        dayView.setItems(days, selectedDayIndex);
        yearView.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onItemSelected(int index) {
                selectedYearIndex = index;
                if (onWheelListener != null) onWheelListener.onYearWheeled(index, years.get(index));
                select(value(years, index), value(months, selectedMonthIndex), value(days, selectedDayIndex));
            }
        });
        monthView.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onItemSelected(int index) {
                selectedMonthIndex = index;
                if (onWheelListener != null) onWheelListener.onMonthWheeled(index, months.get(index));
                select(value(years, selectedYearIndex), value(months, index), value(days, selectedDayIndex));
            }
        });
        dayView.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onItemSelected(int index) {
                selectedDayIndex = index;
                if (onWheelListener != null) onWheelListener.onDayWheeled(index, days.get(index));
            }
        });
        if (mode != MONTH_DAY) addWheel(row, yearView, yearLabel);
        addWheel(row, monthView, monthLabel);
        if (mode != YEAR_MONTH) addWheel(row, dayView, dayLabel);
    }

    @Override
    protected void onSubmit() {
        // Every mode reports through the three-part listener, including YEAR_MONTH, which has no
        // day wheel but still passes a day from the day list. The library's YEAR_MONTH and
        // MONTH_DAY modes report through their own two-part listeners instead.
        if (onDatePickListener != null) onDatePickListener.onDatePicked(getSelectedYear(), getSelectedMonth(), getSelectedDay());
    }
}
