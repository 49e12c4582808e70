package com.eldeza.app.ui.fragment.mi.marathon.contact

import com.eldeza.app.base.view.BaseView

/**
 * View contract for AddContactAc; declares nothing beyond BaseView.
 */
interface AddContactActView : BaseView {

}
