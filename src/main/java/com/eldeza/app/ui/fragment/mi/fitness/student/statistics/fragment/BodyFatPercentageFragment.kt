/*
 * Shows one learner's body-fat-rate records as a paged list. The records are fetched through
 * StatisticsFragmentPresenter and drawn by a BodyFatPercentagedapter set to type 2. The learner id
 * is stored by setData and passed to queryFitnessFatRateList from three places: loadData and
 * pull-to-refresh pass true, and load-more passes false. Results return through the
 * StatisticsFragmentView callback queryFitnessFatRateList, which chooses between the empty view,
 * replacing the list and appending to it. The BMI and score callbacks do nothing here.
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

class BodyFatPercentageFragment :BaseFragment<StatisticsFragmentPresenter>(),StatisticsFragmentView, StatusAction {
    private  var adapter: BodyFatPercentagedapter?=null   //适配器
    private lateinit var mSmartRefreshUtils: SmartRefreshUtils
    /**
     * Sent unchanged with every query and changed only by setData, so setData must run before
     * loadData for the first request to carry the learner.
     */
    private  var learnerId:String=""


    companion object{
        @JvmStatic
        fun create( ): BodyFatPercentageFragment {
            val bodyFatPercentageFragment = BodyFatPercentageFragment()
            return bodyFatPercentageFragment
        }
    }

    override fun getStatusLayout(): StatusLayout {
        return requireView().findViewById(R.id.msv)
    }

    /**
     * Reacts only to errors tagged queryFitnessFatRateList and does not display the message;
     * errors with any other type leave the loading view and refresh state untouched.
     */
    override fun getError(message: String?, type: String) {
        if (type=="queryFitnessFatRateList"){
            showComplete()
            mSmartRefreshUtils.success()
        }
    }

    override fun initView() {
        // mSmartRefreshUtils is lateinit and assigned only here, so initListen, getError and the
        // response callback throw if they run before initView.
        mSmartRefreshUtils = SmartRefreshUtils.with(requireView().findViewById<SmartRefreshLayout>(R.id.srl))
        mSmartRefreshUtils.pureScrollMode()
        adapter= BodyFatPercentagedapter().apply { setType(2) }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        // A transparent divider dp_14 high works purely as vertical spacing between items.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(context)
                .color(resources.getColor(R.color.transparent))
                .sizeResId(R.dimen.dp_14)
                .build()
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter=adapter
    }

    override fun onVisible() {
        super<BaseFragment>.onVisible()
    }

    override fun loadData() {
        // The loading view stays up until queryFitnessFatRateList or getError replaces it.
        showLoading()
        setBackground(resources.getColor(R.color.white))
        presenter.queryFitnessFatRateList(true,learnerId)
    }

    override fun getLayoutRes(): Int = R.layout.fg_fitness_score_list


    override fun initPresenter(): StatisticsFragmentPresenter =StatisticsFragmentPresenter()

    override fun initListen() {
        mSmartRefreshUtils.setRefreshListener(object : SmartRefreshUtils.RefreshListener {
            override fun onRefresh() {
                presenter.queryFitnessFatRateList(true,learnerId)
            }
        })
        mSmartRefreshUtils.setLoadMoreListener(object : SmartRefreshUtils.LoadMoreListener {
            override fun onLoadMore() {
                presenter.queryFitnessFatRateList(false,learnerId)
            }
        })
    }

    fun setData(learnerId:String){
        this.learnerId=learnerId
    }
    override fun queryFitnessBmiList(queryFitnessBmiList: QueryFitnessBmiList) {

    }

    override fun queryFitnessFatRateList(queryFitnessFatRateList: QueryFitnessFatRateList) {
        // A non-200 response leaves the list as it was and only hides the loading view and ends
        // the refresh state.
        if (queryFitnessFatRateList.code==200){
            // Example: a response with current 1 and 0 records shows the empty view, while current
            // 1 with 10 records replaces the list with those 10.
            if (queryFitnessFatRateList.data.current==1&&queryFitnessFatRateList.data.records.isEmpty()){
                showEmpty(R.mipmap.no_data_lan,R.string.common_no_data,null)
            }else{
                if (queryFitnessFatRateList.data.current==1){
                    showComplete()
                    adapter?.setList(queryFitnessFatRateList.data.records)
                }else{
                    // Example: current 3 with 0 records calls loadNot, then appends nothing.
                    if (queryFitnessFatRateList.data.records.isEmpty()){
                        mSmartRefreshUtils.loadNot()
                    }
                    adapter?.addData(queryFitnessFatRateList.data.records)
                }
            }
            // Reached on every 200 response, including the empty-view case, so the refresh or
            // load-more indicator always ends.
            mSmartRefreshUtils.success()
        } else {
            showComplete()
            mSmartRefreshUtils.success()
        }
    }

    override fun queryFitnessScoreList(queryFitnessScoreList: QueryFitnessScoreList) {

    }

}
