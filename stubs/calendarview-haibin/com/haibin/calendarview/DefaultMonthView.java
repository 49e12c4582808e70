/* Stand-in for the haibin CalendarView library (not served here): the month view a CalendarView draws its days with
 * when its layout names no month_view: each day's number, a marked day on a circle of its mark's colour (the day's
 * scheme colour, else its first scheme's), the selected day on a circle of the selected colour (a marked one keeps
 * its mark inside a ring of that colour). */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public class DefaultMonthView extends MonthView {

    public DefaultMonthView(Context context) {
        super(context);
    }

    private void circle(Canvas canvas, int x, int y, Paint paint, float size) {
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) * size, paint);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        circle(canvas, x, y, mSelectedPaint, hasScheme ? 0.5f : 0.42f);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        if (calendar.getSchemeColor() == 0 && calendar.getSchemes() != null && !calendar.getSchemes().isEmpty()) {
            mSchemePaint.setColor(calendar.getSchemes().get(0).getShcemeColor());
        }
        circle(canvas, x, y, mSchemePaint, 0.42f);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        Paint paint = !calendar.isCurrentMonth() ? mOtherMonthTextPaint : calendar.isCurrentDay() ? mCurDayTextPaint
                : isSelected ? mSelectTextPaint : hasScheme ? mSchemeTextPaint : mCurMonthTextPaint;
        canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, y + mTextBaseLine, paint);
    }
}
