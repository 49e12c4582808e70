/*
 * Presenter for the swing-list fragment; adds nothing to BasePresenter.
 */
package com.eldeza.app.ui.fragment.mi.golf.detail.golfpractice.count

import com.eldeza.app.base.pre.BasePresenter

class GolfPracticeCountPresenter : BasePresenter<GolfPracticeCountView>()
