/*
 * Activity that names its layout resource and returns no presenter; its view, listener and data
 * hooks are empty, so it adds no behaviour of its own beyond that layout.
 */
package com.eldeza.app.ui.fragment.mi.jksj.bxzk.zdsyl

import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView

class LjzdsylAc : BaseActivity<BasePresenter<BaseView>>() {

    override fun initPresenter(): BasePresenter<BaseView>? {

        return null
    }

    override fun getLayoutId(): Int {

        return R.layout.ac_bxzk_ljzdsyl
    }

    override fun initView() {
    }

    override fun initListener() {
    }

    override fun loadData() {

    }

}
