/*
 * Shows a learner's fitness-score records as a paged list, fetched through the presenter, with
 * pull-to-refresh and load-more. loadData and the refresh listener ask for the first page, and
 * load-more asks for the next. Replies come back through queryFitnessScoreList, or through
 * getError on failure. The first page replaces the adapter's list, later pages are appended, and
 * an empty first page switches to the empty view. The body-fat and BMI callbacks do nothing.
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

class FitnessScoreFragment :  BaseFragment<StatisticsFragmentPresenter>(), StatisticsFragmentView,StatusAction {
    // Created in initView; the callbacks reach it through safe calls, so replies before that point
    // are dropped.
    private var adapter: BodyFatPercentageAdapter? = null
   // Must be set through setData before loadData, because every request uses it.
   private var learnerId = ""

    // Only valid after initView; any callback that reaches it earlier throws
    // UninitializedPropertyAccessException.
    private lateinit var mSmartRefreshUtils :SmartRefreshUtils
    companion object {

        @JvmStatic
        fun create(): FitnessScoreFragment {
            return FitnessScoreFragment()
        }
    }
    fun setData(learnerId: String) {
        this.learnerId = learnerId
    }
    override fun getLayoutRes(): Int {
        return R.layout.fg_fitness_score_list
    }

    override fun initView() {
        mSmartRefreshUtils = SmartRefreshUtils.with(srl)
        mSmartRefreshUtils.pureScrollMode()
        // Shares its adapter class with BodyFatPercentageFragment, which uses type 2 instead of 1.
        adapter= BodyFatPercentageAdapter().apply { setType(1) }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(context)
                .color(resources.getColor(R.color.transparent))
                .sizeResId(R.dimen.dp_14)
                .build())
        recyclerView.adapter = adapter

    }

    override fun getStatusLayout(): StatusLayout {
        return msv
    }

    override fun onVisible() {
        super.onVisible()

    }
    // Switches to the loading view first, then requests page one with true.
    override fun loadData() {
        showLoading()
        setBackground(resources.getColor(R.color.white))
        presenter.queryFitnessScoreList(true,learnerId)

    }

    override fun initListen() {
        mSmartRefreshUtils.setRefreshListener(object : SmartRefreshUtils.RefreshListener {
            override fun onRefresh() {
                presenter.queryFitnessScoreList(true,learnerId)
            }
        })
        mSmartRefreshUtils.setLoadMoreListener(object : SmartRefreshUtils.LoadMoreListener{
            override fun onLoadMore() {
                // false requests the following page, and its reply goes through the append branch
                // of queryFitnessScoreList.
                presenter.queryFitnessScoreList(false,learnerId)
            }
        })
        }

    override fun initPresenter(): StatisticsFragmentPresenter? {
        return StatisticsFragmentPresenter()
    }
    override fun queryFitnessScoreList(queryFitnessScoreList: QueryFitnessScoreList) {
        if (queryFitnessScoreList.code==200){
            // An empty list counts as "no data" only on page one. On a later page it just means
            // the end of the list.
            if (queryFitnessScoreList.data.current==1&&queryFitnessScoreList.data.records.isEmpty()) {
                showEmpty(R.mipmap.no_data_lan, R.string.common_no_data, null)
            }else{
                if (queryFitnessScoreList.data.current==1){
                    showComplete()
                    adapter?.setList(queryFitnessScoreList.data.records)
                }else{
                    // For example, current 2 with zero records calls loadNot, and addData then
                    // receives an empty list and changes nothing.
                    if (queryFitnessScoreList.data.records.isEmpty()){
                        mSmartRefreshUtils.loadNot()
                    }
                    adapter?.addData(queryFitnessScoreList.data.records)
                }
            }
            // Called for every 200 response to close the refresh or load-more state. Any other
            // code hides the loading view and closes that state below.
            mSmartRefreshUtils.success()
        }else{
            showComplete()
            mSmartRefreshUtils.success()
        }
    }

    override fun queryFitnessBmiList(queryFitnessBmiList: QueryFitnessBmiList) {
    }

    override fun queryFitnessFatRateList(queryFitnessFatRateList: QueryFitnessFatRateList) {
    }

    // Any failure clears the loading view and ends the refresh or load-more state. The rows
    // already shown are kept.
    override fun getError(message: String?, type: String) {
        showComplete()
        mSmartRefreshUtils.success()
    }
}
