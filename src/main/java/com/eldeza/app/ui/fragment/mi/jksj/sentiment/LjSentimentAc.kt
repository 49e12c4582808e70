/*
 * An activity that shows the ac_jkzk_ljsent layout without a presenter; its data loading, view
 * setup and listener hooks all do nothing.
 */
package com.eldeza.app.ui.fragment.mi.jksj.sentiment

import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView

class LjSentimentAc : BaseActivity<BasePresenter<BaseView>>() {

    override fun getLayoutId(): Int {
        return R.layout.ac_jkzk_ljsent
    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun loadData() {
    }

    override fun initView() {
    }

    override fun initListener() {
    }
}
