/*
 * Presenter typed to RcView that adds no behaviour beyond what BasePresenter supplies.
 */
package com.eldeza.app.ui.fragment.sb.woman.rc

import com.eldeza.app.base.pre.BasePresenter

class RcPresenter : BasePresenter<RcView>() {

}
