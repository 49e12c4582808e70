/* Stand-in for the addapp pickers library (not served here): hour and minute wheels within a range (24-hour,
 * or 12-hour in mode HOUR_12); the minutes of the first/last hour follow the range. Reports wheel moves and,
 * from the dialog of show(), the confirmed time. */
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import cn.addapp.pickers.util.DateUtils;
import cn.addapp.pickers.widget.WheelView;

public class TimePicker extends WheelPicker {

    public static final int HOUR_24 = 3;
    public static final int HOUR_12 = 4;

    public interface OnWheelListener {
        void onHourWheeled(int index, String hour);

        void onMinuteWheeled(int index, String minute);
    }

    public interface OnTimePickListener {
        void onTimePicked(String hour, String minute);
    }

    private final int mode;
    private int startHour, startMinute, endHour, endMinute;
    private final List<String> hours = new ArrayList<>();
    private final List<String> minutes = new ArrayList<>();
    // read and written by the app through reflection: keep the names
    private int selectedHourIndex;
    private int selectedMinuteIndex;
    private String hourLabel = "", minuteLabel = "";
    private WheelView hourView, minuteView;
    private OnWheelListener onWheelListener;
    private OnTimePickListener onTimePickListener;

    public TimePicker(Activity activity) {
        this(activity, HOUR_24);
    }

    public TimePicker(Activity activity, int mode) {
        super(activity);
        this.mode = mode;
        startHour = mode == HOUR_12 ? 1 : 0;
        endHour = mode == HOUR_12 ? 12 : 23;
        endMinute = 59;
        initHours();
        changeMinuteData(startHour);
    }

    private void initHours() {
        hours.clear();
        for (int h = startHour; h <= endHour; h++) hours.add(DateUtils.fillZero(h));
    }

    /** Rebuilds the minute list for the given hour (a partial hour at the ends of the range). */
    private void changeMinuteData(int hour) {
        minutes.clear();
        int from = hour == startHour ? startMinute : 0;
        int to = hour == endHour ? endMinute : 59;
        for (int m = from; m <= to; m++) minutes.add(DateUtils.fillZero(m));
        if (selectedMinuteIndex >= minutes.size()) selectedMinuteIndex = Math.max(0, minutes.size() - 1);
        if (minuteView != null) minuteView.setItems(minutes, selectedMinuteIndex);
    }

    public void setRangeStart(int hour, int minute) {
        startHour = hour;
        startMinute = minute;
        initHours();
        changeMinuteData(currentHour());
    }

    public void setRangeEnd(int hour, int minute) {
        endHour = hour;
        endMinute = minute;
        initHours();
        changeMinuteData(currentHour());
    }

    private int currentHour() {
        if (hours.isEmpty()) return startHour;
        return Integer.parseInt(hours.get(Math.min(selectedHourIndex, hours.size() - 1)));
    }

    public void setSelectedItem(int hour, int minute) {
        int hi = hours.indexOf(DateUtils.fillZero(hour));
        selectedHourIndex = Math.max(0, hi);
        changeMinuteData(currentHour());
        int mi = minutes.indexOf(DateUtils.fillZero(minute));
        selectedMinuteIndex = Math.max(0, mi);
        if (hourView != null) hourView.setSelectedIndex(selectedHourIndex);
        if (minuteView != null) minuteView.setSelectedIndex(selectedMinuteIndex);
    }

    public void setLabel(String hourLabel, String minuteLabel) {
        this.hourLabel = hourLabel;
        this.minuteLabel = minuteLabel;
    }

    public String getSelectedHour() {
        return hours.isEmpty() ? "" : hours.get(Math.min(selectedHourIndex, hours.size() - 1));
    }

    public String getSelectedMinute() {
        return minutes.isEmpty() ? "" : minutes.get(Math.min(selectedMinuteIndex, minutes.size() - 1));
    }

    public void setOnWheelListener(OnWheelListener listener) {
        onWheelListener = listener;
    }

    public void setOnTimePickListener(OnTimePickListener listener) {
        onTimePickListener = listener;
    }

    @Override
    protected void makeCenterView(LinearLayout row) {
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
                if (canLinkage) changeMinuteData(currentHour());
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
        if (onTimePickListener != null) onTimePickListener.onTimePicked(getSelectedHour(), getSelectedMinute());
    }
}
