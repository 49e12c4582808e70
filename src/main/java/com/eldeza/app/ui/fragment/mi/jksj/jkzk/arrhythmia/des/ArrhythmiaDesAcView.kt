/*
 * View contract for ArrhythmiaDesAc, declaring nothing beyond what BaseView requires.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.des

import com.eldeza.app.base.view.BaseView

interface ArrhythmiaDesAcView : BaseView {
}
