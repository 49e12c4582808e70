/*
 * Presenter for the dive detail screen; it adds nothing to BasePresenter.
 */
package com.eldeza.app.ui.fragment.mi.divingRecord.divingDetail

import com.eldeza.app.base.pre.BasePresenter

class DivingDetailPresenter : BasePresenter<DivingDetailView>() {
}
