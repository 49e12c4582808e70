/* Stand-in for the haibin CalendarView library (not served here): one month as a grid of weeks (with the
 * neighbouring months' days filling the first and last week); each day is drawn through the app's subclass
 * hooks onDrawSelected / onDrawScheme / onDrawText. */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class MonthView extends BaseView {

    public MonthView(Context context) {
        super(context);
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    void drawCell(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        if (hasScheme) {
            boolean selectedDrawn = isSelected && onDrawSelected(canvas, calendar, x, y, true);
            if (selectedDrawn || !isSelected) {
                mSchemePaint.setColor(calendar.getSchemeColor() != 0 ? calendar.getSchemeColor()
                        : mCalendarView != null ? mCalendarView.mSchemeThemeColor : mSchemePaint.getColor());
                onDrawScheme(canvas, calendar, x, y);
            }
        } else if (isSelected) {
            onDrawSelected(canvas, calendar, x, y, false);
        }
        onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
    }
}
