/*
 * Shows the ac_golf_practice_technology_statistics layout as a screen with no presenter, because
 * initPresenter returns null, and its view, listener and loading hooks are all empty.
 */
package com.eldeza.app.ui.fragment.mi.golf.detail.golfpractice.detail.des

import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView

class GolfPracticeTechnologyStatisticsAc : BaseActivity<BasePresenter<BaseView>>() {
    override fun getLayoutId(): Int {
        return R.layout.ac_golf_practice_technology_statistics
    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun initView() {

    }

    override fun initListener() {

    }

    override fun loadData() {

    }
}
