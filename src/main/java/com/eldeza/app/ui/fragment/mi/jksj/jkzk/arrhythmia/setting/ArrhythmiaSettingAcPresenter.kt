/*
 * Presenter for the arrhythmia settings screen, adding nothing to BasePresenter.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.setting

import com.eldeza.app.base.pre.BasePresenter

class ArrhythmiaSettingAcPresenter : BasePresenter<ArrhythmiaSettingAcView>() {

}
