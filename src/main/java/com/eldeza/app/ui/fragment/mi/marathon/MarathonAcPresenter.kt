/*
 * Empty presenter for MarathonAc; all behaviour comes from BasePresenter typed to MarathonActView.
 */
package com.eldeza.app.ui.fragment.mi.marathon

import com.eldeza.app.base.pre.BasePresenter

class MarathonAcPresenter : BasePresenter<MarathonActView>() {

}
