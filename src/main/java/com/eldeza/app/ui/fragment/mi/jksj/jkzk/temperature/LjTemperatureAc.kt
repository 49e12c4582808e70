/*
 * Screen that only inflates the ac_jkzk_ljtw layout, with no presenter, data loading or listeners
 * attached.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.temperature

import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView

class LjTemperatureAc : BaseActivity<BasePresenter<BaseView>>() {
    override fun getLayoutId(): Int {
        return R.layout.ac_jkzk_ljtw
    }

    /**
     * Returning null leaves the activity without a presenter, so nothing here issues requests.
     */
    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun initView() {

    }

    override fun loadData() {

    }

    override fun initListener() {


    }


}
