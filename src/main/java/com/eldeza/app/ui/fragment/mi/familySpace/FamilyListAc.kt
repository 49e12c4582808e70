/*
 * Family list activity that uses FamilyContract as its presenter and FamilyView as its view,
 * overriding each BaseActivity hook for layout, presenter, views, data and listeners.
 */
package com.eldeza.app.ui.fragment.mi.familySpace

import com.eldeza.app.base.ac.BaseActivity

class FamilyListAc : BaseActivity<FamilyContract>(), FamilyView {

    override fun getLayoutId(): Int {
        TODO("Not yet implemented")
    }

    override fun initPresenter(): FamilyContract {
        TODO("Not yet implemented")
    }

    override fun initView() {
        TODO("Not yet implemented")
    }

    override fun loadData() {
        TODO("Not yet implemented")
    }

    override fun initListener() {
        TODO("Not yet implemented")
    }


}
