/*
 * Presenter for ApneaDesAcView that adds no members beyond BasePresenter.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.apnea.des

import com.eldeza.app.base.pre.BasePresenter

class ApneaDesAcPresenter : BasePresenter<ApneaDesAcView>() {
}
