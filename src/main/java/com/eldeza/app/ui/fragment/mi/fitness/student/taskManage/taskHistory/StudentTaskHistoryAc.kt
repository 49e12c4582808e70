/*
 * Shows a task history list of hard-coded tasks using a coach task adapter. In each row, the
 * detail area opens the student task detail screen and the delete button raises a confirmation
 * dialog. initView creates the adapter, fills it and registers which child views report clicks.
 * initListener then handles those clicks by view id, so it needs initView to have run first.
 */
package com.eldeza.app.ui.fragment.mi.fitness.student.taskManage.taskHistory

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ui.fragment.mi.fitness.coach.taskManagement.adapter.CoachTaskListAdapter
import com.eldeza.app.ui.fragment.mi.fitness.student.taskManage.taskDes.StudentTaskDetailAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.tasklist.bean.TaskListBean
import com.hjq.shape.view.ShapeButton
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

class StudentTaskHistoryAc : BaseActivity<StudentTaskHistoryAcPresenter>(), StudentTaskHistoryAcView {
    /**
     * Set in initView. While it is null, the ?. calls in initListener register nothing.
     */
    private var adapter: CoachTaskListAdapter? = null
    override fun initPresenter() = StudentTaskHistoryAcPresenter()

    override fun initView() {
        adapter = CoachTaskListAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        // A transparent divider used only as blank spacing of R.dimen.dp_14 between rows.
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(applicationContext).color(context.resources.getColor(R.color.transparent)).sizeResId(R.dimen.dp_14).build()
        )
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Three placeholder tasks that share the same leading arguments and differ only in their
        // names, one of which is a long repeated name.
        val list = listOf(
            TaskListBean(null, 1, 0, taskName = "哑铃相扑深蹲"),
            TaskListBean(null, 1, 0, taskName ="任务名称任务名称任务名称任务名称任务名称任务名称任务名称任务名称任务名称任务名称" ),
            TaskListBean(null, 1, 0, taskName ="哑铃相扑深蹲" )
        )
        adapter?.setList(list)
        // Registers the detail area and the delete button so their clicks reach the item-child
        // listener set in initListener. Other child views in the row are not reported.
        adapter?.addChildClickViewIds(R.id.shapeTaskDetail,R.id.txDelete)


    }

    override fun initListener() {

        // The lambda's adapter and view parameters shadow the field and outer names. The branch is
        // chosen by the clicked child's id, and position is not read.
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            when(view.id){
                R.id.shapeTaskDetail -> {
                    // Opens the same detail screen for every row, because no row data is passed
                    // along.
                    ActivityUtils.startActivity(StudentTaskDetailAc::class.java)
                }

                R.id.txDelete -> {
                    // Uses the same dialog setup as the detail screen: a prompt title, a visible
                    // message, a confirm label, and a white background with 20-pixel margins.
                    CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.layout_custom_dialog_fitness) {
                        override fun onBind(dialog: CustomDialog, view: View) {
                            val title = view.findViewById<TextView>(R.id.title)
                            val message = view.findViewById<TextView>(R.id.message)
                            val relative = view.findViewById<RelativeLayout>(R.id.relative)
                            val txQx = view.findViewById<ShapeButton>(R.id.txQx)
                            val txBc = view.findViewById<ShapeButton>(R.id.txBc)
                            message.visibility = View.VISIBLE

                            title.text = resources.getString(R.string.common_prompt)
                            message.text = resources.getString(R.string.clear_all_tast)

                            txBc.text = resources.getString(R.string.common_confirm)
                            relative.setBackgroundColor(getColor(R.color.white))
                            // The cast throws if the relative view's parent does not supply margin
                            // layout params.
                            val layoutParams = relative.layoutParams as ViewGroup.MarginLayoutParams
                            layoutParams.setMargins(20, 20, 20, 20)
                            relative.layoutParams = layoutParams
                            txQx.setOnClickListener {
                                dialog.dismiss()
                            }
                            txBc.setOnClickListener {
                                dialog.dismiss()
                            }
                        }
                    }).setMaskColor(resources.getColor(R.color.color_transparent_50));
                }
            }

        }
    }

    override fun getLayoutId() = R.layout.ac_super_tube_task_history

    override fun loadData() {
    }

}
