/*
 * Draws each day cell of a one-week strip as a rounded box holding a weekday label, or the "today"
 * label on the current date, above the day number. onPreviewHook fixes the sizes and loads the
 * skin colors into the base-class paints that the three drawing methods share. onDrawSelected
 * draws the selected fill and, on days with a scheme, the white-on-fill text. onDrawScheme draws
 * scheme days with a plain box and a dot in the scheme color, and onDrawText draws only days
 * without a scheme.
 */
package com.eldeza.app.ui.fragment.rl.first;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.blankj.utilcode.util.ConvertUtils;
import com.eldeza.app.R;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

import skin.support.content.res.SkinCompatResources;

/**
 * @description: 周视图
 */
public class RlFirstWeekView extends WeekView {

    /**
     * Corner radius (10dp) and horizontal inset on each side (2dp) of every cell box; both stay
     * zero until onPreviewHook runs.
     */
    private int mRadius;
    private int mPadding;
    /**
     * Kept to look up the weekday and "today" label strings while drawing.
     */
    private Context mContext;

    public RlFirstWeekView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onPreviewHook() {
        mRadius = ConvertUtils.dp2px(10);
        mPadding = ConvertUtils.dp2px(2);
        // Colors are read from the current skin each time the hook runs, not cached elsewhere.
        mSelectedPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.plan_week_selected_theme_color));
        mSelectTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.plan_week_selected_text_color));
        mOtherMonthTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.plan_week_other_month_text_color));
        mCurMonthTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.plan_week_current_month_text_color));
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {

        // The box spans the full cell height but is inset by mPadding on both sides; with x = 0,
        // width 50px and a 4px inset it runs from 4 to 46.
        canvas.drawRoundRect(new RectF(x + mPadding, 0, x + mItemWidth - mPadding, mItemHeight), mRadius, mRadius, mSelectedPaint);

        // Selected days without a scheme get their text from the isSelected branch of onDrawText
        // instead.
        if (hasScheme) {
            int cx = x + mItemWidth / 2;
            // The label sits a sixth of the height above the baseline and the number a tenth below
            // it; for a 120px cell that is baseline-20 and baseline+12.
            int top = mItemHeight / 6;
            String week = "";
            // getWeek counts from 0 for Sunday to 6 for Saturday; any other value leaves the label
            // empty.
            switch (calendar.getWeek()) {
                case 0:
                    week = mContext.getString(R.string.plan_week_sunday);
                    break;
                case 1:
                    week = mContext.getString(R.string.plan_week_monday);
                    break;
                case 2:
                    week = mContext.getString(R.string.plan_week_tuesday);
                    break;
                case 3:
                    week = mContext.getString(R.string.plan_week_wednesday);
                    break;
                case 4:
                    week = mContext.getString(R.string.plan_week_thursday);
                    break;
                case 5:
                    week = mContext.getString(R.string.plan_week_friday);
                    break;
                case 6:
                    week = mContext.getString(R.string.plan_week_saturday);
                    break;
            }
            // For the current date the "today" label replaces the weekday name.
            if (calendar.isCurrentDay()) {
                week = mContext.getString(R.string.plan_week_today);
            }
            canvas.drawText(week, cx, mTextBaseLine - top, mSelectTextPaint);
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + mItemHeight / 10, mSelectTextPaint);
        }
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        int cx = x + mItemWidth / 2;
        int top = mItemHeight / 6;
        String week = "";
        switch (calendar.getWeek())
        {
            case 0:
                week = mContext.getString(R.string.plan_week_sunday);
                break;
            case 1:
                week = mContext.getString(R.string.plan_week_monday);
                break;
            case 2:
                week = mContext.getString(R.string.plan_week_tuesday);
                break;
            case 3:
                week = mContext.getString(R.string.plan_week_wednesday);
                break;
            case 4:
                week = mContext.getString(R.string.plan_week_thursday);
                break;
            case 5:
                week = mContext.getString(R.string.plan_week_friday);
                break;
            case 6:
                week = mContext.getString(R.string.plan_week_saturday);
                break;
        }
        if (calendar.isCurrentDay()) {
            week = mContext.getString(R.string.plan_week_today);
        }
        // The unselected box is filled with the other-month text paint, and its text uses the
        // current-month paint, matching unselected days in onDrawText.
        canvas.drawRoundRect(new RectF(x + mPadding, 0, x + mItemWidth - mPadding, mItemHeight), mRadius, mRadius, mOtherMonthTextPaint);
        canvas.drawText(week,cx,mTextBaseLine-top,mCurMonthTextPaint);
        canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + mItemHeight / 10, mCurMonthTextPaint);
        // The shared scheme paint is reset on every call because its color comes from each day's
        // scheme color.
        mSchemeTextPaint.setAntiAlias(true);
        mSchemeTextPaint.setColor(calendar.getSchemeColor());
        mSchemeTextPaint.setStyle(Paint.Style.FILL);
        mSchemeTextPaint.setAlpha(255);
        // The dot has a fixed 10px radius, not converted from dp, and is centered a quarter of the
        // height below the baseline; for 120px that is baseline+30, under the number at
        // baseline+12.
        canvas.drawCircle(cx, mTextBaseLine + mItemHeight / 4, 10, mSchemeTextPaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        // Days with a scheme are skipped so they are drawn only by onDrawScheme.
        if (!hasScheme) {
            int cx = x + mItemWidth / 2;
            int top = mItemHeight / 6;
            String week = "";
            switch (calendar.getWeek()) {
                case 0:
                    week = mContext.getString(R.string.plan_week_sunday);
                    break;
                case 1:
                    week = mContext.getString(R.string.plan_week_monday);
                    break;
                case 2:
                    week = mContext.getString(R.string.plan_week_tuesday);
                    break;
                case 3:
                    week = mContext.getString(R.string.plan_week_wednesday);
                    break;
                case 4:
                    week = mContext.getString(R.string.plan_week_thursday);
                    break;
                case 5:
                    week = mContext.getString(R.string.plan_week_friday);
                    break;
                case 6:
                    week = mContext.getString(R.string.plan_week_saturday);
                    break;
            }
            if (calendar.isCurrentDay()) {
                week = mContext.getString(R.string.plan_week_today);
            }
            // A selected day only gets text here, since its filled box comes from onDrawSelected.
            if (isSelected) {
                canvas.drawText(week, cx, mTextBaseLine - top, mSelectTextPaint);
                canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + mItemHeight / 10, mSelectTextPaint);
            } else {
                canvas.drawRoundRect(new RectF(x + mPadding, 0, x + mItemWidth - mPadding, mItemHeight), mRadius, mRadius, mOtherMonthTextPaint);
                canvas.drawText(week, cx, mTextBaseLine - top, mCurMonthTextPaint);
                canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + mItemHeight / 10, mCurMonthTextPaint);
            }
        }
    }
}
