/*
 * Shows the ac_jkzk_ljxybhd layout as a plain activity, with no presenter and no view setup,
 * listeners or data loading.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.xybhd

import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView

class LjxybhdAc : BaseActivity<BasePresenter<BaseView>>() {
    override fun getLayoutId(): Int {
        return R.layout.ac_jkzk_ljxybhd
    }

    /**
     * Returning null means this screen has no presenter to attach.
     */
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
