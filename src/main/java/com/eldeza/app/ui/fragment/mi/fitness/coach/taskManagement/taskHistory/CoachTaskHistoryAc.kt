/*
 * Shows a paged, searchable list of fitness tasks for either a coach or a learner, chosen by the
 * "role" intent extra. Resume, search edits, the clear button, pull refresh, load more, error
 * retry and a successful delete each call the presenter's trainer query with the "trainerId" extra
 * or its learner query with the "learnerId" extra. The boolean argument is true on every path
 * except load more. Results come back through trainersTaskQueryPageList, which replaces or appends
 * adapter rows by page number, or through getError, which swaps in a status layout. Row child
 * clicks either confirm and delete a task or open its detail screen.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.taskManagement.taskHistory

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersTaskQueryPageList
import com.eldeza.app.ui.fragment.mi.fitness.coach.taskManagement.adapter.CoachTaskListAdapter
import com.eldeza.app.ui.fragment.mi.fitness.coach.taskManagement.taskDetail.CoachTaskDetailAc
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.SmartRefreshUtils
import com.eldeza.app.view.SwipeMenuLayout
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.ac_super_tube_task_history.*

class CoachTaskHistoryAc : BaseActivity<CoachTaskHistoryAcPresenter>(),
    CoachTaskHistoryAcView, StatusAction {

    // Assigned in initView and used by the listeners and the result callback, so touching it
    // before initView runs throws UninitializedPropertyAccessException.
    private lateinit var mSmartRefreshUtils: SmartRefreshUtils
    // Hands msv to StatusAction, so the showLoading, showEmpty, showComplete and showLayout calls
    // in this class act on that view.
    override fun getStatusLayout(): StatusLayout {
        return msv
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_super_tube_task_history
    }

    // Nullable and created in initView; most callers use ?. and silently skip work while it is
    // null, but the delete and detail handlers force it with !! or a cast.
    var adapter: CoachTaskListAdapter? = null
    override fun initPresenter(): CoachTaskHistoryAcPresenter? {
        return CoachTaskHistoryAcPresenter()
    }

    override fun initView() {
        rlSearch.visibility = View.VISIBLE
        //智能刷新控制
        mSmartRefreshUtils = SmartRefreshUtils.with(srl)
        mSmartRefreshUtils.pureScrollMode()
        //初始化适配器
        adapter = CoachTaskListAdapter()
        recyclerView.layoutManager = LinearLayoutManager(context)
        // A transparent divider of dp_14 height only adds vertical spacing between task cards.
        recyclerView.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(applicationContext)
                .color(context.resources.getColor(R.color.transparent))
                .sizeResId(R.dimen.dp_14)
                .build()
        )
        recyclerView.adapter = adapter

        // Only these two child ids reach the item child click listener set in initListener; a new
        // clickable row view must be registered here too.
        adapter?.addChildClickViewIds(R.id.shapeTaskDetail, R.id.qmTvDelete)
    }

    override fun loadData() {
        // No query starts here; onResume sends the first one, and the loading state stays until a
        // response or an error replaces it.
        showLoading(type = 7)
        //修改状态栏背景色
        setBackground(getColor(R.color.white))
    }

    override fun onResume() {
        super.onResume()
        // Querying in onResume reloads the list on every return to this screen, for example coming
        // back from the task detail. Any role other than "coach", including a missing extra, takes
        // the learner branch, and a missing id extra becomes 0.
        if (intent.getStringExtra("role") == "coach"){//教练身份
            // The adapter type is set before the query so the rows that arrive are bound with the
            // current role's type.
            adapter?.setType(1)
            presenter.trainersTaskQueryPageList(true,intent.getLongExtra("trainerId",0))
        }else{//学员身份
            adapter?.setType(2)
            presenter.learnerTaskQueryPageList(true,intent.getLongExtra("learnerId",0))
        }
    }

    override fun initListener() {
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The clear button is visible only while the field holds text.
                rlClosed?.visibility = if (s != null && s.isNotEmpty()) View.VISIBLE else View.GONE

                // Every text change, including deleting back to empty, fires a new query straight
                // away with the current text and the "search" tag, with no delay between
                // keystrokes.
                if (intent.getStringExtra("role") == "coach") {
                    presenter.trainersTaskQueryPageList(
                        true,
                        intent.getLongExtra("trainerId", 0),
                        s.toString(),
                        "search"
                    )
                } else {
                    presenter.learnerTaskQueryPageList(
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


        // Taps within 1000 ms of the last one are ignored. setText("") fires onTextChanged, which
        // already sends an empty-keyword query tagged "search", and then this block sends a second
        // query without keyword or tag.
        ClickUtils.applySingleDebouncing(rlClosed, 1000L) {
            etSearch.setText("")
            if (intent.getStringExtra("role") == "coach") {
                presenter.trainersTaskQueryPageList(
                    true,
                    intent.getLongExtra("trainerId", 0)
                )
            } else {
                presenter.learnerTaskQueryPageList(
                    true,
                    intent.getLongExtra("learnerId", 0)
                )
            }
        }

//      刷新事件
        mSmartRefreshUtils.setRefreshListener(object : SmartRefreshUtils.RefreshListener{
            override fun onRefresh() {
                if (intent.getStringExtra("role") == "coach"){
                    presenter.trainersTaskQueryPageList(true,intent.getLongExtra("trainerId",0))
                }else{
                    presenter.learnerTaskQueryPageList(true,intent.getLongExtra("learnerId",0))
                }
            }
        })
//      加载更多事件
        mSmartRefreshUtils.setLoadMoreListener(object : SmartRefreshUtils.LoadMoreListener{
            // Load more is the only path that passes false, so the presenter continues from the
            // current list instead of starting over.
            override fun onLoadMore() {
                if (intent.getStringExtra("role") == "coach"){
                    presenter.trainersTaskQueryPageList(false,intent.getLongExtra("trainerId",0))
                }else{
                    presenter.learnerTaskQueryPageList(false,intent.getLongExtra("learnerId",0))
                }
            }
        })

        adapter?.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                // The delete confirmation reuses a generic message layout: its title is hidden,
                // the message and button texts are filled in, and only the confirm button triggers
                // a delete.
                R.id.qmTvDelete -> {
                    CustomDialog(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                        override fun onBind(dialog: CustomDialog, v: View) {
                            val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                            val shapeHome = v.findViewById<SkinCompatShapeLinearLayout>(R.id.shape)
                            val tvBack = v.findViewById<TextView>(R.id.tvBack)
                            val tvGh = v.findViewById<TextView>(R.id.tvGh)
                            val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                            tvTitle.text = getString(R.string.delete_student_title)
                            shapeHome.shapeDrawableBuilder
                                .setSolidColor(resources.getColor(R.color.white))
                                .intoBackground()
                            tvMsg.text=getString(R.string.clear_all_tast)
                            tvBack.text = getString(R.string.common_cancel)
                            tvGh.text = getString(R.string.common_confirm)
                            tvTitle.setTextColor(resources.getColor(R.color.app_hei_333))
                            tvMsg.setTextColor(resources.getColor(R.color.app_hei_333))
                            tvBack.setTextColor(resources.getColor(R.color.app_hei_333))
                            tvGh.setTextColor(resources.getColor(R.color.color_3DBAF4))

                            tvTitle.visibility = View.GONE
                            tvBack.setOnClickListener { dialog.dismiss() }

                            tvGh.setOnClickListener {
                                // Shows a committing indicator capped at 6000 ms; trainersDelete
                                // and getError call WaitDialog.dismiss so it can close sooner.
                                AllUtils.showAndDismissSixDialog(getString(R.string.common_commiting), 6000)

                                if (intent.getStringExtra("role") == "coach") {
                                    // The task id is read at the row position captured when the
                                    // delete was tapped; the learner variant also sends the
                                    // learner id, while the coach variant sends only the task id.
                                    presenter.deleteFitnessTaskById(adapter?.data!![position].taskId)
                                } else {
                                    presenter.learnerDeleteFitnessTaskById(adapter?.data!![position].taskId,intent.getLongExtra("learnerId",0))
                                }

                                // The dialog closes right after the request is sent; the outcome
                                // arrives later in trainersDelete.
                                dialog.dismiss()
                            }
                        }
                    })
                        .setMaskColor(resources.getColor(R.color.color_transparent_50))
                        .setFullScreen(true)
                        .setTheme(DialogX.THEME.LIGHT)
                        .setCancelable(false)
                        .setBkgInterceptTouch(true)
                        .show()
                }

                R.id.shapeTaskDetail -> {
                    // A tap on an open swipe row only closes its menu; navigation happens only
                    // when the menu is already shut.
                    val swipeMenuLayout = adapter?.getViewByPosition(position,R.id.swipeMenuLayout) as SwipeMenuLayout
                    if (swipeMenuLayout.isExpand){
                        swipeMenuLayout.smoothClose()
                    }else{
                        //点击进入任务详情
                        val topGroupBean = Intent(this, CoachTaskDetailAc::class.java)
                        // The detail screen gets the task id, the "history" type, the role and the
                        // learner id, which is 0 when that extra is absent; trainerId is not
                        // forwarded.
                        topGroupBean.putExtra("taskId", adapter?.getItem(position)?.taskId)
                        topGroupBean.putExtra("type","history")
                        topGroupBean.putExtra("role",intent.getStringExtra("role"))
                        topGroupBean.putExtra("learnerId",intent.getLongExtra("learnerId",0))
                        startActivity(topGroupBean)
                    }
                }
            }
        }
    }

    override fun getError(message: String?) {
        // The layout is chosen by comparing the message text with the no-network string; any other
        // message, null included, gets the no-data layout. Both retry handlers rerun the current
        // role's query with true and no keyword.
        if (message == resources.getString(R.string.common_no_network)){
            showLayout(R.mipmap.no_netwrok, R.string.IDS_map_no_net_content, object : StatusLayout.OnRetryListener {
                override fun onRetry(layout: StatusLayout?) {
                    if (intent.getStringExtra("role") == "coach"){//教练身份
                        presenter.trainersTaskQueryPageList(true,intent.getLongExtra("trainerId",0))
                    }else{//学员身份
                        presenter.learnerTaskQueryPageList(true,intent.getLongExtra("learnerId",0))
                    }
                }
            },"noNetwork")
        }else{
            showLayout(R.mipmap.no_data_lan, R.string.common_no_data, object : StatusLayout.OnRetryListener {
                override fun onRetry(layout: StatusLayout?) {
                    if (intent.getStringExtra("role") == "coach"){//教练身份
                        presenter.trainersTaskQueryPageList(true,intent.getLongExtra("trainerId",0))
                    }else{//学员身份
                        presenter.learnerTaskQueryPageList(true,intent.getLongExtra("learnerId",0))
                    }
                }
            })
        }
        // Closes any delete indicator that is still showing, since a failed delete also ends here.
        WaitDialog.dismiss()
    }

    // Only code 200 reloads the list. The server message is toasted whether or not the delete
    // succeeded.
    override fun trainersDelete(trainersDelete: TrainersDelete) {
        WaitDialog.dismiss()
        if (trainersDelete.code == 200){
            if (intent.getStringExtra("role") == "coach"){//教练身份
                presenter.trainersTaskQueryPageList(true,intent.getLongExtra("trainerId",0))
            }else{//学员身份
                presenter.learnerTaskQueryPageList(true,intent.getLongExtra("learnerId",0))
            }
        }
        ToastUtils.showLong(trainersDelete.msg)
    }

    // Only code 200 responses are handled; any other code leaves the list, the status layout and
    // the refresh state untouched.
    override fun trainersTaskQueryPageList(
        trainersTaskQueryPageList: TrainersTaskQueryPageList,
        page: Int,
        type: String
    ) {
        if(trainersTaskQueryPageList.code == 200){

            // Page 1 replaces the whole list. For example, 3 records show the content layout and
            // set exactly those 3 rows, while 0 records clear the list and show an empty state.
            if (page == 1){
                if(trainersTaskQueryPageList.data.records.isEmpty()){
                    adapter?.setList(null)
                    // An empty type means a plain load, so the no-history message is shown; any
                    // tag such as "search" shows the no-matching-task message instead.
                    if (type.isEmpty()){
                        showEmpty(R.mipmap.no_data_lan,R.string.no_history_tasks,null)
                    }else{
                        showEmpty(R.mipmap.no_data_lan,R.string.no_matching_task_is_available,null)
                    }
                }else{
                    showComplete()
                    adapter?.setList(trainersTaskQueryPageList.data.records)
                }
            }else{
                // On later pages an empty batch marks the end of data through loadNot before the
                // append, so no more loads are offered. For example, page 2 with 0 records keeps
                // the existing rows.
                if(trainersTaskQueryPageList.data.records.isEmpty()){
                    mSmartRefreshUtils.loadNot()
                }
                adapter?.addData(trainersTaskQueryPageList.data.records)
            }
            // Ends the refresh or load-more indicator for every code 200 response, empty or not.
            mSmartRefreshUtils.success()
        }
    }
}
