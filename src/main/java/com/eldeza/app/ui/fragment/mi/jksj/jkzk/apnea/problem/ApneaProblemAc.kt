/*
 * Shows the ac_apnea_problem layout through the shared activity base and pairs it with its own
 * presenter; the view, data and listener setup steps do nothing yet.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.apnea.problem

import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity

class ApneaProblemAc :BaseActivity<ApneaProblemAcPresenter>(),ApneaProblemAcView{
    override fun initPresenter(): ApneaProblemAcPresenter =  ApneaProblemAcPresenter()
    //获取布局Id
    override fun getLayoutId(): Int = R.layout.ac_apnea_problem
    //初始化View
    override fun initView() {

    }
    //加载数据
    override fun loadData() {

    }
    //初始化监听
    override fun initListener() {

    }

}
