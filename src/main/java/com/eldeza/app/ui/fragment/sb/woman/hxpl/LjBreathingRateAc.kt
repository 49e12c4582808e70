/*
 * Shows the breathing-rate screen from layout ac_ljhxpl. It has no presenter, and its view,
 * listener and load hooks do nothing.
 */
package com.eldeza.app.ui.fragment.sb.woman.hxpl

import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView

//呼吸频率界面
class LjBreathingRateAc : BaseActivity<BasePresenter<BaseView>>() {

    override fun getLayoutId(): Int=R.layout.ac_ljhxpl
    override fun initPresenter(): BasePresenter<BaseView>? =null

    override fun initView() {
    }
    override fun initListener() {
    }
    override fun loadData() {
    }
}
