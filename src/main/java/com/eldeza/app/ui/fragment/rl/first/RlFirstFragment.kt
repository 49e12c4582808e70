/*
 * Shows a calendar and, for the chosen day, that day's plans split into an uncompleted list and a
 * completed list. Row taps delete, edit, open, complete or reopen a plan, and a bottom dialog adds
 * one. Selecting a day stores it in selectTime as a yyyy-MM-dd string and asks RlPresenter for
 * that day's plans; changing month asks for the days in that month that have plans. The presenter
 * answers through the RlView callbacks, which refill the two adapters or mark days on the
 * calendar. Rows and the add dialog look up icons and type codes by sport type name in
 * planTypeList, which is built from getSportTypeList. After a successful delete or completion
 * change, the day is requested again rather than edited in place.
 */
package com.eldeza.app.ui.fragment.rl.first

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.addapp.pickers.util.DateUtils

import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.adapter.PlanCompleteAdapter
import com.eldeza.app.adapter.PlanNoCompleteAdapter
import com.eldeza.app.adapter.PlanTypeAdapter
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.PlanListByDate
import com.eldeza.app.bean.PlanListByMonth
import com.eldeza.app.bean.PlanResponse
import com.eldeza.app.bean.PlanType
import com.eldeza.app.bean.SportTypeList
import com.eldeza.app.inface.RouRl
import com.eldeza.app.ui.fragment.rl.RlFragment
import com.eldeza.app.ui.fragment.rl.RlPresenter
import com.eldeza.app.ui.fragment.rl.RlView
import com.eldeza.app.ui.fragment.rl.bjjh.BjjhAc
import com.eldeza.app.util.AllUtils.isConquer2
import com.eldeza.app.util.AllUtils.isDOF16
import com.eldeza.app.util.AllUtils.isFitness2
import com.eldeza.app.util.AllUtils.isGolf2
import com.eldeza.app.util.AllUtils.isRunner2
import com.eldeza.app.util.AllUtils.isRunner3
import com.eldeza.app.util.AllUtils.isWhistler2
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.SwipeMenuLayout
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.hjq.shape.view.ShapeTextView
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.util.TextInfo
import com.silencedut.router.Router
import com.zhouyou.http.exception.ApiException

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale

import kotlinx.android.synthetic.main.fg_rl_first.*

import skin.support.content.res.SkinCompatResources

class RlFirstFragment : BaseFragment<RlPresenter>(), RlView {

    /**
     * Day in yyyy-MM-dd form. It is sent with every day request, routed to the second layout and
     * passed to BjjhAc. Wherever it is parsed, " 00:00:00" is appended, which pins it to local
     * midnight of that day.
     */
    var selectTime = ""
    /**
     * Empty until getSportTypeList arrives. Until then, every getPlanTypeByName lookup returns
     * null, so row icons stay null and the edit and open taps return early.
     */
    private val planTypeList = arrayListOf<PlanType>()
    /**
     * Refilled in place by getPlanByDate, then handed to adapterNoComplete through setList.
     */
    private val planListNoComplete = arrayListOf<PlanListByDate.Data.PlanInfo>()
    val adapterNoComplete = PlanNoCompleteAdapter(planListNoComplete)

    /**
     * Counterpart of planListNoComplete for plans marked complete; refilled the same way for
     * adapterComplete.
     */
    private val planListComplete = arrayListOf<PlanListByDate.Data.PlanInfo>()
    val adapterComplete = PlanCompleteAdapter(planListComplete)

    /**
     * False while a tapped plan type in the add dialog waits out its 500 ms delay. Further taps in
     * that time are dropped until the delayed block sets it back.
     */
    var isTap = true                         //关闭快速点击
    var TAG = RlFirstFragment::class.java.simpleName
    override fun initView() {
        LogUtils.d(TAG, "initView")
        // Starts on the calendar's current date. fillZero pads month and day, so month 3 and day 5
        // give "-03-05", the shape the TimeUtils parsing elsewhere expects.
        selectTime = "${calendarView.curYear}-${DateUtils.fillZero(calendarView.curMonth)}-${
            DateUtils.fillZero(
                calendarView.curDay
            )
        }"
        LogUtils.d(TAG, "--日期--${selectTime}")
        // Title reads month number, the localized month word and a full-width comma, then the
        // year. onMonthChangeListener rebuilds it in the same shape.
        abc.titleTextView.text =
            "${calendarView.curMonth.toLong()}" + (requireActivity().resources.getString(R.string.sm_common_month) + "，") + "${calendarView.curYear.toLong()}"
        //未完成
        rvNoComplete.layoutManager = LinearLayoutManager(context)
        rvNoComplete.adapter = adapterNoComplete

        //已完成
        rvComplete.layoutManager = LinearLayoutManager(context)
        rvComplete.adapter = adapterComplete
    }

    /**
     * Runs each time the fragment is shown. It scrolls back to the day held in selectTime, so an
     * earlier selection survives leaving and returning. It then re-requests sport types, that
     * day's plans and that month's marked days.
     */
    override fun onVisible() {
        super.onVisible()
        // Refreshes the calendar's notion of today before scrolling, so the today marker and week
        // checks use the present date.
        calendarView.updateCurrentDate()
        // MONTH is 0-based, so a selection in month 3 reads 2 and the +1 gives 3. The month
        // request is then "<year>-03-01".
        val selectedDate = "${selectTime} 00:00:00"
        val year = TimeUtils.getValueByCalendarField(selectedDate, java.util.Calendar.YEAR)
        val month = TimeUtils.getValueByCalendarField(selectedDate, java.util.Calendar.MONTH) + 1
        val day = TimeUtils.getValueByCalendarField(selectedDate, java.util.Calendar.DAY_OF_MONTH)
        calendarView.scrollToCalendar(year, month, day)
        // Icon and code lookups in getPlanByDate only find matches once getSportTypeList has
        // filled planTypeList.
        presenter.getSportType()
        presenter.getPlanByDate(selectTime)
        presenter.getPlanByMonth("${year}-${DateUtils.fillZero(month)}-01")
    }

    override fun loadData() {
        // Sport types are requested here and again in onVisible. Each response rebuilds
        // planTypeList from scratch, so a repeat does not add duplicates.
        presenter.getSportType()
    }

    override fun initListen() {
        calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: Calendar?) {

            }

            // The calendar month used here is 1-based, so no +1 is applied, unlike the
            // java.util.Calendar reads in onVisible. The !! treats a null calendar as a crash.
            override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                selectTime =
                    "${calendar!!.year}-${DateUtils.fillZero(calendar.month)}-${
                        DateUtils.fillZero(calendar.day)
                    }"
                LogUtils.d(TAG, "--选择日期--${selectTime}")
                // Today is shown as a button only when the selected day lies outside the current
                // Sunday-to-Saturday week, as judged by isDateInCurrentWeek.
                tvToday.visibility = if (!isDateInCurrentWeek(selectTime)) View.VISIBLE else View.GONE
                presenter.getPlanByDate(selectTime)

            }
        })
        // Fires when the visible month changes, whether from swiping, the arrows or the today
        // button. The day list is not reloaded here, only the title and the month's marked days.
        calendarView.setOnMonthChangeListener { year, month ->
            abc.titleTextView.text =
                "$month" + (requireActivity().resources.getString(R.string.sm_common_month) + "，") + "$year"
            //计划列表
            presenter.getPlanByMonth("${year}-${DateUtils.fillZero(month)}-01")

        }
        // Receives the days of the newly shown week. The today button is hidden as soon as one of
        // them is the current day, and shown otherwise. This can override the visibility set by
        // onCalendarSelect.
        calendarView.setOnWeekChangeListener {
            for (calendar in it) {
                if (calendar.isCurrentDay) {
                    tvToday.visibility = View.GONE
                    return@setOnWeekChangeListener
                }
            }

            tvToday.visibility = View.VISIBLE
        }

        //上一个
        abc.leftIconView.setOnClickListener {
            calendarView.scrollToPre()
        }
        //下一个
        abc.rightIconView.setOnClickListener {
            calendarView.scrollToNext()
        }
        //今天
        tvToday.setOnClickListener {
            // Jumps to the current date. The calendar's select listener then updates selectTime
            // and loads the day, which is why this handler does not call the presenter itself.
            calendarView.scrollToCalendar(
                calendarView.curYear,
                calendarView.curMonth,
                calendarView.curDay
            )
            tvToday.visibility = View.GONE
        }

        // Taps within 1000 ms of an accepted one are ignored. The handler asks the RouRl receiver
        // to switch to layout RlFragment.SECOND and passes selectTime along with it.
        ClickUtils.applySingleDebouncing(ivToHoldCalendar, 1000, View.OnClickListener {
            Router.instance().getReceiver(RouRl::class.java)
                .rouChangeLayout(RlFragment.SECOND, selectTime)
        })

        //计划列表点击事件
        adapterNoComplete.addChildClickViewIds(R.id.btnEdit, R.id.btnDelete, R.id.ivUpdate, R.id.iiPlan)
        // Only the view ids registered just above reach this listener. position is the row index
        // at tap time, and each branch reads the plan from adapterNoComplete.data at that index.
        adapterNoComplete.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                // Delete goes through a confirm dialog. The presenter call runs only from the
                // confirm button, and the deletePlan callback then reloads the day and the month
                // markers.
                R.id.btnDelete -> {
                    //点击删除
                    CustomDialog.show(object :
                        OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                        override fun onBind(dialog: CustomDialog, v: View) {
                            val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                            val tvGb = v.findViewById<TextView>(R.id.tvGb)
                            val tvGh = v.findViewById<TextView>(R.id.tvGh)
                            val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                            tvTitle.text =
                                requireActivity().getString(R.string.plan_delete_dialog_title)
                            tvMsg.visibility = View.GONE
                            //关闭
                            tvGb.text =
                                requireActivity().getString(R.string.plan_delete_dialog_cancel)
                            //确认删除
                            tvGh.text =
                                requireActivity().getString(R.string.plan_delete_dialog_confirm)

                            //关闭
                            tvGb.setOnClickListener {
                                dialog.dismiss()
                            }
                            //确认删除
                            tvGh.setOnClickListener {
                                // The plan is read from data[position] at the moment confirm is
                                // pressed, not when the dialog opened.
                                presenter.deletePlan(adapterNoComplete.data[position].sid)
                                dialog.dismiss()
                            }
                        }

                    }).setMaskColor(resources.getColor(R.color.color_transparent_50))
                        .setFullScreen(true)
                }
                // If the plan's sport type name is not in planTypeList, the tap does nothing. That
                // happens before sport types load, or when the server name matches no entry.
                R.id.btnEdit -> {
                    //点击编辑
                    val planType =
                        getPlanTypeByName(adapterNoComplete.data[position].sportTypeName)
                            ?: return@setOnItemChildClickListener
                    val intent = Intent(context, BjjhAc::class.java)
                    intent.putExtra(
                        "name",
                        adapterNoComplete.data[position].sportTypeName
                    )
                    intent.putExtra("icon", planType!!.iconSelect)
                    intent.putExtra("code", planType.code)
                    // For an existing plan, the plan's own scheduleDate is passed, not the
                    // calendar selection.
                    intent.putExtra(
                        "selectTime",
                        adapterNoComplete.data[position].scheduleDate
                    )
                    // Passing sid, which the add flow in initAddPlanList never sends, marks this
                    // as an existing plan for BjjhAc.
                    intent.putExtra("sid", adapterNoComplete.data[position].sid)
                    intent.putExtra(
                        "remindTime",
                        adapterNoComplete.data[position].remindTime
                    )
                    // isOpen is cast to Serializable so that the putExtra overload taking a
                    // Serializable is chosen.
                    intent.putExtra(
                        "isOpen",
                        adapterNoComplete.data[position].isOpen as Serializable
                    )
                    intent.putExtra("isComplete", false)

                    ActivityUtils.startActivity(intent)
                }
                // Marks the plan complete right away with status 1, with no confirmation.
                // updatePlan shows the finish notice for status 1 and reloads the day, which moves
                // the row to the completed list.
                R.id.ivUpdate -> {
                    presenter.updatePlan(
                        adapterNoComplete.data[position].sid,
                        1
                    )
                }

                // Tap on the row body. If the row's swipe menu is open, the first tap only closes
                // it; a tap on a closed row opens the same editor as btnEdit.
                R.id.iiPlan -> {
                    // getViewByPosition looks up the row's bound view, and the result is cast
                    // straight to SwipeMenuLayout.
                    val layout: SwipeMenuLayout =
                        adapterNoComplete.getViewByPosition(position, R.id.swipeMenuLayout) as SwipeMenuLayout
                    if (layout.isExpand) {
                        layout.smoothClose()
                        return@setOnItemChildClickListener
                    }
                    val planType =
                        getPlanTypeByName(adapterNoComplete.data[position].sportTypeName)
                            ?: return@setOnItemChildClickListener
                    //跳转
                    val intent = Intent(context, BjjhAc::class.java)
                    intent.putExtra(
                        "name",
                        adapterNoComplete.data[position].sportTypeName
                    )
                    intent.putExtra("icon", planType!!.iconSelect)
                    intent.putExtra("code", planType.code)
                    intent.putExtra(
                        "selectTime",
                        adapterNoComplete.data[position].scheduleDate
                    )
                    intent.putExtra("sid", adapterNoComplete.data[position].sid)
                    intent.putExtra(
                        "remindTime",
                        adapterNoComplete.data[position].remindTime
                    )
                    intent.putExtra(
                        "isOpen",
                        adapterNoComplete.data[position].isOpen as Serializable
                    )
                    intent.putExtra("isComplete", false)

                    ActivityUtils.startActivity(intent)
                }
            }

        }

        //计划列表点击事件
        adapterComplete.addChildClickViewIds(R.id.btnEdit, R.id.btnDelete, R.id.ivUpdate, R.id.iiPlan)
        // Same actions as the uncompleted list, with two differences. isComplete is sent as true,
        // and ivUpdate asks for confirmation before setting the plan back to status 0.
        adapterComplete.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.btnDelete -> {
                    //点击删除
                    CustomDialog.show(object :
                        OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                        override fun onBind(dialog: CustomDialog, v: View) {
                            val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                            val tvGb = v.findViewById<TextView>(R.id.tvGb)
                            val tvGh = v.findViewById<TextView>(R.id.tvGh)
                            val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                            tvTitle.text =
                                requireActivity().getString(R.string.plan_delete_dialog_title)
                            tvMsg.visibility = View.GONE
                            //关闭
                            tvGb.text =
                                requireActivity().getString(R.string.plan_delete_dialog_cancel)
                            //确认删除
                            tvGh.text =
                                requireActivity().getString(R.string.plan_delete_dialog_confirm)

                            //关闭
                            tvGb.setOnClickListener {
                                dialog.dismiss()
                            }
                            //确认删除
                            tvGh.setOnClickListener {
                                // Reads adapterComplete.data at confirm time, the same way the
                                // uncompleted delete does.
                                presenter.deletePlan(adapterComplete.data[position].sid)
                                dialog.dismiss()
                            }

                        }

                    }).setMaskColor(resources.getColor(R.color.color_transparent_50))
                        .setFullScreen(true)
                }
                R.id.btnEdit -> {
                    //点击编辑
                    val planType =
                        getPlanTypeByName(adapterComplete.data[position].sportTypeName)
                            ?: return@setOnItemChildClickListener
                    val intent = Intent(context, BjjhAc::class.java)
                    intent.putExtra(
                        "name",
                        adapterComplete.data[position].sportTypeName
                    )
                    intent.putExtra("icon", planType!!.iconSelect)
                    intent.putExtra("code", planType.code)
                    intent.putExtra(
                        "selectTime",
                        adapterComplete.data[position].scheduleDate
                    )
                    intent.putExtra("sid", adapterComplete.data[position].sid)
                    intent.putExtra(
                        "remindTime",
                        adapterComplete.data[position].remindTime
                    )
                    intent.putExtra("isComplete", true)
                    intent.putExtra(
                        "isOpen",
                        adapterComplete.data[position].isOpen as Serializable
                    )
                    ActivityUtils.startActivity(intent)
                }
                R.id.ivUpdate -> {
                    // Confirming dismisses the dialog first, then sends status 0. updatePlan shows
                    // no notice for 0 and only reloads the day, so the plan moves back to the
                    // uncompleted list.
                    BottomDialog(object :
                        OnBindView<BottomDialog?>(R.layout.layout_custom_dialog) {
                        override fun onBind(dialog: BottomDialog?, v: View?) {
                            val tvTitle1 = v!!.findViewById<TextView>(R.id.tvTitle)
                            val txQx =
                                v!!.findViewById<TextView>(R.id.txQx)
                            val txBc =
                                v!!.findViewById<TextView>(R.id.txBc)
                            tvTitle1.text =
                                requireActivity().getString(R.string.plan_update_dialog_title)
                            txQx.text =
                                requireActivity().getString(R.string.plan_update_dialog_cancel)
                            txBc.text =
                                requireActivity().getString(R.string.plan_update_dialog_confirm)
                            txBc.setOnClickListener {
                                dialog!!.dismiss()
                                presenter.updatePlan(
                                    adapterComplete.data[position].sid,
                                    0
                                )
                            }

                            txQx.setOnClickListener {
                                dialog!!.dismiss()
                            }
                        }
                    }).setAllowInterceptTouch(false).show()
                }

                R.id.iiPlan -> {
                    // When getViewByPosition finds no view for the row, the tap is ignored.
                    // Otherwise the row behaves like the uncompleted iiPlan branch, but sends
                    // isComplete true.
                    if (adapterComplete.getViewByPosition(
                            position,
                            R.id.swipeMenuLayout
                        ) != null
                    ) {
                        val layout: SwipeMenuLayout = adapterComplete.getViewByPosition(
                            position,
                            R.id.swipeMenuLayout
                        ) as SwipeMenuLayout
                        if (layout.isExpand) {
                            layout.smoothClose()
                            return@setOnItemChildClickListener
                        }
                        val planType =
                            getPlanTypeByName(adapterComplete.data[position].sportTypeName)
                                ?: return@setOnItemChildClickListener
                        //跳转
                        val intent = Intent(context, BjjhAc::class.java)
                        intent.putExtra(
                            "name",
                            adapterComplete.data[position].sportTypeName
                        )
                        intent.putExtra("icon", planType!!.iconSelect)
                        intent.putExtra("code", planType.code)
                        intent.putExtra(
                            "selectTime",
                            adapterComplete.data[position].scheduleDate
                        )
                        intent.putExtra("sid", adapterComplete.data[position].sid)
                        intent.putExtra(
                            "remindTime",
                            adapterComplete.data[position].remindTime
                        )
                        intent.putExtra("isComplete", true)
                        intent.putExtra(
                            "isOpen",
                            adapterComplete.data[position].isOpen as Serializable
                        )
                        ActivityUtils.startActivity(intent)
                    }
                }
            }
        }

        //添加计划
        ivAddPlan.setOnClickListener {
            // A day holds at most 10 plans across both lists. For example, 6 uncompleted plus 4
            // completed is 10, which shows the full notice instead of the type picker.
            if (adapterComplete.itemCount + adapterNoComplete.itemCount < 10) {
                BottomDialog(object :
                    OnBindView<BottomDialog?>(R.layout.layout_custom_add_plan) {
                    override fun onBind(dialog: BottomDialog?, v: View?) {
                        val tvTitle1 = v!!.findViewById<TextView>(R.id.tvTitle)
                        val rvPlanList = v.findViewById<RecyclerView>(R.id.rvPlanList)
                        val txQx =
                            v.findViewById<ShapeTextView>(R.id.txQx)

                        // Fills the dialog's grid with planTypeList. The dialog is passed in so
                        // the picker can dismiss it after its delayed step.
                        initAddPlanList(rvPlanList, dialog)

                        tvTitle1.text = requireActivity().getString(R.string.plan_type)

                        txQx.setOnClickListener {
                            dialog!!.dismiss()
                        }
                    }
                }).setAllowInterceptTouch(false).show()
            } else {
                // Centres the notice title; the same TextInfo styling is used for every notice in
                // this class.
                PopNotification.show(requireActivity().getString(R.string.plan_tip_full))
                    .setTitleTextInfo(
                        TextInfo().setGravity(
                            Gravity.CENTER
                        )
                    )
                    .showLong()
            }
        }
    }

    override fun initPresenter(): RlPresenter {
        return RlPresenter()
    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_rl_first
    }

    /**
     * Clears and rebuilds planTypeList in a fixed display order from the server list. Each entry
     * takes its display name from a fixed index in v.data, so v.data needs at least 29 entries
     * (index 28); fewer throws. Codes and drawables are local. Display order differs from index
     * order: the first entry uses data[1], the second data[0].
     */
    private fun iniPlanTypeList(v: SportTypeList) {
        planTypeList.clear()
        // Each entry has a display name, a local code and two drawables: the "_enable_ic" one and,
        // as the fourth argument, a plain or "_fitness" variant. The variant is chosen by the
        // model checks.
        planTypeList.add(
            PlanType(
                (v.data[1]).sportTypeName,
                "indoor_running",
                R.drawable.indoor_running_enable_ic,
                if (isRunner2() || isRunner3() || isFitness2() || isGolf2() || isDOF16() || isConquer2() || isWhistler2())
                    R.drawable.indoor_running_ic_fitness else R.drawable.indoor_running_ic
            )
        )
        planTypeList.add(
            PlanType(
                (v.data[0]).sportTypeName,
                "outdoor_running",
                R.drawable.outdoor_running_enable_ic,
                if (isRunner2() || isRunner3() || isFitness2() || isGolf2() || isDOF16() || isConquer2() || isWhistler2())
                    R.drawable.outdoor_running_ic_fitness else R.drawable.outdoor_running_ic
            )
        )
        planTypeList.add(
            PlanType(
                (v.data[3]).sportTypeName,
                "outdoor_walking",
                R.drawable.outdoor_walking_enable_ic,
                if (isRunner2() || isRunner3() || isFitness2() || isGolf2() || isDOF16() || isConquer2() || isWhistler2())
                    R.drawable.outdoor_walking_ic_fitness else R.drawable.outdoor_walking_ic
            )
        )
        planTypeList.add(
            PlanType(
                (v.data[2]).sportTypeName,
                "indoor_walking",
                R.drawable.indoor_walking_enable_ic,
                if (isRunner2() || isRunner3() || isFitness2() || isGolf2() || isDOF16() || isConquer2() || isWhistler2())
                    R.drawable.indoor_walking_ic_fitness else R.drawable.indoor_walking_ic
            )
        )
        planTypeList.add(
            PlanType(
                (v.data[5]).sportTypeName,
                "indoor_cycling",
                R.drawable.indoor_cycling_enable_ic,
                if (isRunner2() || isRunner3() || isFitness2() || isGolf2() || isDOF16() || isConquer2() || isWhistler2())
                    R.drawable.indoor_cycling_ic_fitness else R.drawable.indoor_cycling_ic
            )
        )
        planTypeList.add(
            PlanType(
                (v.data[4]).sportTypeName,
                "outdoor_cycling",
                R.drawable.outdoor_cycling_enable_ic,
                if (isRunner2() || isRunner3() || isFitness2() || isGolf2() || isDOF16() || isConquer2() || isWhistler2())
                    R.drawable.outdoor_cycling_ic_fitness else R.drawable.outdoor_cycling_ic
            )
        )
        planTypeList.add(
            PlanType(
                (v.data[6]).sportTypeName,
                "swimming_pool",
                R.drawable.pool_swimming_enable_ic,
                if (isRunner2() || isRunner3() || isFitness2() || isGolf2() || isDOF16() || isConquer2() || isWhistler2())
                    R.drawable.pool_swimming_ic_fitness else R.drawable.pool_swimming_ic
            )
        )
        planTypeList.add(
            PlanType(
                (v.data[7]).sportTypeName,
                "swim_outside",
                R.drawable.public_swimming_enable_ic,
                if (isRunner2() || isRunner3() || isFitness2() || isGolf2() || isDOF16() || isConquer2() || isWhistler2())
                    R.drawable.public_swimming_ic_fitness else R.drawable.public_swimming_ic
            )
        )
        planTypeList.add(
            PlanType(
                (v.data[8]).sportTypeName,
                "hiking",
                R.drawable.walking_through_enable_ic,
                if (isRunner2() || isRunner3() || isFitness2() || isGolf2() || isDOF16() || isConquer2() || isWhistler2())
                    R.drawable.walking_through_ic_fitness else R.drawable.walking_through_ic
            )
        )
        planTypeList.add(
            PlanType(
                (v.data[14]).sportTypeName,
                "mountaineering",
                R.drawable.mountaineering_enable_ic,
                if (isRunner2() || isRunner3() || isFitness2() || isGolf2() || isDOF16() || isConquer2() || isWhistler2())
                    R.drawable.mountaineering_ic_fitness else R.drawable.mountaineering_ic
            )
        )
        // The highest index read, data[28], sets the minimum length of v.data.
        planTypeList.add(
            PlanType(
                (v.data[28]).sportTypeName,
                "mountaineering_machine",
                R.drawable.mountaineer_enable_ic,
                if (isRunner2() || isRunner3() || isFitness2() || isDOF16() || isGolf2() || isConquer2() || isWhistler2())
                    R.drawable.mountaineer_ic_fitness else R.drawable.mountaineer_ic
            )
        )
        planTypeList.add(
            PlanType(
                (v.data[13]).sportTypeName,
                "country_running",
                R.drawable.cross_country_running_enable_ic,
                if (isRunner2() || isRunner3() || isFitness2() || isGolf2() || isDOF16() || isConquer2() || isWhistler2())
                    R.drawable.cross_country_running_ic else R.drawable.cross_country_running_ic
            )
        )
        planTypeList.add(
            PlanType(
                (v.data[15]).sportTypeName,
                "triathlon",
                R.drawable.triathlon_enable_ic,
                if (isRunner2() || isRunner3() || isFitness2() || isGolf2() || isDOF16() || isConquer2() || isWhistler2())
                    R.drawable.triathlon_ic_fitness else R.drawable.triathlon_ic
            )
        )
        planTypeList.add(
            PlanType(
                (v.data[16]).sportTypeName,
                "compound_movement",
                R.drawable.compound_motion_enable_ic,
                if (isRunner2() || isRunner3() || isFitness2() || isGolf2() || isDOF16() || isConquer2() || isWhistler2())
                    R.drawable.compound_motion_ic_fitness else R.drawable.compound_motion_ic
            )
        )
        planTypeList.add(
            PlanType(
                (v.data[10]).sportTypeName,
                "elliptical_machine",
                R.drawable.elliptical_machine_enable_ic,
                if (isRunner2() || isRunner3() || isFitness2() || isGolf2() || isDOF16() || isConquer2() || isWhistler2())
                    R.drawable.elliptical_machine_ic_fitness else R.drawable.elliptical_machine_ic
            )
        )
        planTypeList.add(
            PlanType(
                (v.data[12]).sportTypeName,
                "outdoor_boating",
                R.drawable.outdoor_boating_enable_ic,
                if (isRunner2() || isRunner3() || isFitness2() || isGolf2() || isDOF16() || isConquer2() || isWhistler2())
                    R.drawable.outdoor_boating_ic_fitness else R.drawable.outdoor_boating_ic
            )
        )
        planTypeList.add(
            PlanType(
                (v.data[11]).sportTypeName,
                "rowing_machine",
                R.drawable.rowing_machine_enable_ic,
                if (isRunner2() || isRunner3() || isFitness2() || isGolf2() || isDOF16() || isConquer2() || isWhistler2())
                    R.drawable.rowing_machine_ic_fitness else R.drawable.rowing_machine_ic
            )
        )
        planTypeList.add(
            PlanType(
                (v.data[26]).sportTypeName,
                "boxing",
                R.drawable.boxing_enable_ic,
                if (isRunner2() || isRunner3() || isFitness2() || isGolf2() || isDOF16() || isConquer2() || isWhistler2())
                    R.drawable.boxing_ic_fitness else R.drawable.boxing_ic
            )
        )
        planTypeList.add(
            PlanType(
                (v.data[27]).sportTypeName,
                "dumbbell",
                R.drawable.dumbbell_enable_ic,
                if (isRunner2() || isRunner3() || isFitness2() || isGolf2() || isDOF16() || isConquer2() || isWhistler2())
                    R.drawable.dumbbell_ic_fitness else R.drawable.dumbbell_ic
            )
        )
        planTypeList.add(
            PlanType(
                (v.data[17]).sportTypeName,
                "aerobic_exercise",
                R.drawable.aerobic_exercise_enable_ic,
                if (isRunner2() || isRunner3() || isFitness2() || isGolf2() || isDOF16() || isConquer2() || isWhistler2())
                    R.drawable.aerobic_exercise_ic_fitness else R.drawable.aerobic_exercise_ic
            )
        )
        planTypeList.add(
            PlanType(
                (v.data[9]).sportTypeName,
                "strength_training",
                R.drawable.strength_training_enable_ic,
                if (isRunner2() || isRunner3() || isFitness2() || isGolf2() || isDOF16() || isConquer2() || isWhistler2())
                    R.drawable.strength_training_ic_fitness else R.drawable.strength_training_ic
            )
        )
        planTypeList.add(
            PlanType(
                (v.data[18]).sportTypeName,
                "yoga",
                R.drawable.yoga_enable_ic,
                if (isRunner2() || isRunner3() || isFitness2() || isGolf2() || isDOF16() || isConquer2() || isWhistler2())
                    R.drawable.yoga_ic_fitness else R.drawable.yoga_ic
            )
        )
        planTypeList.add(
            PlanType(
                (v.data[23]).sportTypeName,
                "skipping_rope",
                R.drawable.skipping_rope_enable_ic,
                if (isRunner2() || isRunner3() || isFitness2() || isGolf2() || isDOF16() || isConquer2() || isWhistler2())
                    R.drawable.skipping_rope_ic_fitness else R.drawable.skipping_rope_ic
            )
        )
        planTypeList.add(
            PlanType(
                (v.data[19]).sportTypeName,
                "tennis",
                R.drawable.tennis_enable_ic,
                if (isRunner2() || isRunner3() || isFitness2() || isGolf2() || isDOF16() || isConquer2() || isWhistler2())
                    R.drawable.tennis_ic_fitness else R.drawable.tennis_ic
            )
        )
        planTypeList.add(
            PlanType(
                (v.data[20]).sportTypeName,
                "skiing",
                R.drawable.skiing_enable_ic,
                if (isRunner2() || isRunner3() || isFitness2() || isGolf2() || isDOF16() || isConquer2() || isWhistler2())
                    R.drawable.skiing_ic_fitness else R.drawable.skiing_ic
            )
        )
        planTypeList.add(
            PlanType(
                (v.data[21]).sportTypeName,
                "snowboarding",
                R.drawable.snowboarding_enable_ic,
                if (isRunner2() || isRunner3() || isFitness2() || isGolf2() || isDOF16() || isConquer2() || isWhistler2())
                    R.drawable.snowboarding_ic_fitness else R.drawable.snowboarding_ic
            )
        )
        planTypeList.add(
            PlanType(
                (v.data[22]).sportTypeName,
                "country_skiing",
                R.drawable.cross_country_skiing_enable_ic,
                if (isRunner2() || isRunner3() || isFitness2() || isGolf2() || isDOF16() || isConquer2() || isWhistler2())
                    R.drawable.cross_country_skiing_ic_fitness else R.drawable.cross_country_skiing_ic
            )
        )
        planTypeList.add(
            PlanType(
                (v.data[24]).sportTypeName,
                "paddle_surfing",
                R.drawable.paddle_surfing_enable_ic,
                if (isRunner2() || isRunner3() || isFitness2() || isGolf2() || isDOF16() || isConquer2() || isWhistler2())
                    R.drawable.paddle_surfing_ic_fitness else R.drawable.paddle_surfing_ic
            )
        )
        planTypeList.add(
            PlanType(
                (v.data[25]).sportTypeName,
                "canoeing",
                R.drawable.canoeing_enable_ic,
                if (isRunner2() || isRunner3() || isFitness2() || isGolf2() || isDOF16() || isConquer2() || isWhistler2())
                    R.drawable.canoeing_ic_fitness else R.drawable.canoeing_ic
            )
        )
    }

    /**
     * Builds a new PlanTypeAdapter over the shared planTypeList in a 4-column grid. Because the
     * PlanType objects are shared, the isSelect flag set on a tap stays on that object until the
     * delayed block clears it.
     */
    fun initAddPlanList(rvPlanList: RecyclerView, dialog: BottomDialog?) {
        val adapterPlanList = PlanTypeAdapter(planTypeList)
        rvPlanList.layoutManager = GridLayoutManager(context, 4)
        rvPlanList.adapter = adapterPlanList
        adapterPlanList.setOnItemClickListener { adapter, view, position ->
            if (isTap) {
                // Blocks further taps until the delayed block finishes, so two types cannot be
                // picked in one dialog.
                isTap = false
                adapterPlanList.data[position].isSelect = true
                // Redraws the tapped cell to show it selected during the 500 ms wait before
                // leaving the dialog.
                adapterPlanList.notifyItemChanged(position)
                ThreadUtils.runOnUiThreadDelayed({
                    // Midnight of the selected day in local time.
                    val time = TimeUtils.string2Millis("${selectTime} 00:00:00")
                    val isToday = TimeUtils.isToday(time)
                    // getTimeSpanByNow gives that midnight minus now in seconds. A past day is
                    // negative and not today, so it is blocked. Today is negative but passes the
                    // isToday check. A future day is positive and passes.
                    val before =
                        if (!isToday && TimeUtils.getTimeSpanByNow(time, TimeConstants.SEC) <= 0) {
                            false
                        } else {
                            true
                        }
                    if (before) {
                        //跳转
                        val intent = Intent(context, BjjhAc::class.java)
                        intent.putExtra("name", adapterPlanList.data[position].name)
                        intent.putExtra("icon", adapterPlanList.data[position].iconSelect)
                        intent.putExtra("code", adapterPlanList.data[position].code)
                        // No sid is sent here, unlike the row edit paths. selectTime is the
                        // calendar day, not a plan's scheduleDate.
                        intent.putExtra("selectTime", selectTime)
                        ActivityUtils.startActivity(intent)
                    } else {
                        PopNotification.show(requireActivity().getString(R.string.plan_tip_before_today))
                            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
                            .showLong()
                    }
                    // Runs on both outcomes, so a past day also closes the dialog after its
                    // notice.
                    dialog!!.dismiss()
                    // Clears the flag on the shared PlanType so the next dialog does not open with
                    // this type shown as selected.
                    adapterPlanList.data[position].isSelect = false
                    isTap = true
                }, 500)
            }
        }
    }

    override fun getError(e: ApiException, msg: String?) {
        // Prefers the message passed in, and falls back to the exception's own message when that
        // is null.
        PopNotification.show(if (msg == null) e.message else msg)
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
    }

    //根据日期获取计划
    override fun getPlanByDate(v: PlanListByDate) {
        // Day response handler. On code 200 it rebuilds both lists. Whatever the code, it then
        // sets the add button and empty state from the current adapter counts and selectTime.
        LogUtils.d(TAG, "--计划--${GsonUtils.toJson(v)}")
        // On any other code, or a null code, the lists keep their previous contents.
        if (v.code != null && v.code == 200) {
            //请求成功
            planListNoComplete.clear()
            planListComplete.clear()
            // With both lists empty, the completed-section title is hidden. The cleared lists are
            // still passed to setList below, which empties both views.
            if (v.data!!.unCompleteList.isEmpty() && v.data!!.completeList.isEmpty()) {
                tvCompleteTitle.visibility = View.GONE
            } else {
                tvCompleteTitle.visibility = if (v.data!!.completeList.isNotEmpty()) View.VISIBLE else View.GONE
                LogUtils.d(TAG, "--已完成--${GsonUtils.toJson(v.data!!.completeList)}")
                // Uncompleted rows take the type's icon field and completed rows take iconSelect,
                // so one sport type looks different in each list. Unmatched names set both icon
                // and code to null.
                for (info in v.data!!.unCompleteList) {
                    val planType = getPlanTypeByName(info.sportTypeName)
                    info.icon = planType?.icon
                    info.code = planType?.code
                    planListNoComplete.add(info)
                }

                LogUtils.d(TAG, "--未完成--${GsonUtils.toJson(v.data!!.unCompleteList)}")
                for (info in v.data!!.completeList) {
                    val planType = getPlanTypeByName(info.sportTypeName)
                    info.icon = planType?.iconSelect
                    info.code = planType?.code
                    planListComplete.add(info)
                }
            }
            // Pushes the refilled backing lists into the adapters; itemCount below reflects this
            // response.
            adapterNoComplete.setList(planListNoComplete)
            adapterComplete.setList(planListComplete)
        }

        val time = TimeUtils.string2Millis("${selectTime} 00:00:00")
        // The add button appears only for today or a later day, using the same test as the add
        // dialog. Today at midnight is a negative span, so it needs the isToday check.
        if (TimeUtils.isToday(time) || TimeUtils.getTimeSpanByNow(time, TimeConstants.SEC) >= 0) {
            ivAddPlan.visibility = View.VISIBLE
            // The 10-plan threshold matches the limit checked when the add button is tapped.
            if (adapterComplete.itemCount + adapterNoComplete.itemCount >= 10) {
                //全满
                ivAddPlan.setImageDrawable(
                    SkinCompatResources.getDrawable(
                        context,
                        R.mipmap.nav_add_white
                    )
                )
            } else {
                ivAddPlan.setImageDrawable(
                    SkinCompatResources.getDrawable(
                        context,
                        R.mipmap.nav_add_white
                    )
                )
            }
        } else {
            // On past days the button is hidden, so plans cannot be added there from this screen.
            ivAddPlan.visibility = View.GONE
        }

        //总集合为0时，显示文字提示
        if (adapterComplete.itemCount == 0 && adapterNoComplete.itemCount == 0) {
            // With no plans at all, the list area is swapped for the empty view. Today or later
            // shows plan_no_plan; past days show planless.
            scrollView.visibility = View.GONE
            rlNoData.visibility = View.VISIBLE
            if (TimeUtils.isToday(time) || TimeUtils.getTimeSpanByNow(time, TimeConstants.SEC) >= 0) {
                tvNoData.text = getString(R.string.plan_no_plan)
            } else {
                tvNoData.text = getString(R.string.planless)
            }
        } else {
            scrollView.visibility = View.VISIBLE
            rlNoData.visibility = View.GONE
        }
    }

    override fun getSportTypeList(v: SportTypeList) {
        // The only path that fills planTypeList.
        iniPlanTypeList(v)
    }

    override fun addPlan(v: PlanResponse) {

    }

    override fun editPlan(v: PlanResponse) {

    }

    /**
     * Linear search by exact display name. The first match wins if names repeat. Returns null for
     * a name not present or while the list is empty.
     */
    private fun getPlanTypeByName(name: String): PlanType? {
        for (type in planTypeList) {
            if (type.name == name) {
                return type
            }
        }
        return null
    }

    /**
     * completeStatus is the status that was sent, echoed back. Only 1 (marking done) shows a
     * notice. The day is reloaded but not the month markers, unlike deletePlan.
     */
    override fun updatePlan(v: PlanResponse, completeStatus: Int) {
        LogUtils.d(TAG, "PlanResponse:${GsonUtils.toJson(v)} " + "completeStatus:$completeStatus")
        if (v.code != null && v.code == 200) {
            if (completeStatus == 1) {
                PopNotification.show(requireActivity().getString(R.string.plan_finish_plan))
                    .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
            }
            presenter.getPlanByDate(selectTime)
        }
    }

    /**
     * On success, reloads the day and re-requests markers for the month of selectTime. That month
     * is parsed with the same +1 on java.util.Calendar's 0-based month as in onVisible.
     */
    override fun deletePlan(v: PlanResponse) {
        if (v.code != null && v.code == 200) {
            PopNotification.show(requireActivity().getString(R.string.plan_delete_plan_success))
                .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
            presenter.getPlanByDate(selectTime)
            val selectedDate = "${selectTime} 00:00:00"
            val year = TimeUtils.getValueByCalendarField(selectedDate, java.util.Calendar.YEAR)
            val month = TimeUtils.getValueByCalendarField(selectedDate, java.util.Calendar.MONTH) + 1
            presenter.getPlanByMonth("${year}-${DateUtils.fillZero(month)}-01")
        }
    }

    /**
     * Builds a fresh map for each successful response and hands it to setSchemeDate. Each key in
     * v.data is parsed as a yyyy-MM-dd day; the entry values are not read. Every day gets the same
     * colour.
     */
    override fun getPlanByMonth(v: PlanListByMonth) {
        LogUtils.d(TAG, "PlanListByMonth:${GsonUtils.toJson(v)}")
        if (v.code != null && v.code == 200) {
            val map = HashMap<String, Calendar>()
            // Each key gets " 00:00:00" appended so TimeUtils can parse it with its full date-time
            // pattern. MONTH gets +1 because java.util.Calendar counts from 0 while the scheme
            // calendar counts from 1.
            for (entry in v.data.entries) {
                val year = TimeUtils.getValueByCalendarField("${entry.key} 00:00:00", java.util.Calendar.YEAR)
                val month = TimeUtils.getValueByCalendarField("${entry.key} 00:00:00", java.util.Calendar.MONTH) + 1
                val day = TimeUtils.getValueByCalendarField("${entry.key} 00:00:00", java.util.Calendar.DAY_OF_MONTH)
                // The map key is the scheme calendar's toString and the value an equal second
                // instance, which is the pairing setSchemeDate matches against the calendar's
                // days.
                map[getSchemeCalendar(
                    year,
                    month,
                    day,
                    ColorUtils.string2Int("#E91E63")
                ).toString()] = getSchemeCalendar(
                    year,
                    month,
                    day,
                    ColorUtils.string2Int("#E91E63")
                ) as Calendar
            }
            calendarView.setSchemeDate(map)
        }
    }

    /**
     * Declared to return Any, so getPlanByMonth casts the result back to Calendar.
     */
    private fun getSchemeCalendar(
        year: Int,
        month: Int,
        day: Int,
        schemeColor: Int
    ): Any {
        // Calendar here is the calendar view's day type, not java.util.Calendar. Its month is
        // 1-based.
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.schemeColor = schemeColor //如果单独标记颜色、则会使用这个颜色
        return calendar
    }

    /**
     * Returns whether a yyyy-MM-dd string falls in the current Sunday-to-Saturday week, in the
     * default time zone. A string that fails to parse returns false.
     */
    private fun isDateInCurrentWeek(dateString: String): Boolean {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val dateToCheck = java.util.Calendar.getInstance()
        try {
            val date = sdf.parse(dateString)!!
            dateToCheck.time = date
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

        // 获取当前周的开始和结束日期（以周日为一周的第一天）
        val startCalendar = java.util.Calendar.getInstance().clone() as java.util.Calendar
        // Clone of start moved forward six days, so the two bounds share the same zeroed time.
        val endCalendar: java.util.Calendar

        // 调整 startCalendar 到本周的开始（周日）
        while (startCalendar.get(java.util.Calendar.DAY_OF_WEEK) != java.util.Calendar.SUNDAY) {
            // Steps back one day at a time until Sunday. On a Wednesday it moves back 3 days; on a
            // Sunday the loop does not run.
            startCalendar.add(java.util.Calendar.DAY_OF_YEAR, -1)
        }

        // 清除周日的时间部分，确保时间完全对齐
        startCalendar.set(java.util.Calendar.HOUR_OF_DAY, 0)
        startCalendar.clear(java.util.Calendar.MINUTE)
        startCalendar.clear(java.util.Calendar.SECOND)
        startCalendar.clear(java.util.Calendar.MILLISECOND)

        // 计算本周的结束日期（周六）
        endCalendar = startCalendar.clone() as java.util.Calendar
        // Saturday of the same week. Because the bound is Saturday at midnight and the parsed date
        // is also midnight, a Saturday date equals the bound and still counts.
        endCalendar.add(java.util.Calendar.DAY_OF_YEAR, 6)

        // 清除周六的时间部分，确保时间完全对齐
        endCalendar.clear(java.util.Calendar.HOUR_OF_DAY)
        endCalendar.clear(java.util.Calendar.MINUTE)
        endCalendar.clear(java.util.Calendar.SECOND)
        endCalendar.clear(java.util.Calendar.MILLISECOND)

        // Both bounds are inclusive. A date from the previous Saturday falls just before Sunday's
        // midnight and returns false.
        return dateToCheck.timeInMillis >= startCalendar.timeInMillis && dateToCheck.timeInMillis <= endCalendar.timeInMillis
    }
}
