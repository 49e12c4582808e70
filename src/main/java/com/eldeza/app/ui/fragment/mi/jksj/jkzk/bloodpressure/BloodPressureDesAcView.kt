/*
 * View contract for the description screen with no methods beyond BaseView.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodpressure

import com.eldeza.app.base.view.BaseView

interface BloodPressureDesAcView : BaseView {
}
