/*
 * Screen for building or editing a custom training plan, shown as an expandable, drag-sortable
 * list backed by dataList. Index 0 of dataList holds stand-alone actions, and every later entry is
 * a repeating group. After loadData asks the presenter for the member account, memberAccountDetail
 * sets age and then fills dataList through fromBean, either from the "customPlan" intent extra or
 * from a copied plan kept in SPUtils. Heart-rate values therefore use the default age of 18 until
 * that callback arrives. Saving runs createBean to turn dataList into a CustomTrainPlan, sends it
 * as Gson JSON through presenter.savePlan, and onPlanSave closes the screen on success.
 */
package com.eldeza.app.ui.fragment.mi.trainplan

import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.aigestudio.wheelpicker.WheelPicker
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.module.DraggableModule
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.CommonRes
import com.eldeza.app.bean.MemberAccountDetail
import com.eldeza.app.bean.trainPlan.CustomPlanDetailRes
import com.eldeza.app.bean.trainPlan.CustomTrainPlan
import com.eldeza.app.ui.fragment.mi.trainplan.adapter.ActionAdapter1
import com.eldeza.app.ui.fragment.mi.trainplan.bean.GroupActions
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.skin.SkinCompatActionBar
import com.eldeza.app.view.skin.SkinCompatShapeButton
import com.eldeza.app.view.skin.SkinCompatShapeTextView
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager
import com.hjq.shape.view.ShapeButton
import com.hjq.shape.view.ShapeImageView
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.zhouyou.http.exception.ApiException

import java.util.UUID

import kotlin.math.roundToInt

import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatEditText

/**
 * Implements TrainView so the presenter can call memberAccountDetail, onPlanSave and getError back
 * on this activity.
 */
class TrainPlanAddAc : BaseActivity<TrainPlanContract>(), TrainView, DraggableModule {
    /**
     * Assigned in initView, so initListener must run after initView or this lateinit access
     * throws.
     */
    lateinit var adapter1: ActionAdapter1
    /**
     * Counter for repeating group ids. Group 0 is the fixed stand-alone group, and each new group
     * increments this before using it, so the first added group gets id 1.
     */
    private var mId: Long = 0L
    /**
     * Zero means no existing plan, and createBean then generates a random classId instead.
     */
    private var courseId: Int = 0//已有计划Id
    /**
     * Stays null for new or copied plans, and is passed as-is to presenter.savePlan.
     */
    private var customClassId: Long? = null//已有计划customClassId
    private val TAG = "TrainPlanAddAc"

    /**
     * Starts with one empty group at index 0 that receives single actions; code throughout reads
     * dataList[0] directly, so this entry must never be removed.
     */
    var dataList: MutableList<GroupActions> = mutableListOf(
        GroupActions(
            0L,
            ArrayList<GroupActions.Action>(),
            1,
            1
        )
    )
    /**
     * Used only for the heart value 213 - 0.7 * age; for example, the default 18 gives 200.4.
     */
    private var age = 18
    /**
     * Kept in a field because initView takes no Bundle.
     */
    private var savedInstanceState: Bundle? = null

    /**
     * Stores the bundle before super.onCreate, so it is already set if the base class calls
     * initView from there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        this.savedInstanceState = savedInstanceState
        super.onCreate(savedInstanceState)
    }

    override fun initPresenter(): TrainPlanContract {
        return TrainPlanContract()
    }

    /**
     * Wires the RecyclerView with three managers from the advrecyclerview library: a touch guard,
     * drag-and-drop, and expand/collapse.
     */
    override fun initView() {
        // Shows the empty-state image only when there are no repeating groups and group 0 has no
        // actions; initListener repeats this same check.
        if (dataList.size == 1 && dataList[0].childActions.size == 0) {
            findViewById<ShapeImageView>(R.id.img_no_action).visibility = VISIBLE
            findViewById<RecyclerView>(R.id.recyclerView).visibility = GONE
        } else {
            findViewById<ShapeImageView>(R.id.img_no_action).visibility = GONE
            findViewById<RecyclerView>(R.id.recyclerView).visibility = VISIBLE
        }
        // Restores expand/collapse state saved under this key; on a first launch the bundle is
        // null and the manager starts fresh.
        val eim = savedInstanceState?.getParcelable<Parcelable>("RecyclerViewExpandableItemManager")
        val mRecyclerViewDragDropManager = RecyclerViewDragDropManager()
        val mRecyclerViewExpandableItemManager = RecyclerViewExpandableItemManager(eim)
        val mRecyclerViewTouchActionGuardManager = RecyclerViewTouchActionGuardManager()
        // Dragging starts only on long press, not on plain movement.
        mRecyclerViewDragDropManager.setInitiateOnMove(false)
        mRecyclerViewDragDropManager.setInitiateOnLongPress(true)
        // The adapter gets the live dataList, so later changes to the list reach it through
        // setList.
        adapter1 = ActionAdapter1(this, dataList, mRecyclerViewExpandableItemManager)
        //展开
        val mWrappedAdapter: RecyclerView.Adapter<*> =
            mRecyclerViewExpandableItemManager.createWrappedAdapter(adapter1)
        //拖动移动
        val myItemAdapter: RecyclerView.Adapter<*> =
            mRecyclerViewDragDropManager.createWrappedAdapter(mWrappedAdapter)
        // The expandable wrapper is wrapped by the drag-drop wrapper, and only this outermost
        // adapter is set on the RecyclerView.
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = myItemAdapter
        // All three managers attach to the same RecyclerView instance.
        mRecyclerViewTouchActionGuardManager.attachRecyclerView(findViewById<RecyclerView>(R.id.recyclerView))
        mRecyclerViewDragDropManager.attachRecyclerView(findViewById<RecyclerView>(R.id.recyclerView))
        mRecyclerViewExpandableItemManager.attachRecyclerView(findViewById<RecyclerView>(R.id.recyclerView))
        // Counters show the current length against fixed limits of 10 and 100 characters; the
        // limits are only displayed here, not enforced.
        findViewById<SkinCompatEditText>(R.id.et_name).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Rewrites the counter on every change, e.g. typing a fourth character shows "4/10".
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<SkinCompatShapeTextView>(R.id.tv_name_size).text =
                    "${s?.length}/10"

            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        findViewById<SkinCompatEditText>(R.id.et_des).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Same counter for the description field, against 100.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<SkinCompatShapeTextView>(R.id.tv_des_size).text =
                    "${s?.length}/100"
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    /**
     * The account callback drives all later loading, because memberAccountDetail needs age before
     * building any actions.
     */
    override fun loadData() {

        presenter.getMemberAccountDetail()
    }

    /**
     * Requires initView to have run, since adapter1 is used right away.
     */
    override fun initListener() {
        // Only onChanged is overridden, so range-specific notifications leave the empty-state
        // visibility as it is.
        adapter1.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                if (dataList.size == 1 && dataList[0].childActions.size == 0) {
                    findViewById<ShapeImageView>(R.id.img_no_action).visibility = VISIBLE
                    findViewById<RecyclerView>(R.id.recyclerView).visibility = GONE
                } else {
                    findViewById<ShapeImageView>(R.id.img_no_action).visibility = GONE
                    findViewById<RecyclerView>(R.id.recyclerView).visibility = VISIBLE
                }
            }
        })
        // Left action-bar icon and back press show the same confirm dialog.
        findViewById<SkinCompatActionBar>(R.id.abc).setOnLeftIconClickListener {
            CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_custom_confirm) {
                override fun onBind(dialog: CustomDialog?, v: View?) {
                    val mTitleTv = v?.findViewById<TextView>(R.id.title)
                    val mContentTv = v?.findViewById<TextView>(R.id.content)
                    val cancelBtn = v?.findViewById<ShapeButton>(R.id.btn_cancel)
                    val mConfirmBtn = v?.findViewById<ShapeButton>(R.id.btn_confirm)
                    mTitleTv?.visibility = View.GONE
                    mContentTv?.text = "是否保存修改？"
                    // Cancel leaves without saving anything.
                    cancelBtn?.setOnClickListener {
                        dialog?.dismiss()
                        finish()
                    }
                    // Confirm triggers the save button's debounced handler; the activity then
                    // closes only if onPlanSave reports success.
                    mConfirmBtn?.setOnClickListener {
                        findViewById<TextView>(R.id.save).callOnClick()
                        dialog?.dismiss()
                    }
                }
            }).setMaskColor(context.resources.getColor(R.color.color_transparent_50))
        }
        // Appends a default warm-up action timed at 300 to group 0, then hands the whole list to
        // the adapter again.
        findViewById<SkinCompatShapeButton>(R.id.btn_add_action).setOnClickListener {
            findViewById<ShapeImageView>(R.id.img_no_action).visibility = GONE
            findViewById<RecyclerView>(R.id.recyclerView).visibility = VISIBLE
            val actionGroup = dataList[0]
            // Heart value here is computed from the current age, e.g. age 30 gives 213 - 21 =
            // 192.0.
            val action = GroupActions.Action(
                actionGroup.generateChildId(),
                "热身",
                "时间",
                300,
                "无",
                0,
                (213 - 0.7 * age),
                false
            )
            actionGroup.addActions(action)
            adapter1.setList(dataList)
        }
        // Builds a new repeating group holding two default warm-up actions, but adds it to
        // dataList only when the repeat picker is confirmed.
        findViewById<SkinCompatShapeButton>(R.id.btn_add_group).setOnClickListener {
            findViewById<ShapeImageView>(R.id.img_no_action).visibility = GONE
            findViewById<RecyclerView>(R.id.recyclerView).visibility = VISIBLE
            val heart = 213 - 0.7 * age
            // Incremented even if the picker is later cancelled, so group ids can skip numbers.
            mId += 1
            val actionGroup = GroupActions(
                mId,
                ArrayList<GroupActions.Action>(),
                2,
                2
            )
            val action1 = GroupActions.Action(
                actionGroup.generateChildId(),
                "热身",
                "时间",
                300,
                "无",
                0,
                heart,
                false
            )
            val action2 = GroupActions.Action(
                actionGroup.generateChildId(),
                "热身",
                "时间",
                300,
                "无",
                0,
                heart,
                false
            )
            actionGroup.addActions(action1)
            actionGroup.addActions(action2)
            // The new group is passed to the picker dialog, which decides whether it is kept.
            showBottomSelector(actionGroup)
        }
        // Debounced to one click per 1000 ms, so the dialog's callOnClick and a real tap close
        // together do not save twice.
        ClickUtils.applySingleDebouncing(findViewById<TextView>(R.id.save), 1000) {
            LogUtils.d(TAG, this.dataList.toString())
            // The name and description are read at click time, so text typed after opening the
            // screen is included.
            val transData = createBean(
                findViewById<SkinCompatEditText>(R.id.et_name).getText().toString(),
                findViewById<SkinCompatEditText>(R.id.et_des).getText().toString()
            )
            WaitDialog.show("保存中...")
            // A null customClassId is passed for new or copied plans, and the name goes in both as
            // its own argument and inside the JSON.
            presenter.savePlan(customClassId,
                findViewById<SkinCompatEditText>(R.id.et_name).getText().toString(),
                GsonUtils.toJson(transData))
        }
    }

    /**
     * Same save-or-discard prompt as the action-bar back icon, so the system back key never closes
     * the screen without asking.
     */
    override fun onBackPressedSupport() {
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_custom_confirm) {
            override fun onBind(dialog: CustomDialog?, v: View?) {
                val mTitleTv = v?.findViewById<TextView>(R.id.title)
                val mContentTv = v?.findViewById<TextView>(R.id.content)
                val cancelBtn = v?.findViewById<ShapeButton>(R.id.btn_cancel)
                val mConfirmBtn = v?.findViewById<ShapeButton>(R.id.btn_confirm)
                mTitleTv?.visibility = View.GONE
                mContentTv?.text = "是否保存修改？"
                cancelBtn?.setOnClickListener {
                    dialog?.dismiss()
                    finish()
                }
                mConfirmBtn?.setOnClickListener {
                    findViewById<TextView>(R.id.save).callOnClick()
                    dialog?.dismiss()
                }
            }
        }).setMaskColor(context.resources.getColor(R.color.color_transparent_50))
    }

    /**
     * Bottom sheet that lets the user pick the repeat count of a pending group and, on confirm,
     * appends it to dataList.
     */
    private fun showBottomSelector(mGroupActions: GroupActions) {

        BottomDialog(object :
            OnBindView<BottomDialog?>(R.layout.layout_custom_bottom_selector) {
            override fun onBind(dialog: BottomDialog?, v: View?) {
                val mDefaultContainer = v?.findViewById<ConstraintLayout>(R.id.cl_group_picker)
                val mTimePickerLayout =
                    v?.findViewById<WheelPicker>(R.id.wheel_group_picker)
                val mTitleTv = v?.findViewById<TextView>(R.id.tv_selector_title)
                val cancelBtn = v?.findViewById<ShapeButton>(R.id.btn_cancel)
                val mConfirmBtn = v?.findViewById<ShapeButton>(R.id.btn_confirm)
                mDefaultContainer?.visibility = VISIBLE
                mTitleTv?.text = "选择重复"
                // Maps the repeat count to a wheel position on the assumption that position 0
                // holds the value 2; for example, repeat 5 selects position 3.
                var selected = mGroupActions.repeat - 2
                mTimePickerLayout?.itemTextColor =
                    SkinCompatResources.getColor(context, R.color.defaultTextColor)
                // Selection is posted so it is applied after the wheel has been laid out.
                mTimePickerLayout?.post {
                    mTimePickerLayout.setSelectedItemPosition(selected)
                }
                // Each wheel item's text is parsed as an integer and written straight to the
                // group's repeat, so the wheel data must be numeric strings or parseInt throws.
                mTimePickerLayout?.setOnItemSelectedListener { picker, data, position ->
                    selected = Integer.parseInt(data.toString())
                    mGroupActions.repeat = selected
                }
                // Appending happens only here, so a cancelled dialog leaves dataList unchanged.
                mConfirmBtn?.setOnClickListener {
                    dataList.add(mGroupActions)
                    adapter1.setList(dataList)
                    dialog?.dismiss()
                }
                // Cancel drops the pending group, including any repeat already changed on it.
                cancelBtn?.setOnClickListener {
                    dialog?.dismiss()
                }
            }

        }).setAllowInterceptTouch(false).show()

    }

    /**
     * Parses a CustomTrainPlan JSON string and appends its groups to dataList without clearing
     * what is already there.
     */
    private fun fromBean(bean: String) {
        val createBean = GsonUtils.fromJson(bean, CustomTrainPlan::class.java)
        findViewById<SkinCompatEditText>(R.id.et_name).setText(createBean.cnameCh)
        findViewById<SkinCompatEditText>(R.id.et_des).setText(createBean.descriptionCh)
        // Remembering classId makes createBean reuse it instead of generating a new one on save.
        courseId = createBean.classId
        // Heart values are recomputed from the current age; the heart-rate and speed numbers
        // stored in the JSON are not read back.
        val heart = 213 - 0.7 * age
        findViewById<ShapeImageView>(R.id.img_no_action).visibility = GONE
        findViewById<RecyclerView>(R.id.recyclerView).visibility = VISIBLE
        // One-repeat groups become single actions in group 0, while every other group becomes a
        // new repeating GroupActions.
        for (bean in createBean.groups) {
            // Only subGroups[0] is read for one-repeat groups, which matches createBean writing
            // exactly one action per such group; at least one sub-action is expected.
            if (bean.repeatTimes == 1) {
                // targetType 1 reads distance and any other value reads time, the reverse of
                // createBean's 2-for-time, 1-for-distance encoding; strengthName 0 to 5 maps back
                // to the difficulty labels, and anything else becomes an empty label.
                val childAction = bean.subGroups[0] as CustomTrainPlan.Group.Action
                val actionGroup = dataList[0]
                val action = GroupActions.Action(
                    actionGroup.generateChildId(),
                    childAction.gnameCh,
                    if (childAction.targetType == 1) "距离" else "时间",
                    if (childAction.targetType == 1) childAction.distance else childAction.time,
                    when (childAction.strengthName) {
                        0 -> "无"
                        1 -> "热身放松"
                        2 -> "脂肪燃烧"
                        3 -> "心肺强化"
                        4 -> "力量强化"
                        5 -> "无氧极限"
                        else -> ""
                    },
                    childAction.strengthType,
                    heart,
                    false
                )
                actionGroup.addActions(action)
            } else {
                // Takes the next group id from the same counter used by the add-group button.
                mId++
                val actionGroup = GroupActions(
                    mId,
                    java.util.ArrayList<GroupActions.Action>(),
                    2,
                    bean.repeatTimes
                )
                for (childAction in bean.subGroups) {
                    val action = GroupActions.Action(
                        actionGroup.generateChildId(),
                        childAction.gnameCh,
                        if (childAction.targetType == 1) "距离" else "时间",
                        if (childAction.targetType == 1) childAction.distance else childAction.time,
                        when (childAction.strengthName) {
                            0 -> "无"
                            1 -> "热身放松"
                            2 -> "脂肪燃烧"
                            3 -> "心肺强化"
                            4 -> "力量强化"
                            5 -> "无氧极限"
                            else -> ""
                        },
                        childAction.strengthType,
                        heart,
                        false
                    )
                    actionGroup.addActions(action)
                }
                // Repeating groups are appended after group 0 in their JSON order.
                dataList.add(actionGroup)
            }
        }
        // One adapter refresh after all groups are built.
        adapter1.setList(dataList)
    }

    /**
     * Builds the CustomTrainPlan saved by the save button. Group 0 actions each become a
     * one-repeat group, and later entries become groups with their own repeat count.
     */
    private fun createBean(name: String, des: String): CustomTrainPlan {
        // The sign is flipped so a fresh plan gets a non-negative id from a random UUID's hash.
        val hashCode = UUID.randomUUID().hashCode().let { if (it < 0) -it else it }
        // An existing or copied plan keeps the classId that fromBean read.
        val classId = if (this.courseId != 0) this.courseId else hashCode
        val bean = CustomTrainPlan(
            cnameCh = name,
            classId = classId,
            classLevel = 0,
            classGoal = "|0|",
            classType = 0,
            descriptionCh = des,
            descriptionEn = "this is a custom train plan",
            groups = ArrayList<CustomTrainPlan.Group>()
        )
        // Each stand-alone action gets its own group with repeatTimes 1, which is the shape
        // fromBean's repeatTimes == 1 branch reads back.
        for (action in dataList[0].childActions) {
            val group = CustomTrainPlan.Group(
                repeatTimes = 1,
                subGroups = ArrayList<CustomTrainPlan.Group.Action>()
            )
            // Action type labels map to English names for gname; an unknown label gives an empty
            // string.
            val gname = when (action.actionType) {
                "热身" -> "warm up"
                "训练" -> "training"
                "放松" -> "relax"
                "恢复" -> "recovery"
                else -> ""
            }
            // A target type other than time or distance leaves targetType 0 with both values at 0.
            var targetType = 0//0-无，2-时间，1-距离
            var time = 0
            var distance = 0
            if (action.targetType == "时间") {
                targetType = 2
                time = action.targetData
            } else if (action.targetType == "距离") {
                targetType = 1
                distance = action.targetData
            }
            // showRange is saved as strengthType, and fromBean restores it from that field.
            val strengthType = action.showRange
            var strengthName = 0//2-脂肪燃烧，3-心肺强化，4-力量强化，5-无氧极限，1-热身放松，0-无
            var hr_l = 0
            var hr_h = 0
            var sp_l = 0.0
            var sp_h = 0.0
            // Each difficulty label sets a speed range and a heart-rate band as fractions of
            // heartRate. For example, heartRate 192.0 under fat burning gives hr_l round(115.2) =
            // 115 and hr_h round(134.4) = 134. An unknown label leaves everything at 0 with
            // strengthName 0.
            when (action.difficultyType) {
                "热身放松" -> {
                    sp_l = 7.38
                    sp_h = 60.0
                    hr_l = 45
                    hr_h = (0.6 * action.heartRate).roundToInt()
                    strengthName = 1
                }

                "脂肪燃烧" -> {
                    sp_l = 6.27
                    sp_h = 7.38
                    hr_l = (0.6 * action.heartRate).roundToInt()
                    hr_h = (0.7 * action.heartRate).roundToInt()
                    strengthName = 2
                }

                "心肺强化" -> {
                    sp_l = 5.62
                    sp_h = 6.27
                    hr_l = (0.7 * action.heartRate).roundToInt()
                    hr_h = (0.8 * action.heartRate).roundToInt()
                    strengthName = 3
                }

                "力量强化" -> {
                    sp_l = 5.05
                    sp_h = 5.62
                    hr_l = (0.8 * action.heartRate).roundToInt()
                    hr_h = (0.9 * action.heartRate).roundToInt()
                    strengthName = 4
                }

                "无氧极限" -> {
                    sp_l = 1.67
                    sp_h = 5.05
                    hr_l = (0.9 * action.heartRate).roundToInt()
                    hr_h = (action.heartRate).roundToInt()
                    strengthName = 5
                }
            }
            // showRange then blanks part of the result: 0 clears both ranges, 1 keeps only heart
            // rate, 2 keeps only speed, and any other value keeps both.
            if (action.showRange == 0) {
                sp_l = 0.0
                sp_h = 0.0
                hr_l = 0
                hr_h = 0
            } else if (action.showRange == 1) {
                sp_l = 0.0
                sp_h = 0.0
            } else if (action.showRange == 2) {
                hr_l = 0
                hr_h = 0
            }
            // In this argument list the high speed value comes before the low one.
            group.addAction(
                CustomTrainPlan.Group.Action(
                    action.actionType,
                    gname,
                    targetType,
                    time,
                    distance,
                    strengthType,
                    strengthName,
                    hr_l,
                    hr_h,
                    sp_h,
                    sp_l
                )
            )
            bean.addGroup(group)
        }
        // Starts at index 1 because group 0 was already written as one-repeat groups above.
        for (index in 1 until dataList.size) {
            val childAction1 = dataList[index].childActions
            val group = CustomTrainPlan.Group(
                dataList[index].repeat,
                ArrayList<CustomTrainPlan.Group.Action>()
            )
            for (action in childAction1) {
                val gname = when (action.actionType) {
                    "热身" -> "warm up"
                    "训练" -> "training"
                    "放松" -> "relax"
                    "恢复" -> "recovery"
                    else -> ""
                }
                var targetType = 0//0-无，2-时间，1-距离
                var time = 0
                var distance = 0
                if (action.targetType == "时间") {
                    targetType = 2
                    time = action.targetData
                } else if (action.targetType == "距离") {
                    targetType = 1
                    distance = action.targetData
                }
                val strengthType = action.showRange
                var strengthName = 0//2-脂肪燃烧，3-心肺强化，4-力量强化，5-无氧极限，1-热身放松，0-无
                var hr_l = 0
                var hr_h = 0
                var sp_l = 0.0
                var sp_h = 0.0
                // Same difficulty table as for group 0; for example, heartRate 200.4 under warm-up
                // gives hr_l 45 and hr_h round(120.24) = 120.
                when (action.difficultyType) {
                    "热身放松" -> {
                        sp_l = 7.38
                        sp_h = 60.0
                        hr_l = 45
                        hr_h = (0.6 * action.heartRate).roundToInt()
                        strengthName = 1
                    }

                    "脂肪燃烧" -> {
                        sp_l = 6.27
                        sp_h = 7.38
                        hr_l = (0.6 * action.heartRate).roundToInt()
                        hr_h = (0.7 * action.heartRate).roundToInt()
                        strengthName = 2
                    }

                    "心肺强化" -> {
                        sp_l = 5.62
                        sp_h = 6.27
                        hr_l = (0.7 * action.heartRate).roundToInt()
                        hr_h = (0.8 * action.heartRate).roundToInt()
                        strengthName = 3
                    }

                    "力量强化" -> {
                        sp_l = 5.05
                        sp_h = 5.62
                        hr_l = (0.8 * action.heartRate).roundToInt()
                        hr_h = (0.9 * action.heartRate).roundToInt()
                        strengthName = 4
                    }

                    "无氧极限" -> {
                        sp_l = 1.67
                        sp_h = 5.05
                        hr_l = (0.9 * action.heartRate).roundToInt()
                        hr_h = (action.heartRate).roundToInt()
                        strengthName = 5
                    }
                }
                // Same showRange masking as for group 0 actions.
                if (action.showRange == 0) {
                    sp_l = 0.0
                    sp_h = 0.0
                    hr_l = 0
                    hr_h = 0
                } else if (action.showRange == 1) {
                    sp_l = 0.0
                    sp_h = 0.0
                } else if (action.showRange == 2) {
                    hr_l = 0
                    hr_h = 0
                }
                group.addAction(
                    CustomTrainPlan.Group.Action(
                        action.actionType,
                        gname,
                        targetType,
                        time,
                        distance,
                        strengthType,
                        strengthName,
                        hr_l,
                        hr_h,
                        sp_h,
                        sp_l
                    )
                )
            }
            // A repeating group with no actions is still added, with an empty subGroups list.
            bean.addGroup(group)
        }
        return bean

    }

    /**
     * Presenter callback that sets age and then decides which plan, if any, to load into the
     * editor.
     */
    override fun memberAccountDetail(v: MemberAccountDetail) {
        val data = v.data
        // Takes the year part of a dash-separated birthday and falls back to 18 when the account
        // has no data.
        age = if (data != null) AllUtils.getAgeFromYear(data.birthday.split("-")[0]) else 18
        // An extra means an existing plan is being edited; otherwise a copied plan may be offered.
        val customPlan = intent.getStringExtra("customPlan")
        if (customPlan == null) {
            // A non-empty "COPYCLASS" entry makes the screen ask whether to apply the copied plan.
            val copyClassStr: String = SPUtils.getInstance().getString("COPYCLASS")
            if (copyClassStr.isNotEmpty()) {
                CustomDialog.show(object :
                    OnBindView<CustomDialog>(R.layout.dialog_custom_confirm) {
                    override fun onBind(dialog: CustomDialog?, v: View?) {
                        val mTitleTv = v?.findViewById<TextView>(R.id.title)
                        val mContentTv = v?.findViewById<TextView>(R.id.content)
                        val cancelBtn = v?.findViewById<ShapeButton>(R.id.btn_cancel)
                        val mConfirmBtn = v?.findViewById<ShapeButton>(R.id.btn_confirm)
                        mTitleTv?.visibility = View.GONE
                        mContentTv?.text = "您复制了一份训练课程，是否应用？"
                        cancelBtn?.setOnClickListener {
                            // Declining deletes the stored copy, so it is not offered again.
                            SPUtils.getInstance().remove("COPYCLASS")
                            dialog?.dismiss()
                        }
                        mConfirmBtn?.setOnClickListener {
                            // The copy is loaded before it is removed; customClassId stays null,
                            // so saving does not pass an existing plan's id.
                            fromBean(copyClassStr)
                            SPUtils.getInstance().remove("COPYCLASS")
                            dialog?.dismiss()
                        }
                    }
                }).setMaskColor(context.resources.getColor(R.color.color_transparent_50))
            }

        } else {
            // The plan content is a nested JSON string in classContext, parsed again by fromBean.
            val bean = GsonUtils.fromJson(customPlan, CustomPlanDetailRes.Plan::class.java)
            customClassId = bean.customClassId
            fromBean(bean.classContext)
        }
    }

    /**
     * Closes the saving dialog on any presenter error and shows the message as a toast.
     */
    override fun getError(e: ApiException?, msg: String?) {
        WaitDialog.dismiss()
        ToastUtils.showLong(msg)
    }

    /**
     * Always dismisses the wait dialog first; the screen closes only when success is true, and
     * otherwise stays open for another attempt.
     */
    override fun onPlanSave(v: CommonRes) {
        WaitDialog.dismiss()
        if (v.success) {
            ToastUtils.showLong("保存成功")
            finish()
        } else {
            LogUtils.d(TAG, "code:" + v.code + ",message:" + v.msg)
            ToastUtils.showLong("保存失败，请重试")
        }
    }

    override fun getLayoutId(): Int = R.layout.ac_trainplan_add
}
