/*
 * Screen that inflates ac_arrhythmia_des through BaseActivity and creates its own
 * ArrhythmiaDesAcPresenter; its listener, view and data hooks are empty.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.des

import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity

class ArrhythmiaDesAc:BaseActivity<ArrhythmiaDesAcPresenter>(),ArrhythmiaDesAcView {
    override fun initPresenter(): ArrhythmiaDesAcPresenter {
        return ArrhythmiaDesAcPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_arrhythmia_des
    }

    override fun initListener() {
    }

    override fun initView() {
    }

    /**
     * Nothing is loaded here, so the screen shows only what the layout defines.
     */
    override fun loadData() {
    }
}
