/*
 * Lets the user order and configure a list of workout actions for a course, insert rest entries
 * between them, and then pass the result to the next course screen. loadData fills a
 * CourseArrangeAdapter from Intent extras: either a freshly chosen action list in add mode or a
 * saved course in edit mode. Every value dialog shares one SinglePicker field and a set of "last
 * picked" string fields. Its save button writes the chosen value back into the adapter item. The
 * add-rest mode, toggled from the action bar's right text, blocks dragging and shows per-item
 * add-rest buttons; "next" is refused while it is on.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.addapp.pickers.picker.SinglePicker
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.adapter.CourseArrangeAdapter
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.bean.CourseActionBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.courseinfo.bean.CourseInfoBean
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.google.gson.reflect.TypeToken
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager
import com.hjq.shape.view.ShapeButton
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import per.goweii.actionbarex.common.ActionBarCommon

/**
 * The Activity owns the adapter's list directly: every edit mutates adapter.items in place and
 * then calls notifyDataSetChanged, so no separate copy of the list is kept.
 */
class ActionArrangeAc : BaseActivity<ActionArrangeAcPresenter>(), ActionArrangeAcView {
    /**
     * Last unit chosen in the unit dialog; it seeds the picker's starting row and is overwritten
     * from the item whenever the item already has a non-empty unit.
     */
    private var actionUnit: String? = ""

    /**
     * Picker row labels for the set count, filled by buildGroupArray with "1" to "30" before any
     * dialog can open.
     */
    private lateinit var groupArray: Array<String>
    /**
     * Picker row labels for the repetition count, filled by buildCountArray with "5" to "100".
     */
    private lateinit var countArray: Array<String>
    /**
     * Picker row labels in 5-second steps, "5" to "90", shared by the action-time and rest-time
     * dialogs.
     */
    private lateinit var timeArray: Array<String>
    /**
     * Course parsed from the Intent in edit mode only; it is serialized back unchanged into the
     * bundle for the next screen.
     */
    private var actionCourseInfo: CourseInfoBean? = null
    /**
     * Defaults for the four numeric pickers. They persist across dialogs, so an item whose value
     * is 0 opens at whatever was picked last rather than at this default.
     */
    private var actionCount = "5"
    private var actionTime = "30"
    private var actionGroup = "5"
    private var restTime = "30"

    companion object{
        /**
         * Bundle keys and mode values; the same keys are used both to read this screen's Intent
         * and to build the bundle sent to ActionCourseDesAc.
         */
        const val CONTROL_TYPE = "controlType"
        const val CHOOSE_ACTION_LIST = "chooseActionList"
        const val ADD = "add"
        const val EDIT = "edit"
        const val ACTION_COURSE_INFO = "actionCourseInfo"
    }

    override fun initPresenter(): ActionArrangeAcPresenter {
        return ActionArrangeAcPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_super_tube_course_arrange
    }
    /**
     * Wrapped by dragMgr in initView; the RecyclerView receives the wrapper, not this adapter,
     * while all list edits still go through this instance.
     */
    internal val adapter = CourseArrangeAdapter(this)
    /**
     * Ties the AddActionCourseAc launch in initListener to its handling in onActivityResult.
     */
    private val REQUEST_CODE_1001 = 1001
    /**
     * Either ADD or EDIT from the Intent; any other value leaves the list empty and is still
     * forwarded on "next".
     */
    private var controlType: String? = ""
    /**
     * Drag manager for reordering; long-press dragging is switched off while add-rest mode is on
     * and back on when it ends.
     */
    private val dragMgr = RecyclerViewDragDropManager()
    /**
     * True while add-rest mode is on. Delete, activity result and "next" all branch on it, so
     * toggling must go through switchRestState to keep the button flags in step.
     */
    internal var addRestState = false
    private val TAG = "ActionArrangeAc"
    /**
     * Drag starts only on long press, not on plain moves. The transparent 14dp divider serves
     * purely as spacing between cards.
     */
    override fun initView() {
        dragMgr.setInitiateOnMove(false)
        dragMgr.setInitiateOnLongPress(true)
        findViewById<RecyclerView>(R.id.rvAction).setLayoutManager(LinearLayoutManager(this))
        findViewById<RecyclerView>(R.id.rvAction).addItemDecoration(HorizontalDividerItemDecoration.Builder(applicationContext).color(context!!.resources.getColor(R.color.transparent)).sizeResId(R.dimen.dp_14).build())
        findViewById<RecyclerView>(R.id.rvAction).adapter = dragMgr.createWrappedAdapter(adapter)
        // Attached after the wrapped adapter is set, so the manager can intercept touch events on
        // the list.
        dragMgr.attachRecyclerView(findViewById<RecyclerView>(R.id.rvAction))
    }

    /**
     * The picker arrays are built first, because any dialog opened later indexes into them.
     */
    override fun loadData() {
        buildGroupArray()
        buildTimeArray()
        buildCountArray()
        controlType = intent.extras?.getString(CONTROL_TYPE)
        if (controlType == ADD) {
            val chooseActionList = intent.extras?.getString(CHOOSE_ACTION_LIST)
            val type = object : TypeToken<List<CourseActionBean>>() {}.type
            // Gson parses the chosen actions. presenter.setActionUnitValue is given the list
            // before the adapter shows it, so each item's unit field is set on display.
            val fromJson = GsonUtils.fromJson<List<CourseActionBean>>(chooseActionList, type)
            presenter.setActionUnitValue(fromJson)
            // The parsed List is cast to MutableList because later inserts and removals work on
            // adapter.items directly.
            adapter.setData(fromJson as MutableList<CourseActionBean>)
        } else if (controlType == EDIT) {
            val infoJson = intent.extras?.getString(ACTION_COURSE_INFO)
            // An empty or missing course JSON leaves the list empty. "next" then refuses with the
            // choose-action toast.
            if (!TextUtils.isEmpty(infoJson)) {
                actionCourseInfo = GsonUtils.fromJson(infoJson, CourseInfoBean::class.java)
                val trainingActionListBeans = actionCourseInfo?.fitnessTrainingActionList
                // The presenter converts the saved training actions into CourseActionBean rows for
                // the adapter.
                adapter.setData(presenter.getEditList(trainingActionListBeans))
            }
        }
    }

    override fun initListener() {
        // Debounced to 1 s so a double tap opens only one picker screen. skipType "2" is passed to
        // AddActionCourseAc, and its result comes back under REQUEST_CODE_1001.
        ClickUtils.applySingleDebouncing(findViewById<ShapeButton>(R.id.sbAddNewAction), 1000) {
            val intent = Intent()
            intent.putExtra("skipType", "2")
            intent.setClass(this, AddActionCourseAc::class.java)
            startActivityForResult(intent, REQUEST_CODE_1001)
        }
        // "Next" is refused while the list is empty or add-rest mode is on. Otherwise it hands the
        // list to the presenter and forwards it as JSON with the mode.
        ClickUtils.applySingleDebouncing(findViewById<ShapeButton>(R.id.btnNext), 1000) {
            if (adapter.items.size == 0) {
                ToastUtils.showShort(getString(R.string.choosed_action_tip))
                return@applySingleDebouncing
            }
            if (addRestState) {
                ToastUtils.showShort(getString(R.string.add_rest_first))
                return@applySingleDebouncing
            }
            // Called with the same list that is serialized on the next lines, so whatever the
            // presenter changes in place is included in the JSON.
            presenter.getResultList(adapter.items)
            val bundle = Bundle()
            bundle.putString(CONTROL_TYPE, controlType)
            bundle.putString(CHOOSE_ACTION_LIST, GsonUtils.toJson(adapter.items))
            // The course info is forwarded only in edit mode; in add mode the next screen receives
            // only the mode and the list.
            if (controlType == EDIT) {
                bundle.putString(ACTION_COURSE_INFO, GsonUtils.toJson(actionCourseInfo))
            }
            ActivityUtils.startActivity(bundle, ActionCourseDesAc::class.java)
            // This screen finishes after forwarding, so returning from the next screen does not
            // land back here.
            finish()
        }
        // The back arrow and the hardware back key (onKeyDown) both go through the same exit
        // confirmation.
        findViewById<ActionBarCommon>(R.id.abc).setOnLeftIconClickListener { showExitDialog() }
        adapter.setOnItemClickListener(object : CourseArrangeAdapter.OnItemClickListener {
            override fun onItemActionUnitClick(position: Int) {
                showActionUnitDialog(position)
            }

            override fun onItemActionCountValueClick(position: Int) {
                showActionCountDialog(position)
            }

            override fun onItemDeleteActionClick(position: Int) {
                showDeleteDialog(position, getString(R.string.delete_action_hint))
            }

            override fun onItemRestValueClick(position: Int) {

            }

            override fun onItemDeleteResetClick(position: Int) {
                showDeleteDialog(position, getString(R.string.delete_reset_hint))
            }

            // Inserts a rest entry (itemType 1, 30 seconds) directly after the tapped action. That
            // action's add-rest button is then hidden so a second rest cannot be added in the same
            // gap.
            override fun onItemAddRestClick(position: Int) {
                val courseActionBean = CourseActionBean()
                courseActionBean.restTimeValue =30
                courseActionBean.itemType = 1
                adapter.getItem(position).isShowAddRest = false
                adapter.items.add(position+1,courseActionBean)
                adapter.notifyDataSetChanged()
            }

            // The "update" string is passed through, but showRestTimeDialog does not read its type
            // argument.
            override fun onItemUpdateRestClick(position: Int) {
                showRestTimeDialog("update",position)

            }

            override fun onItemActionTimeValueClick(position: Int) {
                showActionTimeDialog(position)
            }

            override fun onItemActionGroupValueClick(position: Int) {
                showActionGroupDialog(position)
            }

            // The adapter reports an illegal rest move with a tip string, and it is only shown as
            // a toast here.
            override fun onResetItemMoveFirstOrFinally(tips: String) {
                ToastUtils.showShort(tips)
            }

        })
        // The action bar's right text toggles add-rest mode on and off.
        findViewById<ActionBarCommon>(R.id.abc).setOnRightTextClickListener { switchRestState() }
    }

    /**
     * The exit dialog cannot be dismissed by tapping outside. Confirm finishes the Activity and
     * discards every arrangement change made here.
     */
    private fun showExitDialog() {
        CustomDialog(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val sspSkin = v.findViewById<SkinCompatShapeLinearLayout>(R.id.shape)
                val txTitle = v.findViewById<TextView>(R.id.txTitle)
                val txQx = v.findViewById<TextView>(R.id.tvQx)
                val txGh = v.findViewById<TextView>(R.id.tvGh)
                val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                txTitle.visibility = View.GONE
                tvMsg.text = getString(R.string.fitness_exit_action_arrange)
                txQx.text = getString(R.string.common_cancel)
                txGh.text = getString(R.string.common_confirm)
                sspSkin.setSolidGradientColors(R.color.white, R.color.white)
                tvMsg.setTextColor(resources.getColor(R.color.app_hei_333))
                txQx.setTextColor(resources.getColor(R.color.app_hei_333))
                txGh.setTextColor(resources.getColor(R.color.app_hei_333))
                txQx.setOnClickListener { dialog.dismiss() }
                txGh.setOnClickListener {
                    finish()
                    dialog.dismiss()
                }
            }
        }).setMaskColor(resources.getColor(R.color.color_transparent_50)).setFullScreen(true).setTheme(DialogX.THEME.LIGHT).setCancelable(false).setBkgInterceptTouch(true).show()
    }

    /**
     * Shared confirmation for deleting either a rest entry or an action; the message text is the
     * only difference, and the branch is chosen by the item's itemType at confirm time.
     */
    private fun showDeleteDialog(position: Int, string: String) {
        CustomDialog(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val sspSkin = v.findViewById<SkinCompatShapeLinearLayout>(R.id.shape)
                val txTitle = v.findViewById<TextView>(R.id.txTitle)
                val txQx = v.findViewById<TextView>(R.id.tvQx)
                val txGh = v.findViewById<TextView>(R.id.tvGh)
                val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                txTitle.visibility = View.GONE
                tvMsg.text = string
                txQx.text = getString(R.string.common_cancel)
                txGh.text = getString(R.string.common_delete)
                sspSkin.setSolidGradientColors(R.color.white, R.color.white)
                tvMsg.setTextColor(resources.getColor(R.color.app_hei_333))
                txQx.setTextColor(resources.getColor(R.color.app_hei_333))
                txGh.setTextColor(resources.getColor(R.color.color_fff43d3d))
                txQx.setOnClickListener { dialog.dismiss() }
                txGh.setOnClickListener {
                    dialog.dismiss()
                    // A rest entry is removed alone. In add-rest mode the entry before it now has
                    // an open gap after it, so its add-rest button is shown again at position - 1.
                    if (adapter.getItem(position).itemType == 1){
                        //删除一个休息时间
                        adapter.items.removeAt(position)
                        if (addRestState){
                            adapter.getItem(position-1).isShowAddRest=true
                        }
                        adapter.notifyDataSetChanged()

                    }else{
                        deleteAction(position)
                    }
                }
            }
        }).setMaskColor(resources.getColor(R.color.color_transparent_50)).setFullScreen(true).setTheme(DialogX.THEME.LIGHT).setCancelable(false).setBkgInterceptTouch(true).show()
    }
     /**
      * Deletes an action together with the rest entry attached to it, so no rest is left dangling
      * at an end. With [A, R, B], deleting B at 2 removes the preceding R and leaves [A]. Deleting
      * A at 0 removes the following R and leaves [B].
      */
     fun deleteAction(position: Int) {
        val courseActionBean = adapter.getItem(position)
        // Last item of several: a rest just before it is removed, or, if an action precedes it,
        // that action's add-rest flag is cleared because it becomes the new last item.
        if (adapter.itemCount > 1 && position == adapter.itemCount - 1) {
            //删除最后一个
            val previousPosition = position - 1
            if (adapter.getItem(previousPosition).itemType == 1) {
                adapter.items.removeAt(previousPosition)
            } else if (adapter.getItem(previousPosition).itemType == 0) {
                if (adapter.getItem(previousPosition).isShowAddRest) {
                    adapter.getItem(previousPosition).isShowAddRest = false
                }
            }
        } else if (adapter.itemCount > 1) {
            val nextPosition = position + 1
            if (nextPosition < adapter.itemCount) {
                if (adapter.getItem(nextPosition).itemType == 1) {
                    adapter.items.removeAt(nextPosition)
                } else if (adapter.getItem(nextPosition).itemType == 0) {
                    // The flag is cleared only when the next action is also the last one, since
                    // only the last item never shows an add-rest button.
                    if (adapter.getItem(nextPosition).isShowAddRest && nextPosition == adapter.itemCount - 1) {
                        adapter.getItem(nextPosition).isShowAddRest = false
                    }
                }
            }
        }
        // Removes by object rather than index, because the earlier removeAt calls may already have
        // shifted this item's position.
        adapter.items.remove(courseActionBean)
        adapter.notifyDataSetChanged()
    }

    /**
     * The dialog opens at the item's current time when it is set. With actionTimeValue 45 the
     * picker starts at "45"; with 0 it keeps the last picked actionTime.
     */
    private fun showActionTimeDialog(position: Int) {
        if (adapter.getItem(position).actionTimeValue != 0) {
            actionTime = adapter.getItem(position).actionTimeValue.toString()
        }
        BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_custom_dialog_fitness) {
            override fun onBind(dialog: BottomDialog, v: View) {
                val txTitle = v.findViewById<TextView>(R.id.txTitle)
                val txQx = v.findViewById<TextView>(R.id.txQx)
                val txBc = v.findViewById<TextView>(R.id.txBc)
                val content = v.findViewById<LinearLayout>(R.id.content)
                content.addView(onSinglePicker(timeArray, "actionTime"))
                txTitle.text = getString(R.string.weight_adding_time)
                txBc.setOnClickListener {
                    // Reads the picker built by this dialog's onSinglePicker call. The field is
                    // reassigned on every dialog, so this relies on only one picker dialog being
                    // open.
                    actionTime = timeArray[picker.selectedIndex]
                    adapter.getItem(position).actionTimeValue = actionTime.toInt()
                    adapter.notifyDataSetChanged()
                    dialog.dismiss() }
                txQx.setOnClickListener { dialog.dismiss() }
            }
        }).setAllowInterceptTouch(false).setTheme(DialogX.THEME.LIGHT).show()
    }

    /**
     * Same flow for the number of sets, using groupArray ("1" to "30") and actionNumberGroupValue.
     */
    private fun showActionGroupDialog(position: Int) {
        if (adapter.getItem(position).actionNumberGroupValue!=0) {
            actionGroup = adapter.getItem(position).actionNumberGroupValue.toString()
        }
        BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_custom_dialog_fitness) {
            override fun onBind(dialog: BottomDialog, v: View) {
                val txTitle = v.findViewById<TextView>(R.id.txTitle)
                val txQx = v.findViewById<TextView>(R.id.txQx)
                val txBc = v.findViewById<TextView>(R.id.txBc)
                val content = v.findViewById<LinearLayout>(R.id.content)
                content.addView(onSinglePicker(groupArray, "actionGroup"))
                txTitle.text = getString(R.string.common_group_count)
                txBc.setOnClickListener {
                    actionGroup = groupArray[picker.selectedIndex]
                    adapter.getItem(position).actionNumberGroupValue = actionGroup.toInt()
                    adapter.notifyDataSetChanged()
                    dialog.dismiss() }
                txQx.setOnClickListener { dialog.dismiss() }
            }
        }).setAllowInterceptTouch(false).setTheme(DialogX.THEME.LIGHT).show()
    }

    /**
     * Index i maps to i + 5, so the 96 rows run from "5" (i = 0) to "100" (i = 95).
     */
    private fun buildCountArray() {
        val stringList = ArrayList<String>()
        for (i in 0..95) {
            stringList.add((i + 5).toString())
        }
        countArray = stringList.toTypedArray()
    }

    /**
     * Index i maps to i + 1, giving 30 rows from "1" to "30".
     */
    private fun buildGroupArray() {
        val stringList = ArrayList<String>()
        for (i in 0..29) {
            stringList.add((i + 1).toString())
        }
        groupArray = stringList.toTypedArray()
    }

    /**
     * Index i maps to (i + 1) * 5, giving 18 rows: i = 0 is "5" and i = 17 is "90".
     */
    private fun buildTimeArray() {
        val stringList = ArrayList<String>()
        for (i in 0..17) {
            stringList.add(((i + 1) * 5).toString())
        }
        timeArray = stringList.toTypedArray()
    }
    /**
     * Same flow for the repetition count, using countArray and actionNumberCountValue.
     */
    private fun showActionCountDialog(position: Int) {
        if (adapter.getItem(position).actionNumberCountValue != 0) {
            actionCount = adapter.getItem(position).actionNumberCountValue.toString()
        }
        BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_custom_dialog_fitness) {
            override fun onBind(dialog: BottomDialog, v: View) {
                val txTitle = v.findViewById<TextView>(R.id.txTitle)
                val txQx = v.findViewById<TextView>(R.id.txQx)
                val txBc = v.findViewById<TextView>(R.id.txBc)
                val content = v.findViewById<LinearLayout>(R.id.content)
                content.addView(onSinglePicker(countArray, "actionCount"))
                txTitle.text = getString(R.string.sportRecord_time)
                txBc.setOnClickListener {
                    actionCount = countArray[picker.selectedIndex]
                    adapter.getItem(position).actionNumberCountValue = actionCount.toInt()
                    adapter.notifyDataSetChanged()
                    dialog.dismiss() }
                txQx.setOnClickListener { dialog.dismiss() }
            }
        }).setAllowInterceptTouch(false).setTheme(DialogX.THEME.LIGHT).show()
    }

    /**
     * The unit picker has two rows, the count-based and the time-based unit strings. The chosen
     * string itself is stored in actionUnitValue.
     */
    private fun showActionUnitDialog(position: Int) {
        if (!TextUtils.isEmpty(adapter.getItem(position).actionUnitValue)) {
            actionUnit = adapter.getItem(position).actionUnitValue
        }
        BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_custom_dialog_fitness) {
            override fun onBind(dialog: BottomDialog, v: View) {
                val txTitle = v.findViewById<TextView>(R.id.txTitle)
                val txQx = v.findViewById<TextView>(R.id.txQx)
                val txBc = v.findViewById<TextView>(R.id.txBc)
                val content = v.findViewById<LinearLayout>(R.id.content)
                // Built on every bind from string resources, so the stored unit matches only while
                // it equals one of these two localized strings.
                val actionUnitArray = arrayOf<String>(getString(R.string.common_computation_count), getString(R.string.common_computation_time))
                content.addView(onSinglePicker(actionUnitArray, "actionUnit"))
                txTitle.text = getString(R.string.switch_computation_time_count)
                txBc.setOnClickListener {
                    actionUnit = actionUnitArray.get(picker.selectedIndex)
                    adapter.getItem(position).actionUnitValue = actionUnit!!
                    adapter.notifyDataSetChanged()
                    dialog.dismiss() }
                txQx.setOnClickListener { dialog.dismiss() }
            }
        }).setAllowInterceptTouch(false).setTheme(DialogX.THEME.LIGHT).show()
    }

    /**
     * Entering add-rest mode needs at least two items. It turns off long-press dragging and
     * adapter moves, relabels the right text, and flags the items that can take a rest after them.
     * Leaving the mode reverses all of this and clears every flag.
     */
    private fun switchRestState() {
        if (!addRestState) {
            if (adapter.itemCount == 1|| adapter.itemCount == 0) { //1.只有一项不能加休息 2.没有数据
                return
            } else {
                dragMgr.setInitiateOnLongPress(false)
                adapter.setIsMove(false)
                addRestState = true
                findViewById<ActionBarCommon>(R.id.abc).getRightTextView().text = getString(R.string.common_add_finish)
                findViewById<ActionBarCommon>(R.id.abc).getRightTextView().setTextColor(resources.getColor(R.color.color_3DBAF4))
                run loop@ {
                    // An entry is flagged when it is not the last and the entry after it is not a
                    // rest. With [A, R, B], A is skipped because R follows it, R is flagged
                    // because B follows it, and B is skipped as last.
                    adapter.items.forEachIndexed { index, courseActionBean ->
                        if (index != adapter.itemCount - 1 && index+1 < adapter.itemCount && adapter.getItem(index+1).itemType!=1) {
                            //最后一条不加休息
                            courseActionBean.isShowAddRest = true
                        }
                    }
                }
                adapter.notifyDataSetChanged()
            }
        } else {
            dragMgr.setInitiateOnLongPress(true)
            adapter.setIsMove(true)
            addRestState = false
            findViewById<ActionBarCommon>(R.id.abc).getRightTextView().text = getString(R.string.add_rest)
            findViewById<ActionBarCommon>(R.id.abc).getRightTextView().setTextColor(resources.getColor(R.color.app_hei_333))
            // Clears the flag on every item, rest entries included, so no add-rest button survives
            // outside the mode.
            adapter.items.forEach {
                it.isShowAddRest = false
            }
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * The result is handled whenever data is present, whatever the result code. New actions are
     * appended to the end of the list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_1001 && data != null) {
            val actionJson = data.getStringExtra("actionJson")
            val type = object : TypeToken<List<CourseActionBean>>() {}.type
            val addActions = GsonUtils.fromJson<List<CourseActionBean>>(actionJson, type)
            // In add-rest mode the old last item now has a gap after it, so it is flagged. Each
            // new action except the final one is flagged too. This reads getItem(itemCount - 1),
            // so the list must not be empty here.
            if (addRestState) {
                adapter.getItem(adapter.itemCount-1).isShowAddRest = true
                addActions.forEachIndexed { index, courseActionBean ->
                    if (index != addActions.size - 1) {
                        //最后一条不加休息
                        courseActionBean.isShowAddRest = true
                    }
                }
            }
            adapter.items.addAll(addActions)
            // Run over the whole list after the append, so the new actions get their unit values
            // just as the initial list did in loadData.
            presenter.setActionUnitValue(adapter.items)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Same flow as the time dialog but for restTimeValue; rest and action time share timeArray, so
     * both range from 5 to 90 seconds.
     */
    private fun showRestTimeDialog(type: String, position: Int) {
        if (adapter.getItem(position).restTimeValue!=0) {
            restTime = adapter.getItem(position).restTimeValue.toString()
        }
        BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_custom_dialog_fitness) {
            override fun onBind(dialog: BottomDialog, v: View) {
                val txTitle = v.findViewById<TextView>(R.id.txTitle)
                val txQx = v.findViewById<TextView>(R.id.txQx)
                val txBc = v.findViewById<TextView>(R.id.txBc)
                val content = v.findViewById<LinearLayout>(R.id.content)
                content.addView(onSinglePicker(timeArray, "restTime"))
                txTitle.text = getString(R.string.weight_adding_time)
                txBc.setOnClickListener {
                    restTime = timeArray[picker.selectedIndex]
                    adapter.getItem(position).restTimeValue = restTime.toInt()
                    adapter.notifyDataSetChanged()
                    dialog.dismiss() }
                txQx.setOnClickListener { dialog.dismiss() }
            }
        }).setAllowInterceptTouch(false).setTheme(DialogX.THEME.LIGHT).show()
    }
    /**
     * Holds the most recently built picker; each save button reads selectedIndex from it.
     */
    lateinit var picker: SinglePicker<String>
    /**
     * Builds the wheel for one dialog and preselects the row matching the shared field for that
     * type. The wheel listener keeps that field in step while scrolling.
     */
    private fun onSinglePicker(strings: Array<String>, type: String): View {
        picker = SinglePicker<String>(this, strings)
        picker.setCanLoop(false)
        // Stays 0, the first row, when no row matches. For "actionTime" with actionTime "30", the
        // loop ends with selectPosition 5.
        var selectPosition = 0
        when (type) {
            "actionUnit" -> {
                var position = 0
                for (data in strings) {
                    if (data == actionUnit) selectPosition = position
                    position++
                }
            }
            "actionCount" -> {
                picker.setLabel(getString(R.string.common_times))
                // If actionCount is not in the array, firstOrNull gives null and indexOf returns
                // -1, which is then passed to setSelectedIndex.
                selectPosition = strings.indexOf(strings.firstOrNull { it == actionCount })
            }
            "actionTime" -> {
                picker.setLabel( getString(R.string.common_seconds))
                var position = 0
                for (data in strings) {
                    if (data == actionTime) selectPosition = position
                    position++
                }
            }
            "actionGroup" -> {
                picker.setLabel(getString(R.string.common_group))
                var position = 0
                for (data in strings) {
                    if (data == actionGroup) selectPosition = position
                    position++
                }
            }
            "restTime" -> {
                picker.setLabel( getString(R.string.common_seconds))
                var position = 0
                for (data in strings) {
                    if (data == restTime) selectPosition = position
                    position++
                }
            }
        }
        picker.setSelectedIndex(selectPosition)
        picker.setOuterLabelEnable(false)
        picker.setLineVisible(true)
        picker.setLineColor(resources.getColor(R.color.dialogLineColor))
        picker.setSelectedTextColor(resources.getColor(R.color.app_hei_333))
        picker.setUnSelectedTextColor(resources.getColor(R.color.color_918E91))
        // Keeps the shared field in step while the wheel scrolls, so a later dialog of the same
        // type opens at the last row scrolled to even if it was cancelled.
        picker.setOnSingleWheelListener { index, item ->
            when (type) {
                "actionUnit" -> actionUnit = item
                "actionCount" -> actionCount = item
                "actionTime" -> actionTime = item
                "actionGroup" -> actionGroup = item
                "restTime" -> restTime = item
            }
        }
        // Returns only the wheel's view, which the caller adds into its own dialog layout.
        return picker.contentView
    }

    /**
     * Back is consumed and routed to the exit confirmation, so the screen never closes on a single
     * back press.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
