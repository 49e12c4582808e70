/*
 * Draws each month-grid day cell with its number near the top, a thin divider along its top edge
 * and an orange "today" badge on the current date. The day's schemes are stacked below the number
 * as bars, one per scheme, solid for scheme text "1" and dashed for "0". After five bars a
 * right-aligned "+N" gives the remaining count. Spacing is converted from dp once in the
 * constructor, and colors are read from the skin resources on every draw.
 */
package com.eldeza.app.ui.fragment.rl.second;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.eldeza.app.R;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

import skin.support.content.res.SkinCompatResources;

/**
 * @description: 月视图
 */
public class RlSecondMonthView extends MonthView {
    /**
     * A separate paint for the bars, so the base-class scheme text paint keeps its own settings
     * for the "+N" text.
     */
    private Paint mSchemeBasicPaint = new Paint();
    private int mRadius;
    private int mPaddingH;//左右两侧空间
    private int mPaddingV;//直线之间的空间
    private int mLineHeight; //单个直线高度


    public RlSecondMonthView(Context context) {
        super(context);
        mRadius = ConvertUtils.dp2px(10);
        mPaddingH = ConvertUtils.dp2px(3);
        mPaddingV = ConvertUtils.dp2px(1);
        mLineHeight = ConvertUtils.dp2px(5);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // The selected fill covers the whole cell with no inset.
        RectF rectF = new RectF(x, y, x + mItemWidth, y + mItemHeight);
        mSelectedPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.plan_month_selected_theme_color));
        canvas.drawRoundRect(rectF, mRadius, mRadius, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // Bar i starts at a third of the cell height plus i steps of bar height plus gap; with 5dp
        // bars and 1dp gaps each step is 6dp.
        for (int i = 0; i < calendar.getSchemes().size(); i++) {
            // At the sixth scheme the loop stops; eight schemes show five bars and "+3", placed
            // one text size below where a sixth bar would begin.
            if (i == 5) {
                mSchemeTextPaint.setTextAlign(Paint.Align.RIGHT);
                mSchemeTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.plan_month_current_month_text_color));
                canvas.drawText("+" + (calendar.getSchemes().size() - 5),
                        x + mItemWidth, y + mItemHeight / 3 + (mLineHeight + mPaddingV) * 5 + mSchemeTextPaint.getTextSize(),
                        mSchemeTextPaint);
                break;
            }

            Calendar.Scheme scheme = calendar.getSchemes().get(i);
            mSchemeBasicPaint.setColor(scheme.getShcemeColor());
            mSchemeBasicPaint.setAntiAlias(true);
            mSchemeBasicPaint.setTextAlign(Paint.Align.CENTER);
            mSchemeBasicPaint.setFakeBoldText(true);
            mSchemeBasicPaint.setStyle(Paint.Style.FILL);
            // A scheme whose text is neither "1" nor "0" draws nothing but still takes its row.
            if (scheme.getScheme().equals("1")) {
                canvas.drawRect(x + mPaddingH, y + mItemHeight / 3 + (mLineHeight + mPaddingV) * i,
                        x + mItemWidth - mPaddingH, y + mItemHeight / 3 + mLineHeight + (mLineHeight + mPaddingV) * i, mSchemeBasicPaint);
            } else if (scheme.getScheme().equals("0")) {
                for (int j = 0; j < 4; j++) {
                    // The padded width is split into 11 units, and segment j covers units 3j to
                    // 3j+2 (two on, one off). With 110px and no padding this gives 0–20, 30–50,
                    // 60–80 and 90–110.
                    float x1 = (mItemWidth - mPaddingH * 2) / 11f;
                    float x2 = (mItemWidth - mPaddingH * 2) / 11f;
                    canvas.drawRect(x + mPaddingH + x1 * (j * 3), y + mItemHeight / 3 + (mLineHeight + mPaddingV) * i,
                            x + mPaddingH + x2 * (j * 3 + 2), y + mItemHeight / 3 + mLineHeight + (mLineHeight + mPaddingV) * i, mSchemeBasicPaint);
                }
            }
        }
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        final int cx = x + mItemWidth / 2;
        // Raising the center by a third of the height lifts the day number above the row baseline,
        // clear of the bars that start at one third.
        final int cy = y - mItemHeight / 3;

        mCurMonthTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.plan_month_current_month_text_color));
        canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + cy, mCurMonthTextPaint);
        mCurMonthLunarTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.plan_month_current_month_lunar_text_color));
        // A 0.5px-high rectangle in the lunar text color serves as the cell's top divider.
        canvas.drawRect(x, y, x + mItemWidth, y + 0.5f, mCurMonthLunarTextPaint);

        //判断是否是当天,如果是则打印出今天背景
        if (calendar.isCurrentDay()) {
            // mItemWidth / 4 * 3 uses integer division, so a 101px cell puts the badge at x + 75 +
            // 15; dy raises its center by half the lunar text size to sit around the label.
            float dx = x + mItemWidth / 4 * 3 + 15;
            float dy = mTextBaseLine + cy - mSelectedLunarTextPaint.getTextSize() / 2;
            Paint todayPaint = new Paint();
            todayPaint.setColor(ColorUtils.string2Int("#FF6618"));
            todayPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(dx, dy, 20, todayPaint);
            // The shared lunar paint is left white after this, so later uses of it draw in white.
            mSelectedLunarTextPaint.setColor(Color.WHITE);
            canvas.drawText(getContext().getString(R.string.pregnancy_today), dx, mTextBaseLine + cy, mSelectedLunarTextPaint);
        }
    }
}
