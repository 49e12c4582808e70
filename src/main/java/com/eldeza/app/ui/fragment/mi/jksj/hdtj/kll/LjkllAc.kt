/*
 * Shows the R.layout.ac_hdtj_ljkll layout and nothing more. Its view, listener and data hooks are
 * empty, and initPresenter returns null, so no presenter is attached.
 */
package com.eldeza.app.ui.fragment.mi.jksj.hdtj.kll

import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView

class LjkllAc : BaseActivity<BasePresenter<BaseView>>() {
    override fun getLayoutId(): Int {
        return R.layout.ac_hdtj_ljkll
    }

    override fun initView() {
    }

    override fun initListener() {
    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun loadData() {
    }
}
