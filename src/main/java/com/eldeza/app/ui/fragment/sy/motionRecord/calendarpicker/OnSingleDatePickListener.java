package com.eldeza.app.ui.fragment.sy.motionRecord.calendarpicker;

import java.util.Date;

/**
 * Called once when a day is tapped in a single-choice CalendarPicker.
 */
public interface OnSingleDatePickListener {
    void onSingleDatePicked(Date date);
}
