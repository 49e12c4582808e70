/*
 * Lets the presenter report a failed branch info load.
 */
package com.eldeza.app.ui.fragment.mi.fitness.storesteward

import com.eldeza.app.base.view.BaseView

interface StoreStewardAcView : BaseView {
    fun getError(message: String?)
}
