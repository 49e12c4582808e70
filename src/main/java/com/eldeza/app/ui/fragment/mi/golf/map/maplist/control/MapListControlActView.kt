/*
 * Empty view contract for the control screen, adding nothing to BaseView.
 */
package com.eldeza.app.ui.fragment.mi.golf.map.maplist.control

import com.eldeza.app.base.view.BaseView

interface MapListControlActView:BaseView{
}
