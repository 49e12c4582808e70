/*
 * Shows an account-deletion notice screen whose one debounced button opens ZxzhAc, where the code
 * and removal steps run.
 */
package com.eldeza.app.ui.fragment.mi.sz.zczh

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClickUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.view.skin.SkinCompatShapeButton

class ZxzhAcTs : BaseActivity<BasePresenter<BaseView?>?>() {

    override fun getLayoutId(): Int {
        return R.layout.ac_zczhts
    }

    override fun initView() {
        BarUtils.transparentNavBar(this)
    }

    override fun loadData() {
    }

    override fun initListener() {
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatShapeButton>(R.id.shaSqzx), 1000) {
            ActivityUtils.startActivity(ZxzhAc::class.java)
        }
    }

    /**
     * Returns null; this screen makes no requests, so it needs no presenter.
     */
    override fun initPresenter(): BasePresenter<BaseView?>? {
        return null
    }
}
