/*
 * View contract for the blood sugar detail screen, declaring nothing beyond BaseView.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodsugar.detail

import com.eldeza.app.base.view.BaseView

interface BloodSugarDetailAcView : BaseView {

}
