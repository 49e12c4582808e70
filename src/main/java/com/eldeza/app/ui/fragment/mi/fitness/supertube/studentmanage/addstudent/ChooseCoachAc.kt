/*
 * Lets the user pick coaches from a paged, searchable list and returns the picks as JSON. loadData
 * reads branchId, learnerId and an optional JSON list of coaches already chosen from the intent,
 * then asks the presenter to reload. The presenter answers through showData,
 * finishRefreshOrLoadMore and showEmpty. chooseCoachList keeps the choices across searches and
 * refreshes: syncChooseCoachList folds the shown rows into it before each reload, and showData
 * ticks incoming rows that match it. The right action-bar icon syncs once more and returns the
 * list under "coachJson" with RESULT_OK.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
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
import com.google.gson.reflect.TypeToken
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.ac_super_tube_choose_coach.*
import per.goweii.actionbarex.common.ActionBarCommon

class ChooseCoachAc : BaseActivity<ChooseCoachAcPresenter>(), ChooseCoachAcView, StatusAction {

    private var adapter: ChooseCoachAdapter? = null

    private var isChooseAll = false
    /**
     * Choices that outlive the rows now shown; null until the intent supplies JSON or the first
     * sync runs, which also makes showData skip pre-selection.
     */
    private var chooseCoachList: List<CoachBean>? = null

    override fun initPresenter(): ChooseCoachAcPresenter = ChooseCoachAcPresenter()

    override fun getLayoutId(): Int = R.layout.ac_super_tube_choose_coach

    override fun initView() {
        adapter = ChooseCoachAdapter()
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(applicationContext)
                .color(context.resources.getColor(R.color.transparent))
                .sizeResId(R.dimen.dp_14)
                .build()
        )
        recyclerView.adapter = adapter
        srl.autoRefresh()
    }

    override fun getStatusLayout(): StatusLayout = msv

    override fun loadData() {
        showLoading(type = 7)
        setBackground(getColor(R.color.white))
        // Both ids default to 0 when the caller did not pass them.
        presenter.branchId = intent.getLongExtra("branchId", 0)
        presenter.learnerId = intent.getLongExtra("learnerId", 0)
        val intent = intent
        val json = intent?.getStringExtra("coachList")
        // A missing or empty JSON string leaves chooseCoachList null, so no row starts ticked.
        if (!TextUtils.isEmpty(json)) {
            // Coaches that were already chosen before opening this screen
            val type = object : TypeToken<List<CoachBean>>() {}.type
            chooseCoachList = GsonUtils.fromJson(json, type)
        }
        presenter.reload()
    }

    override fun initListener() {
        etSearch.addTextChangedListener(SearchTextWatcher())
        ClickUtils.applySingleDebouncing(rlClosed, 1000) {
            etSearch.setText("")
        }
        adapter?.setOnItemClickListener { adapter, view, position ->
            val coachBean = this.adapter?.getItem(position)
            // A null isChoose counts as unticked, so the first tap ticks the row.
            coachBean?.isChoose = this.adapter?.getItem(position)?.isChoose != true
            this.adapter?.notifyDataSetChanged()
            val chooseList = presenter.getChooseList(this.adapter?.data!!)
            // The all-selected state is recomputed on every tap. With 5 rows loaded and 5 ticked
            // the icon shows chosen; unticking one gives 4 != 5 and clears it.
            isChooseAll = chooseList.size == this.adapter?.itemCount
            ivChooseAll.setImageResource(if (isChooseAll) R.mipmap.icon_fitness_choosed else R.mipmap.icon_fitness_not_choose)
            tvChooseCount.text = String.format(getString(R.string.choosed_people), chooseList.size)
        }
        ClickUtils.applySingleDebouncing(llChooseAll, 1000) {
            // Only flips the rows loaded in the adapter; rows on pages not yet fetched are not
            // touched.
            isChooseAll = !isChooseAll
            setChooseAllState()
        }
        abc.setOnRightIconClickListener {
            // Syncs first so ticks made on the current page are in the returned list and not just
            // the ones held from before.
            syncChooseCoachList()
            val chooseList = chooseCoachList.orEmpty()
            val data = Intent()
            data.putExtra("coachJson", GsonUtils.toJson(chooseList))
            setResult(Activity.RESULT_OK, data)
            finish()
        }
        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                syncChooseCoachList()
                presenter.reload()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter.loadMore()
            }

        })
    }

    private fun syncChooseCoachList() {
        // Without adapter data there is nothing to merge, and the held list stays as it is.
        val data = adapter?.data ?: return
        val shownIds = data.map { it.trainerId }
        // Held entries for trainers now on screen are replaced by their current state; the others
        // are kept. Example: held {A,B}, shown [B,C] with only C ticked gives {A} + {C} = {A,C},
        // so B drops out because it was unticked.
        chooseCoachList = chooseCoachList.orEmpty().filter { it.trainerId !in shownIds } + presenter.getChooseList(data)
    }

    private fun setChooseAllState() {
        if (isChooseAll) {
            ivChooseAll.setImageResource(R.mipmap.icon_fitness_choosed)
            this.adapter?.data?.forEach {
                it.isChoose = true
            }
        } else {
            ivChooseAll.setImageResource(R.mipmap.icon_fitness_not_choose)
            this.adapter?.data?.forEach {
                it.isChoose = false
            }
        }
        // The count shown is the size of presenter.getChooseList over the loaded rows, so it does
        // not include choices held from earlier searches.
        val chooseList = presenter.getChooseList(this.adapter?.data!!)
        tvChooseCount.text = String.format(getString(R.string.choosed_people), chooseList.size)
        adapter?.notifyDataSetChanged()
    }


    override fun getError(msg: String?) {
        msg?.let { ToastUtils.showShort(it) }
    }

    override fun showEmpty() {
        // Hides the bottom bar and the confirm icon, so nothing can be confirmed from an empty
        // list; showData shows them again.
        setState(false)
        showEmpty(
            R.mipmap.icon_coachlist_no_coach,
            R.string.coachlist_nodata,
            R.string.choose_coachlist_nodata_hint,
            null
        )
    }

    /**
     * Drives both the bottom bar and the action-bar confirm icon from one flag, so they are always
     * shown or hidden together.
     */
    private fun setState(isSHow: Boolean) {
        bottomLayout.visibility = if (isSHow) View.VISIBLE else View.GONE
        abc.rightIconView.visibility = if (isSHow) View.VISIBLE else View.GONE
    }

    override fun showData(total: Int, lists: List<CoachBean>, loadType: LoadTypeEnum) {
        setState(true)
        showComplete()
        // Pre-select coaches that were passed in as already chosen
        chooseCoachList?.let { local ->
            local.forEach { e ->
                val coachId = e.trainerId
                lists.forEach { n ->
                    if (n.trainerId == coachId) {
                        n.isChoose = true
                    }
                }
            }
        }
        // A refresh replaces the rows and a load-more appends them. An empty load-more page leaves
        // the adapter untouched.
        if (loadType == LoadTypeEnum.REFRESH) {
            adapter?.setList(lists)
        } else {
            if(lists.isNotEmpty()) {
                adapter?.data?.addAll(lists)
                adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun finishRefreshOrLoadMore(loadType: LoadTypeEnum, hasNextPage: Boolean) {
        if (loadType == LoadTypeEnum.REFRESH) {
            srl.finishRefresh()
        } else {
            // When there is no next page, load-more is ended only by the no-more-data call below.
            if(hasNextPage) srl.finishLoadMore()
        }
        // Runs for a refresh too, so a one-page result also turns off further loading.
        if (!hasNextPage) srl.finishLoadMoreWithNoMoreData()
    }

    inner class SearchTextWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(searchStr: CharSequence?, start: Int, before: Int, count: Int) {
            // The clear button is shown only while the search text is non-empty.
            findViewById<RelativeLayout>(R.id.rlClosed)?.let {
                it.visibility = if (searchStr != null && searchStr.isNotEmpty()) View.VISIBLE else View.GONE
            }
            if (searchStr != null && searchStr.isNotEmpty()) {
                presenter.trainerName = searchStr.toString()
            } else {
                presenter.trainerName = ""
            }
            // Each keystroke syncs before reloading, because the reload replaces the rows and
            // their ticks would otherwise be lost.
            syncChooseCoachList()
            presenter.reload()
        }
    }
}
