/*
 * Lets the edit-store presenter pass an error message to its screen.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.storemanage.editstore

import com.eldeza.app.base.view.BaseView

interface EditStoreAcView : BaseView {
    fun getError(message: String?)
}
