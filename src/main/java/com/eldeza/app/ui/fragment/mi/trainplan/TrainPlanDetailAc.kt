/*
 * Shows one training plan as a list of exercise rows and can send it to a connected watch over
 * Bluetooth. The plan comes from one of two sources: an official plan passed as JSON in the "plan"
 * extra, handled in initView, or a custom plan loaded through the presenter by the "customClassId"
 * extra, which arrives in showCustomDetail. Both paths parse the plan's classContext JSON into the
 * shared course field and then call createList, which builds the rows in code and appends them to
 * the list layout. Syncing starts at the send button, which asks the watch for its state; the
 * reply comes back through rouState, which either sends course as JSON or offers a retry, and
 * rouTrainSend reports the final result. The field description feeds the bottom sheet, while
 * customPlan and customClassId feed the edit and delete menu shown for custom plans.
 */
package com.eldeza.app.ui.fragment.mi.trainplan

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.trainPlan.CustomPlanDetailRes
import com.eldeza.app.bean.trainPlan.CustomTrainPlan
import com.eldeza.app.bean.trainPlan.OfficialPlanListRes
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.RouTrainPlan
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.DateUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.view.skin.SkinCompatShapeButton
import com.eldeza.app.view.skin.SkinCompatShapeConstraintLayout
import com.eldeza.app.view.skin.SkinCompatShapeTextView
import com.hjq.shape.layout.ShapeLinearLayout
import com.hjq.shape.view.ShapeButton
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import java.util.Locale
import kotlin.math.roundToInt
import skin.support.content.res.SkinCompatResources

class TrainPlanDetailAc : BaseActivity<TrainPlanContract>(), TrainView,RouTrainPlan {

    /**
     * Official plan decoded from the "plan" extra; stays null when the screen was opened for a
     * custom plan.
     */
    var plan: OfficialPlanListRes.Data.Plan? = null
    /**
     * Raw JSON of the "plan" extra. initView only builds the official-plan view when it is
     * non-null.
     */
    var json: String? = null
    /**
     * Parsed training content whose groups drive createList. It is also serialized with GsonUtils
     * and sent to the watch in rouState, so it must be set before a sync is attempted.
     */
    var course: CustomTrainPlan? = null
    /**
     * Text shown in the bottom sheet when plan_desc is tapped. It is empty until initView or
     * showCustomDetail fills it.
     */
    var description = ""
    /**
     * A single popup instance reused for the menu: each tap on imS replaces its content view
     * rather than creating a new window.
     */
    val popupWindow: PopupWindow = PopupWindow()
    /**
     * Custom plan received from the presenter. The edit action serializes it into the "customPlan"
     * extra for TrainPlanAddAc.
     */
    var customPlan: CustomPlanDetailRes.Plan?=null
    /**
     * Id read from the "customClassId" extra, where 0 means absent. The delete action passes it to
     * the presenter.
     */
    var customClassId: Long = 0

    override fun getLayoutId(): Int {
        return R.layout.ac_trainplan_detail
    }


    override fun initView() {
        // For an official plan, the classContext field of the decoded plan holds a second JSON
        // document, which is parsed into course.
        json = intent.getStringExtra("plan")
        if (json != null) {
            plan = GsonUtils.fromJson(
                json,
                OfficialPlanListRes.Data.Plan::class.java
            )
            // course is then dereferenced with !!, so a plan whose classContext fails to parse to
            // a non-null CustomTrainPlan throws here.
            course = GsonUtils.fromJson(
                plan?.classContext,
                CustomTrainPlan::class.java
            )
            // Only an exact match with Locale.SIMPLIFIED_CHINESE picks the Chinese description.
            // Any other app locale, including other Chinese variants, gets the English one.
            description = if (LanguageUtil.getAppLocale() == Locale.SIMPLIFIED_CHINESE) {
                course!!.descriptionCh
            } else {
                course!!.descriptionEn
            }
            // classLevel values 0 to 4 each pick a level badge. Any other value or a null plan
            // leaves the image the layout already has.
            when (plan?.classLevel) {
                0 -> findViewById<ImageView>(R.id.img_edit).setImageResource(R.mipmap.train_level1)
                1 -> findViewById<ImageView>(R.id.img_edit).setImageResource(R.mipmap.train_level1_2)
                2 -> findViewById<ImageView>(R.id.img_edit).setImageResource(R.mipmap.train_level2)
                3 -> findViewById<ImageView>(R.id.img_edit).setImageResource(R.mipmap.train_level2_3)
                4 -> findViewById<ImageView>(R.id.img_edit).setImageResource(R.mipmap.train_level3)
            }
            // The edit and delete menu icon is hidden for official plans, so the popup built in
            // initListener can only be opened for custom plans.
            findViewById<AppCompatImageView>(R.id.imS).visibility = View.GONE
            findViewById<TextView>(R.id.plan_title).text = course?.cnameCh
            // publishTime is reparsed from a full date-time pattern down to the date part, e.g.
            // "2021-05-03 08:10:00" becomes "2021-05-03".
            val createTime = DateUtils.getFormatDate(
                plan?.publishTime,
                "yyyy-MM-dd HH:mm:ss",
                "yyyy-MM-dd"
            )
            findViewById<TextView>(R.id.plan_create_time).text = createTime
            // createList appends to the list and never clears it, so every call adds a full set of
            // rows.
            createList(course!!.groups)
        }

    }

    override fun loadData() {
        // A missing extra reads as 0, and in that case no request is made, so showCustomDetail
        // only runs when an id was passed.
        customClassId = intent.getLongExtra("customClassId",0)
        if (customClassId != 0L)
            presenter.getCustomDetail(customClassId)
    }

    override fun initPresenter(): TrainPlanContract {
        return TrainPlanContract()
    }

    override fun initListener() {
        // Opens the edit and delete menu as a dropdown under imS. The icons are tinted white or
        // black depending on AllUtils.isMan().
        findViewById<AppCompatImageView>(R.id.imS).setOnClickListener {
            val popView = layoutInflater.inflate(R.layout.layout_train_menu, null)
            val ll_edit = popView.findViewById<ShapeLinearLayout>(R.id.ll_edit)
            val ll_delete = popView.findViewById<ShapeLinearLayout>(R.id.ll_delete)
            val img_edit = popView.findViewById<ImageView>(R.id.img_edit)
            val img_delete = popView.findViewById<ImageView>(R.id.img_delete)
            popupWindow.contentView = popView
            popupWindow.width = WindowManager.LayoutParams.WRAP_CONTENT
            popupWindow.height = WindowManager.LayoutParams.WRAP_CONTENT
            popupWindow.isFocusable = true
            popupWindow.showAsDropDown(findViewById<AppCompatImageView>(R.id.imS))
            if (AllUtils.isMan()) {
                img_edit.setColorFilter(Color.WHITE)
                img_delete.setColorFilter(Color.WHITE)
            } else {
                img_edit.setColorFilter(Color.BLACK)
                img_delete.setColorFilter(Color.BLACK)
            }

            // Edit hands the current customPlan to TrainPlanAddAc as JSON and closes this screen,
            // so returning from the editor does not come back here.
            ll_edit.setOnClickListener {
                val intent = Intent(this, TrainPlanAddAc::class.java)
                intent.putExtra("customPlan", GsonUtils.toJson(customPlan))
                startActivity(intent)
                finish()
            }
            // Delete first closes the popup, then asks for confirmation in a custom dialog whose
            // title is hidden and whose content is a fixed delete prompt.
            ll_delete.setOnClickListener { it: View? ->
                popupWindow.dismiss() //弹出自定义CustomDialog
                CustomDialog.show(object : OnBindView<CustomDialog?>(R.layout.dialog_custom_confirm) {
                    override fun onBind(dialog: CustomDialog?, v: View?) {
                        val title = v?.findViewById<TextView>(R.id.title)
                        val content = v?.findViewById<TextView>(R.id.content)
                        val btn_cancel = v?.findViewById<ShapeButton>(R.id.btn_cancel)
                        val btn_confirm = v?.findViewById<ShapeButton>(R.id.btn_confirm)
                        title?.visibility = View.GONE
                        content?.text = "是否删除此课程？"
                        btn_cancel?.setOnClickListener { dialog?.dismiss() }
                        // On confirm, the delete request is sent for customClassId and the
                        // activity finishes without waiting for a result.
                        btn_confirm?.setOnClickListener {
                            presenter.deleteCustom(customClassId)
                            finish()
                            dialog?.dismiss()
                        }
                    }
                }).setMaskColor(context.resources.getColor(R.color.color_transparent_50))
            }
        }
        // Tapping the description label opens a bottom sheet with whatever description holds at
        // that moment.
        findViewById<TextView>(R.id.plan_desc).setOnClickListener {
            showBottomDetail(description)
        }
        // Starting a sync needs two checks. With no Bluetooth link a toast is shown, and a
        // connected watch that does not support the checked command code gets the version-too-low
        // toast. When both pass, only a state query is sent here; the actual transfer happens in
        // rouState once the watch answers.
        findViewById<SkinCompatShapeButton>(R.id.send).setOnClickListener {
            if (AllUtils.isBleConnected()) {
                if (AllUtils.isCommondSupport("0380")) {
                    BleUtils.getSIntance().getState()
                } else {
                    ToastUtils.showLong(context.resources.getString(R.string.notice_version_low))
                }
            }else{
                ToastUtils.showLong("腕表未连接")

            }
        }
    }

    /**
     * Builds one card per group and appends it to R.id.list in group order. A group with
     * repeatTimes 1 becomes a single action row inside the card. Any other repeat count adds a
     * bold "repeat N groups" header to the list, then a card holding one row per sub-group. An
     * empty groups list adds nothing.
     */
    fun createList(groups: List<CustomTrainPlan.Group>) {
        for (g in groups) {
            //row
            val constraintLayout = SkinCompatShapeConstraintLayout(context)
            val rowParams = LinearLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            // Each card gets 5dp vertical margins, 5dp padding and a rounded, skin-aware
            // background.
            rowParams.setMargins(
                0,
                constraintLayout.resources.getDimensionPixelSize(R.dimen.dp_5),
                0,
                constraintLayout.resources.getDimensionPixelSize(R.dimen.dp_5)
            )
            val padding = constraintLayout.resources.getDimensionPixelSize(R.dimen.dp_5)
            constraintLayout.layoutParams = rowParams
            constraintLayout.setPadding(padding, padding, padding, padding)
            constraintLayout.shapeDrawableBuilder
                .setSolidColor(
                    SkinCompatResources.getColor(
                        constraintLayout.context,
                        R.color.layoutView_bgColor
                    )
                )
                .setRadius(constraintLayout.resources.getDimensionPixelSize(R.dimen.dp_5))
                .intoBackground()
            // Single-action groups read only subGroups[0], which must exist and be a
            // CustomTrainPlan.Group.Action, or the index or the cast throws.
            if (g.repeatTimes == 1) {
                //icon
                val icon = ImageView(context)
                // Generated ids are needed because the ConstraintLayout constraints below refer to
                // sibling views by id.
                icon.id = View.generateViewId()
                val imageParams = ConstraintLayout.LayoutParams(
                    icon.resources.getDimensionPixelSize(R.dimen.dp_20),
                    icon.resources.getDimensionPixelSize(R.dimen.dp_20)
                )
                icon.layoutParams = imageParams
                val action = g.subGroups[0] as CustomTrainPlan.Group.Action
                // The action's Chinese name selects one of four icons. A name outside these four
                // leaves the icon empty, but it still takes up its 20dp slot.
                when (action.gnameCh) {
                    "恢复" -> {
                        icon.setImageResource(R.mipmap.ic_recovery)
                    }

                    "放松" -> {
                        icon.setImageResource(R.mipmap.ic_relax)
                    }

                    "热身" -> {
                        icon.setImageResource(R.mipmap.ic_warm_up)
                    }

                    "训练" -> {
                        icon.setImageResource(R.mipmap.ic_train)
                    }
                }

                //目标 距离/时长
                val actionInfo = SkinCompatShapeTextView(context)
                actionInfo.id = View.generateViewId()
                val actionParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                )
                // The target text is pinned to the right edge of the card, while the name and
                // metric stack on the left next to the icon.
                actionParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                actionInfo.layoutParams = actionParams
                actionInfo.textColorBuilder.setTextColor(
                    SkinCompatResources.getColor(
                        actionInfo.context,
                        R.color.defaultTextColor
                    )
                ).intoTextColor()
                //distance
                val distance = action.distance
                // Distance is in metres, split with integer division into kilometres and
                // remainder, e.g. 2500 gives "2公里500米" and 800 gives "800米". Zero parts are left
                // out, so a distance of 0 yields an empty string.
                val kilo = distance / 1000
                val meter = distance % 1000
                var formatDis = ""
                if (kilo != 0) {
                    formatDis += "${kilo}公里"
                }
                if (meter != 0) {
                    formatDis += "${meter}米"
                }
                //duration
                val duration = action.time
                // Duration is in seconds, e.g. 3725 gives 1 hour, 2 minutes and 5 seconds, shown
                // as "1小时2分钟5秒". Zero parts are skipped, and 0 seconds yields an empty string.
                val hour = duration / 3600
                val min = duration % 3600 / 60
                val sec = duration % 3600 % 60
                var formatDur = ""
                if (hour != 0) {
                    formatDur += "${hour}小时"
                }
                if (min != 0) {
                    formatDur += "${min}分钟"
                }
                if (sec != 0) {
                    formatDur += "${sec}秒"
                }
                // targetType 1 shows the distance text. Every other value falls back to the
                // duration text.
                actionInfo.text = if (action.targetType == 1) formatDis else formatDur

                //动作名称
                val actionName = SkinCompatShapeTextView(context)
                actionName.id = View.generateViewId()
                val actionNameParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                )
                // The name sits to the right of the icon, top-aligned with it, with a 5dp gap.
                actionNameParams.leftToRight = icon.id
                actionNameParams.topToTop = icon.id
                actionNameParams.leftMargin = actionName.resources.getDimensionPixelSize(R.dimen.dp_5)
                actionName.layoutParams = actionNameParams
                actionName.text = action.gnameCh
                actionName.textColorBuilder.setTextColor(
                    SkinCompatResources.getColor(
                        actionName.context,
                        R.color.defaultTextColor
                    )
                ).intoTextColor()
                val actionNameStyle = Typeface.defaultFromStyle(Typeface.BOLD)
                actionName.typeface = actionNameStyle

                //具体指标
                val actionVariableTv = TextView(context)
                val actionVariableParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                )
                // The metric line sits 10dp under the name and is left-aligned with it. Its size
                // comes from a pixel dimension, so it is set in COMPLEX_UNIT_PX to avoid scaling
                // it a second time.
                actionVariableParams.topToBottom = actionName.id
                actionVariableParams.leftToLeft = actionName.id
                actionVariableParams.topMargin = actionVariableTv.resources.getDimensionPixelSize(R.dimen.dp_10)
                actionVariableTv.layoutParams = actionVariableParams
                actionVariableTv.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    actionVariableTv.resources.getDimensionPixelSize(R.dimen.sp_12).toFloat()
                )
                actionVariableTv.setTextColor(actionVariableTv.resources.getColor(R.color.clearEditText_hintTextColor))

                //格式化指标
                if (action.strengthType != 0) {
                    var variable = ""
                    // strengthName 1 to 5 each add a zone label with an opening parenthesis. Any
                    // other value adds no label, but the closing parenthesis is still appended by
                    // the branches below.
                    when (action.strengthName) {
                        1 -> {
                            variable += "热身放松区("
                        }

                        2 -> {
                            variable += "脂肪燃烧区("
                        }

                        3 -> {
                            variable += "心肺强化区("
                        }

                        4 -> {
                            variable += "力量强化区("
                        }

                        5 -> {
                            variable += "无氧极限区("
                        }
                    }
                    if (action.strengthType == 1) {
                        // When heartL equals 45, only the upper bound is shown after "<".
                        // Otherwise the text is a range such as "60-120次/分钟)".
                        if (action.heartL == 45) {
                            variable += "<${action.heartH}次/分钟)"
                        } else {
                            variable += "${action.heartL}-${action.heartH}次/分钟)"
                        }
                    } else if (action.strengthType == 2) {
                        // Pace values are decimal minutes, split into whole minutes and rounded
                        // seconds, e.g. 5.5 gives 5'30" and 0.75 gives 45". When paceL equals
                        // 60.0, only paceH is shown after ">".
                        if (action.paceL == 60.0) {
                            val paceH = action.paceH.toInt()
                            val paceHSec = (action.paceH % 1 * 60).roundToInt()
                            if (paceH != 0) {
                                variable += ">${paceH}'${paceHSec}\"/公里)"
                            } else {
                                variable += ">${paceHSec}\"/公里)"
                            }
                        } else if (action.paceH == 1.67) {
                            val paceL = action.paceL.toInt()
                            val paceLSec = (action.paceL % 1 * 60).roundToInt()
                            if (paceL != 0) {
                                variable += "<${paceL}'${paceLSec}\"/公里)"
                            } else {
                                variable += "<${paceLSec}\"/公里)"
                            }
                        } else {
                            // The range prints paceH first and then paceL, e.g. paceH 5.25 and
                            // paceL 6.5 give "5'15\"-6'30\"/公里)". The minutes part is dropped
                            // whenever it is 0.
                            val paceL = action.paceL.toInt()
                            val paceLSec = (action.paceL % 1 * 60).roundToInt()
                            val paceH = action.paceH.toInt()
                            val paceHSec = (action.paceH % 1 * 60).roundToInt()
                            if (paceH != 0)
                                variable += "${paceH}'${paceHSec}\"-"
                            else
                                variable += "${paceHSec}\"-"
                            if (paceL != 0)
                                variable += "${paceL}'${paceLSec}\"/公里)"
                            else
                                variable += "${paceLSec}\"/公里)"
                        }
                    } else {
                        // The combined case ends the heart-rate part with a comma instead of a
                        // parenthesis, and the pace part that follows closes it.
                        if (action.heartL == 45) {
                            variable += "<${action.heartH}次/分钟,"
                        } else {
                            variable += "${action.heartL}-${action.heartH}次/分钟,"
                        }
                        if (action.paceL == 60.0) {
                            val paceH = action.paceH.toInt()
                            val paceHSec = (action.paceH % 1 * 60).roundToInt()
                            if (paceH != 0) {
                                variable += ">${paceH}'${paceHSec}\"/公里)"
                            } else {
                                variable += ">${paceHSec}\"/公里)"
                            }
                        } else if (action.paceH == 1.67) {
                            val paceL = action.paceL.toInt()
                            val paceLSec = (action.paceL % 1 * 60).roundToInt()
                            if (paceL != 0) {
                                variable += "<${paceL}'${paceLSec}\"/公里)"
                            } else {
                                variable += "<${paceLSec}\"/公里)"
                            }
                        } else {
                            val paceL = action.paceL.toInt()
                            val paceLSec = (action.paceL % 1 * 60).roundToInt()
                            val paceH = action.paceH.toInt()
                            val paceHSec = (action.paceH % 1 * 60).roundToInt()
                            if (paceH != 0)
                                variable += "${paceH}'${paceHSec}\"-"
                            else
                                variable += "${paceHSec}\"-"
                            if (paceL != 0)
                                variable += "${paceL}'${paceLSec}\"/公里)"
                            else
                                variable += "${paceLSec}\"/公里)"
                        }
                    }
                    //完成对象初始化 添加父容器
                    actionVariableTv.text = variable

                }

                // The views are added after all constraints are set. Constraints that refer to ids
                // only resolve against siblings in the same ConstraintLayout, so all four go into
                // the same card.
                constraintLayout.addView(icon)
                constraintLayout.addView(actionName)
                constraintLayout.addView(actionVariableTv)
                constraintLayout.addView(actionInfo)
            } else {
                val title = SkinCompatShapeTextView(context)
                // The header goes straight into the list above the card, so repeated groups show
                // as header, then card.
                title.text = "重复${g.repeatTimes}组"
                title.typeface = Typeface.DEFAULT_BOLD
                title.setTextColor(SkinCompatResources.getColor(title.context, R.color.defaultTextColor))
                val titleParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                titleParams.topMargin = title.resources.getDimensionPixelSize(R.dimen.dp_10)
                titleParams.bottomMargin = title.resources.getDimensionPixelSize(R.dimen.dp_5)
                title.layoutParams = titleParams
                findViewById<LinearLayout>(R.id.list).addView(title)
                // A vertical column collects the sub-group rows and is placed inside the outer
                // card.
                val sub = LinearLayout(context)
                sub.orientation = LinearLayout.VERTICAL
                val subParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                )
                sub.layoutParams = subParams
                // Each sub-group becomes a row laid out like the single-action case, but with no
                // card background of its own and always the generic training icon. Its name icon
                // is not chosen by the action name.
                for (subGroup in g.subGroups) {
                    //row
                    val constraintLayout = ConstraintLayout(context)
                    val rowParams = LinearLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                    )
                    val padding = constraintLayout.resources.getDimensionPixelSize(R.dimen.dp_5)
                    constraintLayout.layoutParams = rowParams
                    constraintLayout.setPadding(padding, padding, padding, padding)
                    //icon
                    val icon = ImageView(context)
                    icon.id = View.generateViewId()
                    val imageParams = ConstraintLayout.LayoutParams(
                        icon.resources.getDimensionPixelSize(R.dimen.dp_20),
                        icon.resources.getDimensionPixelSize(R.dimen.dp_20)
                    )
                    icon.layoutParams = imageParams
                    icon.setImageResource(R.mipmap.ic_train)

                    //目标 距离/时长
                    val actionInfo = SkinCompatShapeTextView(context)
                    actionInfo.id = View.generateViewId()
                    val actionParams = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.WRAP_CONTENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                    )
                    actionParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                    actionInfo.layoutParams = actionParams
                    actionInfo.textColorBuilder.setTextColor(
                        SkinCompatResources.getColor(
                            actionInfo.context,
                            R.color.defaultTextColor
                        )
                    ).intoTextColor()
                    //distance
                    val distance = subGroup.distance
                    val kilo = distance / 1000
                    val meter = distance % 1000
                    var formatDis = ""
                    if (kilo != 0) {
                        formatDis += "${kilo}公里"
                    }
                    if (meter != 0) {
                        formatDis += "${meter}米"
                    }
                    //duration
                    val duration = subGroup.time
                    val hour = duration / 3600
                    val min = duration % 3600 / 60
                    val sec = duration % 3600 % 60
                    var formatDur = ""
                    if (hour != 0) {
                        formatDur += "${hour}小时"
                    }
                    if (min != 0) {
                        formatDur += "${min}分钟"
                    }
                    if (sec != 0) {
                        formatDur += "${sec}秒"
                    }
                    actionInfo.text = if (subGroup.targetType == 1) formatDis else formatDur

                    //动作名称
                    val actionName = SkinCompatShapeTextView(context)
                    actionName.id = View.generateViewId()
                    val actionNameParams = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.WRAP_CONTENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                    )
                    actionNameParams.leftToRight = icon.id
                    actionNameParams.topToTop = icon.id
                    actionNameParams.leftMargin = actionName.resources.getDimensionPixelSize(R.dimen.dp_5)
                    actionName.layoutParams = actionNameParams
                    actionName.text = subGroup.gnameCh
                    actionName.textColorBuilder.setTextColor(
                        SkinCompatResources.getColor(
                            actionName.context,
                            R.color.defaultTextColor
                        )
                    ).intoTextColor()
                    val actionNameStyle = Typeface.defaultFromStyle(Typeface.BOLD)
                    actionName.typeface = actionNameStyle

                    //具体指标
                    val actionVariableTv = TextView(context)
                    val actionVariableParams = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.WRAP_CONTENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                    )
                    actionVariableParams.topToBottom = actionName.id
                    actionVariableParams.leftToLeft = actionName.id
                    actionVariableParams.topMargin = actionVariableTv.resources.getDimensionPixelSize(R.dimen.dp_10)
                    actionVariableTv.layoutParams = actionVariableParams
                    actionVariableTv.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        actionVariableTv.resources.getDimensionPixelSize(R.dimen.sp_12).toFloat()
                    )
                    actionVariableTv.setTextColor(actionVariableTv.resources.getColor(R.color.clearEditText_hintTextColor))
                    //格式化指标
                    if (subGroup.strengthType != 0) {
                        var variable = ""
                        when (subGroup.strengthName) {
                            1 -> {
                                variable += "热身放松区("
                            }

                            2 -> {
                                variable += "脂肪燃烧区("
                            }

                            3 -> {
                                variable += "心肺强化区("
                            }

                            4 -> {
                                variable += "力量强化区("
                            }

                            5 -> {
                                variable += "无氧极限区("
                            }
                        }
                        if (subGroup.strengthType == 1) {
                            if (subGroup.heartL == 45) {
                                variable += "<${subGroup.heartH}次/分钟)"
                            } else {
                                variable += "${subGroup.heartL}-${subGroup.heartH}次/分钟)"
                            }
                        } else if (subGroup.strengthType == 2) {
                            // A paceL of 60.0 again switches to a one-sided ">" upper pace, and a
                            // paceH of exactly 1.67 switches to a one-sided "<" lower pace.
                            if (subGroup.paceL == 60.0) {
                                val paceH = subGroup.paceH.toInt()
                                val paceHSec = (subGroup.paceH % 1 * 60).roundToInt()
                                if (paceH != 0) {
                                    variable += ">${paceH}'${paceHSec}\"/公里)"
                                } else {
                                    variable += ">${paceHSec}\"/公里)"
                                }
                            } else if (subGroup.paceH == 1.67) {
                                val paceL = subGroup.paceL.toInt()
                                val paceLSec = (subGroup.paceL % 1 * 60).roundToInt()
                                if (paceL != 0) {
                                    variable += "<${paceL}'${paceLSec}\"/公里)"
                                } else {
                                    variable += "<${paceLSec}\"/公里)"
                                }
                            } else {
                                val paceL = subGroup.paceL.toInt()
                                val paceLSec = (subGroup.paceL % 1 * 60).roundToInt()
                                val paceH = subGroup.paceH.toInt()
                                val paceHSec = (subGroup.paceH % 1 * 60).roundToInt()
                                if (paceH != 0)
                                    variable += "${paceH}'${paceHSec}\"-"
                                else
                                    variable += "${paceHSec}\"-"
                                if (paceL != 0)
                                    variable += "${paceL}'${paceLSec}\"/公里)"
                                else
                                    variable += "${paceLSec}\"/公里)"
                            }
                        } else {
                            if (subGroup.heartL == 45) {
                                variable += "<${subGroup.heartH}次/分钟,"
                            } else {
                                variable += "${subGroup.heartL}-${subGroup.heartH}次/分钟,"
                            }
                            if (subGroup.paceL == 60.0) {
                                val paceH = subGroup.paceH.toInt()
                                val paceHSec = (subGroup.paceH % 1 * 60).roundToInt()
                                if (paceH != 0) {
                                    variable += ">${paceH}'${paceHSec}\"/公里)"
                                } else {
                                    variable += ">${paceHSec}\"/公里)"
                                }
                            } else if (subGroup.paceH == 1.67) {
                                val paceL = subGroup.paceL.toInt()
                                val paceLSec = (subGroup.paceL % 1 * 60).roundToInt()
                                if (paceL != 0) {
                                    variable += "<${paceL}'${paceLSec}\"/公里)"
                                } else {
                                    variable += "<${paceLSec}\"/公里)"
                                }
                            } else {
                                val paceL = subGroup.paceL.toInt()
                                val paceLSec = (subGroup.paceL % 1 * 60).roundToInt()
                                val paceH = subGroup.paceH.toInt()
                                val paceHSec = (subGroup.paceH % 1 * 60).roundToInt()
                                if (paceH != 0)
                                    variable += "${paceH}'${paceHSec}\"-"
                                else
                                    variable += "${paceHSec}\"-"
                                if (paceL != 0)
                                    variable += "${paceL}'${paceLSec}\"/公里)"
                                else
                                    variable += "${paceLSec}\"/公里)"
                            }
                        }
                        //完成对象初始化 添加父容器
                        actionVariableTv.text = variable
                    }
                    constraintLayout.addView(icon)
                    constraintLayout.addView(actionName)
                    constraintLayout.addView(actionVariableTv)
                    constraintLayout.addView(actionInfo)

                    // Rows go into the column in sub-group order.
                    sub.addView(constraintLayout)
                }
                // This refers to the outer card: the inner row variable's scope ended with the
                // loop, so the column is nested in the group's card.
                constraintLayout.addView(sub)
            }
            // Runs for both branches, so every group adds exactly one card to the list, and
            // repeated groups also add a header before it.
            findViewById<LinearLayout>(R.id.list).addView(constraintLayout)
        }
    }

    /**
     * The description is captured when the sheet is built and bound when the dialog inflates its
     * layout, so later changes to the field do not reach a sheet that is already open.
     */
    private fun showBottomDetail(description: String) {
        BottomDialog(object : OnBindView<BottomDialog?>(R.layout.layout_bottom_course_detail) {
            override fun onBind(dialog: BottomDialog?, v: View?) {
                val tv_des = v?.findViewById<TextView>(R.id.tv_des)
                tv_des?.text = description
            }
        }).show()
    }

    /**
     * Presenter callback for the custom-plan request started in loadData. It replaces course, so a
     * later sync sends this plan. The menu icon is tinted here, but its visibility is not changed.
     */
    override fun showCustomDetail(v: CustomPlanDetailRes) {
        if (AllUtils.isMan()){
            findViewById<AppCompatImageView>(R.id.imS).setColorFilter(Color.WHITE)
        }else{
            findViewById<AppCompatImageView>(R.id.imS).setColorFilter(Color.BLACK)
        }
        this.customPlan = v.data
        // The custom plan's classContext is parsed the same way as the official one, and course!!
        // below throws if parsing gives null.
        course=GsonUtils.fromJson(v.data.classContext, CustomTrainPlan::class.java)
        findViewById<TextView>(R.id.plan_title).text = v.data.cnameCh
        val createTime = DateUtils.getFormatDate(
            v.data.createTime,
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd"
        )
        findViewById<TextView>(R.id.plan_create_time).text = createTime
        // Unlike initView, this path always uses the Chinese description regardless of locale,
        // with an empty fallback.
        description = course?.descriptionCh ?: ""
        createList(course!!.groups)
    }

    /**
     * 空闲时同步训练计划至腕表，否则弹出同步失败提示
     */
    override fun rouState(state: String) {

        // The state is compared as exact text. Only that value triggers sending course as JSON and
        // changing the button label to show progress.
        if (state=="空闲"){
            findViewById<SkinCompatShapeButton>(R.id.send).setText("正在同步")
            BleUtils.getSIntance().sendTrain(GsonUtils.toJson(course))
        }
        else{
            // For any other state, the label is restored and a failure sheet is shown. Its button
            // re-runs the state query, which brings control back into this method.
            findViewById<SkinCompatShapeButton>(R.id.send).setText("同步至腕表")
            BottomDialog(object : OnBindView<BottomDialog?>(R.layout.layout_sync_fail){
                override fun onBind(dialog: BottomDialog?, v: View?) {
                    val btn_send: Button? = v?.findViewById(R.id.btn_send)
                    btn_send?.setOnClickListener {
                        BleUtils.getSIntance().getState()
                        dialog?.dismiss()
                    }
                }

            }).show()

        }
    }

    /**
     * Final step of a sync: the button label is restored and the text reported by the send is
     * shown as a long toast.
     */
    override fun rouTrainSend(result: String) {
        findViewById<SkinCompatShapeButton>(R.id.send).setText("同步至腕表")
        ToastUtils.showLong(result)
    }
    /**
     * Always true for this screen.
     */
    override fun isRegisterEventBus(): Boolean {
        return true
    }
}
