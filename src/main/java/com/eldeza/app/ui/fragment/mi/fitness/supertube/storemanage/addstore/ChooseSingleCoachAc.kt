/*
 * Lets the user pick at most one coach from a paged, searchable list of a branch's coaches, then
 * returns the pick to the caller as JSON. loadData reads the branch id and any earlier pick from
 * the intent, then asks the presenter to reload. The presenter answers through showData,
 * showEmpty, finishRefreshOrLoadMore and getError. Each search edit and each pull-to-refresh
 * restarts from page one, while load-more appends rows. Tapping a row toggles it and clears every
 * other row, and the right action-bar icon sends back the first chosen row with RESULT_OK and
 * closes the screen.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.storemanage.addstore

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.adapter.ChooseCoachAdapter
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.CoachBean
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import per.goweii.actionbarex.common.ActionBarCommon

/**
 * 选择教练
 */
class ChooseSingleCoachAc : BaseActivity<ChooseSingleCoachAcPresenter?>(), ChooseSingleCoachAcView,
    StatusAction {
    /**
     * Decoded from the "chooseCoach" extra and then follows the user's taps; its trainerId marks the matching coach as chosen on
     * every page loaded.
     */
    private var adapter: ChooseCoachAdapter? = null
    private var chooseCoach: CoachBean? = null
    override fun getLayoutId(): Int {
        return R.layout.ac_super_tube_choose_single_coach
    }

    override fun getStatusLayout(): StatusLayout {
        return findViewById(R.id.msv)
    }

    override fun initPresenter(): ChooseSingleCoachAcPresenter {
        return ChooseSingleCoachAcPresenter()
    }

    /**
     * The adapter is created here, and initListener attaches the row click listener through
     * adapter?, so that listener is only set if this has already run.
     */
    override fun initView() {
        adapter = ChooseCoachAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        // The divider is transparent, so it only adds a dp_14 gap between rows.
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(applicationContext)
                .color(context.resources.getColor(R.color.transparent)).sizeResId(R.dimen.dp_14)
                .build()
        )
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun loadData() {
        // A missing or empty extra leaves chooseCoach null, so no row is pre-marked. branchId
        // falls back to 0. Both are set before reload so the first request and the first page use
        // them.
        val chooseCoachStr = intent?.getStringExtra("chooseCoach")
        presenter!!.branchId =
            intent.getLongExtra("branchId",0)
        if (!TextUtils.isEmpty(chooseCoachStr)) {
            chooseCoach = GsonUtils.fromJson(chooseCoachStr,
                CoachBean::class.java)
        }
        presenter!!.reload()
    }

    override fun initListener() {
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(SearchTextWatcher())
        // Clearing the text fires SearchTextWatcher, which resets the name filter and reloads.
        // Taps within 1000 ms of each other count once.
        ClickUtils.applySingleDebouncing(findViewById<RelativeLayout>(R.id.rlClosed), 1000L) {
          findViewById<EditText>(R.id.etSearch).setText("")
        }

        adapter?.setOnItemClickListener { _, _, position ->

            val isChoose = adapter?.getItem(position)?.isChoose == true
            adapter?.getItem(position)?.isChoose = !isChoose
            chooseCoach = if (!isChoose) adapter?.getItem(position) else null

            if (adapter?.getItem(position)?.isChoose == true) {
                adapter?.data?.forEachIndexed { index, coachBean ->
                    if (index != position) {
                        coachBean.isChoose = false
                    }
                }
            }
            adapter?.notifyDataSetChanged()
        }
        findViewById<ActionBarCommon>(R.id.abc).setOnRightIconClickListener {
            // The result comes from the rows' isChoose flags, not from chooseCoach. When nothing
            // is chosen the extra is an empty string, not absent.
            val chooseCoachList = presenter!!.getChooseCoach(adapter?.data!!)
            val intent = Intent()
            val chooseCoachStr = if(chooseCoachList != null) GsonUtils.toJson(chooseCoachList) else ""
            intent.putExtra("chooseCoach", chooseCoachStr)
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter!!.reload()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter!!.loadMore()
            }

        })
    }

    /**
     * A null message shows no toast.
     */
    override fun getError(msg: String?) {
        if (msg != null) {
            ToastUtils.showShort(msg)
        }
    }

    override fun showEmpty() {
        showEmpty(
            R.mipmap.icon_coachlist_no_coach, R.string.coachlist_nodata,
            R.string.choose_coachlist_nodata_hint, null
        )
    }

    /**
     * Rows whose trainerId equals the remembered pick are marked before display, so the pick shows
     * again after any reload or search that returns it. A refresh replaces the list. A load-more
     * appends in place, and an empty page changes nothing.
     */
    override fun showData(total: Int, lists: List<CoachBean>, loadType: LoadTypeEnum) {
        showComplete()
        chooseCoach?.trainerId?.let { traineId ->
            lists.forEach(){
                if(it.trainerId == traineId){
                    it.isChoose  = true
                }
            }

        }
        if (loadType == LoadTypeEnum.REFRESH) {
            adapter?.setList(lists)
        } else if (lists.isNotEmpty()) {
            adapter?.data?.addAll(lists)
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Whether the call follows a refresh or a load-more, hasNextPage false switches the footer to
     * no-more-data. The presenter passes true after a failed load-more so paging stays available.
     */
    override fun finishRefreshOrLoadMore(loadType: LoadTypeEnum, hasNextPage: Boolean) {
        if (loadType == LoadTypeEnum.REFRESH) {
            findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
        } else {
            if (hasNextPage) {
                findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()
            }
        }
        if (!hasNextPage) {
            findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMoreWithNoMoreData()
        }
    }

    /**
     * Every change reloads from page one, including the clear button's setText(""). There is no
     * delay between keystrokes; the presenter's request sequence drops replies to superseded
     * requests.
     */
    inner class SearchTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(searchStr: CharSequence?, start: Int, before: Int, count: Int) {
            // The clear button is visible only while there is search text.
            findViewById<RelativeLayout>(R.id.rlClosed)?.visibility =
                if (searchStr != null && searchStr.isNotEmpty()) View.VISIBLE else View.GONE
            if (searchStr != null && searchStr.isNotEmpty()) {
                presenter!!.trainerName = searchStr.toString()
            } else {
                presenter!!.trainerName = ""
            }
            presenter!!.reload()
        }

        override fun afterTextChanged(s: Editable?) {}
    }
}
