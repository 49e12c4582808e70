/*
 * Shows the ac_jkzk_ljxl layout and nothing more. Every lifecycle hook is empty and initPresenter
 * returns null, so the screen has no presenter, listeners or data loading.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.xl

import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView

class LjxlAc : BaseActivity<BasePresenter<BaseView>>() {
    override fun getLayoutId(): Int = R.layout.ac_jkzk_ljxl

    override fun initView() {}
    override fun initListener() {}
    override fun loadData() {}

    override fun initPresenter(): BasePresenter<BaseView>? = null
}
