/*
 * Screen that shows the ac_apnea_des layout and uses an ApneaDesAcPresenter it creates for itself.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.apnea.des

import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity

class ApneaDesAc : BaseActivity<ApneaDesAcPresenter>(), ApneaDesAcView {
    /**
     * Builds a new presenter on every call rather than reusing one.
     */
    override fun initPresenter(): ApneaDesAcPresenter {
        return ApneaDesAcPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_apnea_des
    }

    override fun initView() {
    }

    override fun initListener() {
    }

    override fun loadData() {
    }
}
