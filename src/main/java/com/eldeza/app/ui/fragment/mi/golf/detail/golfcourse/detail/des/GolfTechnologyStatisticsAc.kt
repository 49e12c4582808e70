package com.eldeza.app.ui.fragment.mi.golf.detail.golfcourse.detail.des

import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView

/**
 * Screen that only supplies its layout to the base activity. It has no presenter, and all setup
 * hooks are empty, so what it shows is whatever the layout holds.
 */
class GolfTechnologyStatisticsAc: BaseActivity<BasePresenter<BaseView>>() {
    override fun initView() {
    }

    override fun loadData() {

    }

    override fun initListener() {
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_golf_course_technology_statistics
    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        return null;
    }

}
