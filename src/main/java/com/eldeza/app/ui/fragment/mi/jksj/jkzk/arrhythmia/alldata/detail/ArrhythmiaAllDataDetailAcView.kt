/*
 * View contract for the day-detail screen, declaring nothing beyond BaseView.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.alldata.detail

import com.eldeza.app.base.view.BaseView

interface ArrhythmiaAllDataDetailAcView : BaseView
