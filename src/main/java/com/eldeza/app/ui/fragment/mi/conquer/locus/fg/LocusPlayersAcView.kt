/*
 * Callbacks the players presenter makes into its screen: a load error, the fetched adventure data
 * list, or a visibility change's result.
 */
package com.eldeza.app.ui.fragment.mi.conquer.locus.fg

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.conquer.bean.AdventureDataList
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete

interface LocusPlayersAcView : BaseView {
    fun getError(message: String?)

    fun adventureDataList(adventureDataList: AdventureDataList)

    fun displaySettings(trainerDelete: TrainersDelete)
}
