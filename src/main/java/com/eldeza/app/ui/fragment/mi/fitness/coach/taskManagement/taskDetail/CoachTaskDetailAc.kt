/*
 * Shows the details of one fitness task, in a coach view or a learner view chosen by the "role"
 * intent extra. initView builds an empty course list and a five-column student grid. loadData asks
 * CoachTaskDetailPresenter for the task, and the presenter answers through queryTaskFullDetail or
 * getError. A successful answer fills the header and lists, and stores the task status and full
 * course list that the delete dialog and the "all courses" sheet read later. Edit and delete
 * actions open from the action bar's right icon, and a finished delete comes back through
 * trainersDelete, which leaves the screen the same way the back key does.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.taskManagement.taskDetail

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryTaskFullDetail
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.ui.fragment.mi.fitness.coach.taskManagement.CoachTaskManageAc
import com.eldeza.app.ui.fragment.mi.fitness.coach.taskManagement.adapter.TaskDetailMoreCourseListAdapter
import com.eldeza.app.ui.fragment.mi.fitness.coach.taskManagement.chooseTask.ChooseTaskManageAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.courseinfo.ActionCourseInfoAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.courselist.bean.CourseListBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.videocourse.courseinfo.VideoCourseInfoAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.taskdetail.adapter.TaskDetailCourseListAdapter
import com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.taskdetail.adapter.TaskDetailStudentGridAdapter
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.hjq.shape.layout.ShapeConstraintLayout
import com.hjq.shape.view.ShapeButton
import com.hjq.shape.view.ShapeImageView
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.OnBindView
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import java.util.Locale

import per.goweii.actionbarex.common.ActionBarCommon

/**
 * Reads these intent extras: "role" ("coach", "student" or other), "taskId", "learnerId",
 * "trainerId", and "type", whose values "history" and "description" change the popup menu and the
 * back navigation.
 */
class CoachTaskDetailAc : BaseActivity<CoachTaskDetailPresenter>(), CoachTaskDetailView,
    StatusAction {

    /**
     * Holds the last loaded data.taskStatus; it stays 0 until a successful response arrives, and
     * showDeleteDialog picks its message from it.
     */
    private var taskStatus = 0

    private var courseAdapter: TaskDetailCourseListAdapter? = null

    var TAG: String = "CoachTaskDetailAc"

    /**
     * Stays null until the first successful response; the "all courses" button does nothing while
     * it is null.
     */
    private var courseListBeans: MutableList<CourseListBean>? = null

    private var studentAdapter: TaskDetailStudentGridAdapter? = null

    /**
     * Supplies the StatusLayout (R.id.msv) that showLoading, showComplete and showLayout draw
     * their states into.
     */
    override fun getStatusLayout(): StatusLayout {
        return findViewById(R.id.msv)
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_coach_tube_task_detail
    }

    override fun initPresenter(): CoachTaskDetailPresenter {
        return CoachTaskDetailPresenter()
    }

    /**
     * 初始化
     */
    override fun initView() {
        // A coach sees the student section but not the completion text; any other role gets the
        // reverse.
        if ("coach" == intent.getStringExtra("role")) {
            findViewById<ShapeConstraintLayout>(R.id.sclStudent).visibility =
                View.VISIBLE
            val tvCompleteCount = findViewById<TextView>(R.id.tvCompleteCount)
            tvCompleteCount.visibility = View.GONE
        } else {
            findViewById<ShapeConstraintLayout>(R.id.sclStudent).visibility =
                View.GONE
            val tvCompleteCount = findViewById<TextView>(R.id.tvCompleteCount)
            tvCompleteCount.visibility = View.VISIBLE
        }

        courseAdapter = TaskDetailCourseListAdapter()
        findViewById<RecyclerView>(R.id.rvCourse).layoutManager =
            LinearLayoutManager(context)
        // Adds a transparent 14dp divider, so course rows are only spaced apart and no line is
        // drawn.
        findViewById<RecyclerView>(R.id.rvCourse).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(applicationContext)
                .color(context.resources.getColor(R.color.transparent))
                .sizeResId(R.dimen.dp_14)
                .build()
        )
        findViewById<RecyclerView>(R.id.rvCourse).adapter = courseAdapter

        // The student grid has five columns with transparent 8dp row spacing; setType(1) is
        // applied before the adapter is attached.
        studentAdapter = TaskDetailStudentGridAdapter()
        studentAdapter!!.setType(1)
        findViewById<RecyclerView>(R.id.rvStudent).layoutManager =
            GridLayoutManager(context, 5)
        findViewById<RecyclerView>(R.id.rvStudent).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(applicationContext)
                .color(context.resources.getColor(R.color.transparent))
                .sizeResId(R.dimen.dp_8)
                .build()
        )
        findViewById<RecyclerView>(R.id.rvStudent).adapter = studentAdapter
    }

    /**
     * 加载数据
     */
    override fun loadData() {
        // Shows the loading state before the request; showComplete in queryTaskFullDetail or
        // showLayout in getError replaces it.
        showLoading(type = 7)
        setBackground(this.getColor(R.color.white))
        // A coach queries by task id alone; every other role also sends the learner id. A missing
        // extra is sent as the string "0".
        if ("coach" == intent.getStringExtra("role")) {
            presenter.queryTaskFullDetail(
                intent.getLongExtra("taskId", 0L).toString()
            )
        } else {
            presenter.learnerQueryTaskFullDetail(
                intent.getLongExtra("taskId", 0L).toString(),
                intent.getLongExtra("learnerId", 0L).toString()
            )
        }
    }

    /**
     * Adapter of the bottom sheet that lists every course; a new one is created and stored here
     * each time the sheet opens.
     */
    private var courseMoreAdapter: TaskDetailMoreCourseListAdapter? = null

    private fun showControlCourseDialog() {
        // A "history" task gets a popup holding only a delete entry; every other type also gets an
        // edit entry.
        if (intent.getStringExtra("type") == "history") {
            val view: View = layoutInflater
                .inflate(
                    R.layout.dialog_task_detail_control,
                    null
                )
            val tvDelete = view.findViewById<TextView>(R.id.tvDelete)
            // The -2 sizes make the popup wrap its content, and the final true makes it focusable,
            // so a touch outside dismisses it.
            val window = PopupWindow(view, -2, -2, true)
            // Only the "student" role gets the delete-task wording; every other role gets the
            // generic delete label.
            if ("student" == intent.getStringExtra("role")) {
                tvDelete.text = resources.getString(R.string.delete_task)
            } else {
                tvDelete.text = resources.getString(R.string.common_delete)
            }
            tvDelete.setOnClickListener {
                window.dismiss()
                showDeleteDialog()
            }
            // The popup is anchored just below the action bar's right icon, with no offset.
            window.showAsDropDown(findViewById<ActionBarCommon>(R.id.abc).rightIconView, 0, 0)
        } else {
            val view: View = layoutInflater
                .inflate(
                    R.layout.dialog_video_course_detail_control,
                    null
                )
            // Both entries use task wording, relabelling the shared video-course control layout.
            val tvEdit = view.findViewById<TextView>(R.id.tvEdit)
            val tvDelete = view.findViewById<TextView>(R.id.tvDelete)
            tvDelete.text = resources.getString(R.string.delete_task)
            tvEdit.text = resources.getString(R.string.edit_task)
            val window = PopupWindow(view, -2, -2, true)
            tvEdit.setOnClickListener {
                window.dismiss()

                // Editing hands the same taskId and trainerId to ChooseTaskManageAc; this screen
                // stays open underneath.
                val bundle = Intent(
                    this@CoachTaskDetailAc,
                    ChooseTaskManageAc::class.java
                )
                bundle.putExtra(
                    "taskId",
                    intent.getLongExtra("taskId", 0L)
                )
                bundle.putExtra(
                    "trainerId",
                    intent.getLongExtra("trainerId", 0L)
                )
                startActivity(bundle)
            }
            // Both popup variants dismiss themselves first and then open the same confirmation
            // dialog.
            tvDelete.setOnClickListener {
                window.dismiss()
                showDeleteDialog()
            }
            window.showAsDropDown(findViewById<ActionBarCommon>(R.id.abc).rightIconView, 0, 0)
        }
    }

    /**
     * Builds a full-screen confirmation dialog whose text and buttons depend on role and
     * taskStatus. When it confirms, it starts the role's delete request.
     */
    private fun showDeleteDialog() {
        CustomDialog(object :
            OnBindView<CustomDialog?>(R.layout.layout_custom_msg_but) {
            override fun onBind(dialog: CustomDialog?, v: View) {
                val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                val layout = v.findViewById<SkinCompatShapeLinearLayout>(R.id.shape)
                val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                val tvGh = v.findViewById<TextView>(R.id.tvGh)
                val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                layout.shapeDrawableBuilder.setSolidColor(resources.getColor(R.color.white)).intoBackground()
                // A non-student with a task whose status is not 1 gets the "ing" delete warning.
                // Status 1 gets the other delete message for any role. What remains, a student
                // with a status other than 1, only sees a notice that the task cannot be deleted;
                // the delete button is hidden and the cancel button reads "confirm".
                if (!("student" == intent.getStringExtra("role")) && !(taskStatus == 1)) {
                    tvTitle.text = getString(R.string.clear_all_tast_ing)
                    tvCancel.text = getString(R.string.common_cancel)
                    tvGh.text = getString(R.string.common_delete)
                    tvGh.visibility = View.VISIBLE
                } else if (taskStatus == 1) {
                    tvTitle.text = getString(R.string.clear_all_tast)
                    tvCancel.text = getString(R.string.common_cancel)
                    tvGh.text = getString(R.string.common_delete)
                    tvGh.visibility = View.VISIBLE
                } else {
                    tvTitle.text = getString(R.string.task_cannot_be_deleted)
                    tvCancel.text = getString(R.string.common_confirm)
                    tvGh.text = getString(R.string.common_confirm)
                    tvGh.visibility = View.GONE
                }
                tvTitle.setTextColor(resources.getColor(R.color.app_hei_333))
                tvMsg.setTextColor(resources.getColor(R.color.app_hei_333))
                tvCancel.setTextColor(resources.getColor(R.color.app_hei_333))
                tvGh.setTextColor(resources.getColor(R.color.color_3DBAF4))
                // The message line is never used here; only the title carries the text.
                tvMsg.visibility = View.GONE
                tvCancel.setOnClickListener { v1: View? -> dialog!!.dismiss() }
                // A coach deletes by task id; any other role deletes only its own link, sending
                // the learner id as well. The progress tip stays up until trainersDelete dismisses
                // WaitDialog.
                tvGh.setOnClickListener { v1: View? ->
                    AllUtils.showAndDismissSixDialog(resources.getString(R.string.tip_progress))
                    if ("coach" == intent.getStringExtra("role")) {
                        presenter.deleteFitnessTaskById(intent.getLongExtra("taskId", 0L))
                    } else {
                        presenter.learnerDeleteFitnessTaskById(
                            intent.getLongExtra("taskId", 0L),
                            intent.getLongExtra("learnerId", 0L)
                        )
                    }
                    // The dialog closes at once, without waiting for the request; the outcome
                    // arrives later in trainersDelete.
                    dialog!!.dismiss()
                }
            }
        })
            .setMaskColor(resources.getColor(R.color.color_transparent_50))
            .setFullScreen(true)
            .setTheme(DialogX.THEME.LIGHT).setCancelable(false)
            .setBkgInterceptTouch(true)
            .show()
    }


    /**
     * 监听
     */
    override fun initListener() {
        // The right icon is always clickable, but for learners queryTaskFullDetail hides it while
        // taskStatus is 0.
        findViewById<ActionBarCommon>(R.id.abc).rightIconView.setOnClickListener {
            showControlCourseDialog()
        }
        findViewById<ActionBarCommon>(R.id.abc).leftIconView.setOnClickListener {
            // A screen opened with type "description" closes every activity stacked above
            // CoachTaskManageAc (false keeps that one open); otherwise only this screen closes.
            // dispatchKeyEvent and trainersDelete repeat this rule.
            if (intent.getStringExtra("type") == "description") {
                ActivityUtils.finishToActivity(
                    CoachTaskManageAc::class.java,
                    false
                )
            } else {
                finish()
            }
        }

        // Opens the tapped course from the preview list, passing on role, learnerId and taskId and
        // marking the entry type as "task".
        courseAdapter?.setOnItemClickListener { _, _, position ->
            val item = courseAdapter?.getItem(position)
            // courseType 2 opens the video course screen; any other value, or a null item, opens
            // the action course screen.
            val isVideoCourse = item?.courseType != null && item.courseType == 2

            if (isVideoCourse) {
                val bundle = Bundle()
                // With a null item the bundle has no courseId, so the target screen receives only
                // role, type and ids.
                if (item != null) {
                    bundle.putLong("courseId", item.courseId)
                }
                bundle.putString("role", intent.getStringExtra("role"))
                bundle.putString("type", "task")
                bundle.putLong(
                    "learnerId",
                    intent.getLongExtra("learnerId", 0L)
                )
                bundle.putLong(
                    "taskId",
                    intent.getLongExtra("taskId", 0L)
                )
                ActivityUtils.startActivity(
                    bundle,
                    VideoCourseInfoAc::class.java
                )
            } else {
                val bundle = Bundle()
                if (item != null) {
                    bundle.putLong("courseId", item.courseId)
                }
                bundle.putString("role", intent.getStringExtra("role"))
                bundle.putString("type", "task")
                bundle.putLong(
                    "learnerId",
                    intent.getLongExtra("learnerId", 0L)
                )
                bundle.putLong(
                    "taskId",
                    intent.getLongExtra("taskId", 0L)
                )
                ActivityUtils.startActivity(
                    bundle,
                    ActionCourseInfoAc::class.java
                )
            }
        }

        // Debounced to one click per 1000 ms, so a quick double tap cannot open two sheets.
        ClickUtils.applySingleDebouncing(
            findViewById<View>(R.id.tvAll),
            1000,
            View.OnClickListener {
                val courseList = courseListBeans
                // The full list is read from the stored field, not from the three-item preview, so
                // the sheet shows every course.
                if (courseList != null) {
                    BottomDialog(object :
                        OnBindView<BottomDialog?>(R.layout.layout_custom_dialog_fitness_more_task) {
                        override fun onBind(dialog: BottomDialog?, v: View) {
                            val tvCount = v.findViewById<TextView>(R.id.tvTitle)
                            val rvCourse = v.findViewById<RecyclerView>(R.id.rv)
                            // The title is the course count followed by the unit string; a task
                            // with 7 courses shows "7" plus R.string.course_unit.
                            tvCount.text = (courseList.size).toString() + this@CoachTaskDetailAc.resources.getString(
                                            R.string.course_unit)
                            courseMoreAdapter = TaskDetailMoreCourseListAdapter()
                            rvCourse.layoutManager = LinearLayoutManager(context)
                            rvCourse.addItemDecoration(
                                HorizontalDividerItemDecoration.Builder(
                                    applicationContext
                                )
                                    .color(
                                        context.resources.getColor(R.color.transparent),
                                    )
                                    .sizeResId(
                                        R.dimen.dp_14
                                    )
                                    .build()
                            )
                            rvCourse.adapter = courseMoreAdapter
                            courseMoreAdapter?.setList(courseList)

                            // Taps use the same courseType 2 rule and extras as the preview list,
                            // then close the sheet.
                            courseMoreAdapter?.setOnItemClickListener { _, _, position ->
                                val item = courseMoreAdapter?.getItem(position)
                                val isVideoCourse = item?.courseType != null && item.courseType == 2
                                if (isVideoCourse) {
                                    val bundle = Bundle()
                                    if (item != null) {
                                        bundle.putLong("courseId", item.courseId)
                                    }
                                    bundle.putString(
                                        "role",
                                        intent.getStringExtra("role")
                                    )
                                    bundle.putString("type", "task")
                                    bundle.putLong(
                                        "learnerId",
                                        intent.getLongExtra("learnerId", 0L)
                                    )
                                    bundle.putLong(
                                        "taskId",
                                        intent.getLongExtra("taskId", 0L)
                                    )
                                    ActivityUtils.startActivity(
                                        bundle,
                                        VideoCourseInfoAc::class.java
                                    )
                                } else {
                                    val bundle = Bundle()
                                    if (item != null) {
                                        bundle.putLong("courseId", item.courseId)
                                    }
                                    bundle.putString("role", intent.getStringExtra("role"))
                                    bundle.putString("type", "task")
                                    bundle.putLong(
                                        "learnerId",
                                        intent.getLongExtra("learnerId", 0L)
                                    )
                                    bundle.putLong(
                                        "taskId",
                                        intent.getLongExtra("taskId", 0L)
                                    )
                                    ActivityUtils.startActivity(
                                        bundle,
                                        ActionCourseInfoAc::class.java
                                    )
                                }
                                // The sheet is dismissed after the new activity has been started,
                                // whichever course screen opened.
                                dialog!!.dismiss()
                            }
                        }
                    }).setAllowInterceptTouch(true)
                        .setTheme(DialogX.THEME.LIGHT).show()
                }
            })
    }

    /**
     * Any presenter failure replaces the content with a "no data" state; the message text is not
     * shown.
     */
    override fun getError(message: String?) {
        showLayout(R.mipmap.no_data_lan,
            R.string.common_no_data,
            object : StatusLayout.OnRetryListener {
                // Retry repeats the same role-based query as loadData, but does not show the
                // loading state again first.
                override fun onRetry(layout: StatusLayout?) {
                    if ("coach" == intent.getStringExtra("role")) {
                        presenter.queryTaskFullDetail(
                            intent.getLongExtra("taskId", 0L).toString()
                        )
                    } else {
                        presenter.learnerQueryTaskFullDetail(
                            intent.getLongExtra("taskId", 0L).toString(),
                            intent.getLongExtra("learnerId", 0L).toString()
                        )
                    }
                }
            })

        // Also clears any WaitDialog left by a delete request.
        WaitDialog.dismiss()
    }

    /**
     * Caps the preview at three courses and shows the "all" button only when there are more. For
     * example, 5 courses give items 0 to 2 and a visible button; 3 or fewer are returned whole and
     * the button is hidden.
     */
    private fun getTopThree(list: MutableList<CourseListBean>): MutableList<CourseListBean>? {
        return if (list.size > 3) {
            findViewById<View>(R.id.tvAll).visibility = View.VISIBLE
            // subList returns a view backed by the stored list, not a copy, so courseListBeans
            // still holds every course for the sheet.
            list.subList(0, 3)
        } else {
            findViewById<View>(R.id.tvAll).visibility = View.GONE
            list
        }
    }

    override fun queryTaskFullDetail(queryTaskFullDetail: QueryTaskFullDetail) {
        // Only code 200 is handled; a response with any other code changes nothing on screen.
        if (queryTaskFullDetail.code == 200) {
            // The counts show the sizes of the full course and learner lists, not of the
            // three-item preview.
            findViewById<TextView>(R.id.tvCourseCount).text =
                queryTaskFullDetail.data.courseList.size.toString()
            findViewById<TextView>(R.id.tvStudentCount).text =
                queryTaskFullDetail.data.learnerList.size.toString()


            showComplete()
            // The cover is center-cropped and given 12-pixel rounded corners.
            Glide.with(context)
                .load(queryTaskFullDetail.data.coverImage)
                .transform(CenterCrop(), RoundedCorners(12))
                .into(findViewById<ShapeImageView>(R.id.sivCover))

            // Status 0 shows the underway icon; any other value shows the ended icon.
            if (queryTaskFullDetail.data.taskStatus == 0) {
                Glide.with(context)
                    .load(R.mipmap.icon_task_detail_underway)
                    .into(findViewById<ImageView>(R.id.ivStatus))
            } else {
                Glide.with(context)
                    .load(R.mipmap.icon_task_detail_end)
                    .into(findViewById<ImageView>(R.id.ivStatus))
            }
            // Saved for showDeleteDialog, which reads both values after this callback has
            // returned.
            taskStatus = queryTaskFullDetail.data.taskStatus
            courseListBeans = queryTaskFullDetail.data.courseList

            // The non-null assertion holds because the field was assigned on the line above.
            val topThree = getTopThree(courseListBeans!!)
            courseAdapter?.setList(topThree)
            studentAdapter?.setList(queryTaskFullDetail.data.learnerList)
            findViewById<TextView>(R.id.tvTaskTitle).text =
                queryTaskFullDetail.data.taskName

            if ("coach" == intent.getStringExtra("role")) {
                // Only a locale equal to Locale.ENGLISH puts the publish label before the full
                // date; any other locale gets the shortened date followed by the label.
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    findViewById<TextView>(R.id.tvTaskPublisher).text = context.resources.getString(
                        R.string.publish
                    ) + " " + AllUtils.originalDateString(queryTaskFullDetail.data.createTime!!)
                } else {
                    // substring(5) drops the first five characters of the formatted creation date
                    // and throws if the string is shorter. createTime must not be null here or in
                    // the learner branch.
                    findViewById<TextView>(R.id.tvTaskPublisher).text = AllUtils.originalDateString(queryTaskFullDetail.data.createTime!!)
                        .substring(5) + context.resources.getString(
                        R.string.publish
                    )

                }
                val tvStudentCountDesc = findViewById<TextView>(R.id.tvStudentCountDesc)
                tvStudentCountDesc.visibility = View.VISIBLE
                // Shows completed and not-completed learner counts inside full-width parentheses,
                // separated by a full-width comma.
                tvStudentCountDesc.text = "（" + resources.getString(R.string.common_completed) +
                        queryTaskFullDetail.data.completeCount + "，" + resources.getString(R.string.common_not_completed) + queryTaskFullDetail.data.inCompleteCount + "）"
            } else {
                val tvStudentCountDesc = findViewById<TextView>(R.id.tvStudentCountDesc)
                tvStudentCountDesc.visibility = View.GONE

                // The learner line is trainer name, coach label, a space, the date (cut the same
                // way as in the coach branch), then the publish label.
                findViewById<TextView>(R.id.tvTaskPublisher).text = queryTaskFullDetail.data.trainerName + resources.getString(
                    R.string.coach
                ) + " " + AllUtils.originalDateString(queryTaskFullDetail.data.createTime!!)
                    .let { if (LanguageUtil.getAppLocale() == Locale.ENGLISH) it else it.substring(5) } + context.resources.getString(
                    R.string.publish
                )
                // A task already deleted on the coach side opens a sheet that cannot be cancelled
                // and closes this screen.
                if (queryTaskFullDetail.data.isDeleted == 1) {
                    showDelete()
                }

                // Learners get the control icon only when taskStatus is not 0; coaches keep the
                // visibility from the layout.
                if (queryTaskFullDetail.data.taskStatus == 0) {
                    findViewById<ActionBarCommon>(R.id.abc).rightIconView.visibility =
                        View.GONE
                } else {
                    findViewById<ActionBarCommon>(R.id.abc).rightIconView.visibility =
                        View.VISIBLE
                }
                val tvCompleteCount = findViewById<TextView>(R.id.tvCompleteCount)
                tvCompleteCount.text = queryTaskFullDetail.data.completeDesc
            }


            // Fills the task_period format with "start-end"; both dates are asserted non-null.
            findViewById<TextView>(R.id.tvTaskDate).text = java.lang.String.format(
                getString(R.string.task_period),
                AllUtils.originalDateString(
                    queryTaskFullDetail.data.startDate!!
                ) + "-" + AllUtils.originalDateString(
                    queryTaskFullDetail.data.endDate!!
                )
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Tells the learner the task was cancelled; the button removes the learner's copy and closes
     * the sheet. Whenever the sheet is dismissed, the lifecycle callback finishes the activity.
     */
    private fun showDelete() {
        BottomDialog(object :
            OnBindView<BottomDialog?>(R.layout.layout_custom_dialog_fitness_tips) {
            override fun onBind(dialog: BottomDialog?, v: View) {
                val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                val tvSubtitle = v.findViewById<TextView>(R.id.tvSubtitle)
                val button = v.findViewById<ShapeButton>(R.id.txBc)
                val ivImage = v.findViewById<ImageView>(R.id.image)
                tvSubtitle.textSize = 16f
                ivImage.visibility = View.GONE
                tvSubtitle.visibility = View.GONE
                tvTitle.text =
                    resources.getString(R.string.task_cancel)
                button.text =
                    resources.getString(R.string.common_well)

                // Sends the learner delete without showing a progress tip. Because the activity
                // then finishes, its trainersDelete callback may arrive after the screen has
                // closed.
                button.setOnClickListener { v1: View? ->
                    presenter.learnerDeleteFitnessTaskById(
                        intent.getLongExtra("taskId", 0L),
                        intent.getLongExtra("learnerId", 0L)
                    )
                    dialog!!.dismiss()
                }
            }
        })
            .setAllowInterceptTouch(false)
            .setCancelable(false)
            .setTheme(DialogX.THEME.LIGHT)
            .setDialogLifecycleCallback(
                object : DialogLifecycleCallback<BottomDialog?>() {
                    override fun onDismiss(dialog: BottomDialog?) {
                        super.onDismiss(dialog)
                        finish()
                    }
                })
            .setOnBackPressedListener {
                false
            }
            .show()
    }

    /**
     * Catches the back key on key-down and applies the same "description" rule as the left icon.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN
            && event.keyCode == KeyEvent.KEYCODE_BACK
        ) {
            if (intent.getStringExtra("type") == "description") {
                ActivityUtils.finishToActivity(
                    CoachTaskManageAc::class.java,
                    false
                )
            } else {
                finish()
            }

            // Returning true consumes the key-down, so the default back handling does not also run
            // for it.
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Shared result of every delete request. Only success leaves the screen, using the same
     * "description" rule as back.
     */
    override fun trainersDelete(trainersDelete: TrainersDelete) {
        if (trainersDelete.isSuccess){
            if (intent.getStringExtra("type") == "description") {
                ActivityUtils.finishToActivity(
                    CoachTaskManageAc::class.java,
                    false
                )
            } else {
                finish()
            }
        }
        // Runs whether or not the delete succeeded, so the progress dialog always closes and the
        // server message is always shown.
        WaitDialog.dismiss()
        ToastUtils.showLong(trainersDelete.msg)
    }
}
