/*
 * Activity that binds the ac_electrocardiogram_des_1 layout to an ElectrocardiogramDes1AcPresenter
 * through the BaseActivity hooks for presenter, layout, listeners, views and data.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.des

import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity

class ElectrocardiogramDes1Ac  : BaseActivity<ElectrocardiogramDes1AcPresenter>(), ElectrocardiogramDes1AcView {

    /**
     * Builds a new presenter on every call.
     */
    override fun initPresenter(): ElectrocardiogramDes1AcPresenter {
        return ElectrocardiogramDes1AcPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_electrocardiogram_des_1
    }

    override fun initListener() {

    }

    override fun initView() {

    }

    override fun loadData() {

    }
}
