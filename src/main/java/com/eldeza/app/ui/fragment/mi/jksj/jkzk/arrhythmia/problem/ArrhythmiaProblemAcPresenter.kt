/*
 * Presenter for the arrhythmia question screen, adding nothing to BasePresenter.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.problem

import com.eldeza.app.base.pre.BasePresenter

class ArrhythmiaProblemAcPresenter : BasePresenter<ArrhythmiaProblemAcView>() {

}
