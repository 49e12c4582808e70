/*
 * Presenter for the description screen that adds nothing to BasePresenter.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodpressure

import com.eldeza.app.base.pre.BasePresenter

class BloodPressureDesAcPresenter : BasePresenter<BloodPressureDesAcView>() {
}
