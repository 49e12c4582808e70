/*
 * Activity that only inflates ac_jkzk_ljuricacid; its load, view and listener hooks do nothing and
 * initPresenter returns null, so it runs without a presenter.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.uricacid

import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView

class LjUricAcidAc : BaseActivity<BasePresenter<BaseView>>() {
    override fun getLayoutId(): Int {
        return R.layout.ac_jkzk_ljuricacid
    }

    override fun loadData() {
    }

    override fun initView() {
    }

    override fun initListener() {

    }

    override fun initPresenter(): BasePresenter<BaseView>?  = null


}
