/* Stand-in for the haibin CalendarView library (not served here): a week bar and one month (or, in
 * only_week_view mode, one week) of days drawn by the app's MonthView / WeekView subclass named in the
 * month_view / week_view attributes (DefaultMonthView when none is named). Taps select a day within the range and are reported to the listeners,
 * scrollToPre/Next/Calendar move the month (week), and setSchemeDate marks days. */
package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Months change here by swapping the day list of a single view after a swipe; the library pages
 * months in a ViewPager with a scroll animation.
 */
public class CalendarView extends LinearLayout {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnWeekChangeListener {
        void onWeekChange(List<Calendar> weekCalendars);
    }

    private static final int MODE_BOTH = 0, MODE_ONLY_WEEK = 1, MODE_ONLY_MONTH = 2;

    int mCurrentMonthTextColor, mOtherMonthTextColor, mSchemeTextColor, mSelectedTextColor, mCurDayTextColor;
    int mCurMonthLunarTextColor, mOtherMonthLunarTextColor, mSelectedLunarTextColor, mSchemeLunarTextColor;
    int mSchemeThemeColor, mSelectedThemeColor;
    int mCalendarItemHeight;
    float mDayTextSize, mLunarTextSize;

    private final String mMonthViewClass;
    private final String mWeekViewClass;
    private final int mShowMode;
    private int mWeekStart;              // java.util.Calendar.SUNDAY / MONDAY / SATURDAY
    private int mWeekBackground, mWeekTextColor;

    private final LinearLayout mWeekBar;
    private final FrameLayout mContainer;
    private BaseView mDayView;

    private final Calendar mCurrentDate = new Calendar();
    private Calendar mSelectedCalendar;
    private Calendar mShown;             // a day of the shown month (week)
    private Calendar mMinDate, mMaxDate;
    private final CalendarViewDelegate mDelegate = new CalendarViewDelegate();
    private boolean mMonthScrollable = true, mWeekScrollable = true;
    private float mDownX;

    /** Holds the marked days, where the app reads them by reflection (mDelegate.mSchemeDatesMap). */
    static final class CalendarViewDelegate {
        final Map<String, Calendar> mSchemeDatesMap = new HashMap<>();
    }

    private OnCalendarSelectListener mSelectListener;
    private OnMonthChangeListener mMonthChangeListener;
    private OnWeekChangeListener mWeekChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        mMonthViewClass = a.getString(R.styleable.CalendarView_month_view);
        mWeekViewClass = a.getString(R.styleable.CalendarView_week_view);
        mShowMode = a.getInt(R.styleable.CalendarView_calendar_show_mode, MODE_BOTH);
        mWeekStart = a.getInt(R.styleable.CalendarView_week_start_with, java.util.Calendar.SUNDAY);
        mWeekBackground = a.getColor(R.styleable.CalendarView_week_background, Color.WHITE);
        mWeekTextColor = color(a, R.styleable.CalendarView_week_text_color, 0xFF333333);
        int weekBarHeight = a.getDimensionPixelSize(R.styleable.CalendarView_week_bar_height, dp(40));
        mCalendarItemHeight = a.getDimensionPixelSize(R.styleable.CalendarView_calendar_height, dp(56));
        mDayTextSize = a.getDimension(R.styleable.CalendarView_day_text_size, sp(16));
        mLunarTextSize = a.getDimension(R.styleable.CalendarView_lunar_text_size, sp(10));
        mSelectedThemeColor = color(a, R.styleable.CalendarView_selected_theme_color, 0x50CFCFCF);
        mSelectedTextColor = color(a, R.styleable.CalendarView_selected_text_color, 0xFF111111);
        mSelectedLunarTextColor = color(a, R.styleable.CalendarView_selected_lunar_text_color, 0xFF111111);
        mSchemeThemeColor = color(a, R.styleable.CalendarView_scheme_theme_color, 0x50CFCFCF);
        mSchemeTextColor = color(a, R.styleable.CalendarView_scheme_text_color, 0xFF333333);
        mSchemeLunarTextColor = color(a, R.styleable.CalendarView_scheme_lunar_text_color, 0xFFE1E1E1);
        mCurDayTextColor = color(a, R.styleable.CalendarView_current_day_text_color, Color.RED);
        mCurrentMonthTextColor = color(a, R.styleable.CalendarView_current_month_text_color, 0xFF333333);
        mCurMonthLunarTextColor = color(a, R.styleable.CalendarView_current_month_lunar_text_color, 0xFFE1E1E1);
        mOtherMonthTextColor = color(a, R.styleable.CalendarView_other_month_text_color, 0xFFE1E1E1);
        mOtherMonthLunarTextColor = color(a, R.styleable.CalendarView_other_month_lunar_text_color, 0xFFE1E1E1);
        a.recycle();

        mWeekBar = new LinearLayout(context);
        mWeekBar.setOrientation(HORIZONTAL);
        addView(mWeekBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, weekBarHeight));
        mContainer = new FrameLayout(context);
        addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        buildWeekBar();

        updateCurrentDate();
        mSelectedCalendar = copy(mCurrentDate);
        mShown = copy(mCurrentDate);
        mMinDate = date(1971, 1, 1);
        mMaxDate = date(2055, 12, 31);
        mDayView = createDayView();
        if (mDayView != null) {
            mDayView.setup(this);
            mContainer.addView(mDayView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        refreshDays();
    }

    /** An attribute's colour; a colour resource is read as the current skin has it. */
    private int color(android.content.res.TypedArray a, int index, int def) {
        // The library reads the colour straight from the attribute; this stub looks a colour
        // resource up through the skin support library, so the current skin's value is used.
        int id = a.getResourceId(index, 0);
        return id != 0 ? skin.support.content.res.SkinCompatResources.getColor(getContext(), id) : a.getColor(index, def);
    }

    private int dp(float v) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics()));
    }

    private float sp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
    }

    private boolean isWeekMode() {
        // Week mode here also when only week_view is named; the library shows the week alone only
        // for only_week_view and otherwise falls back to its default month view.
        return mShowMode == MODE_ONLY_WEEK || (mMonthViewClass == null && mWeekViewClass != null);
    }

    private BaseView createDayView() {
        String name = isWeekMode() ? mWeekViewClass : mMonthViewClass;
        if (name == null) return new DefaultMonthView(getContext()); // a month view of its own when none is named
        try {
            return (BaseView) Class.forName(name, true, getContext().getClassLoader())
                    .getConstructor(Context.class).newInstance(getContext());
        } catch (Exception e) {
            throw new IllegalStateException("cannot create calendar day view " + name, e);
        }
    }

    private void buildWeekBar() {
        mWeekBar.removeAllViews();
        mWeekBar.setBackgroundColor(mWeekBackground);
        // The week bar is plain TextViews with the locale's short weekday names; the library's
        // week_bar_view attribute, which names a custom week bar class, is not read.
        String[] names = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            int dow = (mWeekStart - 1 + i) % 7 + 1;
            TextView tv = new TextView(getContext());
            tv.setText(names[dow]);
            tv.setTextColor(mWeekTextColor);
            tv.setGravity(Gravity.CENTER);
            mWeekBar.addView(tv, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
    }

    private static Calendar date(int year, int month, int day) {
        Calendar c = new Calendar();
        c.setYear(year);
        c.setMonth(month);
        c.setDay(day);
        java.util.Calendar j = java.util.Calendar.getInstance();
        j.clear();
        j.set(year, month - 1, day);
        c.setWeek(j.get(java.util.Calendar.DAY_OF_WEEK) - 1);
        return c;
    }

    private static Calendar copy(Calendar c) {
        return date(c.getYear(), c.getMonth(), c.getDay());
    }

    private static Calendar fromJava(java.util.Calendar j) {
        return date(j.get(java.util.Calendar.YEAR), j.get(java.util.Calendar.MONTH) + 1, j.get(java.util.Calendar.DAY_OF_MONTH));
    }

    private static java.util.Calendar toJava(Calendar c) {
        java.util.Calendar j = java.util.Calendar.getInstance();
        j.clear();
        j.set(c.getYear(), c.getMonth() - 1, c.getDay());
        return j;
    }

    /** The days shown: whole weeks covering the shown month, or the shown week. */
    private List<Calendar> buildDays() {
        List<Calendar> days = new ArrayList<>();
        java.util.Calendar j = toJava(mShown);
        int count;
        if (isWeekMode()) {
            count = 7;
        } else {
            j.set(java.util.Calendar.DAY_OF_MONTH, 1);
            int lead = (j.get(java.util.Calendar.DAY_OF_WEEK) - mWeekStart + 7) % 7;
            int len = j.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
            // Only as many whole weeks as the month covers, four to six rows; in its default mode
            // the library always shows six rows, filling them with days of the next month.
            count = ((lead + len + 6) / 7) * 7;
        }
        int lead = (j.get(java.util.Calendar.DAY_OF_WEEK) - mWeekStart + 7) % 7;
        j.add(java.util.Calendar.DAY_OF_MONTH, -lead);
        for (int i = 0; i < count; i++) {
            // The lunar text of each day stays empty here, where the library fills in the lunar
            // date.
            Calendar c = fromJava(j);
            c.setCurrentMonth(c.isSameMonth(mShown));
            c.setCurrentDay(c.equals(mCurrentDate));
            Calendar marked = mDelegate.mSchemeDatesMap.get(c.toString());
            if (marked != null) c.mergeScheme(marked);
            days.add(c);
            j.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    private void refreshDays() {
        if (mDayView == null) return;
        mDayView.mItems = buildDays();
        mDayView.requestLayout();
        mDayView.invalidate();
    }

    private boolean inRange(Calendar c) {
        return c.compareTo(mMinDate) >= 0 && c.compareTo(mMaxDate) <= 0;
    }

    void onCalendarClicked(Calendar calendar) {
        if (!inRange(calendar)) {
            if (mSelectListener != null) mSelectListener.onCalendarOutOfRange(calendar);
            return;
        }
        mSelectedCalendar = calendar;
        if (!isWeekMode() && !calendar.isSameMonth(mShown)) {
            mShown = copy(calendar);
            refreshDays();
            notifyShownChanged();
        } else if (mDayView != null) {
            mDayView.invalidate();
        }
        if (mSelectListener != null) mSelectListener.onCalendarSelect(calendar, true);
    }

    private void notifyShownChanged() {
        if (isWeekMode()) {
            if (mWeekChangeListener != null && mDayView != null) mWeekChangeListener.onWeekChange(new ArrayList<>(mDayView.mItems));
        } else if (mMonthChangeListener != null) {
            mMonthChangeListener.onMonthChange(mShown.getYear(), mShown.getMonth());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean scrollable = isWeekMode() ? mWeekScrollable : mMonthScrollable;
        if (!scrollable) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) mDownX = ev.getX();
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > dp(24);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - mDownX;
            if (dx > dp(24)) scrollToPre();
            else if (dx < -dp(24)) scrollToNext();
        }
        return true;
    }

    // ---- the calls the app makes ----

    public int getCurYear() {
        return mCurrentDate.getYear();
    }

    public int getCurMonth() {
        return mCurrentDate.getMonth();
    }

    public int getCurDay() {
        return mCurrentDate.getDay();
    }

    /** Re-reads today's date. */
    public void updateCurrentDate() {
        Calendar today = fromJava(java.util.Calendar.getInstance());
        mCurrentDate.setYear(today.getYear());
        mCurrentDate.setMonth(today.getMonth());
        mCurrentDate.setDay(today.getDay());
        mCurrentDate.setWeek(today.getWeek());
        mCurrentDate.setCurrentDay(true);
        refreshDays();
    }

    public Calendar getSelectedCalendar() {
        return mSelectedCalendar;
    }

    public void setWeekStarWithMon() {
        mWeekStart = java.util.Calendar.MONDAY;
        buildWeekBar();
        refreshDays();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mSelectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
    }

    public void setOnWeekChangeListener(OnWeekChangeListener listener) {
        mWeekChangeListener = listener;
    }

    /** Limits the selectable days (months 1-12). */
    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        mMinDate = date(minYear, minMonth, minDay);
        mMaxDate = date(maxYear, maxMonth, maxDay);
        if (!inRange(mSelectedCalendar)) {
            mSelectedCalendar = copy(mSelectedCalendar.compareTo(mMinDate) < 0 ? mMinDate : mMaxDate);
            mShown = copy(mSelectedCalendar);
        }
        refreshDays();
    }

    public int getMinRangeYear() {
        return mMinDate.getYear();
    }

    public int getMaxRangeYear() {
        return mMaxDate.getYear();
    }

    /** Shows and selects the day (reported to the select listener as not clicked). */
    public void scrollToCalendar(int year, int month, int day) {
        Calendar target = date(year, month, day);
        if (!inRange(target)) return;
        boolean moved = isWeekMode() ? !sameWeek(target, mShown) : !target.isSameMonth(mShown);
        mSelectedCalendar = target;
        mShown = copy(target);
        refreshDays();
        if (moved) notifyShownChanged();
        if (mSelectListener != null) mSelectListener.onCalendarSelect(target, false);
    }

    public void scrollToCurrent() {
        scrollToCalendar(getCurYear(), getCurMonth(), getCurDay());
    }

    private boolean sameWeek(Calendar a, Calendar b) {
        java.util.Calendar ja = toJava(a), jb = toJava(b);
        ja.add(java.util.Calendar.DAY_OF_MONTH, -((ja.get(java.util.Calendar.DAY_OF_WEEK) - mWeekStart + 7) % 7));
        jb.add(java.util.Calendar.DAY_OF_MONTH, -((jb.get(java.util.Calendar.DAY_OF_WEEK) - mWeekStart + 7) % 7));
        return fromJava(ja).equals(fromJava(jb));
    }

    private void move(int step) {
        java.util.Calendar j = toJava(mShown);
        if (isWeekMode()) {
            j.add(java.util.Calendar.DAY_OF_MONTH, 7 * step);
        } else {
            j.set(java.util.Calendar.DAY_OF_MONTH, 1);
            j.add(java.util.Calendar.MONTH, step);
        }
        Calendar next = fromJava(j);
        // stay inside the range: a month (week) is allowed when any of its days is in range
        Calendar first = next, last;
        java.util.Calendar e = toJava(next);
        if (isWeekMode()) {
            e.add(java.util.Calendar.DAY_OF_MONTH, 6);
        } else {
            e.set(java.util.Calendar.DAY_OF_MONTH, e.getActualMaximum(java.util.Calendar.DAY_OF_MONTH));
        }
        last = fromJava(e);
        if (last.compareTo(mMinDate) < 0 || first.compareTo(mMaxDate) > 0) return;
        mShown = next;
        refreshDays();
        notifyShownChanged();
    }

    public void scrollToNext() {
        move(1);
    }

    public void scrollToPre() {
        move(-1);
    }

    /** Marks the days of the map (keyed by Calendar.toString()), replacing the earlier marks. */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        mDelegate.mSchemeDatesMap.clear();
        if (schemeDates != null) mDelegate.mSchemeDatesMap.putAll(schemeDates);
        refreshDays();
    }

    public void addSchemeDate(Calendar calendar) {
        if (calendar == null) return;
        mDelegate.mSchemeDatesMap.put(calendar.toString(), calendar);
        refreshDays();
    }

    public void addSchemeDate(Map<String, Calendar> schemeDates) {
        if (schemeDates != null) mDelegate.mSchemeDatesMap.putAll(schemeDates);
        refreshDays();
    }

    public void removeSchemeDate(Calendar calendar) {
        if (calendar == null) return;
        mDelegate.mSchemeDatesMap.remove(calendar.toString());
        refreshDays();
    }

    public void clearSchemeDate() {
        mDelegate.mSchemeDatesMap.clear();
        refreshDays();
    }

    public void setMonthViewScrollable(boolean scrollable) {
        mMonthScrollable = scrollable;
    }

    public void setWeekViewScrollable(boolean scrollable) {
        mWeekScrollable = scrollable;
    }

    /** Week bar background and text colours. */
    public void setWeeColor(int weekBackground, int weekTextColor) {
        mWeekBackground = weekBackground;
        mWeekTextColor = weekTextColor;
        buildWeekBar();
    }

    public void setSelectedColor(int selectedThemeColor, int selectedTextColor, int selectedLunarTextColor) {
        mSelectedThemeColor = selectedThemeColor;
        mSelectedTextColor = selectedTextColor;
        mSelectedLunarTextColor = selectedLunarTextColor;
        if (mDayView != null) {
            mDayView.setup(this);
            mDayView.invalidate();
        }
    }

    public void setSchemeColor(int schemeColor, int schemeTextColor, int schemeLunarTextColor) {
        mSchemeThemeColor = schemeColor;
        mSchemeTextColor = schemeTextColor;
        mSchemeLunarTextColor = schemeLunarTextColor;
        if (mDayView != null) {
            mDayView.setup(this);
            mDayView.invalidate();
        }
    }
}
