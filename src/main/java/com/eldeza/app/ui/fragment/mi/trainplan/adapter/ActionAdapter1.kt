/*
 * Drives an expandable, drag-sortable list of training-plan groups on top of the advrecyclerview
 * expandable adapter, where each group holds an ordered list of actions. Every row is bound from
 * the shared mutable list mItems. The delete button, the drag callbacks and the dialogs all change
 * that list in place, then call notifyDataSetChanged to redraw. Each action row formats its target
 * as a time or distance string, works out heart-rate ranges from the action's heartRate, and
 * switches between a read look and an edit look by its edit flag. The edit icons open one
 * BottomDialog built by showBottomSelector. Its type number picks which picker is shown and which
 * field of the action or group the confirm step writes back.
 */
package com.eldeza.app.ui.fragment.mi.trainplan.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aigestudio.wheelpicker.WheelPicker
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.trainplan.bean.GroupActions
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableDraggableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter
import com.hjq.shape.view.ShapeButton
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import skin.support.content.res.SkinCompatResources
import kotlin.math.roundToInt

/**
 * Group rows use MyViewHolder1 and child rows use MyViewHolder2. Each level has a single view
 * type, so the casts in the bind methods depend on these two factory methods.
 */
class ActionAdapter1(
    appCompatActivity: Context,
    list: MutableList<GroupActions>,
    expandableItemManager: RecyclerViewExpandableItemManager
) : AbstractExpandableItemAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder>(),
    ExpandableDraggableItemAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder> {
    private val TAG = "ActionAdapter"
    /**
     * This context is used for colour lookups, skin colours and the layout managers of the dialog
     * lists.
     */
    val mActivity: Context = appCompatActivity
    private val mExpandableItemManager: RecyclerViewExpandableItemManager = expandableItemManager
    /**
     * This list is public and can be replaced through setList. Group positions index straight into
     * it, and the drag checks keep the group at position 0 fixed in place.
     */
    var mItems: MutableList<GroupActions> = list

    /**
     * Stable ids come from each group's and action's mId. RecyclerView only accepts this switch
     * before any observer is registered, so it is set here, before the adapter can be attached.
     */
    init {
        setHasStableIds(true)
    }

    override fun getGroupCount(): Int {
        return mItems.size
    }

    /**
     * The count reads the group's childActions list directly, so deletes and drags show up on the
     * next notifyDataSetChanged.
     */
    override fun getChildCount(groupPosition: Int): Int {
        return mItems[groupPosition].childActions.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return mItems[groupPosition].mId
    }

    /**
     * When an action moves to another group, onMoveChildItem gives it a new id from the
     * destination group.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return mItems[groupPosition].childActions[childPosition].mId
    }

    /**
     * Both view-type methods return 0, so each level uses one layout and the holder casts always
     * match.
     */
    override fun getGroupItemViewType(groupPosition: Int): Int {
        return 0
    }

    override fun getChildItemViewType(groupPosition: Int, childPosition: Int): Int {
        return 0
    }

    /**
     * The view is inflated without attaching it to parent, because RecyclerView attaches item
     * views itself.
     */
    override fun onCreateGroupViewHolder(parent: ViewGroup?, viewType: Int): MyViewHolder1 {
        val groupView =
            LayoutInflater.from(parent?.context).inflate(R.layout.item_group_action, parent, false)
        return MyViewHolder1(groupView)
    }

    override fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): MyViewHolder2 {
        val editItemView =
            LayoutInflater.from(parent?.context).inflate(R.layout.edit_action_item, parent, false)
        return MyViewHolder2(editItemView)
    }

    override fun onBindChildViewHolder(
        holder: RecyclerView.ViewHolder,
        groupPosition: Int,
        childPosition: Int,
        viewType: Int
    ) {
        // This cast depends on onCreateChildViewHolder returning MyViewHolder2.
        val myChildHolder = holder as MyViewHolder2
        val action = mItems[groupPosition].childActions[childPosition]
        // Only these four values set an icon. For any other value the image is left as it is.
        when (action.actionType) {
            "热身" -> myChildHolder.imgTitle.setImageResource(R.mipmap.ic_warm_up)
            "训练" -> myChildHolder.imgTitle.setImageResource(R.mipmap.ic_train)
            "恢复" -> myChildHolder.imgTitle.setImageResource(R.mipmap.ic_recovery)
            "放松" -> myChildHolder.imgTitle.setImageResource(R.mipmap.ic_relax)
        }
        myChildHolder.title.text = action.actionType
        myChildHolder.tvTarget.text = action.targetType
        var result = ""
        // For "时间", targetData is a number of seconds split into hours, minutes and seconds, and
        // zero minute or second parts are dropped. For example, 3725 gives h=1, m=2, s=5, shown as
        // "1小时2分钟5秒". 3600 gives just "1小时".
        if (action.targetType == "时间") {
            result = if (action.targetData >= 3600) {
                val h = action.targetData / 3600
                val m = (action.targetData % 3600) / 60
                val s = (action.targetData % 3600) % 60
                val sb = StringBuffer()
                sb.append("${h}小时")
                if (m != 0) {
                    sb.append("${m}分钟")
                }
                if (s != 0) {
                    sb.append("${s}秒")
                }
                sb.toString()
            } else if (action.targetData >= 60) {

                // This branch covers 60 to 3599. For example, 90 gives m=1, s=30, shown as
                // "1分钟30秒", and 120 gives "2分钟". Values below 60 get only the 秒 suffix.
                val m = action.targetData / 60
                val s = action.targetData % 60
                val sb = StringBuffer()
                sb.append("${m}分钟")
                if (s != 0) {
                    sb.append("${s}秒")
                }
                sb.toString()
            } else {
                "${action.targetData}秒"
            }
        } else if (action.targetType == "距离") {
            // For "距离", targetData is in metres. 2500 gives km=2, m=500, shown as "2公里500米". 1000
            // gives "1公里", and smaller values are shown in 米. Any other targetType leaves result
            // empty.
            result = if (action.targetData >= 1000) {
                val km = action.targetData / 1000
                val m = action.targetData % 1000
                val sb = StringBuffer()
                sb.append("${km}公里")
                if (m != 0) {
                    sb.append("${m}米")
                }
                sb.toString()
            } else {
                "${action.targetData}米"
            }
        }
        myChildHolder.tvTargetData.text = result
        myChildHolder.tvTypeData.text = action.difficultyType
        // Heart-rate bounds are fractions of action.heartRate, each rounded with roundToInt, and
        // the pace text is fixed for each type. "无" hides the range box here, but the showRange
        // block below sets that box's visibility again, so that block decides what is finally
        // shown.
        when (action.difficultyType) {
            "无" -> {
                myChildHolder.clRange.visibility = View.GONE
            }
            "热身放松" -> {
                // "热身放松" shows only an upper bound. With heartRate 190, 190 × 0.6 = 114, shown as
                // "<114次/分钟".
                myChildHolder.tvHeartRate.text =
                    "<${action.heartRate.times(0.6).roundToInt()}次/分钟"
                myChildHolder.tvPace.text = ">7'23\"/公里"
            }

            "心肺强化" -> {
                // "心肺强化" spans 0.7 to 0.8 of heartRate. With 190 this gives 133 and 152, shown as
                // "133-152次/分钟".
                myChildHolder.tvHeartRate.text =
                    "${action.heartRate.times(0.7).roundToInt()}-${
                        action.heartRate.times(
                            0.8
                        ).roundToInt()
                    }次/分钟"
                myChildHolder.tvPace.text = "5'37\"-6'16\"/公里"
            }

            "无氧极限" -> {
                // "无氧极限" spans 0.9 of heartRate up to heartRate itself, for example 171-190 when
                // heartRate is 190.
                myChildHolder.tvHeartRate.text =
                    "${action.heartRate.times(0.9).roundToInt()}-${action.heartRate.roundToInt()}次/分钟"
                myChildHolder.tvPace.text = "<5'03\"/公里"
            }

            "力量强化" -> {
                // "力量强化" spans 0.8 to 0.9, for example 152-171 when heartRate is 190.
                myChildHolder.tvHeartRate.text =
                    "${action.heartRate.times(0.8).roundToInt()}-${
                        action.heartRate.times(
                            0.9
                        ).roundToInt()
                    }次/分钟"
                myChildHolder.tvPace.text = "5'03\"-5'37\"/公里"
            }
            "脂肪燃烧" -> {
                // "脂肪燃烧" spans 0.6 to 0.7, for example 114-133 when heartRate is 190.
                myChildHolder.tvHeartRate.text =
                    "${action.heartRate.times(0.6).roundToInt()}-${
                        action.heartRate.times(
                            0.7
                        ).roundToInt()
                    }次/分钟"
                myChildHolder.tvPace.text = "6'16\"-7'23\"/公里"
            }
        }
        // 0: no range, 1: heart rate only, 2: pace only, 3: both
        when (action.showRange) {
            // showRange is set to 0 when "无" is picked in dialog type 5. Values outside 0 to 3
            // leave the visibility set by the difficulty block above.
            0 -> {
                myChildHolder.clRange.visibility = View.GONE
            }
            1 -> {
                myChildHolder.clRange.visibility = View.VISIBLE
                myChildHolder.tvHeart.visibility = View.VISIBLE
                myChildHolder.tvHeartRate.visibility = View.VISIBLE
                myChildHolder.tvP.visibility = View.GONE
                myChildHolder.tvPace.visibility = View.GONE
            }
            2 -> {
                myChildHolder.clRange.visibility = View.VISIBLE
                myChildHolder.tvHeart.visibility = View.GONE
                myChildHolder.tvHeartRate.visibility = View.GONE
                myChildHolder.tvP.visibility = View.VISIBLE
                myChildHolder.tvPace.visibility = View.VISIBLE
            }
            3 -> {
                myChildHolder.clRange.visibility = View.VISIBLE
                myChildHolder.tvHeart.visibility = View.VISIBLE
                myChildHolder.tvHeartRate.visibility = View.VISIBLE
                myChildHolder.tvP.visibility = View.VISIBLE
                myChildHolder.tvPace.visibility = View.VISIBLE
            }
        }

        // The edit flag sets the row's look: stroke width 0 or 1 on the four field boxes, the
        // arrow icon, the fill of the type box, and whether the edit icons and delete text are
        // shown. Both branches set every one of these properties because holders are recycled, and
        // a holder would otherwise keep the previous row's state.
        if (!action.edit) {
            myChildHolder.imgState.setImageResource(R.mipmap.icon_arrow_botom)
            myChildHolder.clEditTitle.shapeDrawableBuilder.setStrokeWidth(0).intoBackground()
            myChildHolder.clTarget.shapeDrawableBuilder.setStrokeWidth(0).intoBackground()
            myChildHolder.clTargetData.shapeDrawableBuilder.setStrokeWidth(0).intoBackground()
            myChildHolder.clTypeData.shapeDrawableBuilder.setStrokeWidth(0).intoBackground()
            myChildHolder.clTypeData.shapeDrawableBuilder.setSolidColor(
                mActivity.resources.getColor(
                    R.color.transparent
                )
            ).intoBackground()
            myChildHolder.imgEditActionType.visibility = View.GONE
            myChildHolder.imgEditTarget.visibility = View.GONE
            myChildHolder.imgEditTargetData.visibility = View.GONE
            myChildHolder.imgEditTypeData.visibility = View.GONE
            myChildHolder.tvDelete.visibility = View.GONE
        } else {
            myChildHolder.imgState.setImageResource(R.mipmap.icon_arrow_up)
            myChildHolder.clEditTitle.shapeDrawableBuilder.setStrokeWidth(1).intoBackground()
            myChildHolder.clTarget.shapeDrawableBuilder.setStrokeWidth(1).intoBackground()
            myChildHolder.clTargetData.shapeDrawableBuilder.setStrokeWidth(1).intoBackground()
            myChildHolder.clTypeData.shapeDrawableBuilder.setStrokeWidth(1).intoBackground()
            myChildHolder.clTypeData.shapeDrawableBuilder.setSolidColor(Color.parseColor("#F7F7F7F7"))
                .intoBackground()
            myChildHolder.imgEditActionType.visibility = View.VISIBLE
            myChildHolder.imgEditTarget.visibility = View.VISIBLE
            myChildHolder.imgEditTargetData.visibility = View.VISIBLE
            myChildHolder.imgEditTypeData.visibility = View.VISIBLE
            myChildHolder.tvDelete.visibility = View.VISIBLE
        }

        // The arrow passes this row's action to the holder's changeEditState.
        myChildHolder.imgState.setOnClickListener {
            myChildHolder.changeEditState(mActivity, action)
        }
        myChildHolder.imgEditActionType.setOnClickListener {
            showBottomSelector(1, action)

        }
        // Changing the target type through dialog type 2 also resets targetData to a default
        // value.
        myChildHolder.imgEditTarget.setOnClickListener {
            showBottomSelector(2, action)
        }
        // The time picker (3) or distance picker (4) is chosen from the label text, which was set
        // from targetType earlier in this bind.
        myChildHolder.imgEditTargetData.setOnClickListener {
            if (myChildHolder.tvTarget.text.toString() == "时间") {
                showBottomSelector(3, action)
            } else {
                showBottomSelector(4, action)
            }
        }
        // Dialog type 5 shows the strength list, which applies a choice without a confirm step.
        myChildHolder.imgEditType.setOnClickListener {
            showBottomSelector(5, action)
        }
        // groupPosition and childPosition are the values from this bind call. The action is
        // removed from mItems, and a group with no actions left is removed too, unless its mId is
        // 0. A group whose mId is 0 is kept even when empty. The whole list is then redrawn.
        myChildHolder.tvDelete.setOnClickListener {
            val actions = mItems[groupPosition]
            actions.childActions.removeAt(childPosition)
//            删除child后 如果没有child且组id不为0 则删除组
            if (actions.childActions.size == 0 && actions.mId != 0L) {
                mItems.removeAt(groupPosition)
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Groups with type 1 hide their title row, and every other type shows it. The repeat count is
     * shown as a number and edited through dialog type 6.
     */
    override fun onBindGroupViewHolder(holder: RecyclerView.ViewHolder, groupPosition: Int, viewType: Int) {
        val myGroupHolder = holder as MyViewHolder1
        if (mItems[groupPosition].type == 1) {
            myGroupHolder.llTitle.visibility = View.GONE

        } else {
            myGroupHolder.llTitle.visibility = View.VISIBLE
        }
        myGroupHolder.tvRepeat.text = mItems[groupPosition].repeat.toString()
        myGroupHolder.edit.setOnClickListener {
            showBottomSelector(6, null, mItems[groupPosition])
        }


    }

    /**
     * Returning false means a tap on a group row never expands or collapses it. Groups start
     * expanded, and only the group drag callbacks collapse or expand them.
     */
    override fun onCheckCanExpandOrCollapseGroup(
        holder: RecyclerView.ViewHolder,
        groupPosition: Int,
        x: Int,
        y: Int,
        expand: Boolean
    ): Boolean {

        return false

    }

    /**
     * This stores the caller's list reference itself rather than a copy, so later edits made by
     * the adapter change the caller's list as well.
     */
    fun setList(list: MutableList<GroupActions>) {
        mItems = list
        notifyDataSetChanged()
    }

    /**
     * A group can only be dropped between positions 1 and size - 1. With 5 groups the range is 1
     * to 4, which together with onCheckGroupCanStartDrag keeps group 0 first.
     */
    override fun onGetGroupItemDraggableRange(holder: RecyclerView.ViewHolder, groupPosition: Int): ItemDraggableRange {
        val start = 1
        val end = mItems.size - 1

        return ItemDraggableRange(start, end)
    }

    override fun onGetChildItemDraggableRange(
        holder: RecyclerView.ViewHolder,
        groupPosition: Int,
        childPosition: Int
    ): ItemDraggableRange? {
        // no drag-sortable range specified
        return null
    }

    override fun onCheckGroupCanStartDrag(
        holder: RecyclerView.ViewHolder,
        groupPosition: Int,
        x: Int,
        y: Int
    ): Boolean {
        return groupPosition != 0
    }

    /**
     * Any action can be dragged, and the drop check below accepts every target, including other
     * groups.
     */
    override fun onCheckChildCanStartDrag(holder: RecyclerView.ViewHolder, groupPosition: Int, childPosition: Int, x: Int, y: Int): Boolean {
        return true
    }


    override fun onCheckGroupCanDrop(draggingGroupPosition: Int, dropGroupPosition: Int): Boolean {
        return true
    }


    override fun onCheckChildCanDrop(draggingGroupPosition: Int, draggingChildPosition: Int, dropGroupPosition: Int, dropChildPosition: Int): Boolean {
        return true
    }


    /**
     * The move is a remove followed by an insert, so toGroupPosition counts from after the
     * removal. Moving from 1 to 3 in [A,B,C,D] gives [A,C,D,B].
     */
    override fun onMoveGroupItem(fromGroupPosition: Int, toGroupPosition: Int) {
        val group = mItems.removeAt(fromGroupPosition)
        mItems.add(toGroupPosition, group)
    }

    /**
     * The same Action object moves between the two childActions lists. When it changes group, it
     * takes an id from toGroup.generateChildId before it is inserted.
     */
    override fun onMoveChildItem(fromGroupPosition: Int, fromChildPosition: Int, toGroupPosition: Int, toChildPosition: Int) {
        val fromGroup = mItems[fromGroupPosition]
        val toGroup = mItems[toGroupPosition]
        val child = fromGroup.childActions.removeAt(fromChildPosition) as GroupActions.Action
        if (toGroupPosition != fromGroupPosition) {
            child.setNewId(toGroup.generateChildId())
        }
        toGroup.childActions.add(toChildPosition, child)
    }

    /**
     * The dragged group is collapsed while it moves, and onGroupDragFinished expands it again at
     * its drop position.
     */
    override fun onGroupDragStarted(groupPosition: Int) {
        mExpandableItemManager.collapseGroup(groupPosition)
        notifyDataSetChanged()
    }

    override fun onChildDragStarted(groupPosition: Int, childPosition: Int) {
        notifyDataSetChanged()
    }


    override fun onGroupDragFinished(fromGroupPosition: Int, toGroupPosition: Int, result: Boolean) {
        mExpandableItemManager.expandGroup(toGroupPosition)
        notifyDataSetChanged()
    }

    /**
     * After a child drag, the source group is removed if it was emptied, with the same mId 0
     * exception as the delete button. fromGroupPosition still points at that group, because
     * onMoveChildItem never reorders mItems.
     */
    override fun onChildDragFinished(fromGroupPosition: Int, fromChildPosition: Int, toGroupPosition: Int, toChildPosition: Int, result: Boolean) {
        val fromGroup = mItems[fromGroupPosition]
//        删除child后 如果没有child且组id不为0 则删除组
        if (fromGroup.childActions.size == 0 && fromGroup.mId != 0L) {
            mItems.removeAt(fromGroupPosition)
        }
        notifyDataSetChanged()
    }

    /**
     * Every group starts expanded, and the adapter offers no tap to change that.
     */
    override fun getInitialGroupExpandedState(groupPosition: Int): Boolean {
        return true
    }

    /**
     * type picks the editor: 1 action type, 2 target type, 3 time, 4 distance, 5 strength, 6 group
     * repeat. Types 1 to 5 use item and type 6 uses group. If the needed argument is null, the
     * picker still opens but nothing is wired to write a value. Each branch only makes its own
     * part of the shared layout visible.
     */
    private fun showBottomSelector(type: Int, item: GroupActions.Action? = null, group: GroupActions? = null) {

        BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_custom_bottom_selector) {
            override fun onBind(dialog: BottomDialog?, v: View?) {
                val btnConfirm = v?.findViewById<ShapeButton>(R.id.btn_confirm)
                val rlv = v?.findViewById<RecyclerView>(R.id.rlv_selector)
                val llTimePicker = v?.findViewById<LinearLayout>(R.id.ll_time_picker)
                val wvHour = v?.findViewById<WheelPicker>(R.id.wheel_hour_picker)
                val wvMinute = v?.findViewById<WheelPicker>(R.id.wheel_minute_picker)
                val wvSecond = v?.findViewById<WheelPicker>(R.id.wheel_second_picker)
                val llDisPicker = v?.findViewById<LinearLayout>(R.id.ll_distance_picker)
                val wvKM = v?.findViewById<WheelPicker>(R.id.wheel_km_picker)
                val wvM = v?.findViewById<WheelPicker>(R.id.wheel_m_picker)
                val clGroupPicker = v?.findViewById<ConstraintLayout>(R.id.cl_group_picker)
                val wvGroup = v?.findViewById<WheelPicker>(R.id.wheel_group_picker)
                val tvTitle = v?.findViewById<TextView>(R.id.tv_title)
                val btnCancel = v?.findViewById<ShapeButton>(R.id.btn_cancel)
                when (type) {
//                    选择动作类型
                    1 -> {
                        rlv?.visibility = View.VISIBLE
                        tvTitle?.text = "选择运动类型"
                        item?.let {
                            // actionType is a local copy. The list callback updates the copy, and
                            // only the confirm button writes it to item, so cancelling leaves the
                            // action unchanged. Only the four listed values are written back.
                            var actionType = item.actionType
                            val actionAdapter = ActionMenuAdapter(actionType, false)
                            rlv?.layoutManager = LinearLayoutManager(mActivity)
                            rlv?.adapter = actionAdapter
                            val list = mutableListOf<String>()
                            list.add("热身")
                            list.add("训练")
                            list.add("恢复")
                            list.add("放松")
                            actionAdapter.setList(list)

                            actionAdapter.setMyCallBack(object : ActionMenuAdapter.MyCallBack {
                                override fun onSelected(itemSelected: String) {
                                    actionType = itemSelected
                                }
                            })
                            btnConfirm?.setOnClickListener {
                                when (actionType) {
                                    "热身" -> {
                                        item.actionType = actionType
                                    }
                                    "训练" -> {
                                        item.actionType = actionType

                                    }
                                    "恢复" -> {
                                        item.actionType = actionType

                                    }
                                    "放松" -> {
                                        item.actionType = actionType

                                    }
                                }
                                notifyDataSetChanged()
                                dialog?.dismiss()

                            }
                        }
                        btnCancel?.setOnClickListener {
                            dialog?.dismiss()
                        }
                    }
//                    选择目标类型
                    2 -> {
                        rlv?.visibility = View.VISIBLE
                        tvTitle?.text = "选择目标类型"
                        item?.let {
                            var targetType = item.targetType
                            val actionAdapter = ActionMenuAdapter(targetType, false)
                            rlv?.layoutManager = LinearLayoutManager(mActivity)
                            rlv?.adapter = actionAdapter
                            val list = mutableListOf<String>()
                            list.add("时间")
                            list.add("距离")
                            actionAdapter.setList(list)

                            actionAdapter.setMyCallBack(object : ActionMenuAdapter.MyCallBack {
                                override fun onSelected(itemSelected: String) {
                                    targetType = itemSelected
                                }
                            })
                            // Confirming also resets targetData to a default in the new unit, even
                            // if the type is unchanged. 300 seconds shows as "5分钟" and 1000 metres
                            // shows as "1公里".
                            btnConfirm?.setOnClickListener {
                                item.targetType = targetType
                                if (targetType == "时间") {
                                    item.targetData = 300
                                } else {
                                    item.targetData = 1000
                                }
                                notifyDataSetChanged()
                                dialog?.dismiss()

                            }
                        }
                        btnCancel?.setOnClickListener {
                            dialog?.dismiss()
                        }
                    }
                    3 -> {
                        llTimePicker?.visibility = View.VISIBLE
                        tvTitle?.text = "选择时间"
                        item?.let {
                            // The current seconds are split for the three wheels, for example 3725
                            // gives 1, 2 and 5. The selections are posted so they run after the
                            // wheel views' queued messages.
                            var h = item.targetData / 3600
                            var m = (item.targetData % 3600) / 60
                            var s = (item.targetData % 3600) % 60
                            wvHour?.itemTextColor = SkinCompatResources.getColor(mActivity, R.color.defaultTextColor)
                            wvMinute?.itemTextColor = SkinCompatResources.getColor(mActivity, R.color.defaultTextColor)
                            wvSecond?.itemTextColor = SkinCompatResources.getColor(mActivity, R.color.defaultTextColor)
                            wvHour?.post { wvHour.selectedItemPosition = h }
                            wvMinute?.post { wvMinute.selectedItemPosition = m }
                            wvSecond?.post { wvSecond.selectedItemPosition = s }
                            // Each listener parses the selected data as an Int and updates its
                            // part. Confirm is disabled once all three parts are zero, so a zero
                            // time cannot be saved after the wheels change.
                            wvHour?.setOnItemSelectedListener { picker, data, position ->
                                h = data.toString().toInt()
                                btnConfirm?.isEnabled = h != 0 || m != 0 || s != 0

                            }
                            wvMinute?.setOnItemSelectedListener { picker, data, position ->
                                m = data.toString().toInt()
                                btnConfirm?.isEnabled = h != 0 || m != 0 || s != 0

                            }
                            wvSecond?.setOnItemSelectedListener { picker, data, position ->
                                s = data.toString().toInt()
                                btnConfirm?.isEnabled = h != 0 || m != 0 || s != 0

                            }
                            btnConfirm?.setOnClickListener {
                                // For example, 1 hour, 2 minutes and 5 seconds give 3600 + 120 + 5
                                // = 3725.
                                item.targetData = 3600 * h + 60 * m + s
                                notifyDataSetChanged()
                                dialog?.dismiss()

                            }

                        }
                        btnCancel?.setOnClickListener {
                            dialog?.dismiss()
                        }
                    }
                    4 -> {
                        llDisPicker?.visibility = View.VISIBLE
                        tvTitle?.text = "选择距离"
                        item?.let {
                            // The distance is split into kilometres and leftover metres. The metre
                            // wheel is placed at m / 100, so 2500 gives km 2 at metre position 5.
                            // A selection then stores the wheel's data value as metres.
                            var km = item.targetData / 1000
                            var m = item.targetData % 1000
                            wvKM?.itemTextColor = SkinCompatResources.getColor(mActivity, R.color.defaultTextColor)
                            wvM?.itemTextColor = SkinCompatResources.getColor(mActivity, R.color.defaultTextColor)
                            wvKM?.post { wvKM.selectedItemPosition = km }
                            wvM?.post { wvM.selectedItemPosition = m / 100 }
                            wvKM?.setOnItemSelectedListener { picker, data, position ->
                                km = data.toString().toInt()
                                btnConfirm?.isEnabled = km != 0 || m != 0

                            }
                            wvM?.setOnItemSelectedListener { picker, data, position ->
                                m = data.toString().toInt()
                                btnConfirm?.isEnabled = km != 0 || m != 0

                            }
                            btnConfirm?.setOnClickListener {
                                // For example, km 2 with m 500 gives 2500.
                                item.targetData = 1000 * km + m
                                notifyDataSetChanged()
                                dialog?.dismiss()

                            }

                        }
                        btnCancel?.setOnClickListener {
                            dialog?.dismiss()
                        }
                    }
                    5 -> {
                        rlv?.visibility = View.VISIBLE
                        tvTitle?.text = "选择强度类型"
                        // Choices apply at once here. onSelected writes difficultyType, sets
                        // showRange to 0 for "无", redraws and closes the dialog. onChecked only
                        // changes showRange and leaves the dialog open, which is why confirm and
                        // cancel are hidden.
                        item?.let {
                            var difficultyType = item.difficultyType
                            val actionAdapter = ActionMenuAdapter(difficultyType, true)
                            rlv?.layoutManager = LinearLayoutManager(mActivity)
                            rlv?.adapter = actionAdapter
                            val list = mutableListOf<String>()
                            list.add("热身放松")
                            list.add("脂肪燃烧")
                            list.add("心肺强化")
                            list.add("力量强化")
                            list.add("无氧极限")
                            list.add("无")

                            actionAdapter.setList(list)

                            actionAdapter.setMyCallBack(object : ActionMenuAdapter.MyCallBack {
                                override fun onSelected(itemSelected: String) {
                                    difficultyType = itemSelected
                                    item.difficultyType = difficultyType
                                    if (itemSelected == "无") {
                                        item.showRange = 0
                                    }
                                    notifyDataSetChanged()
                                    dialog?.dismiss()
                                }

                                override fun onChecked(type: Int) {
                                    item.showRange = type
                                    notifyDataSetChanged()

                                }
                            })
                        }
                        btnConfirm?.visibility = View.GONE
                        btnCancel?.visibility = View.GONE
                    }

                    6 -> {
                        tvTitle?.text = "选择重复"
                        clGroupPicker?.visibility = View.VISIBLE
                        // The repeat wheel is placed at position repeat - 2, so repeat 3 selects
                        // position 1. The chosen data is parsed as the new repeat and written to
                        // the group only on confirm.
                        group?.let {
                            var repeat = group.repeat
                            wvGroup?.post { wvGroup.selectedItemPosition = repeat - 2 }
                            wvGroup?.setOnItemSelectedListener { picker, data, position ->
                                repeat = data.toString().toInt()
                            }
                            btnConfirm?.setOnClickListener {
                                group.repeat = repeat
                                notifyDataSetChanged()
                                dialog?.dismiss()

                            }

                        }
                        btnCancel?.setOnClickListener {
                            dialog?.dismiss()
                        }
                    }
                }

            }
        }).setAllowInterceptTouch(false).show()

    }

}
