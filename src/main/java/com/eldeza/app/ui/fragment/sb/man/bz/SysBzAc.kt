/*
 * Shows a screen built only from the ac_sysbz layout; it has no presenter, and its view, listener
 * and data-loading hooks do nothing.
 */
package com.eldeza.app.ui.fragment.sb.man.bz

import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView

class SysBzAc : BaseActivity<BasePresenter<BaseView>>() {
    override fun getLayoutId(): Int {
        return R.layout.ac_sysbz
    }

    /**
     * No presenter is supplied for this screen.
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
