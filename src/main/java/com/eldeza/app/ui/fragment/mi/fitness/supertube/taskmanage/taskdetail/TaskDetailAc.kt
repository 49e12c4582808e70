/*
 * Shows one task's details. loadData reads the stored role and the "taskId" extra and asks the
 * presenter for the task. The callback stores the result in taskDetail and calls setData, which
 * fills the header, the learner grid and a course preview. Both adapters are created in initView,
 * and setData and initListener reach them only through safe calls. Course taps open an action or
 * video course screen, "all courses" opens a bottom sheet with the full list, and the action bar's
 * right icon opens a delete confirmation that closes the screen on success.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.taskdetail

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.courseinfo.ActionCourseInfoAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.courselist.bean.CourseListBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.videocourse.courseinfo.VideoCourseInfoAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.taskdetail.adapter.TaskDetailCourseListAdapter
import com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.taskdetail.adapter.TaskDetailStudentGridAdapter
import com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.tasklist.bean.TaskListBean
import com.eldeza.app.util.DateUtils
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.hjq.shape.layout.ShapeConstraintLayout
import com.hjq.shape.view.ShapeButton
import com.hjq.shape.view.ShapeImageView
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import per.goweii.actionbarex.common.ActionBarCommon

class TaskDetailAc : BaseActivity<TaskDetailAcPresenter>(), TaskDetailAcView {
    /**
     * Adapter for the on-page course preview. setData fills it with at most three courses.
     */
    private var courseAdapter: TaskDetailCourseListAdapter? = null
    /**
     * Replaced in loadData by the "taskId" extra. It becomes null when the intent has no extras.
     * The same value is used for both fetching and deleting the task.
     */
    private var taskId: Long? = 0L
    /**
     * Last task delivered by the presenter. It stays null until that callback runs, and setData
     * and the course sheet both read from it.
     */
    private var taskDetail: TaskListBean? = null
    private var studentAdapter: TaskDetailStudentGridAdapter? = null

    override fun initPresenter(): TaskDetailAcPresenter = TaskDetailAcPresenter()

    /**
     * Both lists get a divider drawn in the transparent colour, so it only adds space between
     * rows: dp_14 between courses and dp_8 between learner rows.
     */
    override fun initView() {
        courseAdapter = TaskDetailCourseListAdapter()
        findViewById<RecyclerView>(R.id.rvCourse).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rvCourse).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(applicationContext).color(context.resources.getColor(
                                com.eldeza.app.R.color.transparent)).sizeResId(com.eldeza.app.R.dimen.dp_14).build())
        findViewById<RecyclerView>(R.id.rvCourse).adapter = courseAdapter

        studentAdapter = TaskDetailStudentGridAdapter().apply {
            setType(0)
        }
        // Five learners per row. A horizontal divider only separates rows, so it adds no gap
        // between columns.
        findViewById<RecyclerView>(R.id.rvStudent).layoutManager = GridLayoutManager(context,5)
        findViewById<RecyclerView>(R.id.rvStudent).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(applicationContext).color(context.resources.getColor(
                                com.eldeza.app.R.color.transparent)).sizeResId(com.eldeza.app.R.dimen.dp_8).build())
        findViewById<RecyclerView>(R.id.rvStudent).adapter = studentAdapter

    }

    /**
     * Builds a new adapter bound to the whole courseList, not the trimmed preview. Its count label
     * shows the full list size.
     */
    private fun showDetailDialog() {
        BottomDialog(object :
            OnBindView<BottomDialog>(com.eldeza.app.R.layout.dialog_action_course_list) {
            override fun onBind(dialog: BottomDialog?, v: View) {
                val rlTitle = v.findViewById<RelativeLayout>(R.id.rlTitle)
                val tvCount = v.findViewById<TextView>(R.id.count)
                val recyclerView = v.findViewById<RecyclerView>(R.id.recycle)
                tvCount.text = taskDetail?.courseList?.size.toString()
                val adapter = TaskDetailCourseListAdapter()
                recyclerView.layoutManager = LinearLayoutManager(context)
                recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(applicationContext).color(
                    context.resources.getColor(com.eldeza.app.R.color.transparent)).sizeResId(com.eldeza.app.R.dimen.dp_14).build())

                recyclerView.adapter = adapter
                adapter.setOnItemClickListener { _, _, position ->
                    val bundle = Bundle()
                    // The !! throws if the tapped item or its courseId is null. Unlike the page
                    // list, this handler also passes "fromSource" = "task".
                    bundle.putLong("courseId", adapter.getItem(position)?.courseId!!)
                    bundle.putString("fromSource", "task")
                    // courseType 1 opens the action course screen. Any other value, including
                    // null, opens the video course screen.
                    if (adapter.getItem(position)?.courseType == 1) {
                        ActivityUtils.startActivity(bundle,ActionCourseInfoAc::class.java)
                    } else {
                        ActivityUtils.startActivity(bundle,VideoCourseInfoAc::class.java)
                    }

                }
                adapter.setList(taskDetail?.courseList)

                // Tapping the title row is what closes the sheet, because
                // setAllowInterceptTouch(false) is set below.
                rlTitle.setOnClickListener {
                    dialog!!.dismiss()
                }
            }
        }).setAllowInterceptTouch(false).setTheme(DialogX.THEME.LIGHT).show()
    }

    /**
     * Bottom tip sheet showing the task_cancel text. Its only button just dismisses the sheet.
     */
    private fun showTaskCancelDialog() {
        BottomDialog(object :
            OnBindView<BottomDialog>(com.eldeza.app.R.layout.dialog_common_tip) {
            override fun onBind(dialog: BottomDialog?, v: View) {
                val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                val btnYes = v.findViewById<ShapeButton>(R.id.btnYes)
                tvTitle.text = getString(com.eldeza.app.R.string.task_cancel)
                btnYes.setOnClickListener {
                    dialog!!.dismiss()
                }
            }
        }).setAllowInterceptTouch(false).setTheme(DialogX.THEME.LIGHT).show()
    }

    override fun loadData() {
        val role = SPUtils.getInstance().getString("ROLE")
        // Only the exact value "superAdmin" shows the delete icon. Any other role, or a missing
        // one, hides it.
        if (role == "superAdmin") {
            findViewById<ActionBarCommon>(R.id.abc).rightIconView.visibility = View.VISIBLE
        }else {
            findViewById<ActionBarCommon>(R.id.abc).rightIconView.visibility = View.GONE
        }
        taskId = intent?.extras?.getLong("taskId")
        // The view is filled only when the presenter invokes this callback. If it never does, the
        // page keeps its layout defaults.
        presenter.getTaskDetail(taskId) {
            taskDetail = it
            setData()
        }
    }


    /**
     * Nothing is touched when taskDetail is null, so every view keeps its previous state.
     */
    private fun setData() {
        if (taskDetail != null) {
            Glide.with(this).load(taskDetail?.coverImage).transform(
                CenterCrop(), RoundedCorners(12)
            ).into(findViewById<ShapeImageView>(R.id.sivCover))
            findViewById<ImageView>(R.id.ivStatus).setBackgroundResource(
                if (taskDetail?.taskStatus == 0) {
                    com.eldeza.app.R.mipmap.icon_task_detail_underway
                } else {
                    com.eldeza.app.R.mipmap.icon_task_detail_end
                })
            findViewById<TextView>(R.id.tvTaskTitle).text = taskDetail?.taskName
            // The format arguments are the trainer name followed by the create time, in that
            // order.
            findViewById<TextView>(R.id.tvTaskPublisher).text =
                String.format(
                    getString(com.eldeza.app.R.string.task_publisher_create_time),
                    taskDetail?.trainerName,
                    taskDetail?.createTime
                )
            // Converts "yyyy-MM-dd HH:mm:ss" into a year-month-day form with Chinese unit
            // characters. The time part is dropped.
            var startDate = taskDetail?.startDate?.let {
                DateUtils.getFormatDate(
                    it,
                    "yyyy-MM-dd HH:mm:ss",
                    "yyyy年MM月dd日"
                )
            }
            var endDate = taskDetail?.endDate?.let {
                DateUtils.getFormatDate(
                    it,
                    "yyyy-MM-dd HH:mm:ss",
                    "yyyy年MM月dd日"
                )
            }

            // Start and end are joined with a hyphen and passed as a single format argument.
            findViewById<TextView>(R.id.tvTaskDate).text =
                String.format(getString(com.eldeza.app.R.string.task_period), "$startDate-$endDate")
            // With no learners the whole learner card is hidden. Nothing here sets it back to
            // visible.
            if (taskDetail?.learnerList.isNullOrEmpty()) {
                findViewById<ShapeConstraintLayout>(R.id.sclStudent).visibility = View.GONE
            } else {
                studentAdapter?.setList(taskDetail?.learnerList)
                findViewById<TextView>(R.id.tvStudentCount).text = taskDetail?.learnerList?.size.toString()
            }


            if (!taskDetail?.courseList.isNullOrEmpty()) {
                // The "all courses" entry appears only when the preview is shorter than the full
                // list. That happens at four or more courses.
                findViewById<TextView>(R.id.tvAllCourse).visibility =
                    if (taskDetail?.courseList!!.size >= 4) View.VISIBLE else View.GONE
                // With four or more courses only the first three are listed; the rest open via "all courses"
                val list = if (taskDetail?.courseList!!.size < 4) {
                    taskDetail?.courseList
                } else {
                    taskDetail?.courseList?.filterIndexed { index, _ ->
                        index < 3
                    }
                }

                // The count always shows the full size. For example, with 5 courses the preview
                // lists indexes 0, 1 and 2, this label reads 5, and "all courses" is visible. With
                // 3 courses all three are listed and the entry is hidden.
                findViewById<TextView>(R.id.tvCourseCount).text = taskDetail?.courseList?.size.toString()


                // The cast is needed because setList takes a MutableList, while the filtered
                // branch is typed as List.
                courseAdapter?.setList(list as MutableList<CourseListBean>?)
            }
        }
    }

    /**
     * These listeners rely on initView having created courseAdapter. If it is still null, the
     * course click listener is skipped without any error.
     */
    override fun initListener() {
        courseAdapter?.setOnItemClickListener { _, _, position ->
            val bundle = Bundle()
            // As in the sheet, a null item or courseId throws here. No "fromSource" extra is
            // passed from the page list.
            bundle.putLong("courseId", courseAdapter?.getItem(position)?.courseId!!)
            if (courseAdapter?.getItem(position)?.courseType == 1) {
                ActivityUtils.startActivity(bundle,ActionCourseInfoAc::class.java)
            } else {
                ActivityUtils.startActivity(bundle,VideoCourseInfoAc::class.java)
            }
        }

        // Taps within 1000 ms of the previous one are ignored, so a quick double tap opens only
        // one sheet.
        ClickUtils.applySingleDebouncing(findViewById<TextView>(R.id.tvAllCourse), 1000L) {
            showDetailDialog()
        }

        // The listener is attached for every role, but for non-superAdmin users the icon is hidden
        // in loadData, so it cannot be tapped.
        findViewById<ActionBarCommon>(R.id.abc).setOnRightIconClickListener {
            showDeleteDialog()
        }
    }

    /**
     * Full-screen confirmation with a dimmed mask. Because setCancelable(false) is set, the two
     * buttons are the intended way to close it.
     */
    private fun showDeleteDialog() {
        CustomDialog(object : OnBindView<CustomDialog>(com.eldeza.app.R.layout.layout_custom_msg_but) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val shape = v.findViewById<SkinCompatShapeLinearLayout>(R.id.shape)
                val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                val btnCancle = v.findViewById<TextView>(R.id.tvCh)
                val btnOk = v.findViewById<TextView>(R.id.tvGh)
                val btmMsg = v.findViewById<TextView>(R.id.tvMsg)
                tvTitle.visibility = View.GONE
                btmMsg.text = getString(com.eldeza.app.R.string.task_del_tip)
                btnCancle.text = getString(com.eldeza.app.R.string.common_cancel)
                btnOk.text = getString(com.eldeza.app.R.string.common_delete)

                // Passing white for both gradient ends gives a solid white card.
                shape.setSolidGradientColors(
                    com.eldeza.app.R.color.white,
                    com.eldeza.app.R.color.white
                )

                tvTitle.setTextColor(resources.getColor(com.eldeza.app.R.color.app_hei_333))
                btmMsg.setTextColor(resources.getColor(com.eldeza.app.R.color.app_hei_333))
                btnCancle.setTextColor(resources.getColor(com.eldeza.app.R.color.app_hei_333))
                btnOk.setTextColor(
                    resources.getColor(com.eldeza.app.R.color.color_fff43d3d)
                )
                btnCancle.setOnClickListener {
                    dialog.dismiss()
                }

                btnOk.setOnClickListener {
                    // The delete request starts before this dialog closes. The wait dialog raised
                    // by deleteTask takes over from here.
                    deleteTask()
                    dialog.dismiss()
                }
            }
        }).setMaskColor(resources.getColor(com.eldeza.app.R.color.color_transparent_50))
            .setFullScreen(true).setCancelable(false)
            .setBkgInterceptTouch(true)
            .show()
    }

    /**
     * Shows a blocking wait dialog while the presenter deletes taskId. On success it toasts and
     * finishes, which returns to the previous screen. On failure it only removes the wait dialog
     * and leaves the user on this page.
     */
    private fun deleteTask() {
        WaitDialog.show(getString(com.eldeza.app.R.string.common_commiting))
        presenter.deleteTask(taskId, {
            WaitDialog.dismiss()
            ToastUtils.showShort(getString(com.eldeza.app.R.string.common_delete_success))
            finish()
        }, {
            WaitDialog.dismiss()
        })
    }

    /**
     * A null message is ignored. Any other message is shown as a short toast.
     */
    override fun getError(message: String?) {
        message?.let { ToastUtils.showShort(it) }
    }

    override fun getLayoutId(): Int = com.eldeza.app.R.layout.ac_super_tube_task_detail
}
