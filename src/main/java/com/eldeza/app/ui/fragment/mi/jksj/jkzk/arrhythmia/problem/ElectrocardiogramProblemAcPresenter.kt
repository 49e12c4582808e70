/*
 * Presenter typed to ElectrocardiogramProblemAcView, adding nothing to BasePresenter itself.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.problem

import com.eldeza.app.base.pre.BasePresenter

class ElectrocardiogramProblemAcPresenter : BasePresenter<ElectrocardiogramProblemAcView>() {

}
