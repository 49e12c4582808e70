package com.eldeza.app.ui.fragment.mi.marathon.contact

import com.eldeza.app.base.pre.BasePresenter

/**
 * Adds nothing beyond BasePresenter; AddContactAc creates it in initPresenter.
 */
class AddContactAcPresenter : BasePresenter<AddContactActView>() {

}
