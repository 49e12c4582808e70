/*
 * Mutable holder for one question's text, used by both question adapters.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.problem.bean

data class ElectrocardiogramProblemBean(var problem:String?="")
