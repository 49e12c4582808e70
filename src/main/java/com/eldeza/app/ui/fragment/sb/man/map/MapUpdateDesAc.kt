/*
 * An activity that only inflates the ac_map_update_des layout; it creates no presenter, and its
 * listener, view and data hooks do nothing.
 */
package com.eldeza.app.ui.fragment.sb.man.map

import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView

/**
 * 更新内容
 */
class MapUpdateDesAc : BaseActivity<BasePresenter<BaseView>>() {
    override fun getLayoutId(): Int {
        return R.layout.ac_map_update_des
    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun initListener() {
    }

    override fun initView() {
    }

    override fun loadData() {
    }
}
