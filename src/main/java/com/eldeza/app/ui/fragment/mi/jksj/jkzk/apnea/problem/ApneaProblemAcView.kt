/*
 * View contract for the apnea problem screen, declaring nothing beyond BaseView.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.apnea.problem

import com.eldeza.app.base.view.BaseView

interface ApneaProblemAcView :BaseView{
}
