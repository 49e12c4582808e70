/*
 * Lists fitness tasks for a coach or for a learner; the "role" extra chooses which ("coach" or
 * anything else). Each role reads its own id extra, trainerId or learnerId (default 0), and calls
 * the matching presenter query. trainersTaskQueryPageList fills, replaces or appends adapter rows
 * from a page result and checks role itself to pick the empty text. The list reloads from page one
 * on every resume, pull refresh, error retry, search change, clear-search tap and successful
 * delete. Row taps open delete dialogs or detail screens, and the add button checks for learners
 * before opening task selection.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.taskManagement

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryFitnessLearnerList
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersTaskQueryPageList
import com.eldeza.app.ui.fragment.mi.fitness.coach.taskManagement.adapter.CoachTaskListAdapter
import com.eldeza.app.ui.fragment.mi.fitness.coach.taskManagement.chooseTask.ChooseTaskManageAc
import com.eldeza.app.ui.fragment.mi.fitness.coach.taskManagement.taskDetail.CoachTaskDetailAc
import com.eldeza.app.ui.fragment.mi.fitness.coach.taskManagement.taskHistory.CoachTaskHistoryAc
import com.eldeza.app.util.SmartRefreshUtils
import com.eldeza.app.view.SwipeMenuLayout
import com.hjq.shape.view.ShapeButton
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import per.goweii.actionbarex.common.ActionBarCommon

/**
 * 任务管理界面
 */
class CoachTaskManageAc : BaseActivity<CoachTaskManageAcPresenter>(), CoachTaskManageAcView,
    StatusAction {
    /**
     * Left public so the two delete dialogs can read rows by position. It is null until initView
     * runs.
     */
    var adapter: CoachTaskListAdapter? = null
    /**
     * Set in initView; the listeners and result callbacks use it, so initView must run before
     * them.
     */
    private lateinit var mSmartRefreshUtils: SmartRefreshUtils
    override fun getStatusLayout(): StatusLayout {
        return findViewById(R.id.msv)
    }

    override fun initPresenter(): CoachTaskManageAcPresenter {
        return CoachTaskManageAcPresenter()
    }

    override fun initView() {
        findViewById<EditText>(R.id.etSearch).hint = resources.getString(R.string.search_task)
        adapter = CoachTaskListAdapter()
        // Only coaches see the add button, and the adapter gets type 1 for a coach and 2
        // otherwise; both branches set the same title.
        if (intent.getStringExtra("role") == "coach") {
            findViewById<ImageView>(R.id.ivAddCourse).setVisibility(View.VISIBLE)
            findViewById<ActionBarCommon>(R.id.abc).titleTextView.setText(resources.getString(R.string.task_list))
            adapter?.setType(1)
        } else {
            findViewById<ImageView>(R.id.ivAddCourse).setVisibility(View.GONE)
            findViewById<ActionBarCommon>(R.id.abc).titleTextView.setText(resources.getString(R.string.task_list))
            adapter?.setType(2)
        }

        mSmartRefreshUtils = SmartRefreshUtils.with(findViewById<SmartRefreshLayout>(R.id.srl))
        mSmartRefreshUtils!!.pureScrollMode()
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(getContext())
        // A transparent divider of dp_14 works as fixed spacing between cards.
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(getApplicationContext())
                .color(getContext().resources.getColor(R.color.transparent)).sizeResId(R.dimen.dp_14)
                .build()
        )
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Only these registered child ids reach the item child click listener set in initListener.
        adapter?.addChildClickViewIds(R.id.shapeTaskDetail, R.id.tvRemove)
    }

    override fun loadData() {
        // The loading state stays up until a result calls showComplete, showEmpty or the error
        // layout.
        showLoading(type = 7)
        setBackground(getColor(R.color.white))
    }

    /**
     * Querying here, not only once at startup, reloads page one each time the user returns from
     * the detail, history or selection screens.
     */
    override fun onResume() {
        super.onResume()
        if (intent.getStringExtra("role") == "coach") {
            presenter!!.trainersTaskQueryPageList(
                true,
                intent.getLongExtra("trainerId", 0)
            )
        } else {
            presenter!!.learnerTaskQueryPageList(
                true,
                intent.getLongExtra("learnerId", 0)
            )
        }
    }


    override fun initListener() {
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // The close button is looked up as nullable, so its visibility is only toggled
                // when the layout has it; it shows only while text is present.
                if (findViewById<RelativeLayout?>(R.id.rlClosed) != null) {
                    findViewById<RelativeLayout>(R.id.rlClosed).setVisibility(
                        if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
                    )
                }
                // Every text change sends a fresh page-one query with the keyword and the "search"
                // marker. Clearing to "" still sends "search", so an empty result shows the
                // no-match message, not the no-tasks one.
                if (intent.getStringExtra("role") == "coach") {
                    presenter!!.trainersTaskQueryPageList(
                        true,
                        intent.getLongExtra("trainerId", 0),
                        s.toString(),
                        "search"
                    )
                } else {
                    presenter!!.learnerTaskQueryPageList(
                        true,
                        intent.getLongExtra("learnerId", 0),
                        s.toString(),
                        "search"
                    )
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // setText("") fires the text watcher first, which queries with "" and "search". This block
        // then queries again without a keyword. Taps closer than 1000 ms apart are ignored.
        ClickUtils.applySingleDebouncing(findViewById<RelativeLayout>(R.id.rlClosed), 1000) {
            findViewById<EditText>(R.id.etSearch).setText("")
            if (intent.getStringExtra("role") == "coach") {
                presenter!!.trainersTaskQueryPageList(
                    true,
                    intent.getLongExtra("trainerId", 0)
                )
            } else {
                presenter!!.learnerTaskQueryPageList(
                    true,
                    intent.getLongExtra("learnerId", 0)
                )
            }
        }
        // The history screen receives the role plus the id that matches it, never both ids.
        findViewById<ActionBarCommon>(R.id.abc).setOnRightIconClickListener {
            val intent = Intent(
                this@CoachTaskManageAc,
                CoachTaskHistoryAc::class.java
            )
            if (getIntent().getStringExtra("role") == "coach") {
                intent.putExtra("trainerId", getIntent().getLongExtra("trainerId", 0))
                intent.putExtra("role", getIntent().getStringExtra("role"))
            } else {
                intent.putExtra("learnerId", getIntent().getLongExtra("learnerId", 0))
                intent.putExtra("role", getIntent().getStringExtra("role"))
            }
            startActivity(intent)
        }

        adapter?.setOnItemChildClickListener { _, view, position ->
            when (view.getId()) {
                // Tapping the remove view opens ClearAllTasksDialog for that row. The dialog
                // cannot be dismissed by cancel gestures and blocks touches behind its mask.
                R.id.tvRemove -> {

                    //删除所有任务
                    val clearAllTasksDialog = ClearAllTasksDialog(this, position)
                    CustomDialog(clearAllTasksDialog)
                        .setMaskColor(resources.getColor(R.color.color_transparent_50))
                        .setFullScreen(true)
                        .setTheme(com.kongzue.dialogx.DialogX.THEME.LIGHT)
                        .setCancelable(false)
                        .setBkgInterceptTouch(true)
                        .show()
                }

                R.id.shapeTaskDetail -> {
                    val swipeMenuLayout = adapter?.getViewByPosition(
                        position, R.id.swipeMenuLayout
                    )
                    // If the row's swipe menu is open, a tap on the card only closes it; the
                    // detail screen opens only when the menu is shut.
                    val menuLayout = swipeMenuLayout as SwipeMenuLayout
                    if (menuLayout.isExpand) {
                        menuLayout.smoothClose()
                    } else {
                        val intent =
                            Intent(this@CoachTaskManageAc, CoachTaskDetailAc::class.java)
                        //教练模式
                        if (getIntent().getStringExtra("role") == "coach") {
                            // The coach detail screen gets the taskId, trainerId, type "detail"
                            // and role.
                            intent.putExtra(
                                "taskId",
                                adapter?.getItem(position)?.taskId
                            )
                            intent.putExtra(
                                "trainerId",
                                getIntent().getLongExtra("trainerId", 0)
                            )
                            intent.putExtra("type", "detail")
                            intent.putExtra("role", getIntent().getStringExtra("role"))
                            startActivity(intent)
                        } else {
                            //学员模式
                            if (adapter?.getItem(position)?.isDeleted == 1) {
                                val clearCoachTaskDialog = ClearCoachTaskDialog(this, position)
                                CustomDialog(clearCoachTaskDialog)
                                    .setMaskColor(resources.getColor(R.color.color_transparent_50))
                                    .setFullScreen(true)
                                    .setTheme(com.kongzue.dialogx.DialogX.THEME.LIGHT)
                                    .setCancelable(false)
                                    .setBkgInterceptTouch(true)
                                    .show()
                            } else {
                                intent.putExtra(
                                    "taskId",
                                    adapter?.getItem(position)?.taskId
                                )
                                intent.putExtra(
                                    "learnerId",
                                    getIntent().getLongExtra("learnerId", 0)
                                )
                                intent.putExtra("type", "history")
                                intent.putExtra("role", getIntent().getStringExtra("role"))
                                startActivity(intent)
                            }
                        }
                    }
                }
            }
        }
        // The button is only visible in coach mode. It first fetches the coach's learners, and
        // queryFitnessLearnerList decides whether to open task selection.
        findViewById<ImageView>(R.id.ivAddCourse).setOnClickListener {
            presenter!!.queryFitnessLearnerList(
                intent.getLongExtra("trainerId", 0)
            )
        }
        mSmartRefreshUtils!!.setRefreshListener(object : SmartRefreshUtils.RefreshListener {
            override fun onRefresh() {
                if (intent.getStringExtra("role") == "coach") {
                    presenter!!.trainersTaskQueryPageList(
                        true,
                        intent.getLongExtra("trainerId", 0)
                    )
                } else {
                    presenter!!.learnerTaskQueryPageList(
                        true,
                        intent.getLongExtra("learnerId", 0)
                    )
                }
            }
        })
        // false asks the presenter for the next page instead of page one; the result goes through
        // the page > 1 branch of trainersTaskQueryPageList.
        mSmartRefreshUtils!!.setLoadMoreListener(object : SmartRefreshUtils.LoadMoreListener {
            override fun onLoadMore() {
                if (intent.getStringExtra("role") == "coach") {
                    presenter!!.trainersTaskQueryPageList(
                        false,
                        intent.getLongExtra("trainerId", 0)
                    )
                } else {
                    presenter!!.learnerTaskQueryPageList(
                        false,
                        intent.getLongExtra("learnerId", 0)
                    )
                }
            }
        })
    }

    /**
     * Any error replaces the content with the no-data layout. Its retry reloads page one for the
     * current role.
     */
    override fun getError(message: String?) {
        (showLayout(
            R.mipmap.no_data_lan,
            R.string.common_no_data,
            object : StatusLayout.OnRetryListener {
                override fun onRetry(layout: StatusLayout?) {
                    if (intent.getStringExtra("role") == "coach") {
                        presenter!!.trainersTaskQueryPageList(
                            true,
                            intent.getLongExtra("trainerId", 0)
                        )
                    } else {
                        presenter!!.learnerTaskQueryPageList(
                            true,
                            intent.getLongExtra("learnerId", 0)
                        )
                    }
                }
            }))
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_coach_task_manage
    }

    /**
     * Only code 200 is handled; any other code leaves the list and the refresh indicator as they
     * were. page and type come from the presenter, and an empty type means an unfiltered query.
     * Example: page 1 with zero records and type "" clears the list, disables load-more and shows
     * no_tasks, with no_tasks_tip added in learner mode. Page 1 with records replaces the list.
     * Page 3 with zero records calls loadNot and appends nothing.
     */
    override fun trainersTaskQueryPageList(
        trainersTaskQueryPageList: TrainersTaskQueryPageList,
        page: Int, type: String
    ) {
        if (trainersTaskQueryPageList.code == 200) {
            //显示内容布局
            showComplete()
            // The empty check only applies to page one; an empty later page is handled by loadNot
            // below.
            if (page == 1 && trainersTaskQueryPageList.data.records!!.isEmpty()) {
                //空布局
                adapter?.setList(null)
                //禁用加载更多
                mSmartRefreshUtils.setEnableLoadMore(false)
                if (intent.getStringExtra("role") == "coach") {
                    //教练模式
                    if (type.isEmpty()) {
                        showEmpty(R.mipmap.no_data_lan, R.string.no_tasks, null)
                    } else {
                        showEmpty(
                            R.mipmap.no_data_lan,
                            R.string.no_matching_task_is_available,
                            null
                        )
                    }
                } else {
                    //学员模式
                    if (type.isEmpty()) {
                        showEmpty(
                            R.mipmap.no_data_lan,
                            R.string.no_tasks,
                            R.string.no_tasks_tip,
                            null
                        )
                    } else {
                        //空布局
                        showEmpty(R.mipmap.no_data_lan, R.string.no_matching_task_is_available, null)
                    }
                }
            } else if (page == 1) {
                //启用加载更多
                mSmartRefreshUtils.setEnableLoadMore(true)
                adapter?.setList(trainersTaskQueryPageList.data.records)
            } else {
                //当请求的数据里面没有数据是禁用上拉加载
                if (trainersTaskQueryPageList.data.records!!.isEmpty()) mSmartRefreshUtils!!.loadNot()
                adapter?.addData(trainersTaskQueryPageList.data.records!!)
            }
            // success() finishes the refresh or load-more indicator after each of the three
            // branches.
            mSmartRefreshUtils!!.success()
        }
    }

    /**
     * 教练下面的学员
     *
     * @param queryFitnessLearnerList
     */
    override fun queryFitnessLearnerList(queryFitnessLearnerList: QueryFitnessLearnerList) {
        // Only code 200 is acted on. A total of 0 shows a bottom sheet telling the coach there are
        // no learners. Any other total opens ChooseTaskManageAc with trainerId, type "task" and
        // trainerName.
        if (queryFitnessLearnerList.code == 200) {
            if (queryFitnessLearnerList.data.total == 0) {
                val bottomDialog = BottomDialog(object :
                    OnBindView<BottomDialog?>(R.layout.layout_custom_dialog_task_no_student) {
                    override fun onBind(dialog: BottomDialog?, v: View?) {
                        val textView = v!!.findViewById<TextView>(R.id.tvTitle)
                        val tvTitle2 = v.findViewById<TextView>(R.id.tvTitle2)
                        tvTitle2.visibility = View.VISIBLE
                        val btnClose = v.findViewById<ShapeButton>(R.id.txBc)
                        btnClose.text = resources.getString(R.string.common_well)
                        textView.text = resources.getString(R.string.no_tasks_student_tip)
                        tvTitle2.text = resources.getString(R.string.no_tasks_student_tip2)
                        btnClose.setOnClickListener { v1: View? -> dialog!!.dismiss() }
                    }
                })
                // setAllowInterceptTouch(false) is passed before the sheet is shown with the light
                // theme.
                bottomDialog.setAllowInterceptTouch(false).setTheme(com.kongzue.dialogx.DialogX.THEME.LIGHT)
                    .show()
            } else {
                val intent = Intent(
                    this@CoachTaskManageAc,
                    ChooseTaskManageAc::class.java
                )
                intent.putExtra("trainerId", getIntent().getLongExtra("trainerId", 0))
                intent.putExtra("type", "task")
                intent.putExtra("trainerName", getIntent().getStringExtra("trainerName"))
                startActivity(intent)
            }
        }
    }

    /**
     * A successful result reloads page one for the current role. A failure leaves the list
     * unchanged, but both cases close the wait dialog and show the returned message.
     */
    override fun trainersDelete(trainersDelete: TrainersDelete) {
        //删除之后重新请求数据
        if (trainersDelete.isSuccess) {
            if (intent.getStringExtra("role") == "coach") {
                presenter!!.trainersTaskQueryPageList(
                    true,
                    intent.getLongExtra("trainerId", 0)
                )
            } else {
                presenter!!.learnerTaskQueryPageList(
                    true,
                    intent.getLongExtra("learnerId", 0)
                )
            }
        }
        // This runs whether or not the delete succeeded, so a waiting indicator never outlives the
        // response.
        WaitDialog.dismiss()
        ToastUtils.showLong(trainersDelete.msg)
    }
}
