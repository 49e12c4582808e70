/*
 * Shows one learner's BMI history as a paged list with pull-to-refresh and load-more. setData
 * stores the learner id, which every query sends, so it must be set before loadData runs. loadData
 * and the refresh listener ask the presenter for the first page (true), and load-more asks for the
 * next one (false). The presenter answers through queryFitnessBmiList or getError. The reply's
 * current page number decides whether the adapter list is replaced or extended. The score and
 * fat-rate callbacks of the shared view interface do nothing here.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.statistics.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryFitnessBmiList
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryFitnessFatRateList
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryFitnessScoreList
import com.eldeza.app.ui.fragment.mi.fitness.student.statistics.adpter.BodyFatPercentageAdapter
import com.eldeza.app.util.SmartRefreshUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

class BmiFragment : BaseFragment<StatisticsFragmentPresenter>(), StatisticsFragmentView, StatusAction {

    /**
     * This stays null until initView creates it, so the callbacks reach it through safe calls.
     */
    private var adapter : BodyFatPercentageAdapter? = null
    /**
     * Stays empty until setData is called; every BMI query sends it unchanged.
     */
    private var learnerId = ""

    /**
     * Looks the layout up in the inflated view on every call; requireView throws if there is no
     * view yet or it was destroyed.
     */
    override fun getStatusLayout(): StatusLayout {
        val msv = requireView().findViewById<StatusLayout>(
            R.id.msv
        )
        return msv
    }

    fun setData(learnerId: String) {
        this.learnerId  = learnerId

    }


    companion object {
        @JvmStatic
        fun create() = BmiFragment()
    }
    override fun getLayoutRes() = R.layout.fg_fitness_score_list

    override fun onVisible() {
        super.onVisible()
    }

    override fun initView() {
        // mSmartRefreshUtils is lateinit, so initView must run before initListen or any presenter
        // callback touches it.
        mSmartRefreshUtils = SmartRefreshUtils.with(requireView().findViewById<SmartRefreshLayout>(R.id.srl))
        mSmartRefreshUtils.pureScrollMode()
        adapter = BodyFatPercentageAdapter()
        adapter?.setType(3)
        requireView().findViewById<RecyclerView>(
            R.id.recyclerView
        ).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(
            R.id.recyclerView
        ).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(requireContext()).color(
                resources.getColor(
                    R.color.transparent
                )
            ).sizeResId(com.eldeza.app.R.dimen.dp_14).build()
        )
        requireView().findViewById<RecyclerView>(
            R.id.recyclerView
        ).adapter = adapter
    }

    override fun loadData() {
        // The callbacks clear this loading state through showComplete or showEmpty.
        showLoading(type = 7)
        setBackground(resources.getColor(R.color.white))
        // Passing true asks for the first page; the load-more listener passes false for the next
        // one.
        presenter.queryFitnessBmiList(true, learnerId)
    }

    private lateinit var mSmartRefreshUtils: SmartRefreshUtils

    override fun initListen() {
        mSmartRefreshUtils.setRefreshListener(object : SmartRefreshUtils.RefreshListener{
            override fun onRefresh() {
                presenter.queryFitnessBmiList(true, learnerId)
            }
        })
        mSmartRefreshUtils.setLoadMoreListener(object : SmartRefreshUtils.LoadMoreListener{
            override fun onLoadMore() {
                presenter.queryFitnessBmiList(false, learnerId)
            }
        })
    }

    override fun initPresenter(): StatisticsFragmentPresenter {
        return StatisticsFragmentPresenter()
    }

    /**
     * The message and type are ignored and the list stays as it is; the callback ends the same way
     * as a non-200 reply.
     */
    override fun getError(message: String?, type: String) {
        showComplete()
        mSmartRefreshUtils.success()
    }

    override fun queryFitnessScoreList(queryFitnessScoreList: QueryFitnessScoreList) {
    }

    override fun queryFitnessFatRateList(queryFitnessFatRateList: QueryFitnessFatRateList) {
    }

    override fun queryFitnessBmiList(queryFitnessBmiList: QueryFitnessBmiList) {
        // Only a 200 code updates the list. Any other code leaves the list unchanged and only hides
        // the loading view and ends the refresh state.
        if (queryFitnessBmiList.code == 200) {
            // Page 1 replaces the whole list, so a refresh drops earlier pages; for example,
            // current 1 with 10 records shows exactly those 10.
            when (queryFitnessBmiList.data.current) {
                1 -> {
                    // An empty first page switches to the empty state and does not touch the
                    // adapter.
                    if (queryFitnessBmiList.data.records.isEmpty()) {
                        showEmpty(R.mipmap.no_data_lan, R.string.common_no_data, null)
                    } else {
                        showComplete()
                        adapter?.setList(queryFitnessBmiList.data.records)
                    }
                }
                else -> {
                    // On a later page, an empty result calls loadNot, and addData still runs with
                    // the empty list.
                    if (queryFitnessBmiList.data.records.isEmpty()) {
                        mSmartRefreshUtils.loadNot()
                    }
                    adapter?.addData(queryFitnessBmiList.data.records)
                }
            }
            // Every 200 reply reaches this call, whichever branch ran.
            mSmartRefreshUtils.success()
        } else {
            showComplete()
            mSmartRefreshUtils.success()
        }

    }
}
