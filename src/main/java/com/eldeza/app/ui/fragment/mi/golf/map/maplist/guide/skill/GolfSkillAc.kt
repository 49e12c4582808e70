/*
 * Shows the ac_golf_skill layout as a static screen with no presenter, and its view, data and
 * listener setup hooks do nothing.
 */
package com.eldeza.app.ui.fragment.mi.golf.map.maplist.guide.skill

import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView

class GolfSkillAc : BaseActivity<BasePresenter<BaseView?>?>() {
    override fun getLayoutId(): Int {
        return R.layout.ac_golf_skill
    }

    override fun initPresenter(): BasePresenter<BaseView?>? {
        return null
    }

    override fun initView() {}
    override fun loadData() {}
    override fun initListener() {}
}
