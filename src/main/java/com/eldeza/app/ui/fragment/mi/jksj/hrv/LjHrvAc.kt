/*
 * Activity that only supplies the ac_jkzk_ljhrv layout; its view setup, listener and data-loading
 * hooks are empty, and initPresenter returns null, so this screen creates no presenter.
 */
package com.eldeza.app.ui.fragment.mi.jksj.hrv

import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView

//HRV
class LjHrvAc:BaseActivity<BasePresenter<BaseView>>() {
    override fun getLayoutId(): Int {
        return R.layout.ac_jkzk_ljhrv
    }

    override fun initView() {
    }

    override fun initListener() {
    }

    override fun loadData() {
    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

}
