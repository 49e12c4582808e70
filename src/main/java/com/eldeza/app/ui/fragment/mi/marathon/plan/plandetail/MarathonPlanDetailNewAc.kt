/*
 * Activity that inflates the plan detail layout and sets its week list to scroll horizontally. It
 * has no presenter, because initPresenter returns null.
 */
package com.eldeza.app.ui.fragment.mi.marathon.plan.plandetail

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView

class MarathonPlanDetailNewAc : BaseActivity<BasePresenter<BaseView>>() {

    override fun getLayoutId(): Int {
        return R.layout.ac_marathon_plan_detail
    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun loadData() {

    }

    override fun initView() {
        // This assumes the layout holds a RecyclerView with id week; if it doesn't, assigning the
        // layoutManager fails.
        val week = findViewById<RecyclerView>(R.id.week)
        week.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

    }

    override fun initListener() {

    }

}
