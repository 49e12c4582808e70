/*
 * View contract implemented by ApneaDesAc that declares nothing beyond BaseView.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.apnea.des

import com.eldeza.app.base.view.BaseView

interface ApneaDesAcView : BaseView {
}
