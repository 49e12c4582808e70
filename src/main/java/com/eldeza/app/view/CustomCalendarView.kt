// BaseQuickAdapter.data has an internal setter
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.eldeza.app.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.adapter.CalendarDayAdapter
import com.eldeza.app.adapter.CalendarWeekAdapter
import com.eldeza.app.bean.CalendarBean
import com.eldeza.app.bean.CalendarMonthBean
import com.eldeza.app.bean.drink.DrinkCompletionBean
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.DateUtils
import com.hjq.shape.view.ShapeTextView
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.util.TextInfo
import java.util.Calendar

/**
 * 自定义日历view
 */
class CustomCalendarView : ConstraintLayout {


    /**
     * Tag for the debug log written when a day is picked.
     */
    private val TAG = "CustomCalendarView"

    constructor(context: Context) : super(context) {
        // Every constructor runs initView, so the layout and listeners exist however the view is
        // created.
        initView()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initView()
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        initView()
    }

    private lateinit var rvWeek: RecyclerView

    private lateinit var rvDay: RecyclerView

    private lateinit var tvDay: ShapeTextView

    private lateinit var tvMonth: TextView

    private lateinit var rlToBefore: RelativeLayout

    private lateinit var rlToNext: RelativeLayout

    /**
     * Month list built by setDate; currentPosition indexes into it, so no navigation or tvDay
     * click may happen before setDate has run.
     */
    private lateinit var allData: List<CalendarMonthBean>

    /**
     * Must be set through addDayCallback before setDate or any click, because a lateinit function
     * property throws if read unset. It shares its name with the chooseDay(Int) method:
     * chooseDay.invoke(String) calls this property, while chooseDay(index) calls the method.
     */
    private lateinit var chooseDay: ((String) -> Unit)

    /**
     * Must be set through addMonthCallback before setDate, since every switchData call invokes it.
     */
    private lateinit var chooseMonth: ((String) -> Unit)

    private var weekAdapter = CalendarWeekAdapter()

    private var dayAdapter = CalendarDayAdapter()

    /**
     * Today's month as 1 to 12, because Calendar.MONTH counts from zero and initView adds one.
     */
    private var todayMonth = 0

    /**
     * The selected date string, or empty when no day is selected.
     */
    private var currentDate = ""

    /**
     * Index into allData; 0 is where setDate and tvDay start, and the arrows move it between 0 and
     * 11.
     */
    private var currentPosition = 0

    private var todayYear = 0

    /**
     * The date passed to setDate, used as "today" when choosing the highlight and the default
     * selection.
     */
    private var todayDate = ""

    fun initView() {
        val instance = Calendar.getInstance()
        todayYear = instance.get(Calendar.YEAR)
        todayMonth = instance.get(Calendar.MONTH) + 1

        val view = inflate(context, R.layout.custom_calendar, this)
        rvWeek = view.findViewById(R.id.rv_week)
        rvDay = view.findViewById(R.id.rv_day)
        tvMonth = view.findViewById(R.id.tvMonth)
        tvDay = view.findViewById(R.id.tvDay)
        rlToBefore = view.findViewById(R.id.rlToBefore)
        rlToNext = view.findViewById(R.id.rlToNext)
        initWeekRecyclerView()
        initDayRecyclerView()
        initListener()
    }

    private fun initListener() {
        rlToBefore.setOnClickListener {
            // Raises the index by at most one per click with an upper cap of 11, then marks the
            // first real day of the new month as selected.
            if (currentPosition < 11) {
                currentPosition++
                switchData(true, false)
            }
        }

        rlToNext.setOnClickListener {
            if (currentPosition > 0) {
                currentPosition--
                switchData(true, false)
            }
        }

        // tvDay returns to index 0 with the day matching todayDate selected. If already at index 0
        // with that day selected, only a notice is shown.
        tvDay.setOnClickListener {
            if (currentPosition != 0) {
                currentPosition = 0
                switchData(false, true)
                setTodaySource(true)
            } else {
                if (!DateUtils.isToday(currentDate)) {
                    setTodaySource(true)
                    switchData(false, true)
                } else {
                    PopNotification.show(context.getString(R.string.isToday))
                        .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
                        .apply { showShort() }
                }
            }
        }
    }

    private fun initWeekRecyclerView() {
        // Seven columns give one column per weekday in both grids.
        AllUtils.configRecyclerView(rvWeek, GridLayoutManager(context, 7))
        rvWeek.adapter = weekAdapter
        weekAdapter.data = DateUtils.getWeekList(context) as MutableList<String>
    }

    private fun initDayRecyclerView() {
        AllUtils.configRecyclerView(rvDay, GridLayoutManager(context, 7))
        rvDay.adapter = dayAdapter
        dayAdapter.setOnItemClickListener { _, _, position ->
            if (dayAdapter.data[position].day == 0) {
                return@setOnItemClickListener
            }
            if (!dayAdapter.data[position].isChoose) {
                chooseDay(position)
            }
        }
    }

    private fun chooseDay(position: Int) {
        currentDate = dayAdapter.data[position].date
        // When compareDate(now, date) returns true, a toast is shown and selection, highlight and
        // callback are all skipped.
        if (DateUtils.compareDate(TimeUtils.getNowString(), currentDate)) {
            ToastUtils.showShort(context.getString(R.string.common_future_time))
            return
        }
        Log.d(TAG, "currentDate:${currentDate},todayDate:${todayDate}")
        // tvDay takes its "today" colours only when the picked day equals todayDate.
        setTodaySource(currentDate == todayDate)
        dayAdapter.data[position].isChoose = true
        chooseDay.invoke(currentDate)
        // Clears every other real day, so at most one cell stays selected; cells with day 0 are
        // left as they are.
        dayAdapter.data.forEachIndexed { index, bean ->
            if (index != position && bean.day != 0) {
                bean.isChoose = false
            }
        }
        dayAdapter.notifyDataSetChanged()
    }

    /**
     * 选中日期的回调接口
     */
    fun addDayCallback(onChooseDay: ((String) -> Unit)) {
        chooseDay = onChooseDay
    }

    /**
     * 滑动切换月份的接口
     */
    fun addMonthCallback(onChooseMonth: ((String) -> Unit)) {
        chooseMonth = onChooseMonth
    }

    /**
     * 设置日期  数据源
     */
    fun setDate(date: String) {
        // An empty date is ignored, leaving any earlier data in place.
        if (date.isEmpty()) return
        todayDate = date
        allData = DateUtils.getMonthList(date)
        switchData(false, false)
        // Set after switchData, so currentDate ends as todayDate even when switchData found no
        // matching cell.
        currentDate = todayDate
    }

    fun setTodaySource(isToday: Boolean) {
        // Colours for the tvDay button: one pair when the selection is today, another otherwise.
        tvDay.shapeDrawableBuilder.setSolidColor(
            context.getColor(
                if (isToday) R.color.text_color_F1F1F1
                else R.color.text_color_E8F6FF
            )
        ).intoBackground()
        tvDay.setTextColor(
            context.getColor(
                if (isToday) R.color.clearEditText_hintTextColor
                else R.color.text_color_5EC2FF
            )
        )
    }


    /**
     * 切换日期或月份
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun switchData(
        isSwitchMonth: Boolean,
        switchToday: Boolean
    ) {
        // Cleared first so that currentDate stays empty unless a day is selected below.
        currentDate = ""
        tvMonth.text = allData[currentPosition].date
        val year = allData[currentPosition].year
        // The lambda receives the day cells for the month at currentPosition, and all selection
        // work happens inside it.
        DateUtils.getListDays(
            year,
            allData[currentPosition].month
        ) { days ->
            dayAdapter.data = days as MutableList<CalendarBean>
            //判断是否是本月或者当前月 默认选中当天
            if (switchToday || (allData[currentPosition].year == todayYear && allData[currentPosition].month == todayMonth)) {
                setTodaySource(true)
                for (bean in dayAdapter.data) {
                    if (bean.date == todayDate) {
                        bean.isChoose = true
                        currentDate = todayDate
                        chooseDay.invoke(currentDate)
                        break
                    }
                }
            }
            dayAdapter.notifyDataSetChanged()
            // The month callback gets the first non-empty cell date, as a sample date inside the
            // shown month.
            for (bean in dayAdapter.data) {
                if (!TextUtils.isEmpty(bean.date)) {
                    chooseMonth.invoke(bean.date)
                    break
                }
            }
            // Arrow navigation selects the first cell whose day is non-zero, through
            // chooseDay(index), which also applies the future-date check.
            if (isSwitchMonth) {
                //切换月份时 默认选中当月第一天
                for ((index, bean) in dayAdapter.data.withIndex()) {
                    if (bean.day != 0) {
                        chooseDay(index)
                        return@getListDays
                    }
                }
            }
        }
        // Each arrow hides at its end of the range: rlToBefore at the last index of allData,
        // rlToNext at index 0.
        rlToBefore.visibility =
            if (currentPosition == allData.size - 1) View.GONE
            else View.VISIBLE
        rlToNext.visibility =
            if (currentPosition == 0) View.GONE
            else View.VISIBLE
    }

    /**
     * 设置完成度数据
     */
    fun setCompletionData(completionList: List<DrinkCompletionBean>) {
        // Both map calls serve only for their side effects. Each cell takes the completion of
        // every entry whose inputDate equals its date, so with duplicate entries the last one
        // wins. Cells with no match keep their earlier value.
        dayAdapter.data.map { data ->
            val date = data.date
            completionList.map {
                if (it.inputDate == date) {
                    data.drinkPro = it.completion
                }
            }
        }
        // A full refresh draws the new completion values in the grid.
        dayAdapter.notifyDataSetChanged()
    }

}
