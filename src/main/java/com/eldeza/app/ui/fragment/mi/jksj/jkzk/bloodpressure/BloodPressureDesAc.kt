/*
 * Screen that creates its presenter and inflates ac_blood_pressure_des. Its listener, view and
 * data hooks are empty, so it shows the layout unchanged.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodpressure

import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity

class BloodPressureDesAc : BaseActivity<BloodPressureDesAcPresenter>(), BloodPressureDesAcView {

    override fun initPresenter(): BloodPressureDesAcPresenter {
        return BloodPressureDesAcPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_blood_pressure_des
    }

    override fun initListener() {
    }

    override fun initView() {
    }

    override fun loadData() {
    }
}
