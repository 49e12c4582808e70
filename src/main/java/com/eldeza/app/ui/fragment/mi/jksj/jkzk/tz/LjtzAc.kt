/*
 * Shows the ac_jkzk_ljtz layout as a plain screen: it has no presenter, and its view, listener and
 * data hooks are empty.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.tz

import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView

class LjtzAc : BaseActivity<BasePresenter<BaseView>>() {
    override fun getLayoutId(): Int {
        return R.layout.ac_jkzk_ljtz
    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        // Returning null runs this screen without a presenter.
        return null
    }

    override fun initView() {

    }

    override fun initListener() {

    }

    override fun loadData() {

    }

}
