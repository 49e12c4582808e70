/*
 * On dismiss of the class dialog, detaches the activity's pager adapter, removes every fragment in
 * LocusAc.mFragments in one transaction and empties both tab lists, so the next bind starts from
 * empty lists.
 */
package com.eldeza.app.ui.fragment.mi.conquer.locus

import androidx.fragment.app.FragmentTransaction
import com.eldeza.app.R
import com.eldeza.app.view.ViewPagerFixed
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback

internal class LocusClassDialogLifecycle(private val locusAc: LocusAc) :
    DialogLifecycleCallback<CustomDialog>() {
    override fun onDismiss(dialog: CustomDialog) {
        super.onDismiss(dialog)
        val viewPager = locusAc.findViewById<ViewPagerFixed>(R.id.viewPagerFixed)
        viewPager.adapter = null

        val transaction: FragmentTransaction = locusAc.supportFragmentManager.beginTransaction()
        for (fragment in locusAc.mFragments) {
            transaction.remove(fragment)
        }
        // commitAllowingStateLoss lets the removal go through even after the activity state has
        // been saved.
        transaction.commitAllowingStateLoss()
        locusAc.mTabTitles.clear()
        locusAc.mFragments.clear()
    }

}
