/* Stand-in for the haibin CalendarView library (not served here): the container that holds a CalendarView and
 * the content below it; here a plain vertical LinearLayout (no collapsing to the week). */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {

    public CalendarLayout(Context context) {
        this(context, null);
    }

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
