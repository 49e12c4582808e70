/*
 * Holds the selection logic for the control screen: setChoose writes one flag onto every club, and
 * getChooseList returns only the chosen ones. Both pass a null list through unchanged.
 */
package com.eldeza.app.ui.fragment.mi.golf.map.maplist.control

import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean.GolfClubBean

class MapListControlAcPresenter:BasePresenter<MapListControlActView>() {

    fun setChoose(chooseAll: Boolean, data: MutableList<GolfClubBean>?) {
        data?.forEach {
            it.isChoose = chooseAll
        }
    }

    fun getChooseList(data: MutableList<GolfClubBean>?): List<GolfClubBean>? {

        return data?.filter { it.isChoose }

    }

}
