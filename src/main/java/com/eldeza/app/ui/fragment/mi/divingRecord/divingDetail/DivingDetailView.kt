/*
 * View contract the dive detail activity implements; it declares nothing beyond BaseView.
 */
package com.eldeza.app.ui.fragment.mi.divingRecord.divingDetail

import com.eldeza.app.base.view.BaseView

interface DivingDetailView : BaseView {
}
