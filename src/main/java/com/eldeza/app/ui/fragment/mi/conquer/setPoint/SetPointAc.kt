/*
 * Lets the user confirm a gathering point, whose address and coordinates come in through the
 * intent, and pick a gathering time, then hands both to a router receiver. The activity shows the
 * address and opens a bottom-sheet date-time picker whose choice is copied into tvPointTime. When
 * that sheet closes, updateState recolours the save button. Saving needs a network connection and
 * a second bottom-sheet confirmation; when that sheet is dismissed after its confirm button has
 * set isSetPoint, it builds a Points.CollectionPointsBean, passes it to RouLocus.locusSetPoint and
 * finishes. The dialogs and their callbacks share state through isSetPoint and setPointTime.
 */
package com.eldeza.app.ui.fragment.mi.conquer.setPoint

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import cn.addapp.pickers.common.LineConfig
import cn.addapp.pickers.picker.DateTimePicker
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ReflectUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ui.fragment.mi.conquer.bean.Points
import com.eldeza.app.ui.fragment.mi.conquer.create.CreateTeamAcPresenter
import com.eldeza.app.ui.fragment.mi.conquer.create.CreateTeamAcView
import com.eldeza.app.ui.fragment.mi.conquer.router.RouLocus
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.skin.SkinCompatShapeButton
import com.hjq.shape.view.ShapeButton
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.OnBindView
import com.silencedut.router.Router
import java.util.Calendar
import kotlinx.android.synthetic.main.ac_locus_edit_point.*
import skin.support.content.res.SkinCompatResources

/**
 * 集合点
 */
class SetPointAc : BaseActivity<CreateTeamAcPresenter>(), CreateTeamAcView {
    //是否设置集合点
    var isSetPoint = false

    /**
     * Assigned only inside onYearMonthDayTimePicker, so reading it before that method runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var picker: DateTimePicker
    /**
     * Starts at 1, which makes the save click require a non-empty gathering time.
     */
    private var currentState: Int = 1

    //集合时间
    var setPointTime: String = ""

    var TAG = "SetPointAc"

    private var jssj: String = ""

    /**
     * Supplies the presenter that BaseActivity is parameterised with.
     */
    override fun initPresenter(): CreateTeamAcPresenter {
        return CreateTeamAcPresenter()
    }

    /**
     * Puts the save button in its inactive grey style with black text, matching updateState's
     * empty-time branch, and shows the address passed as the "fullAddress" extra.
     */
    override fun initView() {
        btnConfirm.getShapeDrawableBuilder()
            .setSolidGradientColors(
                resources.getColor(R.color.btn_unClick_start_color_fitness),
                resources.getColor(R.color.btn_unClick_end_color_fitness)
            ).intoBackground()
        btnConfirm.setTextColor(ColorUtils.getColor(R.color.black))
        tvPoint.text = intent.getStringExtra("fullAddress")
        btnConfirm.text = resources.getString(R.string.common_save)

    }

    override fun onResume() {
        super.onResume()

    }

    //根据集合时间更新确认按钮状态
    fun updateState() {
        // Reads the displayed time rather than setPointTime, so the button reflects only a time
        // the user confirmed in the picker sheet.
        val content: CharSequence = tvPointTime.text
        if (content.isEmpty()) {
            btnConfirm.shapeDrawableBuilder.setSolidGradientColors(
                resources.getColor(R.color.btn_unClick_start_color_fitness),
                resources.getColor(R.color.btn_unClick_end_color_fitness)
            ).intoBackground()
            btnConfirm.setTextColor(ColorUtils.getColor(R.color.black))
        } else {
            btnConfirm.shapeDrawableBuilder.setSolidGradientColors(
                resources.getColor(R.color.fitness_shape_button_start_color),
                resources.getColor(R.color.fitness_shape_button_end_color)
            ).intoBackground()
            btnConfirm.setTextColor(ColorUtils.getColor(R.color.white))
        }

    }

    override fun initListener() {
        // Both the arrow and rlSex close the screen, and each click listener ignores repeat taps
        // within 1000 ms.
        ClickUtils.applySingleDebouncing(ivArrowRight, 1000) {
            finish()
        }
        ClickUtils.applySingleDebouncing(rlSex, 1000) {
            finish()
        }
        ClickUtils.applySingleDebouncing(btnConfirm, 1000) {
            // With currentState at 1 this passes only when a time has been chosen; an empty time
            // makes the tap do nothing.
            if (currentState != 1 || !TextUtils.isEmpty(tvPointTime.text)) {
                // The network check runs before the sheet opens; when offline, a toast is shown
                // and no sheet appears.
                if (NetworkUtils.isConnected()) {
                    //保存集合点、集合时间弹框
                    BottomDialog(object :
                        OnBindView<BottomDialog?>(R.layout.layout_custom_dialog_fitness) {
                        override fun onBind(dialog: BottomDialog?, v: View?) {
                            // The local btnConfirm shadows the activity's save button, so the
                            // listeners below act on the sheet's button.
                            val rlTextView = v!!.findViewById<TextView>(R.id.reListText)
                            val tvSubMessage = v.findViewById<TextView>(R.id.txmessage)
                            val btnCancel =
                                v.findViewById<ShapeButton>(R.id.txQx)
                            val btnConfirm =
                                v.findViewById<ShapeButton>(R.id.txBc)
                            // The shared sheet layout is reused with its list title hidden and
                            // only the sub-message shown.
                            rlTextView.visibility = View.GONE
                            tvSubMessage.visibility = View.VISIBLE
                            tvSubMessage.text = resources.getString(R.string.conquer_set_point_tip)
                            btnConfirm.text = context.getString(R.string.common_confirmu)
                            //保存集合点
                            btnConfirm.setOnClickListener {
                                // The flag is read in onDismiss below, so the save happens after
                                // the sheet closes, not inside this click.
                                isSetPoint = true
                                dialog?.dismiss()
                            }
                            btnCancel.setOnClickListener {
                                isSetPoint = false
                                dialog?.dismiss()
                            }
                        }
                    }).setAllowInterceptTouch(false)
                        .setTheme(DialogX.THEME.LIGHT)
                        .setCancelable(true)
                        .setDialogLifecycleCallback(object : DialogLifecycleCallback<BottomDialog?>() {
                            // Runs on every dismissal, including cancel and outside taps, which is
                            // why the isSetPoint flag decides whether to save.
                            override fun onDismiss(dialog: BottomDialog?) {
                                super.onDismiss(dialog)
                                if (isSetPoint) {
                                    //保存集合点、集合时间
                                    var bean =
                                        Points.CollectionPointsBean()
                                            .apply {
                                                assemblyPointName = tvPoint.text.toString()
                                                // The displayed time has no seconds, so ":00" is
                                                // appended; for example "10:30" is sent as
                                                // "10:30:00".
                                                assemblyTime = tvPointTime.text.toString() + ":00"
                                                // Coordinates come from the intent and fall back to
                                                // 0.0 when the extras are absent.
                                                latitude = intent.getDoubleExtra("latitude", 0.0)
                                                longitude = intent.getDoubleExtra("longitude", 0.0)
                                            }
                                    // Delivers the bean to whichever component is registered as
                                    // the RouLocus receiver, then closes this screen.
                                    Router.instance().getReceiver(RouLocus::class.java)
                                        .locusSetPoint(bean)
                                    finish()
                                }
                            }
                        })
                        .show()
                } else {
                    ToastUtils.showLong(resources.getString(R.string.IDS_map_no_net_content))
                }
            }
        }
        //选择集合时间
        ClickUtils.applySingleDebouncing(rlCoach, 1000) {
            // Opens the time-selection sheet; the chosen value reaches tvPointTime only through
            // its confirm button.
            BottomDialog(object : OnBindView<BottomDialog?>(R.layout.layout_point_select_date_dialog) {
                override fun onBind(dialog: BottomDialog?, v: View?) {
                    val rlTextView = v!!.findViewById<TextView>(R.id.reListText)
                    val btnCancel = v.findViewById<SkinCompatShapeButton>(R.id.txQx)
                    val btnConfirm = v.findViewById<SkinCompatShapeButton>(R.id.txBc)
                    // This is the date_time_picker library's widget, not the addapp DateTimePicker
                    // held in the picker field.
                    val picker = v.findViewById<com.loper7.date_time_picker.DateTimePicker>(R.id.picker)
                    picker.setDisplayType(intArrayOf(0, 1, 2, 3, 4))
                    picker.setWrapSelectorWheel(false)
                    // Builds the upper bound: the current year's December 31 at 23:59:59.999,
                    // moved one year ahead. If now falls in year N, times up to the end of year
                    // N+1 can be picked.
                    val max = Calendar.getInstance()
                    max[Calendar.MONTH] = Calendar.DECEMBER
                    max[Calendar.DAY_OF_MONTH] = 31
                    max[Calendar.HOUR_OF_DAY] = 23
                    max[Calendar.MINUTE] = 59
                    max[Calendar.SECOND] = 59
                    max[Calendar.MILLISECOND] = 999
                    max.add(Calendar.YEAR, 1)
                    val maxMillions: Long = max.timeInMillis
                    // The lower bound is the current moment, so past times cannot be selected.
                    picker.setMinMillisecond(TimeUtils.getNowMills())
                    picker.setMaxMillisecond(maxMillions)
                    // setPointTime changes only when the wheels move. If the user confirms without
                    // scrolling, it keeps its earlier value, which is empty at first.
                    picker.setOnDateTimeChangedListener { millis ->
                        LogUtils.d(
                            TAG,
                            "onDateTimeChanged:" + TimeUtils.millis2String(
                                millis
                            )
                        )
                        var dateTime: String = TimeUtils.millis2String(millis)
                        // Cuts at the last colon to drop seconds; with TimeUtils' default
                        // "yyyy-MM-dd HH:mm:ss" format, a time of 10:30:45 is stored as 10:30.
                        setPointTime = dateTime.substring(0, dateTime.lastIndexOf(":"))
                    }
                    rlTextView.text = resources.getString(R.string.conquer_point_time)
                    btnConfirm.setOnClickListener {
                        // Copies the last wheel value into the visible field; cancelling leaves
                        // the field unchanged.
                        tvPointTime.text = setPointTime
                        dialog!!.dismiss()
                    }
                    btnConfirm.shapeDrawableBuilder.setSolidGradientColors(resources.getColor(R.color.fitness_shape_button_start_color), resources.getColor(R.color.fitness_shape_button_end_color)).intoBackground()
                    btnCancel.setOnClickListener { dialog!!.dismiss() }
                }
            }).setAllowInterceptTouch(false)
                .setDialogLifecycleCallback(object : DialogLifecycleCallback<BottomDialog?>() {
                    // Recolours the save button after every close of the sheet, whether it was
                    // confirmed or cancelled.
                    override fun onDismiss(dialog: BottomDialog?) {
                        super.onDismiss(dialog)
                        updateState()
                    }
                })
                .show()
        }
    }

    /**
     * 选择集合点时间
     */
    fun onYearMonthDayTimePicker(): View? {
        // Builds the addapp picker and stores it in the picker field so the wheel listener below
        // can reach it.
        picker = DateTimePicker(this, 3)
        picker.setActionButtonTop(false) //确认按钮显示位置，无论顶部底部都会固定
        //设置日期选择范围起点为当前日期
        val year: Int = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy")).toInt()
        // The "M" pattern gives the month without padding, so it parses to 1 through 12.
        val month: Int = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("M")).toInt()
        val day: Int = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("dd")).toInt()
        // The date range starts at today.
        picker.setDateRangeStart(year, month, day)

        //设置时间选择范围：从当前时间到20:30
        val hour: Int = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("HH")).toInt()
        val minute: Int = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("mm")).toInt()
        // The time range runs from the current hour and minute to 20:30.
        picker.setTimeRangeStart(hour, minute)
        picker.setTimeRangeEnd(20, 30)

        //设置联动与循环
        picker.setCanLinkage(false) //联动开关
        picker.setCanLoop(false) //循环开关

        //设置文字颜色与标题
        picker.setTitleText("请选择")
        picker.setWeightEnable(true)
        picker.setSelectedTextColor(SkinCompatResources.getColor(this, R.color.defaultTextColor)) //设置文字主题色
        val config = LineConfig()
        config.setAlpha(120) //线设置为半透明
        config.setVisible(true) //上下分割线显示
        picker.setLineConfig(config)
        picker.setOuterLabelEnable(true)
        // On pick, shows the chosen values unformatted in a toast, for example "5:7" for 05:07.
        picker.setOnDateTimePickListener(DateTimePicker.OnYearMonthDayTimePickListener { year, month, day, hour, minute ->
            ToastUtils.showShort(
                "$year-$month-$day $hour:$minute"
            )
        })
        picker.setOnWheelListener(object : DateTimePicker.OnWheelListener {
            override fun onYearWheeled(index: Int, year: String) {
                LogUtils.d(TAG,"PO: "+index+"onYearWheeled "+year)
                picker.getSelectedMonth()
                picker.getSelectedDay()

                // 使用反射设置属性和调用方法
                ReflectUtils.reflect(picker).field("selectedHourIndex", 18).get<Any>()
                // Together with the selectedHourIndex write just above, these calls use
                // ReflectUtils to set private members of the picker by name, so they depend on the
                // library's internal field and method names staying the same.
                ReflectUtils.reflect(picker).method("changeMinuteData", 5).get<Any>()
                ReflectUtils.reflect(picker).field("selectedMinuteIndex", 5).get<Any>()
            }

            override fun onMonthWheeled(index: Int, month: String) {
                LogUtils.d(TAG,"PO: "+index+"onMonthWheeled "+month)
            }

            override fun onDayWheeled(index: Int, day: String) {
                LogUtils.d(TAG,"PO: "+index+"onDayWheeled "+day)
            }

            override fun onHourWheeled(index: Int, hour: String) {
                LogUtils.d(TAG,"PO: "+index+"onHourWheeled "+hour)
            }

            override fun onMinuteWheeled(index: Int, minute: String) {
                LogUtils.d(TAG,"PO: "+index+"onMinuteWheeled "+minute)
            }
        })
        // Returns the picker's view so a caller can embed it.
        return picker.contentView
    }

    /**
     * Shows the presenter's error message when there is one and closes any WaitDialog in every
     * case.
     */
    override fun getError(message: String?) {
        message?.let { ToastUtils.showShort(it) }
        WaitDialog.dismiss()
    }

    /**
     * Layout whose views are reached through the synthetic imports, such as btnConfirm, tvPoint
     * and tvPointTime.
     */
    override fun getLayoutId(): Int {
        return R.layout.ac_locus_edit_point

    }

    override fun loadData() {

    }

    override fun trainersDelete(trainersDelete: TrainersDelete) {

    }
}
