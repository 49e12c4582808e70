/*
 * Empty view contract; ScoreCardAc implements it without extra callbacks.
 */
package com.eldeza.app.ui.fragment.mi.golf.detail.golfcourse.detail.scorecard

import com.eldeza.app.base.view.BaseView

interface ScoreCardView : BaseView {


}
