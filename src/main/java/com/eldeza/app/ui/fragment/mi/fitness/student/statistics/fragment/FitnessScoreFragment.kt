/*
 * Shows one learner's fitness score records as a paged list. It uses the same
 * BodyFatPercentagedapter, set to type 1, and the same layout and refresh setup as the body-fat
 * list. The stored learner id goes to queryFitnessScoreList: loadData and pull-to-refresh pass
 * true, and load-more passes false. Results return through queryFitnessScoreList, which shows the
 * empty view, replaces the list or appends to it. The fat-rate and BMI callbacks are empty.
 */
package com.eldeza.app.ui.fragment.mi.fitness.student.statistics.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryFitnessBmiList
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryFitnessFatRateList
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryFitnessScoreList
import com.eldeza.app.ui.fragment.mi.fitness.coach.statistics.fragment.adpter.BodyFatPercentagedapter
import com.eldeza.app.util.SmartRefreshUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

class FitnessScoreFragment :BaseFragment<StatisticsFragmentPresenter>() ,StatisticsFragmentView, StatusAction {
    private  var adapter: BodyFatPercentagedapter?=null   //适配器
    private lateinit var mSmartRefreshUtils: SmartRefreshUtils
    /**
     * Passed unchanged to every score query and set only by setData, which must run before
     * loadData if the first request is to carry the learner.
     */
    private  var learnerId:String=""


    override fun getError(message: String?, type: String) {
        // Unlike the body-fat list, this handles every error type the same way: it ignores the
        // message, hides the loading view and ends the refresh state.
        showComplete()
        mSmartRefreshUtils.success()
    }


    override fun initView() {
        // Assigned only here and lateinit, so getError, initListen and the score callback throw if
        // they run before initView.
        mSmartRefreshUtils = SmartRefreshUtils.with(requireView().findViewById<SmartRefreshLayout>(R.id.srl))
        mSmartRefreshUtils.pureScrollMode()
        adapter= BodyFatPercentagedapter().apply { setType(1) }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        // The transparent dp_14 divider only adds spacing between score items.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(context)
                .color(resources.getColor(R.color.transparent))
                .sizeResId(R.dimen.dp_14)
                .build()
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter=adapter
    }

    override fun getStatusLayout(): StatusLayout {
        // findViewById is generic, so the cast does the same job as the inferred return type.
        return requireView().findViewById(R.id.msv) as StatusLayout
    }

    override fun onVisible() {
        // The qualified super call picks BaseFragment's implementation by name; the override adds
        // nothing else.
        super<BaseFragment>.onVisible()
    }

    override fun loadData() {
        // The loading view remains until queryFitnessScoreList or getError runs.
        showLoading()
        setBackground(resources.getColor(R.color.white))
        presenter.queryFitnessScoreList(true,learnerId)
    }

    override fun getLayoutRes():Int= R.layout.fg_fitness_score_list

    override fun initPresenter(): StatisticsFragmentPresenter =StatisticsFragmentPresenter()

    override fun initListen() {
        mSmartRefreshUtils.setRefreshListener(object : SmartRefreshUtils.RefreshListener {
            override fun onRefresh() {
                presenter.queryFitnessScoreList(true,learnerId)
            }
        })
        mSmartRefreshUtils.setLoadMoreListener(object : SmartRefreshUtils.LoadMoreListener {
            override fun onLoadMore() {
                presenter.queryFitnessScoreList(false,learnerId)
            }
        })
    }
    fun setData(learnerId:String){
       this.learnerId=learnerId
    }

    companion object{
       @JvmStatic
       fun create( ): FitnessScoreFragment {
           // Takes no arguments, so setData has to provide the learner after construction.
           val fitnessScoreFragment = FitnessScoreFragment()
           return fitnessScoreFragment
       }
    }

    override fun queryFitnessBmiList(queryFitnessBmiList: QueryFitnessBmiList) {

    }

    override fun queryFitnessFatRateList(queryFitnessFatRateList: QueryFitnessFatRateList) {
       
    }

    override fun queryFitnessScoreList(queryFitnessScoreList: QueryFitnessScoreList) {
        // A non-200 response leaves the list as it was and only hides the loading view and ends
        // the refresh state.
        if (queryFitnessScoreList.code==200){
            // Example: current 1 with 0 records shows the empty view; current 1 with 8 records
            // replaces the list with those 8.
            if (queryFitnessScoreList.data.current==1&&queryFitnessScoreList.data.records.isEmpty()){
                showEmpty(R.mipmap.no_data_lan,R.string.common_no_data,null)
            }else{
                if (queryFitnessScoreList.data.current==1){
                    showComplete()
                    adapter?.setList(queryFitnessScoreList.data.records)
                }else{
                    // Example: current 2 with 0 records calls loadNot, and addData then adds
                    // nothing.
                    if (queryFitnessScoreList.data.records.isEmpty()){
                        mSmartRefreshUtils.loadNot()
                    }
                    adapter?.addData(queryFitnessScoreList.data.records)
                }
            }
            // Runs for every 200 response, the empty-view case included, so the indicator never
            // stays spinning after a successful reply.
            mSmartRefreshUtils.success()
        } else {
            showComplete()
            mSmartRefreshUtils.success()
        }
    }

}
