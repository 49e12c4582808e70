/*
 * Presenter for the day-detail screen, adding nothing to BasePresenter.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.alldata.detail

import com.eldeza.app.base.pre.BasePresenter

class ArrhythmiaAllDataDetailAcPresenter : BasePresenter<ArrhythmiaAllDataDetailAcView?>()
