package com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.detail.symptom

import com.eldeza.app.base.view.BaseView

/**
 * 症状管理
 */
interface SymptomsControlAcView : BaseView {

}
