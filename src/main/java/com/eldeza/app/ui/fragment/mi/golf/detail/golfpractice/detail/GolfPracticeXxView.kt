/*
 * View contract for the session summary fragment, adding nothing to BaseView.
 */
package com.eldeza.app.ui.fragment.mi.golf.detail.golfpractice.detail

import com.eldeza.app.base.view.BaseView

interface GolfPracticeXxView : BaseView
