/*
 * Draws one week row of the haibin CalendarView. onPreviewHook sets mRadius from the cell size,
 * and onDrawScheme reads it to paint each of a day's schemes, either as a small dot on the cell's
 * bottom edge or as a large centered disc. onDrawText then writes the day number. Two scheme
 * colors give the number a bold 16 dip paint in that color, and any other case uses the library's
 * current-month paint. A cell for today's day in the current month shows the pregnancy_today
 * string instead of the number.
 */
package com.eldeza.app.ui.fragment.sy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.blankj.utilcode.util.ColorUtils;
import com.eldeza.app.R;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Week row of the calendar that paints scheme marks and day numbers; the cell for today's date
 * shows the pregnancy_today string instead of the number.
 */
public class MenstrualWeekView extends WeekView {

    private String TAG = "MenstrualWeekView";

    /**
     * 圆点半径
     */
    private int mRadius;

    /**
     * 两点之间的间距 (Distance between two points)
     */
    private int mPadding;

    /**
     * Only hands the context to WeekView; the sizes used for drawing are set later, in
     * onPreviewHook.
     */
    public MenstrualWeekView(Context context) {
        super(context);
    }


    @Override
    protected void onPreviewHook() {
        // Two fifths of the shorter cell side, with integer division first: width 104 and height
        // 120 give 104 / 5 = 20, times 2 = 40 px, so the discs in onDrawScheme get radius 38.
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        // 3 dip turned into pixels by dipToPx, e.g. 5 px at density 1.5.
        mPadding = dipToPx(getContext(), 3);
    }

    /**
     * @param canvas     canvas
     * @param calendar   日历计算 (calendar)
     * @param x          日历Card x起点坐标 (x)
     * @param hasScheme  是否是标记的日期（Whether there is a schedule mark）
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        int cx = mItemWidth / 2;
        int cy = mItemHeight / 2;
        // Draws nothing itself and returns true exactly when the day has a scheme.
        if (hasScheme) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param canvas    canvas
     * @param calendar  日历计算 (calendar)
     * @param x         日历Card x起点坐标 (x)
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        // Schemes are painted in list order, so a later one covers an earlier one where they
        // overlap; colors are matched exactly, alpha included.
        for (int i = 0; i < calendar.getSchemes().size(); i++) {
            Calendar.Scheme scheme = calendar.getSchemes().get(i);
            // Only this exact color gets a 3 px dot centered on the cell's bottom edge (cy is
            // mItemHeight, not the middle); x is the cell's left edge, so cx is its horizontal
            // center.
            if (scheme.getShcemeColor() == ColorUtils.string2Int("#FFDD4545")) {
                int cx = x + mItemWidth / 2;
                int cy = mItemHeight;
                mSchemePaint.setColor(scheme.getShcemeColor());
                canvas.drawCircle(cx, cy, 3, mSchemePaint);
            } else {
                //点的 x轴坐标
                int cx = x + mItemWidth / 2;
                //点的 y轴坐标
                int cy = mItemHeight / 2;
                mSchemePaint.setColor(scheme.getShcemeColor());
                // Every other color fills a disc centered in the cell, 2 px smaller than mRadius,
                // e.g. 38 px for an mRadius of 40.
                canvas.drawCircle(cx, cy, mRadius - 2, mSchemePaint);
            }

        }
    }

    /**
     * @param canvas        canvas
     * @param calendar      日历计算 (calendar)
     * @param x             日历Card x起点坐标 (x)
     * @param hasScheme     是否是标记的日期（Whether there is a schedule mark）
     * @param isSelectDate  是否是选中日期（Is it Selected Date）
     */
    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelectDate) {
        // baselineY and mTextBaseLine hold the same value and are used interchangeably below.
        float baselineY = mTextBaseLine;
        int cx = x + mItemWidth / 2;

        // Only the day of month, with no leading zero, e.g. "7"; empty when the cell is not in the
        // current year and month, so no cell of another month matches.
        LocalDateTime now = LocalDateTime.now();
        String today = calendar.getYear() == now.getYear() && calendar.getMonth() == now.getMonthValue()
                ? DateTimeFormatter.ofPattern("d").format(now) : "";
        // The selected and unselected branches run the same drawing code, so selection does not
        // change the text drawn here.
        if (isSelectDate) {
            if (hasScheme) {
                // Text is drawn once per scheme, so a day with two schemes gets its number drawn
                // twice at the same spot, with the last scheme's paint on top.
                for (int i = 0; i < calendar.getSchemes().size(); i++) {
                    // A new bold 16 dip paint is built on each draw, using the scheme color's RGB
                    // digits with alpha set to FF, so the number is opaque even though the scheme
                    // color is translucent.
                    if (calendar.getSchemes().get(i).getShcemeColor() == ColorUtils.string2Int("#55FF6618")) {
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        paint.setStyle(Paint.Style.FILL);
                        paint.setTextAlign(Paint.Align.CENTER);
                        paint.setColor(0xFFFF6618);
                        paint.setFakeBoldText(true);
                        paint.setTextSize(dipToPx(getContext(), 16));
                        // Compares digit strings, e.g. today "7" against 7 + ""; a match draws the
                        // pregnancy_today string in this same paint instead of the number.
                        if (today.equalsIgnoreCase(calendar.getDay() + "")) {
                            canvas.drawText(getContext().getString(R.string.pregnancy_today), cx, mTextBaseLine, paint);
                        } else {
                            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine, paint);
                        }
                    } else if (calendar.getSchemes().get(i).getShcemeColor() == ColorUtils.string2Int("#559E5EFF")) {
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        paint.setStyle(Paint.Style.FILL);
                        paint.setTextAlign(Paint.Align.CENTER);
                        paint.setColor(0xFF9E5EFF);
                        paint.setFakeBoldText(true);
                        paint.setTextSize(dipToPx(getContext(), 16));
                        if (today.equalsIgnoreCase(calendar.getDay() + "")) {
                            canvas.drawText(getContext().getString(R.string.pregnancy_today), cx, mTextBaseLine, paint);
                        } else {
                            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine, paint);
                        }
                    } else {
                        // Schemes of any other color fall back to the library's
                        // mCurMonthTextPaint.
                        if (today.equalsIgnoreCase(calendar.getDay() + "")) {
                            canvas.drawText(getContext().getString(R.string.pregnancy_today), cx, mTextBaseLine, mCurMonthTextPaint);
                        } else {
                            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, mCurMonthTextPaint);
                        }
                    }
                }

            } else {
                // No scheme: plain mCurMonthTextPaint text, with today's cell replaced as above.
                if (today.equalsIgnoreCase(calendar.getDay() + "")) {
                    canvas.drawText(getContext().getString(R.string.pregnancy_today), cx, mTextBaseLine, mCurMonthTextPaint);
                } else {
                    canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, mCurMonthTextPaint);
                }
            }
        } else if (hasScheme) {
            for (int i = 0; i < calendar.getSchemes().size(); i++) {
                if (calendar.getSchemes().get(i).getShcemeColor() == ColorUtils.string2Int("#55FF6618")) {
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setColor(0xFFFF6618);
                    paint.setFakeBoldText(true);
                    paint.setTextSize(dipToPx(getContext(), 16));
                    if (today.equalsIgnoreCase(calendar.getDay() + "")) {
                        canvas.drawText(getContext().getString(R.string.pregnancy_today), cx, mTextBaseLine, paint);
                    } else {
                        canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine, paint);
                    }
                } else if (calendar.getSchemes().get(i).getShcemeColor() == ColorUtils.string2Int("#559E5EFF")) {
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setColor(0xFF9E5EFF);
                    paint.setFakeBoldText(true);
                    paint.setTextSize(dipToPx(getContext(), 16));
                    if (today.equalsIgnoreCase(calendar.getDay() + "")) {
                        canvas.drawText(getContext().getString(R.string.pregnancy_today), cx, mTextBaseLine, paint);
                    } else {
                        canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine, paint);
                    }
                } else {
                    if (today.equalsIgnoreCase(calendar.getDay() + "")) {
                        canvas.drawText(getContext().getString(R.string.pregnancy_today), cx, mTextBaseLine, mCurMonthTextPaint);
                    } else {
                        canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, mCurMonthTextPaint);
                    }
                }
            }
        } else {
            // Days with neither a selection nor a scheme.
            if (today.equalsIgnoreCase(calendar.getDay() + "")) {
                canvas.drawText(getContext().getString(R.string.pregnancy_today), cx, mTextBaseLine, mCurMonthTextPaint);
            } else {
                canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, mCurMonthTextPaint);
            }
        }
    }

    /**
     * Converts dip to whole pixels using the display density, adding 0.5 before truncating so the
     * result rounds to nearest: 3 dip at density 1.5 is 4.5 + 0.5 = 5 px, and 16 dip at density 2
     * is 32 px.
     */
    private static int dipToPx(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
