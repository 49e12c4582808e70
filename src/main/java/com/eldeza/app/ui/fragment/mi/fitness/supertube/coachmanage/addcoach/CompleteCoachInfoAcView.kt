/*
 * Callbacks for CompleteCoachInfoAcPresenter: error text to show, and branch records, or null when
 * none were returned.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.addcoach

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.supertube.storemanage.storelist.bean.BranchStoreBean

interface CompleteCoachInfoAcView : BaseView {
    fun getError(message : String?)
    fun showSubBranchList(records : List<BranchStoreBean>?)
}
