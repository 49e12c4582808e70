/*
 * Family screen presenter bound to FamilyView, adding no members of its own.
 */
package com.eldeza.app.ui.fragment.mi.familySpace

import com.eldeza.app.base.pre.BasePresenter

class FamilyContract: BasePresenter<FamilyView>() {

}
