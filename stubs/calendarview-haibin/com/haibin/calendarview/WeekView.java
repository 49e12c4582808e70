/* Stand-in for the haibin CalendarView library (not served here): one week as a row of days, each drawn through
 * the app's subclass hooks onDrawSelected / onDrawScheme / onDrawText. */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class WeekView extends BaseView {

    public WeekView(Context context) {
        super(context);
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);

    @Override
    void drawCell(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        if (hasScheme) {
            boolean selectedDrawn = isSelected && onDrawSelected(canvas, calendar, x, true);
            if (selectedDrawn || !isSelected) {
                // Without a CalendarView this stub keeps the paint's earlier colour for an
                // uncoloured mark, unlike the library, which falls back to the calendar's scheme
                // theme colour.
                mSchemePaint.setColor(calendar.getSchemeColor() != 0 ? calendar.getSchemeColor()
                        : mCalendarView != null ? mCalendarView.mSchemeThemeColor : mSchemePaint.getColor());
                onDrawScheme(canvas, calendar, x);
            }
        } else if (isSelected) {
            onDrawSelected(canvas, calendar, x, false);
        }
        onDrawText(canvas, calendar, x, hasScheme, isSelected);
    }
}
