/*
 * Lets the user pick training actions from lists grouped by category, then either return the picks
 * to the caller or go on to arrange them. getCategoryList fills the category list through the
 * presenter, and setActionData shows the actions of the category at typeCurrentPosition. Selection
 * lives in the isChoose flags of the action beans inside typeAdapter.data, and each category keeps
 * its own chooseCount. Category 0 is treated as the all-actions list, so a toggle in any category
 * is mirrored by trainingActionId into the others. The next button gathers the distinct chosen
 * actions and acts on skipType from the intent.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.adapter.CourseActionAdapter
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.adapter.CourseActionTypeAdapter
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.bean.CourseActionBean
import com.hjq.shape.view.ShapeButton
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

class AddActionCourseAc : BaseActivity<AddActionCourseAcPresenter>(), AddActionCourseAcView {
    /**
     * Index into typeAdapter.data of the category whose actions are shown; the listeners treat
     * index 0 as the all-actions category.
     */
    private var typeCurrentPosition=0
    override fun initPresenter() = AddActionCourseAcPresenter()

    private val typeAdapter = CourseActionTypeAdapter()
    /**
     * The action click listener reads rows from typeAdapter.data[typeCurrentPosition].actionList
     * by position, so this adapter's order must match that list.
     */
    private val actionAdapter = CourseActionAdapter(true)


    /**
     * Both lists stack vertically; the action list gets a transparent 20dp divider that only adds
     * spacing.
     */
    override fun initView() {
        findViewById<RecyclerView>(R.id.rvActionType).layoutManager =
            androidx.recyclerview.widget.LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rvActionType).adapter = typeAdapter

        findViewById<RecyclerView>(R.id.rvAction).layoutManager =
            androidx.recyclerview.widget.LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rvAction).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(
                applicationContext
            )
                .color(context.resources.getColor(R.color.transparent))
                .sizeResId(R.dimen.dp_20)
                .build()
        )
        findViewById<RecyclerView>(R.id.rvAction).adapter = actionAdapter
    }

    /**
     * Only "2" returns the chosen actions as a result. Any other value, including null when the
     * extra is absent, opens the arrange screen. loadData replaces the initial "1".
     */
    private var skipType:String?="1"


    /**
     * skipType must be read before the button text and the next-button handler rely on it.
     */
    override fun loadData() {
        skipType = intent.getStringExtra("skipType")
        findViewById<ShapeButton>(R.id.btnNext).text = if("2"==skipType){
            getString(R.string.common_complete)
        }else{
            getString(R.string.common_next_step)
        }
        getCategoryList()
    }

    /**
     * The category whose name equals the localized all-type string is flagged chosen so it shows
     * as selected. getOrNull lets an empty category list fall through to the no-data view instead
     * of throwing.
     */
    private fun getCategoryList() {
        presenter.getCategoryList {
            it.forEach { item ->
                if (item.categoryName == getString(R.string.fitness_all_type)) {
                    item.isChoose = true
                }
            }
            typeAdapter.setList(it)
            setActionData(typeAdapter.data.getOrNull(typeCurrentPosition)?.actionList)
        }
    }

    /**
     * Null or empty data shows the no-data view. Otherwise every chosen id is flagged in every
     * category that holds it, so an action picked under one category stays shown as picked under
     * the others. Both callers pass the actionList at typeCurrentPosition, which is the list
     * displayed below.
     */
    private fun setActionData(data:List<CourseActionBean>?){
        if (data == null || data.isEmpty()) {
            findViewById<LinearLayout>(R.id.llNoData).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvAction).visibility = View.GONE
        }else {
            //数据回显
            val choosedList = presenter.getChooseList(typeAdapter.data)
            if (choosedList.isNotEmpty()) {
                choosedList.forEach { item ->
                    val trainingActionId = item.trainingActionId
                    typeAdapter.data.forEach { type ->
                        type.actionList?.forEach { action ->
                            if (action.trainingActionId == trainingActionId) {
                                action.isChoose = true
                            }
                        }
                    }
                }
            }
            actionAdapter.setList(typeAdapter.getItem(typeCurrentPosition).actionList)
            actionAdapter.notifyDataSetChanged()

            findViewById<LinearLayout>(R.id.llNoData).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvAction).visibility = View.VISIBLE
        }
    }

    override fun initListener() {
        // Clicking the category that is already chosen does nothing. typeCurrentPosition is
        // updated before setActionData, because setActionData displays the list at that index.
        typeAdapter.setOnItemClickListener { _, _, position ->
            if (!typeAdapter.getItem(position).isChoose) {
                typeCurrentPosition = position
                typeAdapter.getItem(position).isChoose = true
                typeAdapter.data.forEachIndexed { index, courseActionTypeBean ->
                    if (index != position) {
                        courseActionTypeBean.isChoose = false
                    }
                }
                typeAdapter.notifyDataSetChanged()

                setActionData(typeAdapter.getItem(position).actionList)
            }
        }
        // The !! relies on the current category having a list, since setActionData hides the rows
        // when it has none. The current category's count is recounted from its flags rather than
        // adjusted.
        actionAdapter.setOnItemClickListener { _, _, position ->
            val currentList = typeAdapter.data[typeCurrentPosition].actionList!!
            currentList[position].isChoose = !currentList[position].isChoose
            typeAdapter.data[typeCurrentPosition].chooseCount = currentList.count { it.isChoose }

            val trainingActionId = currentList[position].trainingActionId
            val isChoose = currentList[position].isChoose

            //选择所有动作，需要为其他类型选中状态更新
            if (typeCurrentPosition == 0) {
                // Each other category holding the same id takes the new state, and its count moves
                // by one. The count is never lowered below 0; for example, unticking an action in
                // a category with count 3 gives 2.
                typeAdapter.data.forEachIndexed { index, courseActionTypeBean ->
                    //其他分类的动作
                    if (index != 0) {
                        courseActionTypeBean.actionList?.forEach {
                            if (it.trainingActionId == trainingActionId) {
                                it.isChoose = isChoose
                                val chooseCount = courseActionTypeBean.chooseCount
                                if (isChoose) {
                                    courseActionTypeBean.chooseCount = chooseCount + 1
                                } else {
                                    if (chooseCount > 0) {
                                        courseActionTypeBean.chooseCount = courseActionTypeBean.chooseCount - 1
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Toggling in any other category moves the all-actions count by one and mirrors
                // the state onto category 0. Other categories holding the same id get the same
                // state and a recounted total.
                val chooseCount = typeAdapter.data[0].chooseCount
                if (isChoose) {
                    typeAdapter.data[0].chooseCount = chooseCount + 1
                } else {
                    if (chooseCount > 0) {
                        typeAdapter.data[0].chooseCount = chooseCount - 1
                    }
                }
                typeAdapter.data[0].actionList?.forEach {
                    if (it.trainingActionId == trainingActionId) {
                        it.isChoose = isChoose
                    }
                }
                // The current category is skipped here because its count was already recounted
                // from its flags above.
                typeAdapter.data.forEachIndexed { index, type ->
                    val list = type.actionList
                    if (index != 0 && index != typeCurrentPosition && list != null && list.any { it.trainingActionId == trainingActionId }) {
                        list.forEach { if (it.trainingActionId == trainingActionId) it.isChoose = isChoose }
                        type.chooseCount = list.count { it.isChoose }
                    }
                }
            }

            // Both adapters refresh because flags changed in the action rows and counts changed in
            // the category rows.
            actionAdapter.notifyDataSetChanged()
            typeAdapter.notifyDataSetChanged()

            //更新数量
            val chooseList = presenter.getChooseList(typeAdapter.data)
            if (chooseList.isEmpty()) {
                findViewById<TextView>(R.id.tvActionCount).text =
                    getString(R.string.fitness_action_course_not_choose_action)
            } else {
                findViewById<TextView>(R.id.tvActionCount).text =
                    String.format(getString(R.string.choosed_action), chooseList.size)
            }
        }
        // Taps within 1000 ms of the previous one are ignored, so one tap yields one result or one
        // screen launch.
        ClickUtils.applySingleDebouncing(findViewById<ShapeButton>(R.id.btnNext), 1000L, {
            val chooseList = presenter.getChooseList(typeAdapter.data)
            if (chooseList.isEmpty()) {
                ToastUtils.showShort(getString(R.string.choosed_action_tip))
                return@applySingleDebouncing
            }
            val choosedList = presenter.getChooseList(typeAdapter.data)

            //添加动作课程时，只需要返回选择的动作集合
            if("2"==skipType){
                // The picks go back to the caller as a JSON array under "actionJson" with
                // RESULT_OK, and this screen closes.
                val intent = Intent()
                intent.putExtra("actionJson", GsonUtils.toJson(choosedList))
                setResult(RESULT_OK, intent)
                finish()
            }else{
                //去编排动作
                val bundle = Bundle()
                // The arrange screen gets controlType "add" and the same JSON list. This screen
                // stays open underneath.
                bundle.putString("controlType", "add")
                bundle.putString("chooseActionList", GsonUtils.toJson(choosedList))
                ActivityUtils.startActivity(bundle, ActionArrangeAc::class.java)
            }

        })
    }

    override fun getLayoutId() = R.layout.ac_super_tube_add_action_course

    /**
     * Null messages are dropped, so only a known message is toasted.
     */
    override fun getError(message: String?) {
        if (message != null) {
            ToastUtils.showShort(message)
        }
    }


}
