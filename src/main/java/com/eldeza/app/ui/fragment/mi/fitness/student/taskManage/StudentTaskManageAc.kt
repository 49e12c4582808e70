/*
 * Shows the student task list screen by reusing the coach task layout and CoachTaskListAdapter,
 * with the add-course icon hidden. initView builds the refresh helper, the list and a fixed set of
 * three TaskListBean entries, and initListener then wires navigation: the action bar's right icon
 * opens the task history screen and any item opens the task detail screen. The refresh and
 * load-more listeners and loadData do nothing, so the list never changes after it is first shown.
 */
package com.eldeza.app.ui.fragment.mi.fitness.student.taskManage

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.fitness.coach.taskManagement.adapter.CoachTaskListAdapter
import com.eldeza.app.ui.fragment.mi.fitness.student.taskManage.taskDes.StudentTaskDetailAc
import com.eldeza.app.ui.fragment.mi.fitness.student.taskManage.taskHistory.StudentTaskHistoryAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.tasklist.bean.TaskListBean
import com.eldeza.app.util.SmartRefreshUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import per.goweii.actionbarex.common.ActionBarCommon
import per.goweii.actionbarex.common.OnActionBarChildClickListener

class StudentTaskManageAc : BaseActivity<StudentTaskManageAcPresenter>(), StudentTaskManageAcView, StatusAction {
    /**
     * Created in initView; the safe calls in initListener and initView skip their work while it is
     * null.
     */
    private var adapter: CoachTaskListAdapter? = null
    /**
     * lateinit, so initListener would throw if it ran before initView assigned this.
     */
    private lateinit var mSmartRefreshUtils:SmartRefreshUtils
    override fun getLayoutId(): Int {
        return R.layout.ac_coach_task_manage
    }

    override fun getStatusLayout(): StatusLayout {
        return findViewById(R.id.msv)
    }

    override fun initPresenter(): StudentTaskManageAcPresenter {
        return StudentTaskManageAcPresenter()
    }

    override fun initView() {

        // The shared coach layout includes an add-course icon, and this screen hides it.
        findViewById<ImageView>(R.id.ivAddCourse).visibility=View.GONE

        mSmartRefreshUtils=SmartRefreshUtils.with(findViewById<SmartRefreshLayout>(R.id.srl))
        mSmartRefreshUtils.pureScrollMode()
        adapter= CoachTaskListAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager=LinearLayoutManager(context)
        // The transparent divider, dp_14 high, leaves an empty gap between cards rather than a
        // visible line.
        findViewById<RecyclerView>(R.id.recyclerView)
            .addItemDecoration(
                HorizontalDividerItemDecoration.Builder(applicationContext)
                .color(context.resources.getColor(R.color.transparent))
                .sizeResId(R.dimen.dp_14)
                .build())
     findViewById<RecyclerView>(R.id.recyclerView).adapter=adapter
        // Placeholder task entries
        val list = listOf(
           TaskListBean(taskName = "哑铃相扑深蹲" ),TaskListBean(taskName = "任务名称任务名称任务名称任务名称任务名称任务名称任务名称任务名称任务名称任务名称" ) ,
       TaskListBean(taskName = "哑铃相扑深蹲" )
        )
        // The entries carry only taskName, and the second one is long, which tests how the item
        // layout wraps it.
        adapter?.setList(list)
    }

    override fun initListener() {
        findViewById<ActionBarCommon>(R.id.abc).setOnRightIconClickListener(object : OnActionBarChildClickListener{
            override fun onClick(view: View?) {
                ActivityUtils.startActivity(StudentTaskHistoryAc::class.java)
            }

        })
        // Position and item are ignored, so every row opens the same detail screen with no extras.
        adapter?.setOnItemClickListener { _, view, _ ->
            ActivityUtils.startActivity(StudentTaskDetailAc::class.java)
        }
        // The empty bodies mean a pull gesture triggers no reload.
        mSmartRefreshUtils.setRefreshListener(object : SmartRefreshUtils.RefreshListener {
            override fun onRefresh() {

            }
        })

        mSmartRefreshUtils.setLoadMoreListener(object : SmartRefreshUtils.LoadMoreListener {
            override fun onLoadMore() {

            }
        })
    }

    override fun loadData() {
    }
}
