/*
 * Callbacks the edit-coach presenter uses to report errors and deliver the branch list, which is
 * null when empty.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.editcoach

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.supertube.storemanage.storelist.bean.BranchStoreBean

interface EditCoachAcView : BaseView {
    fun getError(message: String?)
    fun showSubBranchList(records: List<BranchStoreBean>?)
}
