/*
 * Shows a paged list of the user's teams and offers scanning, team creation, opening a team's
 * detail, deleting expired entries and joining a scanned team. The presenter loads pages (true
 * reloads the first page, false fetches the next one) and reports back through
 * trainersTaskQueryPageList, which picks the empty state, replaces the list or appends to it. Two
 * fields carry state between steps: position is set by an item tap and read later by the delete
 * dialog, while scanId is set by conquerTeamName and read when joining and when opening the joined
 * team. The flow is conquerTeamName, then getTeamName, then the join dialog, then teamJoin, then
 * the detail screen.
 */
package com.eldeza.app.ui.fragment.mi.conquer

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.navi.model.NaviPoi
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.conquer.adapter.ConquerTeamAdapter
import com.eldeza.app.ui.fragment.mi.conquer.bean.PageList
import com.eldeza.app.ui.fragment.mi.conquer.create.CreateTeamAc
import com.eldeza.app.ui.fragment.mi.conquer.router.RouConquerTeam
import com.eldeza.app.ui.fragment.mi.conquer.teamDetail.TeamDetailAc
import com.eldeza.app.ui.fragment.mi.conquer.util.WebSocketManager
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryFitnessLearnerList
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.ui.fragment.mi.fitness.coach.taskManagement.chooseTask.ChooseTaskManageAc
import com.eldeza.app.ui.fragment.mi.fitness.student.scan.ScanAc
import com.eldeza.app.util.SmartRefreshUtils
import com.hjq.shape.view.ShapeButton
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import per.goweii.actionbarex.common.ActionBarCommon

class ConquerTeamAc : BaseActivity<ConquerTeamAcPresenter?>()
    , ConquerTeamAcView, StatusAction, RouConquerTeam {
    var TAG: String = "ConquerTeamAc"
    private lateinit var mSmartRefreshUtils: SmartRefreshUtils
    private var adapter: ConquerTeamAdapter? = null
    /**
     * Index of the last tapped item. The delete confirmation reads it when pressed, so it must
     * still match the entry the dialog was opened for.
     */
    private var position: Int = 0
    /**
     * Team id from conquerTeamName. The join confirmation sends it, and teamJoin uses it to open
     * the detail screen, because the join response itself supplies no id.
     */
    private var scanId: String? = ""
    override fun getLayoutId(): Int {
        return R.layout.ac_conquer_team
    }

    override fun getStatusLayout(): StatusLayout {
        return findViewById(R.id.msv)
    }

    override fun initPresenter(): ConquerTeamAcPresenter? {
        return ConquerTeamAcPresenter()
    }

    override fun initView() {
        adapter = ConquerTeamAdapter()
        // The same helper handles the pull-to-refresh and load-more callbacks and finishes them
        // through success() or loadNot().
        mSmartRefreshUtils = SmartRefreshUtils.with(findViewById(R.id.srl) as SmartRefreshLayout)
        mSmartRefreshUtils.pureScrollMode()
        findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(
            LinearLayoutManager(context))
        findViewById<RecyclerView>(R.id.recyclerView).setAdapter(adapter)
        // Without this registration the item child click listener below would never fire for the
        // shape view.
        adapter?.addChildClickViewIds(R.id.shape)
    }

    /**
     * Only sets up the loading state and retry text. The actual request happens in onResume, so
     * the list is fetched again whenever the user comes back from the create or detail screens.
     */
    override fun loadData() {
        showLoading()
        setRetryViewStr(resources.getString(R.string.conquer_create_team))
        setBackground(getColor(R.color.white))
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads from the first page, so any pages appended earlier are replaced.
        presenter!!.rosecareQueryPageList(true)
    }

    override fun initListener() {
        ClickUtils.applySingleDebouncing(
            findViewById<View>(R.id.ivSys), 1000) { //跳转扫描
            val intent = Intent((this@ConquerTeamAc), ScanAc::class.java)
            intent.putExtra("type", "conquer")
            startActivity(intent)
        }

        // This opens the same create screen, with the same type extra, as the button in the empty
        // state of trainersTaskQueryPageList.
        ClickUtils.applySingleDebouncing(
            findViewById<ActionBarCommon>(R.id.abc).getRightIconView(), 1000) { //跳转创建
            val intent = Intent((this@ConquerTeamAc), CreateTeamAc::class.java)
            intent.putExtra("type", "createTeam")
            startActivity(intent)
        }

        // The tapped index is stored before branching because showBottomDialog reads it only when
        // the user confirms the deletion.
        adapter?.setOnItemChildClickListener { _, view, position ->
            this@ConquerTeamAc.position = position
            // An expiredFlag of 1 opens the delete confirmation. Any other value, including a
            // missing item, goes straight to the detail screen with that item's teamId.
            when (view.id) {
                R.id.shape ->                     //点击进入详情
                    if (adapter?.getItem(position)?.expiredFlag == 1) {
                        //等于1  已过期需要删除
                        showBottomDialog("overdue")
                    } else {
                        // The socket is closed before each navigation to TeamDetailAc, here and in
                        // teamJoin.
                        WebSocketManager.closeWebSocket()
                        val intent = Intent((this@ConquerTeamAc), TeamDetailAc::class.java)
                        intent.putExtra("teamId", adapter?.getItem(position)?.teamId)
                        startActivity(intent)
                    }
            }
        }

        mSmartRefreshUtils.setRefreshListener(object : SmartRefreshUtils.RefreshListener {
            override fun onRefresh() {
                presenter!!.rosecareQueryPageList(true)
            }
        })

        mSmartRefreshUtils.setLoadMoreListener(object : SmartRefreshUtils.LoadMoreListener {
            override fun onLoadMore() {
                presenter!!.rosecareQueryPageList(false)
            }
        })
    }

    /**
     * Hides the scan and create icons until a later successful page shows them again. The retry
     * text is replaced by the generic retry string, which overrides the create-team text set in
     * loadData.
     */
    override fun getError(message: String?) {
        setRetryViewStr(resources.getString(R.string.yy_retry))
        findViewById<ImageView>(R.id.ivSys).visibility = View.GONE
        findViewById<ActionBarCommon>(R.id.abc).getRightIconView().setVisibility(View.GONE)

        // All three branches show the same image and texts and differ only in retry behaviour. The
        // no-network branch and the fallback branch check connectivity first and only show a toast
        // when offline.
        if (message == resources.getString(R.string.common_no_network)) {
            showEmpty(R.mipmap.marathon_no_network, R.string.common_no_net_content, R.string.common_empty,
                object : StatusLayout.OnRetryListener {
                    override fun onRetry(layout: StatusLayout?) {
                        if (NetworkUtils.isConnected()) {
                            presenter!!.rosecareQueryPageList(true)
                        } else {
                            ToastUtils.showLong(
                                this@ConquerTeamAc.getContext().resources.getString(R.string.common_no_net_content))
                        }
                    }
                })
        } else if (message == resources.getString(R.string.rosecare_not_be_resolved)) {
            showEmpty(R.mipmap.marathon_no_network, R.string.common_no_net_content, R.string.common_empty,
                object : StatusLayout.OnRetryListener {
                    override fun onRetry(layout: StatusLayout?) {
                        presenter!!.rosecareQueryPageList(true)
                    }
                })
        } else {
            showEmpty(R.mipmap.marathon_no_network, R.string.common_no_net_content, R.string.common_empty,
                object : StatusLayout.OnRetryListener {
                    override fun onRetry(layout: StatusLayout?) {
                        if (NetworkUtils.isConnected()) {
                            presenter!!.rosecareQueryPageList(true)
                        } else {
                            ToastUtils.showLong(
                                this@ConquerTeamAc.getContext().resources.getString(R.string.common_no_net_content))
                        }
                    }
                })
        }
    }

    /**
     * 组队列表
     */
    override fun trainersTaskQueryPageList(list: PageList, page: Int, type: String) {
        // A result other than 200 only shows its message. The status layout, the icons and the
        // refresh state stay as they were, and success() is not called.
        if (list.code == 200) {
            showComplete()
            findViewById<ImageView>(R.id.ivSys).visibility = View.VISIBLE
            findViewById<ActionBarCommon>(R.id.abc).getRightIconView().setVisibility(View.VISIBLE)

            // An empty first page clears the adapter and disables load-more. It then shows an
            // empty view whose button opens CreateTeamAc instead of retrying the request.
            if (page == 1 && list.data.records.isEmpty()) {
                adapter?.setList(null)
                mSmartRefreshUtils.setEnableLoadMore(false);
                setRetryViewStr(resources.getString(R.string.conquer_create_team))

                showEmpty(R.mipmap.icon_team_no_person, R.string.conquer_no_create_team, R.string.conquer_create_team_tip,
                    object : StatusLayout.OnRetryListener {
                        override fun onRetry(layout: StatusLayout?) {
                            val intent = Intent((this@ConquerTeamAc), CreateTeamAc::class.java)
                            intent.putExtra("type", "createTeam")
                            startActivity(intent)
                        }
                    })
            } else if (page == 1) {
                mSmartRefreshUtils.setEnableLoadMore(true);
                adapter?.setNewInstance(list.data.records)
            } else {
                // An empty later page marks the end of the list with loadNot(). For example, if
                // page 3 returns 0 records, addData appends nothing and the list stays at its
                // current length.
                if (list.data.records.isEmpty()) {
                    mSmartRefreshUtils.loadNot()
                }
                adapter?.addData(list.data.records)
            }
            // Runs for every 200 result, whichever branch was taken.
            mSmartRefreshUtils.success()
        } else {
            ToastUtils.showLong(list.msg)
        }
    }

    /**
     * 跳转责任人进入班务下的任务
     */
    override fun queryFitnessLearnerList(list: QueryFitnessLearnerList) {
        // Only a 200 result is acted on; any other code is ignored without feedback. A total of 0
        // shows an information dialog, and any other total opens the task chooser.
        if (list.code == 200) {
            if (list.data.total == 0) {
                BottomDialog(object : OnBindView<BottomDialog?>(R.layout.layout_custom_dialog_task_no_student) {
                    override fun onBind(dialog: BottomDialog?, v: View?) {
                        val tv_notice_tip = v!!.findViewById<TextView>(R.id.tv_notice_tip)
                        val tv_notice_tip2 = v.findViewById<TextView>(R.id.txt_remove_member)
                        tv_notice_tip2.visibility = View.VISIBLE
                        val txBc = v.findViewById<ShapeButton>(R.id.txBc)

                        txBc.text = resources.getString(R.string.common_well)
                        tv_notice_tip.text = resources.getString(R.string.no_tasks_student_tip)
                        tv_notice_tip2.text = resources.getString(R.string.no_tasks_student_tip2)

                        txBc.setOnClickListener(View.OnClickListener {
                            dialog!!.dismiss()
                        })
                    }
                }).setAllowInterceptTouch(false)
                    .setTheme(DialogX.THEME.LIGHT)
                    .show()
            } else {
                val intent = Intent((this@ConquerTeamAc), ChooseTaskManageAc::class.java)
                // The trainer id and name are taken from the Intent that started this activity,
                // and the id defaults to 0 when the extra is absent.
                intent.putExtra("trainerId", this.intent.getLongExtra("trainerId", 0))
                intent.putExtra("type", "task")
                intent.putExtra("trainerName", this.intent.getStringExtra("trainerName"))
                startActivity(intent)
            }
        }
    }

    /**
     * 删除成功
     */
    override fun trainersDelete(trainersDelete: TrainersDelete) {
        // WaitDialog is dismissed only in the success branch. The first page is then reloaded so
        // the deleted entry leaves the list.
        if (trainersDelete.isSuccess) {
            WaitDialog.dismiss()
            ToastUtils.showLong(resources.getString(R.string.common_delete_success))
            presenter!!.rosecareQueryPageList(true)
        } else {
            ToastUtils.showLong(trainersDelete.msg)
        }
    }

    /**
     * 弹框
     */
    override fun getTeamName(trainersDelete: TrainersDelete) {
        // The response's data is shown as the team name inside the join prompt.
        showBottomDialog("join", trainersDelete.data)
    }

    /**
     * 点击加入团队
     */
    override fun teamJoin(trainersDelete: TrainersDelete) {
        // On success the detail screen opens for scanId, the id stored by conquerTeamName before
        // the name was looked up.
        if (trainersDelete.isSuccess) {
            ToastUtils.showLong(resources.getString(R.string.conquer_team_join_success))
            WebSocketManager.closeWebSocket()
            //进入详情
            val intent = Intent((this@ConquerTeamAc), TeamDetailAc::class.java)
            intent.putExtra("teamId", scanId)
            startActivity(intent)
        } else {
            ToastUtils.showLong(trainersDelete.msg)
        }
    }

    //弹出框
    private fun showBottomDialog(type: String, teamName: String? = "") {
        BottomDialog(object : OnBindView<BottomDialog?>(R.layout.layout_custom_dialog_fitness) {
            override fun onBind(dialog: BottomDialog?, v: View?) {
                val tv_notice_tip = v!!.findViewById<TextView>(R.id.tv_notice_tip)
                val txt_remove_member = v.findViewById<TextView>(R.id.txt_remove_member)
                val txt_remove_member_name = v.findViewById<TextView>(R.id.txt_remove_member_name)
                val txQx = v.findViewById<ShapeButton>(R.id.txQx)
                val txBc = v.findViewById<ShapeButton>(R.id.txBc)

                // tv_notice_tip is hidden in both branches even though its text is set. The join
                // message is the join string, the quoted team name and the join3 string; for a
                // team name A it reads join + "A" + join3, and a null name appears as the text
                // null.
                if (type == "join") {
                    tv_notice_tip.visibility = View.GONE
                    txt_remove_member.visibility = View.VISIBLE
                    txt_remove_member_name.visibility = View.VISIBLE
                    tv_notice_tip.text = context.getString(R.string.conquer_team_overdue)
                    txt_remove_member.text = context.getString(
                        R.string.conquer_team_join) + "\"" + teamName + "\"" + context.getString(
                        R.string.conquer_team_join3)
                    txt_remove_member_name.text = context.getString(R.string.conquer_team_join2)
                    txQx.text = context.getString(R.string.common_cancel)
                    txBc.text = context.getString(R.string.conquer_team_join)
                } else {
                    txt_remove_member_name.visibility = View.GONE
                    tv_notice_tip.visibility = View.GONE
                    txt_remove_member.visibility = View.VISIBLE

                    tv_notice_tip.text = context.getString(R.string.conquer_team_overdue)
                    txt_remove_member.text = context.getString(R.string.conquer_delete_team)
                    txQx.text = context.getString(R.string.common_cancel)
                    txBc.text = context.getString(R.string.common_delete)
                }
                // Both dialog types paint the confirm button with the same gradient.
                txBc.getShapeDrawableBuilder()
                    .setSolidGradientColors(ColorUtils.getColor(R.color.btn_click_start_color_fitness),
                        ColorUtils.getColor(
                            R.color.btn_click_end_color_fitness)).intoBackground()
                // Join sends scanId only when it is non-null. Delete sends the teamMemberId of the
                // item at the stored position and throws if that item or its id is null. The
                // dialog is dismissed after either call.
                txBc.setOnClickListener(View.OnClickListener {
                    if (type == "join") {
                        scanId?.let { presenter!!.teamJoin(it) }
                    } else {
                        presenter!!.deleteFromList(adapter?.getItem(position)?.teamMemberId!!);
                    }
                    dialog!!.dismiss()
                })
                //取消按钮
                txQx.setOnClickListener(View.OnClickListener {
                    dialog!!.dismiss()
                })
            }
        }).setAllowInterceptTouch(false)
            .setTheme(DialogX.THEME.LIGHT)
            .show()
    }

    /**
     * The id is stored before the name request so that the join dialog opened from getTeamName can
     * send it. A null teamId throws here.
     */
    override fun conquerTeamName(teamId: String?) {
        scanId = teamId
        presenter!!.getTeamName(teamId!!);

    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun conquerNaviPoi(naviPois: MutableList<NaviPoi>?) {

    }
}
