/*
 * Shows two vertical lists, chuji and banma, each backed by a MarathonPlanListAdapter over fixed
 * lists of empty strings: three rows and one row. No presenter is created and no data is loaded,
 * so what the lists show comes only from the adapters and the ac_marathon_plan_list layout.
 */
package com.eldeza.app.ui.fragment.mi.marathon.plan.planlist

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eldeza.app.R
import com.eldeza.app.adapter.MarathonPlanListAdapter
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView

class MarathonPlanListNewAc : BaseActivity<BasePresenter<BaseView>>() {
    override fun initView() {

        val plan_chuji = arrayListOf("", "", "")
        val plan_banma = arrayListOf("")
        // Each adapter gets its own list, so the two RecyclerViews keep separate row counts.
        val plan_chuji_adapter = MarathonPlanListAdapter(plan_chuji)
        val plan_banma_adapter = MarathonPlanListAdapter(plan_banma)

        val chuji_manager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val banma_manager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.chuji).layoutManager = chuji_manager
        findViewById<RecyclerView>(R.id.chuji).adapter = plan_chuji_adapter

        findViewById<RecyclerView>(R.id.banma).layoutManager = banma_manager
        findViewById<RecyclerView>(R.id.banma).adapter = plan_banma_adapter
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_marathon_plan_list
    }

    override fun loadData() {

    }

    /**
     * Returning null leaves the activity without a presenter, which fits the empty loadData and
     * initListener.
     */
    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun initListener() {
    }
}
