/*
 * Shows the ac_hdtj_jbyl layout and nothing more. initPresenter returns null, and the view, data
 * and listener hooks are empty, so this class itself makes no requests and binds no listeners.
 */
package com.eldeza.app.ui.fragment.mi.jksj.hdtj.bs

import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView

class JbylAc : BaseActivity<BasePresenter<BaseView>>() {
    override fun getLayoutId(): Int {
        return R.layout.ac_hdtj_jbyl
    }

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
