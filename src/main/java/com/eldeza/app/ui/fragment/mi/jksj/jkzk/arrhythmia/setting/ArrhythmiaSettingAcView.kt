/*
 * View contract for the arrhythmia settings screen, declaring nothing beyond BaseView.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.setting

import com.eldeza.app.base.view.BaseView

interface ArrhythmiaSettingAcView :BaseView {
}
