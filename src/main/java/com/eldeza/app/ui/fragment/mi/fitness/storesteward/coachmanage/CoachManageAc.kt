/*
 * Shows one branch's coach list with pull-to-refresh, paging and a name search, and opens pages to
 * add a coach or view one. Each refresh, scroll to the end or search edit calls into
 * CoachManageAcPresenter. The presenter posts the page request and reports back through the
 * CoachManageAcView methods implemented here: showData fills or extends the adapter, showEmpty and
 * showError swap in a status view, and finishRefreshOrLoadMore stops the SmartRefreshLayout
 * indicators. The branch id read from the intent is handed to the presenter and sent with every
 * request, and onResume starts a fresh refresh each time the page comes back to the foreground.
 */
package com.eldeza.app.ui.fragment.mi.fitness.storesteward.coachmanage

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.eldeza.app.ui.fragment.mi.fitness.storesteward.coachmanage.adapter.CoachManageAdapter
import com.eldeza.app.ui.fragment.mi.fitness.supertube.bean.RoleType
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.coachinfo.CoachInfoAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.AddRoleAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.CoachBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.storemanage.storelist.BranchStoreListAc
import com.hjq.shape.view.ShapeButton
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import per.goweii.actionbarex.common.ActionBarCommon

/**
 * 教练管理页面
 */
class CoachManageAc : BaseActivity<CoachManageAcPresenter>(), CoachManageAcView, StatusAction {

    /**
     * 店长信息
     */
    private var storeStewardInfo: String? = ""

    /**
     * 数据适配器
     */
    private val adapter = CoachManageAdapter()

    private val etSearch by lazy {
        findViewById<EditText>(R.id.etSearch)
    }

    /**
     * Clear button inside the search box; SearchTextWatcher shows it only while the box holds
     * text.
     */
    private val rlClosed by lazy {
        findViewById<RelativeLayout?>(R.id.rlClosed)
    }

    private val srl by lazy {
        findViewById<SmartRefreshLayout>(R.id.srl)
    }

    /**
     * 绑定p层
     */
    override fun initPresenter(): CoachManageAcPresenter? {
        return CoachManageAcPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_store_steward_coach_manage
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(this@CoachManageAc)
            // The transparent dp_14 dividers only add vertical spacing between coach rows.
            addItemDecoration(
                HorizontalDividerItemDecoration.Builder(applicationContext)
                    .color(resources.getColor(R.color.transparent))
                    .sizeResId(R.dimen.dp_14).build()
            )
            adapter = this@CoachManageAc.adapter
        }
    }

    /**
     * Runs a full reload whenever the page returns to the foreground, so changes made on pages
     * opened from here appear without a manual pull; autoRefresh fires the onRefresh listener
     * below, which calls presenter.reload.
     */
    override fun onResume() {
        super.onResume()
        //刷新数据
        srl.autoRefresh()
    }

    /**
     * branchId falls back to 0 when the extra is missing, and the presenter sends that value as
     * the branch filter in every page request; storeStewardInfo is only kept so it can be
     * forwarded to AddRoleAc.
     */
    override fun loadData() {
        //显示Loading
        showLoading(type = 7)
        //设置背景色
        this.setBackground(resources.getColor(R.color.white))

        //接收参数
        val branchId = intent.getLongExtra("branchId", 0)
        storeStewardInfo = intent.getStringExtra("storeStewardInfo")
        presenter.branchId = branchId
    }

    override fun initListener() {
        //搜索框
        etSearch.addTextChangedListener(SearchTextWatcher())
        //清除搜索框内容
        ClickUtils.applySingleDebouncing(rlClosed, 1000) {
            // Setting empty text fires SearchTextWatcher, which clears the name filter and
            // reloads; the 1000 ms debounce drops repeated taps.
            etSearch.setText("")
        }
        // 添加教练
        val abc = findViewById<ActionBarCommon>(R.id.abc)
        // The right icon opens AddRoleAc in coach mode and forwards the store steward info
        // received at launch.
        abc.setOnRightIconClickListener {
            val bundle = Bundle()
            bundle.putInt("roleType", RoleType.COACH.TYPE)
            bundle.putString("storeStewardInfo", storeStewardInfo)
            ActivityUtils.startActivity(bundle, AddRoleAc::class.java)
        }

        // 刷新加载更多
        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.reload()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter.loadMore()
            }
        })

        // 点击item
        adapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(this@CoachManageAc, CoachInfoAc::class.java)
            // The tapped row's trainer id, admin flag and branch id are passed so CoachInfoAc can
            // identify the coach.
            intent.putExtra("trainerId", adapter.getItem(position).trainerId)
            intent.putExtra("isAdmin", adapter.getItem(position).isAdmin)
            intent.putExtra("branchId", adapter.getItem(position).branchId)
            startActivity(intent)
        }
    }

    /**
     * 展示当前门店下无子门店
     */
    private fun showNoSubBranchDialog() {
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_add_coach_no_sub_store) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val otherLayout: RelativeLayout = v.findViewById(R.id.other_layout)
                val okBtn: ShapeButton = v.findViewById(R.id.btnAdd)
                otherLayout.setOnClickListener {
                    dialog.dismiss()
                }
                okBtn.setOnClickListener {
                    ActivityUtils.startActivity(BranchStoreListAc::class.java)
                    dialog.dismiss()
                }
            }
        })
            .setMaskColor(resources.getColor(R.color.color_transparent_50))
            .setAlignBaseViewGravity(Gravity.BOTTOM)
            .setFullScreen(true)
    }

    override fun getStatusLayout(): StatusLayout {
        return findViewById(R.id.msv)
    }

    /**
     * A null message shows no toast.
     */
    override fun getError(msg: String?) {
        msg?.let { ToastUtils.showShort(it) }
    }

    override fun showEmpty() {
        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
        // The wording depends on the search box: when it is empty, the no-data title and hint are
        // used; when it holds a term, the unmatched-coach title and common_empty are used.
        showEmpty(
            R.mipmap.icon_coachlist_no_coach,
            if (TextUtils.isEmpty(etSearch.text)) R.string.coachlist_nodata else R.string.student_unmatched_coach,
            if (TextUtils.isEmpty(etSearch.text)) R.string.coachlist_nodata_hint else R.string.common_empty,
            null
        )
    }

    override fun showError() {
        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
        // Unlike the empty view, this one gets a retry listener, and retry reloads from page one.
        showEmpty(
            R.mipmap.marathon_no_network,
            R.string.common_data_fail,
            R.string.common_empty,
            object : StatusLayout.OnRetryListener {
                override fun onRetry(layout: StatusLayout?) {
                    presenter.reload()
                }
            }
        )
    }

    /**
     * REFRESH replaces the adapter contents with the first page; any other load type appends the
     * rows and redraws the whole list, and an empty page leaves the list as it is.
     */
    override fun showData(total: Int, lists: List<CoachBean>, loadType: LoadTypeEnum) {
        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
        // 显示内容
        showComplete()
        //设置列表数据
        if (loadType == LoadTypeEnum.REFRESH) {
            adapter.setList(lists)
        } else {
            if (lists?.isNotEmpty() == true) {
                adapter.data.addAll(lists)
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * A refresh always stops the refresh indicator, but a load-more stops its indicator here only
     * when another page exists. Whenever hasNextPage is false, the footer is switched to its
     * no-more-data state instead, for both load types.
     */
    override fun finishRefreshOrLoadMore(loadType: LoadTypeEnum, hasNextPage: Boolean) {
        when (loadType) {
            LoadTypeEnum.REFRESH -> {
                srl.finishRefresh()
            }
            else -> {
                if (hasNextPage) {
                    srl.finishLoadMore()
                }
            }
        }
        if (!hasNextPage) {
            srl.finishLoadMoreWithNoMoreData()
        }
    }

    /**
     * Searches on every edit rather than on submit: each change becomes the presenter's
     * trainerName and starts a reload from page one. The presenter's request counter discards
     * replies to earlier keystrokes.
     */
    inner class SearchTextWatcher : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            rlClosed?.visibility = if (s != null && s.isNotEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
            presenter.trainerName = if (s != null && s.isNotEmpty()) s.toString() else ""
            presenter.reload()
        }

        override fun afterTextChanged(s: Editable?) {

        }
    }

}
