/*
 * Shows one month of training plans as a calendar, with colored marks on each day that has plans,
 * and sends the user back to the first calendar layout when a day is tapped. onVisible reads
 * selectTime, fills the year and month fields, asks RlPresenter for that month's plans and scrolls
 * the view to the selected date; each later month change asks again. Replies come back through the
 * RlView callbacks, and getPlanByMonth turns the per-date plan lists into scheme marks. The sport
 * name arrays must be filled by initView before any reply is handled.
 */
package com.eldeza.app.ui.fragment.rl.second

import android.view.Gravity
import android.view.View
import cn.addapp.pickers.util.DateUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.PlanListByDate
import com.eldeza.app.bean.PlanListByMonth
import com.eldeza.app.bean.PlanResponse
import com.eldeza.app.bean.SkinTypeEnum
import com.eldeza.app.bean.SportTypeList
import com.eldeza.app.inface.RouRl
import com.eldeza.app.ui.fragment.rl.RlFragment
import com.eldeza.app.ui.fragment.rl.RlPresenter
import com.eldeza.app.ui.fragment.rl.RlView
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.skin.SkinCompatActionBar
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.util.TextInfo
import com.silencedut.router.Router
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.fg_rl_second.*
import skin.support.content.res.SkinCompatResources
import java.util.Calendar.DAY_OF_MONTH
import java.util.Calendar.MONTH
import java.util.Calendar.YEAR

/**
 * Of the RlView callbacks, this class handles only getError and getPlanByMonth; the other
 * callbacks do nothing here.
 */
class RlSecondFragment : BaseFragment<RlPresenter>(), RlView {

    var TAG: String = "RlSecondFragment"

    /**
     * Holds the shown year and month, with the month counted from 1. getPlanByMonth builds every
     * mark from these two fields, not from the dates in the reply.
     */
    private var year = 0
    private var month = 0
    /**
     * Expected as a date that TimeUtils can parse once " 00:00:00" is added, so it must be set
     * before the fragment becomes visible.
     */
    var selectTime: String = ""

    /**
     * Localized sport names, put in seven groups that each map to one mark color in
     * getPlanByMonth. These are lateinit, so a plan reply that arrives before initView runs would
     * throw.
     */
    private lateinit var sportType1: Array<String>
    private lateinit var sportType2: Array<String>
    private lateinit var sportType3: Array<String>
    private lateinit var sportType4: Array<String>
    private lateinit var sportType5: Array<String>
    private lateinit var sportType6: Array<String>
    private lateinit var sportType7: Array<String>

    override fun getLayoutRes(): Int {
        return R.layout.fg_rl_second
    }

    override fun initView() {
        // The title is the month number, the localized month word, a full-width comma and the
        // year, taken from the calendar's current date at setup.
        abc.titleTextView.text = "${calendarView.curMonth}${activity?.getString(R.string.sm_common_month)}，${calendarView.curYear}"
        calendarView.setWeeColor(SkinCompatResources.getColor(activity, R.color.windowBackground), SkinCompatResources.getColor(activity, R.color.defaultTextColor))
        sportType1 = arrayOf(activity?.resources?.getString(R.string.plan_indoor_running).toString(), activity?.resources?.getString(R.string.plan_outdoor_running).toString(), activity?.resources?.getString(R.string.plan_country_running).toString())
        sportType2 = arrayOf(activity?.resources?.getString(R.string.plan_outdoor_walking).toString(), activity?.resources?.getString(R.string.plan_indoor_walking).toString(), activity?.resources?.getString(R.string.plan_outdoor_hiking).toString())
        sportType3 = arrayOf(activity?.resources?.getString(R.string.plan_swimming_pool).toString(),
                activity?.resources?.getString(R.string.plan_open_water_swimming).toString(), activity?.resources?.getString(R.string.plan_outdoor_boating).toString(),
                activity?.resources?.getString(R.string.plan_rowing_machine).toString(), activity?.resources?.getString(R.string.plan_paddle_surfing).toString(),
                activity?.resources?.getString(R.string.plan_canoeing).toString())
        sportType4 = arrayOf(activity?.resources?.getString(R.string.plan_triathlon).toString(), activity?.resources?.getString(R.string.plan_compound_movement).toString())
        sportType5 = arrayOf(activity?.resources?.getString(R.string.plan_indoor_cycling).toString(), activity?.resources?.getString(R.string.plan_outdoor_cycling).toString(),
                activity?.resources?.getString(R.string.plan_elliptical_machine).toString(), activity?.resources?.getString(R.string.plan_mountaineering).toString(),
                activity?.resources?.getString(R.string.plan_mountaineering_machine).toString())
        sportType6 = arrayOf(activity?.resources?.getString(R.string.plan_boxing).toString(), activity?.resources?.getString(R.string.plan_dumbbell).toString(), activity?.resources?.getString(R.string.plan_aerobic_exercise).toString(),
                activity?.resources?.getString(R.string.plan_strength_training).toString(), activity?.resources?.getString(R.string.plan_yoga).toString(), activity?.resources?.getString(R.string.plan_skipping_rope).toString(),
                activity?.resources?.getString(R.string.plan_tennis).toString())
        sportType7 = arrayOf(activity?.resources?.getString(R.string.plan_skiing).toString(), activity?.resources?.getString(R.string.plan_snowboarding).toString(), activity?.resources?.getString(R.string.plan_country_skiing).toString())
    }

    override fun loadData() {
    }

    /**
     * Also runs each time the fragment is shown again, so the month is fetched anew from
     * selectTime and is not kept from the last visit.
     */
    override fun onVisible() {
        super.onVisible()
        // java.util.Calendar counts MONTH from 0, so one is added to match the view's months. A
        // selected date in March gives 2 here, month1 becomes 3 and the request ends in -03-01.
        val year1 = TimeUtils.getValueByCalendarField("$selectTime 00:00:00", YEAR)
        val month1 = TimeUtils.getValueByCalendarField("$selectTime 00:00:00", MONTH) + 1
        // The fields are set to the requested month, because getPlanByMonth places the returned
        // marks in them and no month change fires when the selected date is already on screen.
        year = year1
        month = month1
        presenter.getPlanByMonth("$year1-${DateUtils.fillZero(month1)}-01")
        // This also selects the day in code, which calls the select listener with isClick false,
        // so no route change is made.
        calendarView.scrollToCalendar(TimeUtils.getValueByCalendarField("$selectTime 00:00:00", YEAR),
                TimeUtils.getValueByCalendarField("$selectTime 00:00:00", MONTH) + 1, TimeUtils.getValueByCalendarField("$selectTime 00:00:00", DAY_OF_MONTH))
        activity?.apply {
            // Dark status bar icons are used only for the WOMAN and FITNESS skins; onInvisible
            // turns this back off so other screens don't keep it.
            BarUtils.setStatusBarLightMode(this, SPUtils.getInstance().getInt("skinType") == SkinTypeEnum.WOMAN.value || SPUtils.getInstance().getInt("skinType") == SkinTypeEnum.FITNESS.value)
        }
    }

    override fun onInvisible() {
        super.onInvisible()
        activity?.apply {
            BarUtils.setStatusBarLightMode(this, false)
        }
    }

    override fun initListen() {
        // This fires when the shown month changes, by swipe, by the arrows or by scrollToCalendar.
        // It sets the title, the fields and the new request all together, so a reply is read
        // against the month it was asked for.
        calendarView.setOnMonthChangeListener { year, month ->
            abc.titleTextView.text = "${month}${activity?.getString(R.string.sm_common_month)}，${year}"
            // The today button is shown only when a month other than the current one is on screen.
            tvToday.visibility = if (month == calendarView.curMonth && year == calendarView.curYear) View.GONE else View.VISIBLE
            this.year = year
            this.month = month
            presenter.getPlanByMonth("$year-${DateUtils.fillZero(month)}-01")
        }

        calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                // Only taps are routed; selections made by scrolling in code also reach this
                // method, with isClick false.
                if (isClick) {
                    val selectDate = "${calendar!!.year}-${DateUtils.fillZero(calendar.month)}-${DateUtils.fillZero(calendar.day)}"
                    // Gives the tapped date to the first layout. The date is built from the view's
                    // 1-based month and day, padded with fillZero.
                    Router.instance().getReceiver(RouRl::class.java).rouChangeLayout(RlFragment.FIRST, selectDate)
                }
            }

            override fun onCalendarOutOfRange(calendar: Calendar?) {

            }
        })

        // The arrows only scroll the view; the plan fetch comes from the month change listener
        // above.
        abc.leftIconView.setOnClickListener { calendarView.scrollToPre() }

        abc.rightIconView.setOnClickListener { calendarView.scrollToNext() }

        tvToday.setOnClickListener {
            // The button is hidden here as well, because no month change fires if the current
            // month is already on screen.
            calendarView.scrollToCalendar(calendarView.curYear, calendarView.curMonth, calendarView.curDay)
            tvToday.visibility = View.GONE
        }

        // This goes back to the first layout with no date argument, unlike a day tap.
        ivBack.setOnClickListener { Router.instance().getReceiver(RouRl::class.java).rouChangeLayout(RlFragment.FIRST) }
    }

    override fun initPresenter(): RlPresenter {
        return RlPresenter()
    }

    /**
     * 构建带有标记的日历日期
     */
    private fun getSchemeCalendar(year: Int, month: Int, day: Int, schemes: MutableList<Calendar.Scheme>): Any {
        // A new Calendar gets each scheme in list order, so one day can carry several colored
        // marks.
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        for (scheme in schemes) {
            calendar.addScheme(scheme)
        }
        return calendar
    }

    /**
     * Uses the server message when one is given and the exception message when it isn't.
     */
    override fun getError(e: ApiException, msg: String?) {
        PopNotification.show(msg
                ?: e.message)
                .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL))
                .showLong()
    }

    /**
     * For any code other than 200, nothing happens and the marks already on the calendar stay as
     * they were.
     */
    override fun getPlanByMonth(v: PlanListByMonth) {
        LogUtils.d(TAG, "PlanListByMonth:${GsonUtils.toJson(v)}")
        if (v.code == 200) {
            // Keyed by each Calendar's own toString, which is how the view matches scheme data to
            // its days.
            val map = HashMap<String, Calendar>()
            v.data.forEach {
                val list = ArrayList<Calendar.Scheme>()
                it.value.forEach { data ->
                    var color = 0
                    when {
                        // Names are compared by exact string equality, so they only match when the
                        // reply uses the same localized text as the string resources.
                        sportType1.contains(data.sportTypeName) -> {
                            color = ColorUtils.string2Int("#F79A32")
                        }
                        sportType2.contains(data.sportTypeName) -> {
                            color = ColorUtils.string2Int("#F7D632")
                        }
                        sportType3.contains(data.sportTypeName) -> {
                            color = ColorUtils.string2Int("#5EC2FF")
                        }
                        sportType4.contains(data.sportTypeName) -> {
                            color = ColorUtils.string2Int("#5E83FF")
                        }
                        sportType5.contains(data.sportTypeName) -> {
                            color = ColorUtils.string2Int("#6BE9A8")
                        }
                        sportType6.contains(data.sportTypeName) -> {
                            color = ColorUtils.string2Int("#D376E4")
                        }
                        sportType7.contains(data.sportTypeName) -> {
                            color = ColorUtils.string2Int("#98E0FF")
                        }
                    }
                    // Each plan gives one scheme whose text is its completeStatus as a string, so
                    // a day's marks follow the order of its plan list.
                    list.add(Calendar.Scheme(color, "${data.completeStatus}"))
                }
                // Dates whose plan list is empty get no entry, so those days show no mark.
                if (list.size != 0) {
                    // Only the day of the month is read from the date key. The year and month come
                    // from the fields, so a key from another month would mark that day number in
                    // the shown month.
                    val day = TimeUtils.getValueByCalendarField("${it.key} 00:00:00", DAY_OF_MONTH)
                    map[getSchemeCalendar(year, month, day, list).toString()] = getSchemeCalendar(year, month, day, list) as Calendar
                }
            }
            // The whole map is passed at once, so the marks from the month before are replaced and
            // not added to.
            calendarView.setSchemeDate(map)
        }
    }

    /**
     * Plan changes don't refresh this view here; the marks change only on the next getPlanByMonth
     * reply.
     */
    override fun updatePlan(v: PlanResponse, completeStatus: Int) {
    }

    override fun getSportTypeList(v: SportTypeList) {
    }

    override fun addPlan(v: PlanResponse) {
    }

    override fun editPlan(v: PlanResponse) {
    }

    override fun getPlanByDate(v: PlanListByDate) {
    }

    override fun deletePlan(v: PlanResponse) {
    }
}
