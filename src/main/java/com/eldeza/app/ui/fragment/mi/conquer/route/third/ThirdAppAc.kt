/*
 * Shows a fixed layout whose action-bar left icon closes the screen; it needs no presenter, so
 * initPresenter returns null, and the resume, view and data hooks add nothing beyond the base
 * class.
 */
package com.eldeza.app.ui.fragment.mi.conquer.route.third

import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import per.goweii.actionbarex.common.ActionBarCommon

class ThirdAppAc : BaseActivity<BasePresenter<BaseView>>() {
    private val TAG: String = "ThirdAppAc"
    override fun onResume() {
        super.onResume()

    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun initListener() {
        val abc = findViewById<ActionBarCommon>(R.id.abc)
        abc.setOnLeftIconClickListener {
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_route_third;
    }

    override fun initView() {
    }

    override fun loadData() {
    }
}
