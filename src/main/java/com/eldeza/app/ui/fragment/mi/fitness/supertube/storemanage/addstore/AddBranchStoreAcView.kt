/*
 * View contract that lets the presenter report error messages to the screen.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.storemanage.addstore

import com.eldeza.app.base.view.BaseView

/**
 * Description: 新增分店
 */
interface AddBranchStoreAcView : BaseView {
    fun getError(message: String?)
}
