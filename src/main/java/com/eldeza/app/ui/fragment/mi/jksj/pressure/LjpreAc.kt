/*
 * Hosts a screen that only inflates R.layout.ac_jkzk_ljpre; it creates no presenter, and its view,
 * listener and data hooks do nothing.
 */
package com.eldeza.app.ui.fragment.mi.jksj.pressure

import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView

class LjpreAc : BaseActivity<BasePresenter<BaseView>>() {

    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun getLayoutId() = R.layout.ac_jkzk_ljpre

    override fun initView() {

    }

    override fun initListener() {
    }

    override fun loadData() {
    }
}
