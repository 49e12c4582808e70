/*
 * Displays the ac_jkzk_ljsm layout with no presenter, since initPresenter returns null, and its
 * view, data and listener hooks have empty bodies.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.sm

import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView

class LjsmAc : BaseActivity<BasePresenter<BaseView>>() {

    override fun getLayoutId(): Int = R.layout.ac_jkzk_ljsm

    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun initView() {

    }

    override fun loadData() {
    }

    override fun initListener() {
    }

}
