/*
 * View contract for the apnea setting screen, declaring nothing beyond BaseView.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.apnea.setting

import com.eldeza.app.base.view.BaseView

interface ApneaSettingAcView :BaseView{
}
