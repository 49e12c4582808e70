/*
 * View contract for the arrhythmia question screen, declaring nothing beyond BaseView.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.problem

import com.eldeza.app.base.view.BaseView

interface ArrhythmiaProblemAcView : BaseView {


}
