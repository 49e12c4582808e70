/*
 * Shows a searchable, pull-to-refresh list of plans and opens a plan's detail screen when a row's
 * detail view is tapped. Every load goes through presenter.rosecareQueryPageList: the first
 * argument is true for each fresh load (resume, typing, clearing, refresh, retry) and false only
 * for load more. The presenter answers through trainersTaskQueryPageList or getError. The position
 * field links a detail click to the later trainersDelete result, which reuses that row's status.
 * queryFitnessLearnerList either shows a bottom dialog when the learner total is zero or starts
 * ChooseTaskManageAc, passing on the trainer extras this activity was started with.
 */
package com.eldeza.app.ui.fragment.mi.rosecare2.plan

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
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
import com.eldeza.app.ui.fragment.mi.fitness.coach.taskManagement.chooseTask.ChooseTaskManageAc
import com.eldeza.app.ui.fragment.mi.rosecare2.adapter.RosecarePlansListAdapter
import com.eldeza.app.ui.fragment.mi.rosecare2.bean.RosecareQueryPageList
import com.eldeza.app.ui.fragment.mi.rosecare2.plansdes.RosecarePlansDetailAc
import com.eldeza.app.util.LogUtils
import com.eldeza.app.util.SmartRefreshUtils
import com.hjq.shape.view.ShapeButton
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class RosecarePlanManageAc : BaseActivity<RosecareManageAcPresenter>(),
    RosecareManageAcView, StatusAction {
    private lateinit var mSmartRefreshUtils: SmartRefreshUtils
    private var adapter: RosecarePlansListAdapter? = null
    /**
     * Index of the last row whose detail view was tapped; trainersDelete reads the status at this
     * index, so it stays 0 until a row is tapped.
     */
    private var position: Int = 0
    var TAG: String = "RosecarePlanManageAc"
    override fun getStatusLayout(): StatusLayout =
        findViewById(R.id.msv)

    override fun getLayoutId(): Int {
        return R.layout.ac_rosecare_plans_manage
    }

    override fun initPresenter(): RosecareManageAcPresenter {
        return RosecareManageAcPresenter()
    }

    override fun initView() {
        findViewById<EditText>(R.id.etSearch).hint = resources.getString(R.string.search_plans)

        adapter = RosecarePlansListAdapter()
        // The refresh helper wraps the layout with id srl; the refresh and load-more listeners are
        // attached to it later in initListener.
        mSmartRefreshUtils = SmartRefreshUtils.with(findViewById<SmartRefreshLayout>(R.id.srl))
        mSmartRefreshUtils.pureScrollMode()
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Clicks on these child views reach the setOnItemChildClickListener set in initListener,
        // which has a branch only for shapeTaskDetail.
        adapter?.addChildClickViewIds(R.id.shapeTaskDetail, R.id.tvTaskName)
    }


    override fun loadData() {
        // Only the loading state and background are set here; the first query is sent from
        // onResume, which also runs after returning from the detail screen.
        showLoading(type = View.GONE)
            setBackground(getColor(R.color.white))

    }

    override fun onResume() {
        super.onResume()
        // Reloads from the start each time the screen is resumed; if search text is present it is
        // sent with the "search" tag so the filtered list is kept.
        if (findViewById<EditText>(R.id.etSearch).text.isNullOrEmpty())
            presenter.rosecareQueryPageList(true)
        else
            presenter.rosecareQueryPageList(
                true,
                findViewById<EditText>(R.id.etSearch).text.toString(),
                "search"
            )
    }

    override fun initListener() {
        //搜索器监听
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Each keystroke sends a fresh query with the current text, including an empty string
            // after the last character is deleted.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The clear button is shown only while the field has text.
                findViewById<RelativeLayout>(R.id.rlClosed)?.visibility =
                    if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
                presenter.rosecareQueryPageList(true, s.toString(), "search")
            }

            override fun afterTextChanged(s: Editable?) {}

        })
        //搜索关闭监听
        ClickUtils.applySingleDebouncing(findViewById<RelativeLayout>(R.id.rlClosed), 1000) {
            // Setting the text also fires the watcher above, so a "search" query with an empty
            // string is sent before the untagged query on the next line.
            findViewById<EditText>(R.id.etSearch).setText("")
            presenter.rosecareQueryPageList(true)

        }
        adapter?.setOnItemChildClickListener { _, view, i ->

            when (view.id) {
                R.id.shapeTaskDetail -> {
                    //跳转计划详情
                    position = i
                    LogUtils.d(TAG, "--计划进行中/已完成--")
                    val intent = Intent(this, RosecarePlansDetailAc::class.java)
                    // Both extras come from the tapped row; if the row can't be found, null is
                    // passed.
                    intent.putExtra(
                        "planId",
                        adapter?.getItem(i)?.planId
                    )

                    intent.putExtra(
                        "status",
                        adapter?.getItem(i)?.status
                    )
                    startActivity(intent)
                }
            }
        }
        mSmartRefreshUtils.setRefreshListener(object : SmartRefreshUtils.RefreshListener {
            override fun onRefresh() {     //刷新搜索列表
                // Pull-to-refresh uses the same rule as onResume: the current search text, if any,
                // is sent with the "search" tag.
                if (findViewById<EditText>(R.id.etSearch).text.isNullOrEmpty())
                    presenter.rosecareQueryPageList(true)
                else
                    presenter.rosecareQueryPageList(
                        true,
                        findViewById<EditText>(R.id.etSearch).text.toString(),
                        "search"
                    )

            }
        })
        mSmartRefreshUtils.setLoadMoreListener(object : SmartRefreshUtils.LoadMoreListener {
            override fun onLoadMore() {     //加载更多搜索列表

                // Load more passes no search text and no tag.
                presenter.rosecareQueryPageList(false)
            }
        })
    }

    override fun getError(message: String?) {     //加载失败

        // The error is chosen by comparing the message text with string resources, so the matching
        // depends on the presenter passing those exact strings. Every retry button reloads from
        // the start without the search text.
        if (message == resources.getString(R.string.common_no_network)) {
            showEmpty(
                R.mipmap.marathon_no_network,
                R.string.common_get_data_failed,
                R.string.sy_no_net_tips, object : StatusLayout.OnRetryListener {
                    override fun onRetry(layout: StatusLayout?) {
                        presenter.rosecareQueryPageList(
                            true
                        )
                    }
                })
        } else if (message == resources.getString(R.string.rosecare_not_be_resolved)) {
            // This branch has its own mix of image, title and hint resources, different from the
            // no-network branch above.
            showEmpty(
                R.mipmap.marathon_no_network,
                R.string.common_no_network,
                R.string.common_empty, object : StatusLayout.OnRetryListener {
                    override fun onRetry(layout: StatusLayout?) {
                        presenter.rosecareQueryPageList(
                            true
                        )
                    }
                })
        } else {
            // Any other message, including null, falls through to the no-data layout.
            showLayout(R.mipmap.no_data_lan, R.string.common_no_data,
                object : StatusLayout.OnRetryListener {
                    override fun onRetry(layout: StatusLayout?) {
                        presenter.rosecareQueryPageList(
                            true
                        )
                    }
                })
        }
    }

    /**
     * For a page-1 result with no records and type "search", the list is cleared, load more is
     * turned off, and the no-matching-plan view is shown. For a page-2 result with no records,
     * loadNot is called and an empty list is appended. Both cases then end with success().
     */
    override fun trainersTaskQueryPageList(
        trainersTaskQueryPageList: RosecareQueryPageList,
        page: Int,
        type: String
    ) {

        // Any other code shows msg as a toast and finishes the refresh; the status layout and list
        // stay as they were.
        if (trainersTaskQueryPageList.code == 200) {
            showComplete()
            // Tells the refresh helper this request finished before returning.
            if (trainersTaskQueryPageList.data == null) {
                LogUtils.d(TAG, "--数据为空--")
                mSmartRefreshUtils.success()
                return
            }

            // data is non-null from here on because the null case returned above.
            if (page == 1 && trainersTaskQueryPageList.data!!.records.isEmpty()) {
                adapter?.setList(null)
                mSmartRefreshUtils.setEnableLoadMore(false)
                // An empty type shows the no-plan message; any other type shows the
                // no-matching-plan message.
                if (type.isEmpty())
                    showEmpty(
                        R.mipmap.no_data_cheng,
                        R.string.rosecare_no_plan,
                        R.string.common_empty, null
                    )
                else
                    showEmpty(
                        R.mipmap.no_data_cheng,
                        R.string.rosecare_no_matching_plan,
                        R.string.common_empty, null
                    )
            } else if (page == 1) {

                // Load more is turned back on for each non-empty first page, undoing the disable
                // in the empty-first-page branch.
                mSmartRefreshUtils.setEnableLoadMore(true)
                adapter?.setList(trainersTaskQueryPageList.data!!.records)
            } else {
                if (trainersTaskQueryPageList.data!!.records.isEmpty()) {
                    // An empty later page signals that there is nothing more to load; the addData
                    // below then appends nothing.
                    mSmartRefreshUtils.loadNot()
                }
                adapter?.addData(trainersTaskQueryPageList.data!!.records)
            }
            mSmartRefreshUtils.success()
        } else {
            // A non-200 code still ends the refresh so the pull indicator stops.
            mSmartRefreshUtils.success()
            ToastUtils.showLong(trainersTaskQueryPageList.msg)
        }
    }

    override fun queryFitnessLearnerList(queryFitnessLearnerList: QueryFitnessLearnerList) {     //学员列表查询

        if (queryFitnessLearnerList.code == 200) {
            // data is dereferenced without a check, so a 200 response must carry data here.
            if (queryFitnessLearnerList.data!!.total == 0) {       //没有学员，去添加
                BottomDialog(object :
                    OnBindView<BottomDialog>(
                        R.layout.layout_custom_dialog_task_no_student
                    ) {
                    override fun onBind(
                        dialog: BottomDialog?,
                        v: View?
                    ) {
                        val tv_dialog_tip1 = v!!.findViewById<TextView>(R.id.tv_dialog_tip1)
                        val tv_dialog_tip2 = v.findViewById<TextView>(R.id.tv_dialog_tip2)
                        tv_dialog_tip2.setVisibility(View.VISIBLE)
                        val txBc = v.findViewById<ShapeButton>(R.id.txBc)
                        txBc.setText(resources.getString(R.string.common_well))
                        tv_dialog_tip1.text = resources.getString(R.string.no_tasks_student_tip)
                        tv_dialog_tip2.text = resources.getString(R.string.no_tasks_student_tip2)
                        // The dialog's only button simply closes it.
                        txBc.setOnClickListener { dialog!!.dismiss() }
                    }
                }) .setAllowInterceptTouch(false)
                    .setTheme(DialogX.THEME.LIGHT)
                    .show()
            } else {
                //选择任务
                val intent = Intent(this, ChooseTaskManageAc::class.java)

                // These extras are copied from the intent that started this activity; a missing
                // trainerId becomes 0.
                intent.putExtra("trainerId", getIntent().getLongExtra("trainerId", 0L))
                intent.putExtra("type", "task")
                intent.putExtra("trainerName", getIntent().getStringExtra("trainerName"))
                startActivity(intent)
            }
        }

    }

    override fun trainersDelete(trainersDelete: TrainersDelete) {     //下发


        // On success the detail screen opens for the plan id in the result data. The status comes
        // from the row saved in position, not from the result.
        if (trainersDelete.isSuccess) {
            val intent = Intent(this, RosecarePlansDetailAc::class.java)
            LogUtils.d(TAG, "--下发成功--planId=${trainersDelete.data}")
            intent.putExtra("planId", trainersDelete.data)
            intent.putExtra(
                "status",
                adapter?.getItem(position)?.status
            )
            startActivity(intent)
        }
        // The wait dialog is closed and the message is shown whether or not the call succeeded.
        WaitDialog.dismiss()
        ToastUtils.showLong(trainersDelete.msg)
    }


}
