/*
 * Shows one care plan's detail screen and lets the user start, restart, stop or delete that plan
 * through PlanDetailPresenter. Each onResume asks the presenter for the plan's full detail. The
 * presenter answers through queryTaskFullDetail on success or through getError on failure.
 * queryTaskFullDetail stores the response and fills the title, description, cover and counts in
 * the app language. It then uses status and sysPlanStatus to decide whether the confirm button and
 * the action-bar icon appear, and what they show. The click handlers later read that stored
 * response and the button label to pick an action, and trainersDelete either closes the screen or
 * reloads the detail after a remove call.
 */
package com.eldeza.app.ui.fragment.mi.rosecare2.plansdes

import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.ui.fragment.mi.rosecare2.adapter.RosecarePlansDetailCourseListAdapter
import com.eldeza.app.ui.fragment.mi.rosecare2.bean.PlanCourseDay
import com.eldeza.app.ui.fragment.mi.rosecare2.bean.RoseCarePlanDetail
import com.eldeza.app.ui.fragment.mi.rosecare2.bean.RosecarePlanCourseDay
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.hjq.shape.view.ShapeButton
import com.hjq.shape.view.ShapeImageView
import com.hjq.shape.view.ShapeTextView
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView

import java.util.Locale

import per.goweii.actionbarex.common.ActionBarCommon

/**
 * Activity half of the plan-detail pair: PlanDetailView lets the presenter call back into it, and
 * StatusAction draws the loading, empty and content states in the StatusLayout returned by
 * getStatusLayout.
 */
class RosecarePlansDetailAc : BaseActivity<PlanDetailPresenter?>(), PlanDetailView, StatusAction {
    private var courseAdapter: RosecarePlansDetailCourseListAdapter? = null
    /**
     * Holds the last response whose code was 200. It stays null until the first one arrives, and
     * the action-bar click handler returns early while it is null.
     */
    var queryTaskFullDetailBean: RoseCarePlanDetail? = null
    var TAG = "RosecarePlansDetailAc"
    /**
     * Empty until onResume reads the intent extra. After each successful response it is replaced
     * by data.planId, so later resumes, remove calls and distribute calls use the server's id.
     */
    var planId = ""
    /**
     * Description in the app language, kept so showDetailDialog can show the full text.
     */
    var planDes = ""

    override fun getStatusLayout(): StatusLayout {
        return findViewById(R.id.msv)
    }

    override fun initPresenter(): PlanDetailPresenter {
        return PlanDetailPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_rosecare_plans_detail
    }

    override fun initView() {
        // The adapter starts empty and gets its rows only from queryTaskFullDetail.
        courseAdapter = RosecarePlansDetailCourseListAdapter()
        findViewById<RecyclerView>(R.id.rvCourse).layoutManager = LinearLayoutManager(getContext())
        findViewById<RecyclerView>(R.id.rvCourse).adapter = courseAdapter
        // The right icon stays hidden until a response shows it, so it can't be tapped before
        // queryTaskFullDetailBean is set.
        findViewById<ActionBarCommon>(R.id.abc).rightIconView.visibility = View.GONE

    }

    override fun loadData() {
        // The loading state is replaced by showComplete only on a code 200 response, or by an
        // empty state for the two messages getError handles.
        showLoading(type = 8)
        setBackground(getColor(R.color.white))

    }

    override fun onResume() {
        super.onResume()
        // The extra is read only while planId is empty, so an id already set by a response wins.
        // If the extra is missing, toString on the null result gives the text "null", and that
        // text is sent as the id.
        if (planId.isEmpty()) planId = intent.getStringExtra("planId").toString()

        // Fetching on every resume refreshes the screen after returning from another page. A
        // missing status extra is sent as "0".
        presenter!!.learnerQueryTaskFullDetail(planId, intent.getIntExtra("status", 0).toString())
    }

    override fun initListener() {
        // The action-bar icon means stop for status 1 and delete for status 2, matching the icon
        // queryTaskFullDetail set. Other statuses have no branch, so they do nothing, and the 1000
        // ms debounce drops repeated taps.
        ClickUtils.applySingleDebouncing(
            findViewById<ActionBarCommon>(R.id.abc).rightIconView,
            1000,
        ) {
            if (queryTaskFullDetailBean == null) return@applySingleDebouncing
            when (queryTaskFullDetailBean!!.data.status) {
                1 -> {
                    // Stop confirmation. setCancelable(false) leaves the cancel button as the way
                    // to close it without acting.
                    CustomDialog(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                        override fun onBind(dialog: CustomDialog, v: View) {
                            var tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                            var shape = v.findViewById<SkinCompatShapeLinearLayout>(R.id.shape)
                            var btnCancel = v.findViewById<TextView>(R.id.btnCancel)
                            var btnOk = v.findViewById<TextView>(R.id.tvGh)
                            var tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                            tvMsg.text = getString(R.string.rosecare_plan_pull_the_plug)
                            shape.shapeDrawableBuilder
                                .setSolidColor(
                                    resources.getColor(
                                        R.color.white,
                                    ),
                                )
                                .intoBackground()
                            btnCancel.text = getString(R.string.common_cancel)
                            btnOk.text = getString(R.string.rosecare_pull_the_plug)

                            tvCancel.setTextColor(resources.getColor(R.color.app_hei_333))
                            tvMsg.setTextColor(resources.getColor(R.color.app_hei_333))
                            btnCancel.setTextColor(resources.getColor(R.color.app_hei_333))
                            btnOk.setTextColor(resources.getColor(R.color.color_orange_light))

                            // The layout's tvCancel is hidden; btnCancel and tvGh serve as the two
                            // buttons.
                            tvCancel.visibility = View.GONE
                            btnCancel.setOnClickListener { dialog.dismiss() }
                            // This remove call passes no type, so on success trainersDelete
                            // reloads the detail rather than finishing. The 3000 ms debounce keeps
                            // a double tap from sending two requests.
                            ClickUtils.applySingleDebouncing(btnOk, 3000) {
                                presenter!!.remove(planId)
                                dialog.dismiss()
                            }
                        }
                    }).setMaskColor(
                        resources.getColor(
                            R.color.color_transparent_50,
                        ),
                    ).setFullScreen(true).setTheme(DialogX.THEME.LIGHT).setCancelable(false)
                        .setBkgInterceptTouch(true).show()
                }

                2 -> {
                    // Only sysPlanStatus 0 shows the delete icon, so the tap is ignored for any
                    // other value.
                    if (queryTaskFullDetailBean!!.data.sysPlanStatus != 0) return@applySingleDebouncing
                    CustomDialog(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                        override fun onBind(dialog: CustomDialog, v: View) {
                            var tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                            var shape = v.findViewById<SkinCompatShapeLinearLayout>(R.id.shape)
                            var btnCancel = v.findViewById<TextView>(R.id.btnCancel)
                            var btnOk = v.findViewById<TextView>(R.id.tvGh)
                            var tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                            tvMsg.text = getString(R.string.rosecare_delete_plan)
                            shape.shapeDrawableBuilder
                                .setSolidColor(
                                    resources.getColor(
                                        R.color.white,
                                    ),
                                )
                                .intoBackground()
                            btnCancel.text = getString(R.string.common_cancel)
                            btnOk.text = getString(R.string.common_delete)

                            tvCancel.setTextColor(resources.getColor(R.color.app_hei_333))
                            tvMsg.setTextColor(resources.getColor(R.color.app_hei_333))
                            btnCancel.setTextColor(resources.getColor(R.color.app_hei_333))
                            btnOk.setTextColor(resources.getColor(R.color.color_orange_light))

                            tvCancel.visibility = View.GONE
                            btnCancel.setOnClickListener { dialog.dismiss() }
                            btnOk.setOnClickListener {
                                // The "remove" type makes trainersDelete call finish on success.
                                presenter!!.remove(planId, "remove")
                                dialog.dismiss()
                            }
                        }
                    }).setMaskColor(
                        resources.getColor(
                            R.color.color_transparent_50,
                        ),
                    ).setFullScreen(true).setTheme(DialogX.THEME.LIGHT).setCancelable(false)
                        .setBkgInterceptTouch(true).show()
                }
            }
        }

        // The action is chosen by the button's current label, which queryTaskFullDetail set from
        // status. Changing these strings changes which action runs, and a label matching neither
        // string, such as the delete label, does nothing here.
        ClickUtils.applySingleDebouncing(findViewById<ShapeButton>(R.id.btnConfirm), 1000) {
            if (findViewById<ShapeButton>(R.id.btnConfirm).text ==
                resources.getString(R.string.rosecare_plan_start_executing)
            ) {
                // The start label sends distributeById at once, with no confirmation.
                presenter!!.distributeById(planId)
            } else if (findViewById<ShapeButton>(R.id.btnConfirm).text == resources.getString(R.string.rosecare_challenge_again)) {
                // The restart label asks for confirmation first, then sends the same
                // distributeById call.
                CustomDialog(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                    override fun onBind(dialog: CustomDialog, v: View) {
                        var tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                        var shape = v.findViewById<SkinCompatShapeLinearLayout>(R.id.shape)
                        var btnCancel = v.findViewById<TextView>(R.id.btnCancel)
                        var btnOk = v.findViewById<TextView>(R.id.tvGh)
                        var tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                        tvMsg.text = getString(R.string.rosecare_plan_reset)
                        shape.shapeDrawableBuilder
                            .setSolidColor(
                                resources.getColor(
                                    R.color.white,
                                ),
                            )
                            .intoBackground()
                        btnCancel.text = getString(R.string.common_cancel)
                        btnOk.text = getString(R.string.common_confirmu)

                        tvCancel.setTextColor(resources.getColor(R.color.app_hei_333))
                        tvMsg.setTextColor(resources.getColor(R.color.app_hei_333))
                        btnCancel.setTextColor(resources.getColor(R.color.app_hei_333))
                        btnOk.setTextColor(resources.getColor(R.color.color_orange_light))
                        tvCancel.visibility = View.GONE
                        btnCancel.setOnClickListener { dialog.dismiss() }
                        btnOk.setOnClickListener {
                            presenter!!.distributeById(planId)
                            dialog.dismiss()
                        }
                    }
                }).setMaskColor(
                    resources.getColor(
                        R.color.color_transparent_50,
                    ),
                ).setFullScreen(true).setTheme(DialogX.THEME.LIGHT).setCancelable(false)
                    .setBkgInterceptTouch(true).show()
            }
        }
    }

    /**
     * Trims a TextView to maxLine lines after layout has measured it and appends a colored label
     * that opens showDetailDialog. str is HTML, so fromHtml renders its font color.
     */
    private fun setOnGlobalLayout(
        textView: TextView,
        maxLine: Int = 2,
        strNum: Int = 4,
        str: String = "...<font color='#FFA500'>" + getString(R.string.marathon_plan_detail) + "</font>",

    ) {
        val observer = textView.viewTreeObserver
        observer.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Before measuring, width or height is 0 and lineCount can't be trusted, so the
                // listener waits for a pass with a real size.
                if (textView.width > 0 && textView.height > 0) {
                    // 当文本加载完成的时候显示出来
                    textView.visibility = View.VISIBLE
                    // Removing the listener keeps the new text, which triggers another layout,
                    // from being trimmed a second time.
                    if (observer.isAlive) {
                        textView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                    if (textView.lineCount > maxLine) {
                        // Worked example: with maxLine 2 and strNum 4, if the second line ends at
                        // character 60, the first 56 characters are kept and the suffix is added
                        // after them.
                        val index = textView.layout.getLineEnd(maxLine - 1)
                        // Cutting from text.toString drops any spans the text already had.
                        val lastOneText = textView.text.toString().subSequence(0, index - strNum)
                            .toString()
                        textView.text = fromHtml("$lastOneText$str")
                        textView.setOnClickListener { showDetailDialog() }
                    } else {
                        // The text fits within maxLine lines, so any click listener left by an
                        // earlier call is cleared.
                        textView.setOnClickListener(null)
                    }
                }
            }
        })
    }

    @Suppress("DEPRECATION")
    fun fromHtml(source: String?): Spanned? {
        // Html.fromHtml with a flags argument exists from API 24, so older devices use the
        // one-argument form, which the suppression annotation covers.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(source)
        }
    }

    /**
     * Bottom sheet showing planDes as it is at call time, which is empty before the first
     * response.
     */
    fun showDetailDialog() {
        BottomDialog(object : OnBindView<BottomDialog?>(R.layout.dialog_plans_course_detail) {
            override fun onBind(dialog: BottomDialog?, v: View) {
                var RlTop = v.findViewById<RelativeLayout>(R.id.RlTop)
                var tvFunctionDesc = v.findViewById<TextView>(R.id.tvFunctionDesc)
                var tvRecommendationsDesc = v.findViewById<TextView>(R.id.tvRecommendationsDesc)
                tvFunctionDesc.text = planDes
                // Tapping the top area closes the sheet.
                RlTop.setOnClickListener {
                    dialog!!.dismiss()
                }
            }
        }).setAllowInterceptTouch(false).setTheme(DialogX.THEME.LIGHT).show()
    }

    /**
     * Only two messages, compared with localized strings, get an empty state with retry; any other
     * message leaves the current view as it is. Every path dismisses WaitDialog.
     */
    override fun getError(message: String?) {
        if (message == resources.getString(R.string.common_no_network)) {
            showEmpty(R.mipmap.marathon_no_network, R.string.common_get_data_failed, R.string.sy_no_net_tips, object : StatusLayout.OnRetryListener {
                override fun onRetry(layout: StatusLayout?) {
                    // Retry uses the intent extra rather than the planId field, so it asks again
                    // for the id the screen was opened with.
                    presenter!!.learnerQueryTaskFullDetail(
                        intent.getStringExtra(
                            "planId",
                        ).toString(),
                        intent.getIntExtra("status", 0).toString(),
                    )
                }
            })
        } else if (message == resources.getString(R.string.rosecare_not_be_resolved)) {
            showEmpty(R.mipmap.marathon_no_network, R.string.common_no_network, R.string.common_empty, object : StatusLayout.OnRetryListener {
                override fun onRetry(layout: StatusLayout?) {
                    presenter!!.learnerQueryTaskFullDetail(
                        intent.getStringExtra(
                            "planId",
                        ).toString(),
                        intent.getIntExtra("status", 0).toString(),
                    )
                }
            })
        }
        WaitDialog.dismiss()
    }

    override fun queryTaskFullDetail(queryTaskFullDetail: RoseCarePlanDetail) {
        // A response with any other code is ignored, which leaves the loading state shown.
        if (queryTaskFullDetail.code == 200) {
            queryTaskFullDetailBean = queryTaskFullDetail
            showComplete()
            // Only a locale equal to Locale.ENGLISH takes the En fields; any other locale uses the
            // Cn fields.
            if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                findViewById<TextView>(R.id.tvTaskTitle).text = queryTaskFullDetail.data.planNameEn
                findViewById<TextView>(R.id.tvCompleteCount).text =
                    queryTaskFullDetail.data.planDescEn
                planDes = queryTaskFullDetail.data.planDescEn
                // RoundedCorners(12) is a pixel radius. It runs after CenterCrop, so the corners
                // are rounded on the cropped image.
                Glide.with(getContext()).load(queryTaskFullDetail.data.imageUrlEn).transform(
                    CenterCrop(), RoundedCorners(12),

                ).into(
                    findViewById<ShapeImageView>(R.id.sivCover),
                )
            } else {
                findViewById<TextView>(R.id.tvTaskTitle).text = queryTaskFullDetail.data.planNameCn
                findViewById<TextView>(R.id.tvCompleteCount).text =
                    queryTaskFullDetail.data.planDescCn
                planDes = queryTaskFullDetail.data.planDescCn
                Glide.with(getContext()).load(queryTaskFullDetail.data.imageUrlCn).transform(
                    CenterCrop(), RoundedCorners(12),

                ).into(
                    findViewById<ShapeImageView>(R.id.sivCover),
                )
            }
            // Later remove and distribute calls and later resumes use this id.
            planId = queryTaskFullDetail.data.planId

            // Example: planDays 7 and courseCount 14 give "7", the days string, "·", "14", then
            // the course unit string.
            findViewById<TextView>(R.id.tvTaskPublisher).text =
                queryTaskFullDetail.data.planDays.toString() + getContext().getResources().getString(
                    R.string.common_days,
                ) +
                    "·" + queryTaskFullDetail.data.courseCount + getContext().getResources()
                        .getString(R.string.rosecare_details_courseUit)
            // Only finishProceed gets the app_cheng color, because setForegroundColor applies to
            // the span appended just before it.
            SpanUtils.with(findViewById<TextView>(R.id.tvTaskFinish))
                .append(getContext().getResources().getString(R.string.rosecare_plan_trained))
                .append(queryTaskFullDetail.data.finishProceed)
                .setForegroundColor(ColorUtils.getColor(R.color.app_cheng))
                .append(getContext().getResources().getString(R.string.rosecare_plan_trained_section))
                .create()
            findViewById<ShapeTextView>(R.id.tvTaskDate).text =
                getContext().getResources().getString(R.string.rosecare_details_courseUit_remind)

            // status 1 hides the confirm button and puts the stop icon on the right. Status 2
            // depends on sysPlanStatus. Any other value shows the start label.
            when (queryTaskFullDetail.data.status) {
                1 -> {
                    findViewById<ImageView>(R.id.ivStatus).setImageResource(
                        R.mipmap.rose_ing,
                    )
                    findViewById<ShapeButton>(R.id.btnConfirm).visibility = View.GONE
                    findViewById<ShapeTextView>(R.id.tvTaskDate).visibility = View.VISIBLE
                    findViewById<ActionBarCommon>(R.id.abc).rightIconView.visibility = View.VISIBLE
                    findViewById<ActionBarCommon>(R.id.abc).rightIconView.setImageResource(
                        R.mipmap.rose_stop_plan,
                    )
                }

                2 -> {
                    // With sysPlanStatus 0, the right icon deletes and the grey button shows the
                    // delete label. Any other value hides the icon and shows the restart label on
                    // a gradient button.
                    when (queryTaskFullDetail.data.sysPlanStatus) {
                        0 -> {
                            findViewById<ImageView>(R.id.ivStatus).setImageResource(
                                R.mipmap.rose_finish,
                            )
                            findViewById<ShapeButton>(R.id.btnConfirm).visibility = View.VISIBLE
                            findViewById<ActionBarCommon>(R.id.abc).rightIconView.visibility =
                                View.VISIBLE
                            findViewById<ShapeButton>(R.id.btnConfirm).text =
                                resources.getString(R.string.rosecare_plan_delete)
                            findViewById<ShapeTextView>(R.id.tvTaskDate).visibility = View.GONE
                            findViewById<ActionBarCommon>(R.id.abc).rightIconView.setImageResource(
                                R.mipmap.fitness_task_del,
                            )
                            findViewById<ShapeButton>(R.id.btnConfirm).shapeDrawableBuilder.setSolidColor(
                                resources.getColor(R.color.color_ABABAB),
                            ).intoBackground()
                        }

                        else -> {
                            findViewById<ImageView>(R.id.ivStatus).setImageResource(
                                R.mipmap.rose_finish,
                            )
                            findViewById<ShapeButton>(R.id.btnConfirm).visibility = View.VISIBLE
                            findViewById<ShapeButton>(R.id.btnConfirm).text =
                                resources.getString(R.string.rosecare_challenge_again)
                            findViewById<ActionBarCommon>(R.id.abc).rightIconView.visibility =
                                View.GONE
                            findViewById<ShapeTextView>(R.id.tvTaskDate).visibility = View.GONE
                            findViewById<ShapeButton>(R.id.btnConfirm).shapeDrawableBuilder.setSolidGradientColors(
                                    resources
                                        .getColor(R.color.btn_click_start_color_woman),
                                    resources
                                        .getColor(R.color.btn_click_end_color_woman),
                                ).intoBackground()
                        }
                    }
                }

                else -> {
                    // The start label set here makes the confirm button call distributeById
                    // directly.
                    findViewById<ImageView>(R.id.ivStatus).setImageResource(
                        R.mipmap.rosecare_icon_des_no_start,
                    )
                    findViewById<ShapeButton>(R.id.btnConfirm).visibility = View.VISIBLE
                    findViewById<ShapeButton>(R.id.btnConfirm).text =
                        resources.getString(R.string.rosecare_plan_start_executing)
                    findViewById<ShapeTextView>(R.id.tvTaskDate).visibility = View.VISIBLE
                    findViewById<ActionBarCommon>(R.id.abc).rightIconView.visibility = View.GONE
                    findViewById<ShapeButton>(R.id.btnConfirm).shapeDrawableBuilder.setSolidGradientColors(
                        resources.getColor(
                            R.color.btn_click_start_color_woman,
                        ),
                        resources.getColor(R.color.btn_click_end_color_woman),
                    ).intoBackground()
                }
            }

            // The !! throws if the response has no planCourseMap.
            val dayList = convertMapToList(queryTaskFullDetail.data.planCourseMap!!)

            // This check comes after the status branch, which may have made tvTaskDate visible, so
            // with only one day the reminder is hidden whatever the status.
            if (dayList.size == 1) {
                findViewById<ShapeTextView>(R.id.tvTaskDate).visibility = View.GONE
            }
            courseAdapter?.setList(dayList)
        }
    }

    /**
     * Popup under the action-bar icon with one control row. Tapping the row closes the popup and
     * opens a confirmation with the same text and buttons as the status 1 stop dialog.
     */
    private fun showControlCourseDialog() {
        val contentView = layoutInflater.inflate(R.layout.dialog_task_detail_control, null)
        val tvTitle = contentView.findViewById<TextView>(R.id.tvDelete)
        val clControl = contentView.findViewById<ConstraintLayout>(R.id.clControl)
        tvTitle.setText(R.string.marathon_plan_stop)
        // The last argument makes the popup focusable, so it takes key input such as back.
        val pw = PopupWindow(
            contentView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true,

        )
        clControl.setOnClickListener {
            pw.dismiss()
            CustomDialog(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                override fun onBind(dialog: CustomDialog, v: View) {
                    var tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                    var shape = v.findViewById<SkinCompatShapeLinearLayout>(R.id.shape)
                    var btnCancel = v.findViewById<TextView>(R.id.btnCancel)
                    var btnOk = v.findViewById<TextView>(R.id.tvGh)
                    var tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                    tvMsg.text = getString(R.string.rosecare_plan_pull_the_plug)
                    shape.shapeDrawableBuilder
                        .setSolidColor(
                            resources.getColor(
                                R.color.white,
                            ),
                        )
                        .intoBackground()
                    btnCancel.text = getString(R.string.common_cancel)
                    btnOk.text = getString(R.string.rosecare_pull_the_plug)

                    tvCancel.setTextColor(resources.getColor(R.color.app_hei_333))
                    tvMsg.setTextColor(resources.getColor(R.color.app_hei_333))
                    btnCancel.setTextColor(resources.getColor(R.color.app_hei_333))
                    btnOk.setTextColor(resources.getColor(R.color.color_orange_light))

                    tvCancel.visibility = View.GONE
                    btnCancel.setOnClickListener { dialog.dismiss() }
                    btnOk.setOnClickListener {
                        dialog.dismiss()
                    }
                }
            }).setMaskColor(
                resources.getColor(
                    R.color.color_transparent_50,
                ),
            ).setFullScreen(true).setTheme(DialogX.THEME.LIGHT).setCancelable(false)
                .setBkgInterceptTouch(true).show()
        }
        // Shown directly below the right icon, shifted 50 pixels to the right.
        pw.showAsDropDown(
            findViewById<ActionBarCommon>(R.id.abc).rightIconView,
            50,
            0,
        )
    }

    /**
     * Each map entry becomes one day row: the key is its label, and the entry's course list and
     * both lock flags are copied across. An empty map gives an empty list, and rows follow the
     * map's iteration order, which the map implementation decides.
     */
    private fun convertMapToList(planCourseMap: Map<String, PlanCourseDay>): List<RosecarePlanCourseDay> {
        return planCourseMap.entries.map { (key, value) ->
            RosecarePlanCourseDay(
                key,
                value.appPlanCourseDetailVOS,
                value.lockFlag,
                value.newUnLockFlag,
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Callback for both remove calls: type "remove" closes the screen, and any other type uses
     * trainersDelete.data as the plan id for a fresh fetch.
     */
    override fun trainersDelete(trainersDelete: TrainersDelete, type: String) {
        // On failure nothing is reloaded or closed.
        if (trainersDelete.isSuccess) {
            if (type == "remove") {
                finish()
            } else {
                presenter!!.learnerQueryTaskFullDetail(
                    trainersDelete.data,
                    intent.getIntExtra("status", 0).toString(),
                )
            }
        }
        // The wait dialog closes and the server message is shown whether or not the call
        // succeeded.
        WaitDialog.dismiss()
        ToastUtils.showLong(trainersDelete.msg)
    }
}
