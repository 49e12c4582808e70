/*
 * Shows one learner's BMI history as a paged list with pull-to-refresh and load-more. StatisticsAc
 * sets learnerId through setData, and loadData then shows the loading state and asks the presenter
 * with the refresh flag true. Results come back through queryFitnessBmiList or getError, which
 * update the list, switch between the empty and content states and end the refresh.
 */
package com.eldeza.app.ui.fragment.mi.fitness.student.statistics.fragment

import androidx.recyclerview.widget.LinearLayoutManager

import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryFitnessBmiList
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryFitnessFatRateList
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryFitnessScoreList
import com.eldeza.app.ui.fragment.mi.fitness.coach.statistics.fragment.adpter.BodyFatPercentagedapter
import com.eldeza.app.util.SmartRefreshUtils
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.fg_fitness_score_list.*

class BmiFragment : BaseFragment<StatisticsFragmentPresenter>(), StatisticsFragmentView,
    StatusAction {

    private lateinit var mSmartRefreshUtils: SmartRefreshUtils
    private var adapter: BodyFatPercentagedapter?=null
    // This stays empty until setData is called, and every request sends whatever value is held at
    // that moment.
    private var learnerId  = ""

    override fun getLayoutRes(): Int = R.layout.fg_fitness_score_list

    override fun getStatusLayout(): StatusLayout {
        return msv
    }

    fun setData(learnerId: String){
        this.learnerId = learnerId
    }

    override fun initView() {
        mSmartRefreshUtils = SmartRefreshUtils.with(srl)
        mSmartRefreshUtils.pureScrollMode()
        adapter = BodyFatPercentagedapter().apply {
            setType(3)
        }
        recyclerView.layoutManager = LinearLayoutManager(context)
        // A transparent divider of the dp_14 dimension serves only as vertical spacing between
        // rows.
        recyclerView.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(context)
                .color(resources.getColor(R.color.transparent))
                .sizeResId(R.dimen.dp_14)
                .build()
        )
        recyclerView.adapter = adapter
    }

    override fun onVisible() {
        super.onVisible()
    }


    override fun initListen() {
        mSmartRefreshUtils.setRefreshListener(object : SmartRefreshUtils.RefreshListener {
            override fun onRefresh() {
                presenter.queryFitnessBmiList(true,learnerId)
            }
        })
        mSmartRefreshUtils.setLoadMoreListener(object : SmartRefreshUtils.LoadMoreListener {
            override fun onLoadMore() {
                presenter.queryFitnessBmiList(false,learnerId)
            }
        })
    }

    override fun loadData() {
        showLoading(0, 7)
        setBackground(resources.getColor(R.color.white))
        presenter.queryFitnessBmiList(true,learnerId)
    }

    override fun initPresenter(): StatisticsFragmentPresenter =
        StatisticsFragmentPresenter()

    // Errors only clear the loading view and stop the refresh indicators; the current list stays
    // as it was.
    override fun getError(message: String?, type: String) {
        showComplete()
        mSmartRefreshUtils.success()
    }

    override fun queryFitnessScoreList(queryFitnessScoreList: QueryFitnessScoreList) {
    }

    override fun queryFitnessBmiList(queryFitnessBmiList: QueryFitnessBmiList) {
        // Responses with any code other than 200 leave the list unchanged and only hide the
        // loading view and end the refresh state.
        if (queryFitnessBmiList.code == 200 ){
            val current = queryFitnessBmiList.data.current
            // Page one with no records means there are no BMI entries, so the empty state is shown
            // instead of the list.
            if (current ==  1 && queryFitnessBmiList.data.records.isEmpty()){
                showEmpty(R.mipmap.no_data_lan, R.string.common_no_data, null)
            }else{
                // Page one replaces the whole list, so a refresh drops any pages appended before.
                if (queryFitnessBmiList.data.current ==1){
                    showComplete()
                    adapter?.setList(queryFitnessBmiList.data.records)
                }else{
                    // A later page with no records, such as current 3 returning [], tells the
                    // refresh helper there is nothing more to load; appending the empty list
                    // changes nothing.
                    if (queryFitnessBmiList.data.records.isEmpty())mSmartRefreshUtils.loadNot()
                    adapter?.addData(queryFitnessBmiList.data.records)
                }
            }
            mSmartRefreshUtils.success()
        } else {
            showComplete()
            mSmartRefreshUtils.success()
        }
    }

    override fun queryFitnessFatRateList(queryFitnessFatRateList: QueryFitnessFatRateList) {
    }



    companion object {
        /**
         * StatisticsAc uses this factory, which takes no arguments, so the learner id is supplied
         * afterwards through setData.
         */
        @JvmStatic
        fun create(): BmiFragment {
            return BmiFragment()
        }
    }
}
