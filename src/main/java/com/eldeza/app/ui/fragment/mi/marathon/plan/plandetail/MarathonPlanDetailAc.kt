/*
 * Shows one marathon training plan, lets the user push it to a Bluetooth-connected device, and
 * lets them stop it. The plan is loaded through the presenter into planDetail, and setData builds
 * the header and a list of week groups for the adapter. Pushing a plan runs as a chain: check the
 * distribute state, optionally stop an earlier plan, pick a start date, send that date over BLE,
 * write the plan as JSON to a file and transfer it, and finally report the distribution to the
 * server and reload. Each BLE step continues in a RouMarathon callback, so the fields
 * resultYear/Month/Day, controlType and distributeStateData carry state between steps. A
 * WaitDialog stays open across these steps and is dismissed in whichever callback ends the chain.
 */
package com.eldeza.app.ui.fragment.mi.marathon.plan.plandetail

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.eldeza.app.R
import com.eldeza.app.base.Config
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.marathon.RouMarathon
import com.eldeza.app.ui.fragment.mi.marathon.plan.adapter.MarathonPlanDetailAdapter
import com.eldeza.app.ui.fragment.mi.marathon.plan.bean.DistributeStateData
import com.eldeza.app.ui.fragment.mi.marathon.plan.bean.MarathonPlanClassBean
import com.eldeza.app.ui.fragment.mi.marathon.plan.bean.MarathonPlanDataBean
import com.eldeza.app.ui.fragment.mi.marathon.plan.bean.MarathonPlanWeekBean
import com.eldeza.app.ui.fragment.mi.marathon.plan.remind.PlanRemindSettingAc
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.DateUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.view.circleprogress.RoundedRectProgressBar
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.haibin.calendarview.CalendarView
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.ac_marathon_plan_running_detail.*
import java.io.File
import java.util.Calendar
import java.util.Locale
import kotlin.math.roundToInt

class MarathonPlanDetailAc : BaseActivity<MarathonPlanDetailAcPresenter>(), MarathonPlanDetailActView,
    RouMarathon,
    StatusAction {

    private val TAG: String = "MarathonPlanDetailAc"
    /**
     * One adapter instance is kept for the activity's lifetime; setData replaces its list on every
     * reload instead of creating a new adapter.
     */
    private val adapter = MarathonPlanDetailAdapter()

    /**
     * Latest plan returned by the presenter; most UI and the JSON file sent to the device are
     * built from it, so it must be loaded before any dialog or send step runs.
     */
    var planDetail: MarathonPlanDataBean? = null
    /**
     * Result of the distribute-state check; its flag picks the next dialog, and its
     * planId/planMemberId are used when an earlier plan has to be stopped first.
     */
    var distributeStateData: DistributeStateData? = null

    /**
     * Starts as the "planId" intent extra; after a successful distribution it is replaced by the
     * returned planMemberId so the reload shows the user's copy.
     */
    private var planId: String? = ""
    /**
     * Read from the intent with Bundle.getInt, so a missing extra yields 0; set to 1 after a
     * successful distribution before reloading.
     */
    private var userPlanFlag: Int? = 0
    /**
     * Records why a stop was sent: 0 means the user stopped this plan from the menu (the page then
     * closes), 1 means an earlier plan was stopped so this one can be sent (the date picker then
     * reopens).
     */
    private var controlType = 0

    /**
     * Start date chosen in the date picker, month 1-based; seeded with the calendar's current day
     * and later used both for the BLE date command and the distribution request.
     */
    var resultYear: Int? = 0
    var resultMonth: Int? = 0
    var resultDay: Int? = 0

    override fun initPresenter(): MarathonPlanDetailAcPresenter {
        return MarathonPlanDetailAcPresenter()
    }

    override fun getStatusLayout(): StatusLayout {
        return msv
    }

    override fun initView() {
        // Hidden until the plan is loaded; setData shows the menu icon only for plans the user
        // already has.
        abc.rightIconView.visibility = View.GONE
        rvPlan.layoutManager = LinearLayoutManager(context)

        // Transparent divider used purely as a 10dp gap between week cards.
        rvPlan.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(applicationContext)
                .color(context.resources.getColor(R.color.transparent))
                .sizeResId(R.dimen.dp_10)
                .build()
        )
        rvPlan.adapter = adapter
    }

    override fun loadData() {
        showLoading(0, 7)
        setBackground(getColor(R.color.white))

        // Extras are read here rather than in initView so getData has the ids before the first
        // request.
        planId = intent.extras?.getString("planId")
        userPlanFlag = intent.extras?.getInt("userPlanFlag")

        getData()
    }

    private fun getData() {
        // The callback runs only on a successful load; failures reach showError or getError
        // instead, so the loading state is cleared only in this path.
        presenter.getPlanDetail(planId, userPlanFlag) {
            showComplete()
            planDetail = it
            setData()
        }
    }

    private fun setData() {
        // userPlanFlag == 1 marks a plan the user has joined; status 0 shows "not started", 1
        // "underway", and any other value the ended icon.
        ivStatus.visibility = if (planDetail?.userPlanFlag == 1) View.VISIBLE else View.INVISIBLE
        when (planDetail?.userPlanStatus) {
            0 -> ivStatus.setBackgroundResource(R.mipmap.icon_marathon_plan_list_not_start)
            1 -> ivStatus.setBackgroundResource(R.mipmap.icon_task_detail_underway)
            else -> ivStatus.setBackgroundResource(R.mipmap.icon_marathon_plan_list_end)
        }
        // The more menu (report, reminder, stop) is offered only when the plan belongs to the
        // user.
        abc.rightIconView.visibility = if (planDetail?.userPlanFlag == 0) View.GONE else View.VISIBLE
        tvTitle.text = if (LanguageUtil.appLocale == Locale.ENGLISH) {
            planDetail?.pname_en
        } else {
            planDetail?.pname_ch
        }

        // Visibility is decided from the Chinese description for every locale, while the text
        // shown is picked by locale.
        tvDes.visibility = if (!TextUtils.isEmpty(planDetail?.plan_desc_cn)) View.VISIBLE else View.GONE
        tvDes.text = if (LanguageUtil.appLocale == Locale.ENGLISH) {
            planDetail?.plan_desc_en
        } else {
            planDetail?.plan_desc_cn
        }

        // Registered after the text is set so the layout listener measures the final description.
        setOnGlobalLayout(tvDes)


        Glide.with(applicationContext).load(
            planDetail?.imageUrl
        )
            .transform(
                CenterCrop(),
                RoundedCorners(12)
            )
            .placeholder(com.luck.picture.lib.R.drawable.ps_image_placeholder)
            .into(sivCover)

        // totalDistance is divided by 1000 and rounded to 2 places before the km suffix, followed
        // by the period in weeks; for example 42195 gives 42.2 before any rounding rules of
        // roundDouble.
        tvDistanceAndDuration.text =
            "${AllUtils.roundDouble(planDetail?.totalDistance?.div(1000), 2)}km    ${planDetail?.period}${
                context.getString(
                    R.string.statistics_common_week
                )
            }"

        // The bottom area is shown only for plans the user has not joined yet.
        bottomLayout.visibility = if (planDetail?.userPlanFlag == 0) View.VISIBLE else View.GONE

        // The finish strip appears only for joined plans that are not started (0) or ended (3); an
        // underway plan hides it.
        if (planDetail?.userPlanFlag == 1) {
            if (planDetail?.userPlanStatus == 0 || planDetail?.userPlanStatus == 3) {
                sclFinish.visibility = View.VISIBLE
                tvState.text =
                    context.getString(if (planDetail?.userPlanStatus == 0) R.string.marathon_plan_not_start else R.string.marathon_plan_end)
                // Not started shows "MM/dd" of the start date plus the start-training text; ended
                // shows start and end dates, where the end is the courseDate of the last class, so
                // classes is expected to be non-empty for ended plans.
                if (planDetail?.userPlanStatus == 0) {
                    tvDate.text =
                        "${
                            DateUtils.getFormatDate(
                                planDetail?.planStartDate,
                                "yyyy-MM-dd HH:mm:ss",
                                "MM/dd"
                            )
                        }${getString(R.string.start_training)}"
                } else {
                    planDetail?.classes?.run {
                        val endDate = this[size - 1].courseDate
                        tvDate.text =
                            DateUtils.getFormatDate(
                                planDetail?.planStartDate,
                                "yyyy-MM-dd HH:mm:ss",
                                "MM/dd"
                            ) + "-" + DateUtils.getFormatDate(
                                endDate,
                                "yyyy-MM-dd HH:mm:ss",
                                "MM/dd"
                            )
                    }
                }
            } else {
                sclFinish.visibility = View.GONE
            }
        } else {
            sclFinish.visibility = View.GONE
        }

        // Builds one week bucket per week of the plan; period must be non-null here because the
        // cast to Int throws otherwise. A period of 3 yields buckets with weekIndex 1, 2 and 3.
        val weeks: MutableList<MarathonPlanWeekBean> = arrayListOf()
        for (index in 1..(planDetail?.period as Int)) {
            weeks.add(MarathonPlanWeekBean().apply {
                weekIndex = index
                totalDistance = planDetail?.totalDistance
            })
        }

        // Each class is placed in the bucket whose weekIndex matches; the week totals are copied
        // from every matching class, so the last matching class decides the values. A class with a
        // weekIndex outside 1..period lands in no bucket.
        weeks.forEach { weekBean ->
            val classes: MutableList<MarathonPlanClassBean> = arrayListOf()
            planDetail?.classes?.forEach {
                if (weekBean.weekIndex == it.weekIndex) {
                    weekBean.weekFinishDistance = it.weekFinishDistance
                    weekBean.weekPlanDistance = it.weekPlanDistance
                    weekBean.weekFinishFlag = it.weekFinishFlag
                    classes.add(it)
                }

            }
            weekBean.classes = classes
        }

        adapter.setList(weeks)
    }

    /**
     * Returns without registering anything when the text is empty; otherwise the ellipsize work is
     * deferred to a global layout listener that receives the expand flag, suffix text and colour.
     */
    fun toggleEllipsize(
        context: Context, textView: TextView,
        minLines: Int, originText: String, endText: String,
        endColorID: Int, isExpand: Boolean
    ) {
        if (TextUtils.isEmpty(originText)) {
            return
        }
        val viewTreeObserver: ViewTreeObserver = textView.viewTreeObserver
        viewTreeObserver.addOnGlobalLayoutListener(EllipsizeGlobalLayoutListener(isExpand, textView, originText, endText, minLines, context, endColorID))
    }

    /**
     * Defaults: two visible lines, a character count of 5 in English and 4 otherwise, and an HTML
     * suffix of an ellipsis plus a coloured "detail" label; the listener also gets the observer it
     * was added to.
     */
    open fun setOnGlobalLayout(
        it: TextView, maxLine: Int = 2, strNum: Int = if (LanguageUtil.appLocale == Locale.ENGLISH) {
            5
        } else {
            4
        }, str: String = "...<font color='#22e1b6'>${getString(R.string.marathon_plan_detail)}</font>"
    ) {
        val viewTreeObserver: ViewTreeObserver = it.viewTreeObserver
        viewTreeObserver.addOnGlobalLayoutListener(MaxLineGlobalLayoutListener(it, viewTreeObserver, maxLine, strNum, str))
    }

    override fun initListener() {
        // Tapping a week toggles its expanded flag and redraws the whole list.
        adapter.setOnItemClickListener { _, view, position ->
            adapter.getItem(position).isExpand = !adapter.getItem(position).isExpand
            adapter.notifyDataSetChanged()
        }

        abc.setOnRightIconClickListener {
            showControlCourseDialog()
        }

        // The 1000 ms debounce stops double taps from starting two distribution chains.
        ClickUtils.applySingleDebouncing(sbExecutePlan, 1000L) {
            // The device must be connected before asking the server, since every later step sends
            // over BLE.
            if (!AllUtils.isBleConnected()) {
                val disconnectHint = getString(R.string.marathon_course_disconnect_hint)
                showDisconnectDialog("", disconnectHint)
                return@applySingleDebouncing
            }

            WaitDialog.show(getString(R.string.common_commiting))
            // The server flag decides the branch: 1 goes straight to date selection, 0 shows the
            // plan's state, 2 asks to stop an earlier plan first; other values only close the wait
            // dialog.
            presenter.getDistributeState {
                WaitDialog.dismiss()
                distributeStateData = it
                if (distributeStateData?.flag == 1) {
                    showChooseDataDialog()
                } else if (distributeStateData?.flag == 0) {
                    showFinishStateDialog()
                } else if (distributeStateData?.flag == 2) {
                    showStopPrePlanDialog()
                }
            }
        }

        // Tapping the clipped description opens the full text in a bottom sheet.
        ClickUtils.applySingleDebouncing(tvDes, 1000L) {
            showDetailDialog()
        }
    }

    /**
     * Confirm dialog for replacing an earlier plan; it cannot be dismissed by tapping outside, so
     * the user must choose cancel or exit.
     */
    fun showStopPrePlanDialog() {
        CustomDialog(object : OnBindView<CustomDialog>(com.eldeza.app.R.layout.layout_custom_msg_but) {

            override fun onBind(dialog: CustomDialog, v: View) {
                val shape = v.findViewById<SkinCompatShapeLinearLayout>(com.eldeza.app.R.id.shape)
                val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                val tvClose = v.findViewById<TextView>(R.id.tvClose)
                val tvGH = v.findViewById<TextView>(R.id.tvGh)
                val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                tvTitle.text = this@MarathonPlanDetailAc.getString(R.string.marathon_plan_exit_current_plan)
                tvMsg.text = this@MarathonPlanDetailAc.getString(R.string.marathon_plan_hint)
                tvClose.text = this@MarathonPlanDetailAc.getString(R.string.common_cancel)
                tvGH.text = this@MarathonPlanDetailAc.getString(R.string.marathon_plan_exit_plan)


                shape.setSolidGradientColors(
                    com.eldeza.app.R.color.white,
                    com.eldeza.app.R.color.white
                )
                tvTitle.setTextColor(resources.getColor(com.eldeza.app.R.color.app_hei_333))
                tvMsg.setTextColor(resources.getColor(com.eldeza.app.R.color.app_hei_333))
                tvClose.setTextColor(resources.getColor(com.eldeza.app.R.color.app_hei_333))
                tvGH.setTextColor(resources.getColor(com.eldeza.app.R.color.color_3DBAF4))

                tvClose.setOnClickListener {
                    dialog.dismiss()
                }
                // controlType 1 makes the stop callback reopen the date picker instead of closing
                // the page.
                tvGH.setOnClickListener {
                    dialog.dismiss()
                    controlType = 1
                    stopPlan(distributeStateData?.planId)
                }
            }


        }).setMaskColor(resources.getColor(R.color.color_transparent_50)).setFullScreen(true)
            .setTheme(DialogX.THEME.LIGHT)
            .setCancelable(false)
            .setBkgInterceptTouch(true)
            .show()
    }

    /**
     * Bottom sheet with the full description in the current locale; tapping the background layout
     * closes it.
     */
    private fun showDetailDialog() {
        BottomDialog(object : OnBindView<BottomDialog>(R.layout.dialog_action_course_detail) {

            @SuppressLint("MissingInflatedId")
            override fun onBind(dialog: BottomDialog?, v: View) {
                val rlBg: RelativeLayout = v.findViewById(R.id.rlBg)
                val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                val tvContent = v.findViewById<TextView>(R.id.tvContent)

                tvTitle.text = getString(R.string.common_detail)
                tvContent.text = if (LanguageUtil.appLocale == Locale.ENGLISH) {
                    planDetail?.plan_desc_en
                } else {
                    planDetail?.plan_desc_cn
                }

                rlBg.setOnClickListener {
                    dialog!!.dismiss()
                }
            }

        }).setAllowInterceptTouch(false).setTheme(DialogX.THEME.LIGHT).show()
    }

    /**
     * Date picker for the training start: the selectable range runs from today to four days ahead,
     * rolling into the next month or year when needed.
     */
    fun showChooseDataDialog() {
        BottomDialog(object : OnBindView<BottomDialog?>(R.layout.dialog_marathon_plan_chaoose_date) {
            override fun onBind(dialog: BottomDialog?, v: View?) {
                val txQx = v?.findViewById<TextView>(R.id.txQx)
                val txBc = v?.findViewById<TextView>(R.id.txBc)

                val ivLeft = v?.findViewById<ImageView>(R.id.ivLeft)
                val ivRight = v?.findViewById<ImageView>(R.id.ivRight)
                val calendarView = v?.findViewById<CalendarView>(R.id.calendarView)
                val mMonthTV = v?.findViewById<TextView>(R.id.tvMonth)


                val d: Calendar = Calendar.getInstance()
                val currentYear: Int = d.get(Calendar.YEAR)
                // Calendar.MONTH is zero-based, so 1 is added to match the calendar view's 1-based
                // months.
                val currentMonth: Int = d.get(Calendar.MONTH) + 1
                val currentDay: Int = d.get(Calendar.DAY_OF_MONTH)

                mMonthTV?.text =
                    DateUtils.monthToUppder(currentMonth) + "月 " + currentYear


                // Number of days in the current month, used to detect when today plus four crosses
                // into next month.
                val max = d.getActualMaximum(Calendar.DATE)
                LogUtils.e(TAG, "maxDay:${max}")
                var rangeDay: Int
                var rangMonth: Int = currentMonth
                var rangYear: Int = currentYear

                // 设置最后可选日期
                if (currentDay + 1 > max) {
                    rangeDay = 4
                    rangMonth = currentMonth + 1
                    if (rangMonth > 12) {
                        rangYear = currentYear + 1
                        rangMonth = 1
                    }
                } else if (currentDay + 2 > max) {
                    rangeDay = 3
                    rangMonth = currentMonth + 1
                    if (rangMonth > 12) {
                        rangYear = currentYear + 1
                        rangMonth = 1
                    }
                } else if (currentDay + 3 > max) {
                    rangeDay = 2
                    rangMonth = currentMonth + 1
                    if (rangMonth > 12) {
                        rangYear = currentYear + 1
                        rangMonth = 1
                    }
                } else if (currentDay + 4 > max) {
                    rangeDay = 1
                    rangMonth = currentMonth + 1
                    if (rangMonth > 12) {
                        rangYear = currentYear + 1
                        rangMonth = 1
                    }
                } else {
                    rangeDay = currentDay + 4
                }

                LogUtils.e(TAG, "rangeYear:${rangYear}===rangeMonth:${rangMonth}===rangeDay:${rangeDay}")
                // 设置日期范围
                calendarView?.setRange(
                    currentYear,
                    currentMonth,
                    currentDay,
                    rangYear,
                    rangMonth,
                    rangeDay
                )
                // When the whole range fits in the current month both arrows get the app_hei_ab
                // tint; otherwise the right arrow is black.
                if (rangYear == currentYear && rangMonth == currentMonth) {
                    ivRight?.setColorFilter(resources.getColor(R.color.app_hei_ab))
                    ivLeft?.setColorFilter(resources.getColor(R.color.app_hei_ab))
                } else {
                    ivRight?.setColorFilter(resources.getColor(R.color.black))
                    ivLeft?.setColorFilter(resources.getColor(R.color.app_hei_ab))
                }

                // Opens on today's date, and the result fields are seeded with it so confirming
                // without a tap still sends today.
                calendarView?.scrollToCalendar(
                    calendarView.curYear, calendarView.curMonth, calendarView.curDay
                )

                resultYear = calendarView?.curYear
                resultMonth = calendarView?.curMonth
                resultDay = calendarView?.curDay

                ivLeft?.setOnClickListener { calendarView?.scrollToPre() }

                ivRight?.setOnClickListener {
                    calendarView?.scrollToNext()
                }

                // On each month change the title is rewritten; when the shown month is the range
                // end, the right arrow gets app_hei_ab and the left black, otherwise the right is
                // black and the left app_hei_ab.
                calendarView?.setOnMonthChangeListener {
                        year, month ->
                    mMonthTV?.setText(DateUtils.monthToUppder(month) + "月 " + year)

                    if (rangYear == year && rangMonth == month) {
                        ivRight?.setColorFilter(resources.getColor(R.color.app_hei_ab))
                        ivLeft?.setColorFilter(resources.getColor(R.color.black))
                    } else {
                        ivRight?.setColorFilter(resources.getColor(R.color.black))
                        ivLeft?.setColorFilter(resources.getColor(R.color.app_hei_ab))
                    }
                }

                // The select handler gets this activity, which owns the resultYear/Month/Day
                // fields read later by sendPlanDate.
                calendarView?.setOnCalendarSelectListener(CalendarSelectHandler(this@MarathonPlanDetailAc))
                // Confirm starts the send chain with the currently stored date.
                txBc?.setOnClickListener {
                    sendPlanDate()
                    dialog!!.dismiss()

                }
                txQx?.setOnClickListener {
                    dialog!!.dismiss()

                }
            }
        }).setAllowInterceptTouch(false).setTheme(DialogX.THEME.LIGHT).show()

    }

    /**
     * First BLE step of sending: the start date goes to the device, and rouMarathonDate continues
     * the chain.
     */
    private fun sendPlanDate() {
        if (!AllUtils.isBleConnected()) {
            val disconnectHint = getString(R.string.marathon_course_disconnect_hint)
            showDisconnectDialog("", disconnectHint)
        } else {
            // Shown on the top activity; pressing back only closes the wait dialog, the BLE
            // command is not cancelled.
            WaitDialog.show(ActivityUtils.getTopActivity(), getString(R.string.common_syncing))
                .setOnBackPressedListener {
                    WaitDialog.dismiss()
                    false
                }

            // The year is sent modulo 2000 and month and day as stored; the !! operators require
            // the calendar to have set all three fields.
            BleUtils.getSIntance().setMarathonDate(
                resultYear!! % 2000, resultMonth!!, resultDay!!
            )
        }
    }

    /**
     * Shared bottom sheet for connection and transfer errors; an empty title is passed when only
     * the message matters.
     */
    private fun showDisconnectDialog(title: String?, content: String) {
        BottomDialog(DisconnectDialogBinder(title, content))
            .setAllowInterceptTouch(false).setTheme(
            DialogX.THEME.LIGHT
        ).show()
    }

    /**
     * Drop-down menu under the toolbar's right icon with report, reminder and stop actions; the
     * popup is focusable so tapping outside closes it.
     */
    private fun showControlCourseDialog() {
        @SuppressLint("InflateParams") val mView = layoutInflater.inflate(
            R.layout.dialog_marathon_plan_detail_more, null
        )
        val tvTrainingReport = mView.findViewById<TextView>(R.id.tvTrainingReport)
        val tvRemindSetting = mView.findViewById<TextView>(R.id.tvRemindSetting)
        val tvPlanStop = mView.findViewById<TextView>(R.id.tvPlanStop)

        val window = PopupWindow(mView, WRAP_CONTENT, WRAP_CONTENT, true)
        tvTrainingReport.setOnClickListener {
            window.dismiss()
            showProgressDialog()
        }
        tvRemindSetting.setOnClickListener {
            val bundle = Bundle()
            // The reminder screen receives planMemberId under the "planId" key.
            bundle.putString("planId", planDetail?.planMemberId)
            ActivityUtils.startActivity(bundle, PlanRemindSettingAc::class.java)
            window.dismiss()
        }
        tvPlanStop.setOnClickListener {
            showPlanStopDialog()
            window.dismiss()
        }
        // Shifted 50 px to the left of the icon's anchor position.
        window.showAsDropDown(abc.rightIconView, -50, 0)
    }

    /**
     * Training report dialog; proceed is read as a fraction and shown as a rounded percentage, so
     * 0.456 shows 46%.
     */
    private fun showProgressDialog() {
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_marathon_plan_detail_progress) {

            @SuppressLint("MissingInflatedId")
            override fun onBind(dialog: CustomDialog, v: View) {
                val clBack: ConstraintLayout = v.findViewById(R.id.clBack)
                val pb: RoundedRectProgressBar = v.findViewById(R.id.pb)
                val ivBg: ImageView = v.findViewById(R.id.ivBg)
                val tvProgressContent: TextView = v.findViewById(R.id.tvState)
                val tvMarathon: TextView = v.findViewById(R.id.tvTitle)
                val tvTotalDistance: TextView = v.findViewById(R.id.tvTotalDistance)
                val tvProgress: TextView = v.findViewById(R.id.tvProgress)
                val tvFinishDistance: TextView = v.findViewById(R.id.tvFinishDistance)

                // proceed must be non-null here; the !! throws otherwise.
                val progress = planDetail?.proceed!!

                pb.setProgress((progress * 100).roundToInt())

                // A not-started plan shows its start date instead of a progress hint.
                if (planDetail?.userPlanStatus == 0) {
                    ivBg.setBackgroundResource(R.mipmap.icon_marathon_plan_progress)
                    tvProgressContent.text =
                        DateUtils.getFormatDate(
                            planDetail?.planStartDate,
                            "yyyy-MM-dd HH:mm:ss",
                            "MM/dd"
                        ) + getString(R.string.start_training)
                } else {

                    // Percentages below 50 get hint 1, strictly between 50 and 100 hint 2, and
                    // every other value hint 3 with the finish image; exactly 50 therefore lands
                    // in the last branch.
                    if (progress * 100 < 50) {
                        ivBg.setBackgroundResource(R.mipmap.icon_marathon_plan_progress)
                        tvProgressContent.text =
                            context.getString(R.string.marathon_plan_training_report_hint_1)
                    } else if (progress * 100 > 50 && progress * 100 < 100) {
                        ivBg.setBackgroundResource(R.mipmap.icon_marathon_plan_progress)
                        tvProgressContent.text =
                            context.getString(R.string.marathon_plan_training_report_hint_2)
                    } else {
                        ivBg.setBackgroundResource(R.mipmap.icon_marathon_plan_finish)
                        tvProgressContent.text =
                            context.getString(R.string.marathon_plan_training_report_hint_3)
                    }

                }
                tvMarathon.text = if (LanguageUtil.appLocale == Locale.ENGLISH) {
                    planDetail?.pname_en
                } else {
                    planDetail?.pname_ch
                }
                tvTotalDistance.text =
                    String.format(
                        context.getString(R.string.marathon_plan_total_distance),
                        AllUtils.roundDouble(planDetail?.totalDistance?.div(1000), 2)
                    )

                tvProgress.text = "${(progress * 100).roundToInt()}%"

                // A negative or missing finish distance is shown as 0; otherwise metres are
                // divided by 1000 and rounded to 2 places.
                tvFinishDistance.text = String.format(
                    context.getString(R.string.marathon_plan_finish_distance),
                    if ((planDetail?.finishDistance ?: 0.0) < 0) 0 else AllUtils.roundDouble(
                        (planDetail?.finishDistance ?: 0.0) / 1000, 2
                    )
                )

                clBack.setOnClickListener {
                    dialog.dismiss()
                }

            }

        }).setCancelable(true).setMaskColor(resources.getColor(R.color.color_transparent_50))
            .setAlignBaseViewGravity(Gravity.BOTTOM).setTheme(DialogX.THEME.LIGHT).setFullScreen(
                true
            )
    }

    /**
     * Shown when the distribute check returns flag 0; it repeats the finish strip's status and
     * date text in a dialog.
     */
    private fun showFinishStateDialog() {
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_marathon_plan_detail_finish_state) {

            @SuppressLint("MissingInflatedId")
            override fun onBind(dialog: CustomDialog, v: View) {
                val clBack: ConstraintLayout = v.findViewById(R.id.clBack)
                val tvState: TextView = v.findViewById(R.id.tvState)
                val tvDate: TextView = v.findViewById(R.id.tvDate)


                if (planDetail?.userPlanStatus == 0 || planDetail?.userPlanStatus == 3) {
                }

                // Any status other than 0 is labelled as ended here, and the end date again comes
                // from the last class.
                tvState.text =
                    context.getString(if (planDetail?.userPlanStatus == 0) R.string.marathon_plan_not_start else R.string.marathon_plan_end)
                if (planDetail?.userPlanStatus == 0) {
                    tvDate.text =
                        "${
                            DateUtils.getFormatDate(
                                planDetail?.planStartDate,
                                "yyyy-MM-dd HH:mm:ss",
                                "MM/dd"
                            )
                        }${getString(R.string.start_training)}"
                } else {
                    planDetail?.classes?.run {
                        val endDate = this[size - 1].courseDate
                        tvDate.text =
                            "${
                                DateUtils.getFormatDate(
                                    planDetail?.planStartDate,
                                    "yyyy-MM-dd HH:mm:ss",
                                    "MM/dd"
                                )
                            }-${
                                DateUtils.getFormatDate(
                                    endDate,
                                    "yyyy-MM-dd HH:mm:ss",
                                    "MM/dd"
                                )
                            }"
                    }
                }

                clBack.setOnClickListener {
                    dialog.dismiss()
                }
            }


        }).setCancelable(true).setMaskColor(resources.getColor(R.color.color_transparent_50))
            .setAlignBaseViewGravity(Gravity.BOTTOM).setTheme(DialogX.THEME.LIGHT).setFullScreen(
                true
            )
    }

    /**
     * Confirm sheet for stopping this plan from the more menu.
     */
    @SuppressLint("MissingInflatedId")
    private fun showPlanStopDialog() {
        BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_custom_dialog_marathon_tip) {
            override fun onBind(dialog: BottomDialog?, v: View?) {
                val tvTitle = v!!.findViewById<TextView>(R.id.tvTitle)
                val tvContent = v.findViewById<TextView>(R.id.tvContent)
                val txQx = v.findViewById<TextView>(R.id.txQx)
                val txBc = v.findViewById<TextView>(R.id.txBc)

                tvTitle.visibility = View.GONE
                tvContent.text = getString(R.string.marathon_plan_stop_hint)
                txBc.text = getString(R.string.common_confirm)


                txBc.setOnClickListener {
                    // controlType 0 makes the stop callback show a success toast and close the
                    // page.
                    controlType = 0
                    stopPlan(planDetail?.planId.toString())
                    dialog!!.dismiss()
                }
                txQx.setOnClickListener {
                    dialog!!.dismiss()
                }
            }
        }).setAllowInterceptTouch(false).setTheme(DialogX.THEME.LIGHT).show()
    }

    /**
     * Sends the stop command over BLE when connected; the result is handled in
     * rouStopMarathonPlan. The wait dialog stays open until that callback runs.
     */
    private fun stopPlan(planId: String?) {
        if (!AllUtils.isBleConnected()) {
            val disconnectHint = getString(R.string.marathon_course_disconnect_hint)
            showDisconnectDialog("", disconnectHint)
        } else {
            WaitDialog.show(getString(R.string.common_commiting))
            BleUtils.getSIntance().stopMarathonPlan()
        }
    }

    /**
     * After the device confirms, the server is told which membership stopped: this plan's
     * planMemberId for controlType 0, the earlier plan's for controlType 1. A device error "02"
     * gets the stop-failed text, any other error the stop tip.
     */
    override fun rouStopMarathonPlan(isSuccess: Boolean, value: String) {
        if (isSuccess) {
            presenter.stopPlan(if (controlType == 0) planDetail?.planMemberId else distributeStateData?.planMemberId) {
                WaitDialog.dismiss()
                if (controlType == 0) {
                    ToastUtils.showShort(getString(R.string.marathon_plan_stop) + getString(R.string.common_success))
                    finish()
                } else {
                    showChooseDataDialog()
                }
            }
        } else {
            ToastUtils.showShort(if (value == "02") getString(R.string.marathon_plan_stop_failed) else getString(R.string.marathon_plan_stop_tip))
            WaitDialog.dismiss()
        }
    }

    /**
     * Same server step as a successful stop, without the toast; on failure only the wait dialog is
     * closed.
     */
    override fun deleteMarathonPlan(isSuccess: Boolean) {
        if (isSuccess) {
            presenter.stopPlan(if (controlType == 0) planDetail?.planMemberId else distributeStateData?.planMemberId) {
                WaitDialog.dismiss()
                if (controlType == 0) {
                    finish()
                } else {
                    showChooseDataDialog()
                }
            }
        } else {
            WaitDialog.dismiss()
        }
    }

    /**
     * The device accepted the date, so the plan file is sent next; on failure the chain ends with
     * a toast.
     */
    override fun rouMarathonDate(isSuccess: Boolean) {
        if (!isSuccess) {
            ToastUtils.showShort(getString(R.string.common_sync_failed))
            WaitDialog.dismiss()
        } else {
            sendPlan()
        }
    }

    /**
     * Serializes the whole loaded plan to JSON and saves it as marathon_plan.evoc, then reads the
     * file size from Config.MARATHON; the save must land in that directory or the length sent will
     * be wrong.
     */
    private fun sendPlan() {
        val planStr = GsonUtils.toJson(planDetail)
        AllUtils.saveToSDCard(this, "marathon_plan.evoc", planStr)
        val file: File = File(Config.MARATHON, "marathon_plan.evoc")

        // Starts the file transfer with type "MARATHON" and the file length.
        BleUtils.getSIntance().setOtaFtp("MARATHON", file.length(), "")
    }

    override fun rouMarathonPlanError() {
        WaitDialog.dismiss()
        ToastUtils.showShort(getString(R.string.common_sync_failed))
    }

    /**
     * After the file transfer, the server records the distribution with the picked date at
     * midnight; values are not zero-padded, so month 3 and day 7 give "-3-7". On success the page
     * reloads as the user's copy via planMemberId.
     */
    override fun rouMarathonPlanSuccess() {
        presenter.planDistribute(
            "${resultYear}-${resultMonth}-${resultDay} 00:00:00",
            planDetail?.planId.toString()
        ) {
            WaitDialog.dismiss()
            if (it.result) {
                ToastUtils.showShort(R.string.common_sync_success)
                //更新页面数据
                userPlanFlag = 1
                planId = it.planMemberId
                getData()
            }
        }
    }

    /**
     * Maps device error codes to messages: 02 refused, 03 low battery, 09 low memory, 05 to 08
     * transfer paused; any other code leaves the message empty under the delivery-failed title.
     */
    override fun rouSendPlanFailed(value: String) {
        WaitDialog.dismiss()
        val errorHint = when (value) {
            "02" -> {
                resources.getString(R.string.yy_turnDown_receive)
            }

            "03" -> {
                resources.getString(R.string.gj_low_battery)
            }

            "09" -> {
                resources.getString(R.string.IDS_ma_watch_memory_less_title)
            }

            "05", "06", "07", "08" -> {
                resources.getString(R.string.jh_transmission_Pause)
            }

            else -> {
                ""
            }
        }
        showDisconnectDialog(getString(R.string.IDS_map_deliver_fail), errorHint)
    }

    /**
     * Presenter errors close any open wait dialog and show the message only when one is given.
     */
    override fun getError(msg: String?) {
        WaitDialog.dismiss()
        msg?.run {
            ToastUtils.showShort(msg)
        }
    }

    /**
     * Load failure shows the no-network empty state; retry repeats getData with the current planId
     * and flag.
     */
    override fun showError() {
        showEmpty(
            R.mipmap.marathon_no_network,
            R.string.common_data_fail,
            R.string.common_empty,
            object : StatusLayout.OnRetryListener {
                override fun onRetry(layout: StatusLayout) {
                    getData()

                }

            })
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_marathon_plan_running_detail
    }

    /**
     * Returning true registers this activity with the event bus through BaseActivity.
     */
    override fun isRegisterEventBus(): Boolean {
        return true
    }
}
