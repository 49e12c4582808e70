/*
 * Screen that only inflates R.layout.ac_slzq_desc. It creates no presenter, and its view, listener
 * and data hooks are empty, so all of its content comes from the layout.
 */
package com.eldeza.app.ui.fragment.sb.woman.slzq.desc

import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView

class SlzqDescAc : BaseActivity<BasePresenter<BaseView>>() {

    override fun getLayoutId(): Int {
        return R.layout.ac_slzq_desc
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
