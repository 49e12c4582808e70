/*
 * Fetches a learner's body-fat-rate records page by page through the presenter and lists them with
 * pull-to-refresh and load-more. loadData shows the loading view and asks for the first page, and
 * the refresh and load-more listeners repeat that request. The presenter answers through
 * queryFitnessFatRateList or getError. Page one replaces the list, later pages are appended, an
 * empty page one shows the empty view, and every answer ends the refresh state. The score and BMI
 * callbacks are left empty here.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.statistics.fragment

import androidx.recyclerview.widget.LinearLayoutManager

import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryFitnessBmiList
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryFitnessFatRateList
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryFitnessScoreList
import com.eldeza.app.ui.fragment.mi.fitness.student.statistics.adpter.BodyFatPercentageAdapter
import com.eldeza.app.util.SmartRefreshUtils
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.fg_fitness_score_list.*

class BodyFatPercentageFragment :  BaseFragment<StatisticsFragmentPresenter>() ,StatisticsFragmentView,StatusAction{
    // Null until initView runs; the safe calls in the callback mean a response arriving earlier is
    // dropped.
    private var adapter: BodyFatPercentageAdapter? = null
    // Sent with every request, so setData must run before loadData for the request to carry the
    // chosen learner.
    private var learnerId = ""

    // Assigned in initView; getError or a response arriving before then would throw
    // UninitializedPropertyAccessException.
    private lateinit var mSmartRefreshUtils :SmartRefreshUtils
    // Hides the loading view and ends any pending refresh or load-more, leaving the items already
    // shown in place.
    override fun getError(message: String?, type: String) {
        showComplete()
        mSmartRefreshUtils.success()
    }
    companion object {

        @JvmStatic
        fun create(): BodyFatPercentageFragment {
            return BodyFatPercentageFragment()
        }
    }
    fun setData(learnerId: String) {
        this.learnerId = learnerId
    }
    override fun getLayoutRes(): Int {
        return R.layout.fg_fitness_score_list
    }

    override fun getStatusLayout(): StatusLayout {
        return msv
    }

    override fun initView() {
        mSmartRefreshUtils = SmartRefreshUtils.with(srl)
        mSmartRefreshUtils.pureScrollMode()
        // Type 2 sets this list apart from FitnessScoreFragment, which uses the same adapter with
        // type 1.
        adapter= BodyFatPercentageAdapter().apply { setType(2) }
        recyclerView.layoutManager = LinearLayoutManager(context)
        // A transparent divider, dp_14 thick, works as vertical spacing between rows.
        recyclerView.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(context)
                .color(resources.getColor(R.color.transparent))
                .sizeResId(R.dimen.dp_14)
                .build())
        recyclerView.adapter = adapter

    }

    override fun onVisible() {
        super.onVisible()

    }

    override fun loadData() {
        showLoading()
        setBackground(resources.getColor(R.color.white))
        // Passing true asks for the first page, the same request the refresh listener sends.
        presenter.queryFitnessFatRateList(true,learnerId )

    }

    override fun initListen() {
        mSmartRefreshUtils.setRefreshListener(object : SmartRefreshUtils.RefreshListener {
            override fun onRefresh() {
                presenter.queryFitnessFatRateList(true,learnerId )
            }
        })
        mSmartRefreshUtils.setLoadMoreListener(object : SmartRefreshUtils.LoadMoreListener{
            override fun onLoadMore() {
                // Passing false asks for the following page, so the reply is appended rather than
                // replacing the list.
                presenter.queryFitnessFatRateList(false,learnerId )

            }
        })
        }

    override fun initPresenter(): StatisticsFragmentPresenter? {
        return StatisticsFragmentPresenter()
    }
    override fun queryFitnessScoreList(queryFitnessScoreList: QueryFitnessScoreList) {

    }

    override fun queryFitnessBmiList(queryFitnessBmiList: QueryFitnessBmiList) {

    }

    override fun queryFitnessFatRateList(queryFitnessFatRateList: QueryFitnessFatRateList) {
        if (queryFitnessFatRateList.code==200){
            // Example: current 1 with no records shows the empty view, and current 1 with records
            // replaces the list.
            if (queryFitnessFatRateList.data.current==1&&queryFitnessFatRateList.data.records.isEmpty()) {
                showEmpty(R.mipmap.no_data_lan, R.string.common_no_data, null)
            }else{
                if (queryFitnessFatRateList.data.current==1){
                    showComplete()
                        adapter?.setList(queryFitnessFatRateList.data.records)
                }else{
                    // Example: current 3 with no records calls loadNot to stop further loading,
                    // and addData then appends nothing.
                    if (queryFitnessFatRateList.data.records.isEmpty()){
                        mSmartRefreshUtils.loadNot()
                    }
                    adapter?.addData(queryFitnessFatRateList.data.records)
                }
            }
            // This runs after every 200 response, empty or not, to end the pending refresh or
            // load-more state. A response with any other code takes the else branch below.
            mSmartRefreshUtils.success()
        } else {
            showComplete()
            mSmartRefreshUtils.success()
        }
    }

}
