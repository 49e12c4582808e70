/*
 * Presenter bound to ApneaProblemAcView, adding nothing beyond BasePresenter.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.apnea.problem

import com.eldeza.app.base.pre.BasePresenter

class ApneaProblemAcPresenter :BasePresenter<ApneaProblemAcView>(){

}
