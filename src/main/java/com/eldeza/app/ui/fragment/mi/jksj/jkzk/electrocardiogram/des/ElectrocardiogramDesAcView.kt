/*
 * View contract for ElectrocardiogramDesAc, declaring nothing beyond BaseView.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.des

import com.eldeza.app.base.view.BaseView

interface ElectrocardiogramDesAcView: BaseView {
}
