/*
 * Activity that only inflates the ac_jkzk_xz layout. Its loading, listener and view setup hooks
 * are empty, and initPresenter returns null, leaving it without a presenter.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodlipid

import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView

class LjBloodLipidAc : BaseActivity<BasePresenter<BaseView>>() {
    override fun loadData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.ac_jkzk_xz
    }

    override fun initListener() {

    }

    override fun initView() {
    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }
}
