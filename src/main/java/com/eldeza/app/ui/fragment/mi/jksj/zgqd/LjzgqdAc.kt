/*
 * Shows the ac_ljzgqd layout as a screen with no presenter, and its setup, listener and loading
 * hooks are empty.
 */
package com.eldeza.app.ui.fragment.mi.jksj.zgqd

import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView

class LjzgqdAc : BaseActivity<BasePresenter<BaseView>>() {

    override fun getLayoutId(): Int = R.layout.ac_ljzgqd

    override fun initPresenter(): BasePresenter<BaseView>? = null

    override fun initView() {
    }

    override fun initListener() {
    }

    override fun loadData() {
    }
}
