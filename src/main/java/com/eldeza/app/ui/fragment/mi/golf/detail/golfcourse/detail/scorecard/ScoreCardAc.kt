/*
 * Landscape activity that shows a golf scorecard in a two-column grid, filled only from intent
 * extras. initView forces landscape and attaches the adapter; loadData reads the hole rows and the
 * two subtotal and total entries, then passes them to the adapter. Its presenter and view contract
 * add nothing.
 */
package com.eldeza.app.ui.fragment.mi.golf.detail.golfcourse.detail.scorecard

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ui.fragment.mi.golf.adapter.GolfScoreAdapter
import com.eldeza.app.ui.fragment.mi.golf.detail.golfcourse.bean.GolfCourseDetailBean
import com.eldeza.app.ui.fragment.mi.golf.detail.golfcourse.detail.bean.GolfScoreCardBean

class ScoreCardAc  : BaseActivity<ScoreCardPresenter>() ,ScoreCardView{
    override fun getLayoutId(): Int {
       return R.layout.ac_golf_score_card_detail
    }

    override fun initPresenter(): ScoreCardPresenter {
        return ScoreCardPresenter()
    }

    override fun initView() {
        // Forces landscape before the list is laid out.
        ScreenUtils.setLandscape(this)
        findViewById<RecyclerView>(R.id.rvScoreCard).layoutManager = GridLayoutManager(applicationContext, 2)
        findViewById<RecyclerView>(R.id.rvScoreCard).adapter = adapter
    }
    /**
     * Built when the activity is constructed, so it exists before initView attaches it.
     */
    private val adapter = GolfScoreAdapter(1)
    private lateinit var dividedLists: List<GolfScoreCardBean>
    override fun loadData() {
        // All four extras must be present: a missing one comes back null and the non-null cast
        // throws.
        dividedLists = intent.getSerializableExtra("dataList") as List<GolfScoreCardBean>
        val firstSubTotalBean = intent.getSerializableExtra("firstSubTotalVO") as GolfCourseDetailBean.GolfCourseDetailData.SubTotalEntity
        val secondSubTotalBean = intent.getSerializableExtra("secondSubTotalVO") as GolfCourseDetailBean.GolfCourseDetailData.SubTotalEntity
        val totalBean = intent.getSerializableExtra("totalVO") as GolfCourseDetailBean.GolfCourseDetailData.TotalEntity
        // Totals are handed over before setList supplies the rows.
        adapter.setTotalData(firstSubTotalBean,secondSubTotalBean,totalBean)
      adapter.setList(dividedLists)

    }

    override fun initListener() {

    }
}
