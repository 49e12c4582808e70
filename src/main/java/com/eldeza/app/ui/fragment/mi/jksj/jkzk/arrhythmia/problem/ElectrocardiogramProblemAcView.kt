/*
 * View contract for the electrocardiogram question presenter; declares nothing beyond BaseView.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.problem

import com.eldeza.app.base.view.BaseView

interface ElectrocardiogramProblemAcView : BaseView
