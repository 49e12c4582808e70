/*
 * Shows a task detail screen with a list of hard-coded course entries. Tapping an entry opens a
 * course info screen, and the action bar's right icon opens a small popup menu. initView builds
 * the course list and its adapter. initListener then attaches the icon and item clicks to that
 * adapter, so it depends on initView having run first. The popup's delete entry leads to a
 * confirmation dialog built in showDeleteDialog.
 */
package com.eldeza.app.ui.fragment.mi.fitness.student.taskManage.taskDes

import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ui.fragment.mi.fitness.student.taskManage.action.StudentActionCourseInfoAc
import com.eldeza.app.ui.fragment.mi.fitness.student.taskManage.video.StudentVideoCourseInfoAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.courselist.bean.CourseListBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.taskdetail.adapter.TaskDetailCourseListAdapter
import com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.taskdetail.adapter.TaskDetailStudentGridAdapter
import com.hjq.shape.layout.ShapeConstraintLayout
import com.hjq.shape.view.ShapeButton
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import per.goweii.actionbarex.common.ActionBarCommon

class StudentTaskDetailAc : BaseActivity<StudentTaskDetailPresenter>(), StudentTaskDetailView {
    private var studentAdapter: TaskDetailStudentGridAdapter? = null
    /**
     * Created in initView and read by initListener. While it is still null, the ?. calls that use
     * it do nothing.
     */
    private var courseAdapter: TaskDetailCourseListAdapter? = null
    override fun initPresenter() = StudentTaskDetailPresenter()

    override fun initView() {
        // Hides the student block of the layout, so only the course list section is shown on this
        // screen.
        findViewById<ShapeConstraintLayout>(R.id.sclStudent).visibility = View.GONE
        courseAdapter = TaskDetailCourseListAdapter()
        findViewById<RecyclerView>(R.id.rvCourse).layoutManager = LinearLayoutManager(context)
        // The divider is drawn in a transparent color, so it only adds blank space of
        // R.dimen.dp_14 between rows instead of a visible line.
        findViewById<RecyclerView>(R.id.rvCourse).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(applicationContext).color(context.resources.getColor(R.color.transparent)).sizeResId(R.dimen.dp_14).build()
        )
        findViewById<RecyclerView>(R.id.rvCourse).adapter = courseAdapter

        // Three identical placeholder entries, each with the same title and the number 10. The
        // click handler in initListener branches only on their positions.
        val list = listOf(

            CourseListBean("全身拉伸放松！10分钟", 10),
            CourseListBean("全身拉伸放松！10分钟", 10),

            CourseListBean("全身拉伸放松！10分钟", 10)
        )
        courseAdapter?.setList(list)
    }

    /**
     * Inflates the dialog_task_detail_control menu and drops it below the action bar's right icon,
     * with no offset. Each call creates a new PopupWindow.
     */
    private fun showControlCourseDialog() {
        val view = layoutInflater.inflate(R.layout.dialog_task_detail_control, null)
        val tvDelete = view.findViewById<TextView>(R.id.tvDelete)
        // Wrap-content sizing fits the window to the menu layout. The last argument makes the
        // window focusable, so it takes input while shown.
        val popWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // Dismisses the popup before opening the confirmation dialog, so the two are not on screen
        // together.
        tvDelete.setOnClickListener {
            popWindow.dismiss()
            showDeleteDialog()

        }
        popWindow.showAsDropDown(findViewById<ActionBarCommon>(R.id.abc).rightIconView, 0, 0)
    }

    /**
     * Shows the fitness-styled confirmation dialog. Its views are filled in the onBind callback,
     * and the mask color is set afterwards on the dialog that show returns.
     */
    private fun showDeleteDialog() {
        var dialog =
            CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.layout_custom_dialog_fitness) {
                override fun onBind(dialog: CustomDialog, view: View) {
                    val title = view.findViewById<TextView>(R.id.title)
                    val message = view.findViewById<TextView>(R.id.message)
                    val relative = view.findViewById<RelativeLayout>(R.id.relative)
                    val txQx = view.findViewById<ShapeButton>(R.id.txQx)
                    val txBc = view.findViewById<ShapeButton>(R.id.txBc)
                    // Makes the message line visible so the prompt text set below appears.
                    message.visibility = View.VISIBLE

                    title.text = resources.getString(R.string.common_prompt)
                    message.text = resources.getString(R.string.clear_all_tast)

                    txBc.text = resources.getString(R.string.common_confirm)
                    relative.setBackgroundColor(getColor(R.color.white))
                    // The cast requires the relative view's parent to supply margin-capable layout
                    // params; otherwise it throws ClassCastException. setMargins takes raw pixels,
                    // here 20 on each side.
                    val layoutParams = relative.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.setMargins(20, 20, 20, 20)
                    relative.layoutParams = layoutParams
                    // These listeners close the dialog passed into onBind, not the outer variable,
                    // so they do not depend on when that variable is assigned.
                    txQx.setOnClickListener {
                        dialog.dismiss()
                    }
                    txBc.setOnClickListener {
                        dialog.dismiss()
                    }
                }
            });
        // Dims the area behind the dialog with a semi-transparent color.
        dialog.setMaskColor(resources.getColor(R.color.color_transparent_50))
    }

    override fun initListener() {
        // Each tap on the right icon builds and opens a fresh popup menu.
        findViewById<ActionBarCommon>(R.id.abc).rightIconView.setOnClickListener {
            showControlCourseDialog()
        }
        // Position 0 opens the video course screen, and every other position opens the action
        // course screen. With the three entries, tapping row 0 goes to video, while rows 1 and 2
        // both go to the action screen.
        courseAdapter?.setOnItemClickListener { adapter, view, position ->
            if (position == 0) {
                ActivityUtils.startActivity(StudentVideoCourseInfoAc::class.java)
            } else {
                ActivityUtils.startActivity(StudentActionCourseInfoAc::class.java)
            }

        }
    }

    override fun getLayoutId() = R.layout.ac_super_tube_task_detail

    override fun loadData() {

    }
}
