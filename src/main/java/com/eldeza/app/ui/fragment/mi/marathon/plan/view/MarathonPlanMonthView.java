/*
 * Draws one month of a haibin CalendarView for a marathon plan: selected days get a filled circle,
 * and non-scheme day numbers are coloured by whether they fall in the four days after today. The
 * library calls onPreviewHook before drawing, so mRadius is ready for onDrawSelected, then
 * onDrawText for each cell; onDrawScheme only logs and sets a paint colour. All non-scheme days
 * share mOtherMonthTextPaint, whose colour is set again on every onDrawText call.
 */
package com.eldeza.app.ui.fragment.mi.marathon.plan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

public class MarathonPlanMonthView extends MonthView {

    private final String TAG = "MaskMonthView";

    private Paint mSchemeBasicPaint = new Paint();
    private int mRadius,mPadding,mH,mW;

    public MarathonPlanMonthView(Context context) {
        super(context);

        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL);
        mSchemeBasicPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeBasicPaint.setColor(0xff333333);
        mSchemeBasicPaint.setFakeBoldText(true);

        mPadding = dipToPx(getContext(), 4);
        mH = dipToPx(getContext(), 2);
        mW = dipToPx(getContext(), 8);

    }

    /**
     * 此方法在绘制日历时调用且在onDrawSelected前调用
     * 建议在此方法中做一些绘制初始化的工作
     */
    @Override
    protected void onPreviewHook() {
        // Divides before multiplying, so the radius rounds down to a multiple of 3: a 100 px cell
        // gives 100 / 11 = 9, then 27.
        mRadius = Math.min(mItemWidth, mItemHeight) / 11 * 3;
    }

    /**
     * 如果需要点击的动画或者更复杂的选中效果，
     * 可以不重写onDrawSelected，采用alpha动画方式
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        mSelectedPaint.setStyle(Paint.Style.FILL);
        // Circle is centred horizontally and sits one third of the cell height below the cell's
        // top edge y.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 3, mRadius, mSelectedPaint);
        return true;
    }

    /**
     * 绘制标记（如本地任务类型，假日转补假标记 图标和标记文字等）
     * @param canvas
     * @param calendar
     * @param x
     * @param y
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {

        Log.d(TAG,"onDrawScheme");
        mSchemeBasicPaint.setColor(calendar.getSchemeColor());

    }

    /**
     * @param canvas
     * @param calendar 绘制当前年月日
     * @param x
     * @param y
     * @param hasScheme
     */
    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        // Text is lifted by a sixth of the cell height from the library's mTextBaseLine, e.g. 18
        // px for a 108 px cell.
        int cy =  y - mItemHeight / 6;
        if (hasScheme) {
            mSchemeTextPaint.setColor(Color.WHITE);
            canvas.drawText(String.valueOf(calendar.getDay()),cx,mTextBaseLine + cy,calendar.isCurrentDay() ? mCurDayTextPaint : mSchemeTextPaint);
        } else {


            java.util.Calendar today = java.util.Calendar.getInstance();
            int curMonth =  (today.get(java.util.Calendar.MONTH) +1);
            int curDay =  (today.get(java.util.Calendar.DAY_OF_MONTH));
            int actMaxDay =  (today.getActualMaximum(java.util.Calendar.DAY_OF_MONTH));
            int curYear =  today.get(java.util.Calendar.YEAR);
            // Cloning keeps today unchanged, and add rolls the year, so in December the next month
            // is January of the following year.
            java.util.Calendar nextMonthDay = (java.util.Calendar) today.clone();
            nextMonthDay.add(java.util.Calendar.MONTH, 1);
            int nextYear =  nextMonthDay.get(java.util.Calendar.YEAR);
            int nextMonth =  (nextMonthDay.get(java.util.Calendar.MONTH) +1);

            // Exclusive bound for next-month window days. On the 29th of a 31-day month it is 5 -
            // 2 = 3, so the window is the 30th, 31st, 1st and 2nd. Far from month end it goes
            // negative and no next-month day matches.
            int day = 5 - (actMaxDay - curDay);

            // Both the year and the month are compared. The strict bounds select the four days
            // after today, never today itself.
            if(calendar.getYear() == curYear && calendar.getMonth() == curMonth && calendar.getDay() > curDay && calendar.getDay() < curDay + 5){
                //处理可选日期
                if(isSelected){
                    //该日期已选中
                    mOtherMonthTextPaint.setColor(Color.WHITE);
                }else {
                    //该日期未选中
                    mOtherMonthTextPaint.setColor(0xff333333);
                }
            }else if((calendar.getYear() == nextYear && calendar.getMonth() == nextMonth && calendar.getDay() < day)){
                if(isSelected){
                    //该日期已选中
                    mOtherMonthTextPaint.setColor(Color.WHITE);
                }else {
                    //该日期未选中
                    mOtherMonthTextPaint.setColor(0xff333333);
                }
            } else {
                // Any day outside the window turns grey, which also overwrites a colour left on
                // the shared paint by an earlier cell.
                mOtherMonthTextPaint.setColor(0xffababab);
            }
            canvas.drawText(String.valueOf(calendar.getDay()),cx,mTextBaseLine + cy,calendar.isCurrentDay() ? mCurDayTextPaint : mOtherMonthTextPaint);
        }
    }


    private static int dipToPx(Context context, float dip) {
        // Adding 0.5 before the cast rounds to nearest instead of truncating: 2 dip at density
        // 1.75 is 3.5, giving 4 rather than 3.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

}
