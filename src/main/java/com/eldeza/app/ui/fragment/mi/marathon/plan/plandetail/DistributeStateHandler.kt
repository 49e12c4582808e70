/*
 * Handles a distribute-state result: closes the wait dialog, stores the data on the activity and
 * picks which dialog to show next.
 */
package com.eldeza.app.ui.fragment.mi.marathon.plan.plandetail

import android.text.TextUtils
import com.eldeza.app.ui.fragment.mi.marathon.plan.bean.DistributeStateData
import com.kongzue.dialogx.dialogs.WaitDialog

internal class DistributeStateHandler(private val ac: MarathonPlanDetailAc) : (DistributeStateData) -> Unit{
    override fun invoke(distributeStateData: DistributeStateData) {
        WaitDialog.dismiss()
        ac.distributeStateData = distributeStateData
        // A null or empty planMemberId leads to the choose-data dialog, shown only once planDetail
        // is loaded; any other value shows the stop-plan dialog.
        if (TextUtils.isEmpty(distributeStateData.planMemberId)) {
            if (ac.planDetail != null) {
                ac.showChooseDataDialog()
            }
        } else {
            ac.showStopPrePlanDialog()
        }
    }
}
