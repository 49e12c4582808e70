/*
 * Groups electrocardiogram history records under an optional time label, with an expanded flag.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.bean

import java.io.Serializable

/**
 * Each instance starts collapsed, with its own new empty mutable list.
 */
data class ElectrocardiogramHistoryMothItem(var time:String ?=null,var data : MutableList<ElectrocardiogramHistoryData> = mutableListOf(),var isExpend : Boolean = false) : Serializable{
}
