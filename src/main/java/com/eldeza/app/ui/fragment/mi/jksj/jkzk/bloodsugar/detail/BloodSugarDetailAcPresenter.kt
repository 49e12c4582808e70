/*
 * Presenter for the blood sugar detail screen, with nothing added beyond BasePresenter.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodsugar.detail

import com.eldeza.app.base.pre.BasePresenter

class BloodSugarDetailAcPresenter : BasePresenter<BloodSugarDetailAcView>() {
}
