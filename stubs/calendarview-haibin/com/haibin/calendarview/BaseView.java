/* Stand-in for the haibin CalendarView library (not served here): what MonthView and WeekView share: the day
 * cells, the paints the app's subclasses draw with, and tap-to-select. */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseView extends View {

    CalendarView mCalendarView;

    protected Context mContext;
    protected List<Calendar> mItems = new ArrayList<>();
    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;

    protected Paint mCurMonthTextPaint = new Paint();
    protected Paint mOtherMonthTextPaint = new Paint();
    protected Paint mCurMonthLunarTextPaint = new Paint();
    protected Paint mOtherMonthLunarTextPaint = new Paint();
    protected Paint mSelectedLunarTextPaint = new Paint();
    protected Paint mSchemeLunarTextPaint = new Paint();
    protected Paint mCurDayLunarTextPaint = new Paint();
    protected Paint mSchemeTextPaint = new Paint();
    protected Paint mSchemePaint = new Paint();
    protected Paint mSelectedPaint = new Paint();
    protected Paint mSelectTextPaint = new Paint();
    protected Paint mCurDayTextPaint = new Paint();

    private float mDownX, mDownY;

    public BaseView(Context context) {
        super(context);
        mContext = context;
        for (Paint p : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mCurMonthLunarTextPaint,
                mOtherMonthLunarTextPaint, mSelectedLunarTextPaint, mSchemeLunarTextPaint, mCurDayLunarTextPaint,
                mSchemeTextPaint, mSelectTextPaint, mCurDayTextPaint}) {
            p.setAntiAlias(true);
            p.setTextAlign(Paint.Align.CENTER);
            p.setFakeBoldText(false);
        }
        mSchemePaint.setAntiAlias(true);
        mSchemePaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
    }

    /** Takes the colours and sizes of the CalendarView's attributes. */
    void setup(CalendarView view) {
        mCalendarView = view;
        float textSize = view.mDayTextSize;
        float lunarSize = view.mLunarTextSize;
        mCurMonthTextPaint.setColor(view.mCurrentMonthTextColor);
        mCurMonthTextPaint.setTextSize(textSize);
        mOtherMonthTextPaint.setColor(view.mOtherMonthTextColor);
        mOtherMonthTextPaint.setTextSize(textSize);
        mSchemeTextPaint.setColor(view.mSchemeTextColor);
        mSchemeTextPaint.setTextSize(textSize);
        mSelectTextPaint.setColor(view.mSelectedTextColor);
        mSelectTextPaint.setTextSize(textSize);
        mCurDayTextPaint.setColor(view.mCurDayTextColor);
        mCurDayTextPaint.setTextSize(textSize);
        mCurMonthLunarTextPaint.setColor(view.mCurMonthLunarTextColor);
        mCurMonthLunarTextPaint.setTextSize(lunarSize);
        mOtherMonthLunarTextPaint.setColor(view.mOtherMonthLunarTextColor);
        mOtherMonthLunarTextPaint.setTextSize(lunarSize);
        mSelectedLunarTextPaint.setColor(view.mSelectedLunarTextColor);
        mSelectedLunarTextPaint.setTextSize(lunarSize);
        mSchemeLunarTextPaint.setColor(view.mSchemeLunarTextColor);
        mSchemeLunarTextPaint.setTextSize(lunarSize);
        mCurDayLunarTextPaint.setColor(view.mCurDayTextColor);
        mCurDayLunarTextPaint.setTextSize(lunarSize);
        mSchemePaint.setColor(view.mSchemeThemeColor);
        mSelectedPaint.setColor(view.mSelectedThemeColor);
        mItemHeight = view.mCalendarItemHeight;
        Paint.FontMetrics fm = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - fm.descent + (fm.bottom - fm.top) / 2;
    }

    /** Called before the cells are drawn. */
    protected void onPreviewHook() {
    }

    protected int rows() {
        return Math.max(1, (mItems.size() + 6) / 7);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, mItemHeight * rows());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each cell is a seventh of the whole width; the library first takes the calendar padding
        // off both sides, and this stub has no padding setting.
        mItemWidth = w / 7;
    }

    protected boolean hasScheme(Calendar calendar) {
        return calendar.hasScheme();
    }

    protected boolean isSelected(Calendar calendar) {
        return mCalendarView != null && calendar.equals(mCalendarView.getSelectedCalendar());
    }

    /**
     * Only a short tap, ending within 20 pixels of where it started, selects a day here; the
     * library also reports long presses on a day, which this stub never does.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - mDownX) < 20 && Math.abs(event.getY() - mDownY) < 20 && mItemWidth > 0) {
                    int col = Math.min(6, (int) (event.getX() / mItemWidth));
                    int row = (int) (event.getY() / Math.max(1, mItemHeight));
                    int index = row * 7 + col;
                    if (index >= 0 && index < mItems.size() && mCalendarView != null) {
                        performClick();
                        mCalendarView.onCalendarClicked(mItems.get(index));
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mItems.isEmpty()) return;
        if (mItemWidth == 0) mItemWidth = getWidth() / 7;
        onPreviewHook();
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            int x = (i % 7) * mItemWidth;
            int y = (i / 7) * mItemHeight;
            drawCell(canvas, calendar, x, y, hasScheme(calendar), isSelected(calendar));
        }
    }

    /**
     * Each day is drawn by this one call here, while the library's month and week views split the
     * drawing into separate selected, scheme and text steps.
     */
    abstract void drawCell(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);
}
