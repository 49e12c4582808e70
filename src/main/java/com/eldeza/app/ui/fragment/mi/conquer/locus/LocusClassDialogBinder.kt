/*
 * Fills the team class dialog with a title showing the team name and member count, plus two tabs
 * (players and points) whose titles and fragments are appended to lists held by LocusAc and handed
 * to LocusAc.initViewPager. Both fragments get the teamId intent extra; the players tab also gets
 * the local position, and the points tab gets the leader and captain flags. The lists are only
 * appended to here, so LocusClassDialogLifecycle has to empty them on dismiss before the dialog is
 * bound again.
 */
package com.eldeza.app.ui.fragment.mi.conquer.locus

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.conquer.locus.fg.LocusPlayersFragment
import com.eldeza.app.ui.fragment.mi.conquer.locus.fg.LocusPointFragment
import com.eldeza.app.view.ViewPagerFixed
import com.eldeza.app.view.skin.SkinCompatSlidingTabLayout
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

internal class LocusClassDialogBinder(private val locusAc: LocusAc) :
    OnBindView<CustomDialog>(R.layout.dialog_locus_class) {
    override fun onBind(dialog: CustomDialog, v: View) {
        val tvTitle: TextView = v.findViewById(R.id.tvTitle)
        val viewPager: ViewPagerFixed = v.findViewById(R.id.viewPagerFixed)
        val ivClose: ImageView = v.findViewById(R.id.ivClose)
        val slidingTabLayout: SkinCompatSlidingTabLayout = v.findViewById(R.id.slidingTabLayout)
        // For three adventure entries the title reads like "Name(3)".
        tvTitle.text = locusAc.teamName + "(" + locusAc.adventureDataList?.data?.adventureDatas?.size + ")"

        locusAc.mTabTitles.add(locusAc.getString(R.string.conquer_locus_players))
        locusAc.mTabTitles.add(locusAc.getString(R.string.conquer_locus_point))
        val playersFragment = LocusPlayersFragment.create()
        val pointFragment = LocusPointFragment.create()
        // toString turns a missing teamId extra into the text "null" instead of failing.
        playersFragment.setTeamId(locusAc.intent.getStringExtra("teamId").toString(), locusAc.latLngLocal)
        pointFragment.setTeamId(locusAc.intent.getStringExtra("teamId").toString(), locusAc.isLeader, locusAc.isCaptain)
        locusAc.mFragments.add(playersFragment)
        locusAc.mFragments.add(pointFragment)
        val tabTitles: Array<String> = locusAc.mTabTitles.toTypedArray()
        locusAc.initViewPager(tabTitles, slidingTabLayout, viewPager)
        ivClose.setOnClickListener {
            viewPager.adapter = null
            dialog.dismiss()
        }
    }

}
