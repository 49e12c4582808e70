/* Stand-in for the addapp pickers library (not served here): year / month / day / hour / minute wheels, the
 * date within a date range and the time within a time range (24-hour, or 12-hour in mode HOUR_12). Reports
 * wheel moves and, from the dialog of show(), the confirmed date and time. */
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import cn.addapp.pickers.util.DateUtils;
import cn.addapp.pickers.widget.WheelView;

public class DateTimePicker extends WheelPicker {

    public static final int HOUR_24 = 3;
    public static final int HOUR_12 = 4;

    public interface OnWheelListener {
        void onYearWheeled(int index, String year);

        void onMonthWheeled(int index, String month);

        void onDayWheeled(int index, String day);

        void onHourWheeled(int index, String hour);

        void onMinuteWheeled(int index, String minute);
    }

    public interface OnYearMonthDayTimePickListener {
        void onDateTimePicked(String year, String month, String day, String hour, String minute);
    }

    private final DatePicker datePicker;
    private int startHour, startMinute, endHour, endMinute = 59;
    private final List<String> hours = new ArrayList<>();
    private final List<String> minutes = new ArrayList<>();
    // read and written by the app through reflection: keep the names
    private int selectedHourIndex;
    private int selectedMinuteIndex;
    private WheelView hourView, minuteView;
    private String hourLabel = "", minuteLabel = "";
    private OnWheelListener onWheelListener;
    private OnYearMonthDayTimePickListener onDateTimePickListener;

    public DateTimePicker(Activity activity) {
        this(activity, HOUR_24);
    }

    public DateTimePicker(Activity activity, int timeMode) {
        super(activity);
        datePicker = new DatePicker(activity);
        startHour = timeMode == HOUR_12 ? 1 : 0;
        endHour = timeMode == HOUR_12 ? 12 : 23;
        initHours();
        changeMinuteData(startHour);
    }

    private void initHours() {
        hours.clear();
        for (int h = startHour; h <= endHour; h++) hours.add(DateUtils.fillZero(h));
        if (selectedHourIndex >= hours.size()) selectedHourIndex = Math.max(0, hours.size() - 1);
        if (hourView != null) hourView.setItems(hours, selectedHourIndex);
    }

    /** Rebuilds the minute list for the given hour (a partial hour at the ends of the time range). */
    private void changeMinuteData(int hour) {
        minutes.clear();
        int from = hour == startHour ? startMinute : 0;
        int to = hour == endHour ? endMinute : 59;
        for (int m = from; m <= to; m++) minutes.add(DateUtils.fillZero(m));
        if (selectedMinuteIndex >= minutes.size()) selectedMinuteIndex = Math.max(0, minutes.size() - 1);
        if (minuteView != null) minuteView.setItems(minutes, selectedMinuteIndex);
    }

    private int currentHour() {
        if (hours.isEmpty()) return startHour;
        return Integer.parseInt(hours.get(Math.min(selectedHourIndex, hours.size() - 1)));
    }

    public void setDateRangeStart(int year, int month, int day) {
        datePicker.setRangeStart(year, month, day);
    }

    public void setDateRangeEnd(int year, int month, int day) {
        datePicker.setRangeEnd(year, month, day);
    }

    public void setTimeRangeStart(int hour, int minute) {
        startHour = hour;
        startMinute = minute;
        initHours();
        changeMinuteData(currentHour());
    }

    public void setTimeRangeEnd(int hour, int minute) {
        endHour = hour;
        endMinute = minute;
        initHours();
        changeMinuteData(currentHour());
    }

    public void setSelectedItem(int year, int month, int day, int hour, int minute) {
        datePicker.setSelectedItem(year, month, day);
        selectedHourIndex = Math.max(0, hours.indexOf(DateUtils.fillZero(hour)));
        changeMinuteData(currentHour());
        selectedMinuteIndex = Math.max(0, minutes.indexOf(DateUtils.fillZero(minute)));
        if (hourView != null) hourView.setSelectedIndex(selectedHourIndex);
        if (minuteView != null) minuteView.setSelectedIndex(selectedMinuteIndex);
    }

    public void setLabel(String yearLabel, String monthLabel, String dayLabel, String hourLabel, String minuteLabel) {
        datePicker.setLabel(yearLabel, monthLabel, dayLabel);
        this.hourLabel = hourLabel;
        this.minuteLabel = minuteLabel;
    }

    public String getSelectedYear() {
        return datePicker.getSelectedYear();
    }

    public String getSelectedMonth() {
        return datePicker.getSelectedMonth();
    }

    public String getSelectedDay() {
        return datePicker.getSelectedDay();
    }

    public String getSelectedHour() {
        return hours.isEmpty() ? "" : hours.get(Math.min(selectedHourIndex, hours.size() - 1));
    }

    public String getSelectedMinute() {
        return minutes.isEmpty() ? "" : minutes.get(Math.min(selectedMinuteIndex, minutes.size() - 1));
    }

    public void setOnWheelListener(final OnWheelListener listener) {
        onWheelListener = listener;
        datePicker.setOnWheelListener(listener == null ? null : new DatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {
                listener.onYearWheeled(index, year);
            }

            @Override
            public void onMonthWheeled(int index, String month) {
                listener.onMonthWheeled(index, month);
            }

            @Override
            public void onDayWheeled(int index, String day) {
                listener.onDayWheeled(index, day);
            }
        });
    }

    public void setOnDateTimePickListener(OnYearMonthDayTimePickListener listener) {
        onDateTimePickListener = listener;
    }

    @Override
    protected void makeCenterView(LinearLayout row) {
        datePicker.setTextSize(textSize);
        datePicker.setSelectedTextColor(selectedTextColor);
        datePicker.setUnSelectedTextColor(unSelectedTextColor);
        datePicker.setLineConfig(lineConfig);
        datePicker.setCanLoop(canLoop);
        datePicker.setCanLinkage(canLinkage);
        datePicker.setWeightEnable(weightEnable);
        datePicker.setOuterLabelEnable(outerLabelEnable);
        datePicker.makeCenterView(row);
        changeMinuteData(currentHour());
        hourView = createWheelView();
        hourView.setItems(hours, selectedHourIndex);
        minuteView = createWheelView();
        minuteView.setItems(minutes, selectedMinuteIndex);
        hourView.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onItemSelected(int index) {
                selectedHourIndex = index;
                if (onWheelListener != null) onWheelListener.onHourWheeled(index, hours.get(index));
                changeMinuteData(currentHour());
            }
        });
        minuteView.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onItemSelected(int index) {
                selectedMinuteIndex = index;
                if (onWheelListener != null) onWheelListener.onMinuteWheeled(index, minutes.get(index));
            }
        });
        addWheel(row, hourView, hourLabel);
        addWheel(row, minuteView, minuteLabel);
    }

    @Override
    protected void onSubmit() {
        if (onDateTimePickListener != null) {
            onDateTimePickListener.onDateTimePicked(getSelectedYear(), getSelectedMonth(), getSelectedDay(),
                    getSelectedHour(), getSelectedMinute());
        }
    }
}
