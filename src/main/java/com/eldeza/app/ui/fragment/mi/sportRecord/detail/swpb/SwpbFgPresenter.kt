/*
 * Declares a presenter for SwpbFgView that adds nothing to BasePresenter.
 */
package com.eldeza.app.ui.fragment.mi.sportRecord.detail.swpb

import com.eldeza.app.base.pre.BasePresenter

class SwpbFgPresenter : BasePresenter<SwpbFgView>()
