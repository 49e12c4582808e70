/*
 * Mutable pair of non-null strings: a name and a time.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.alldata.detail.bean

data class ArrhythmiaAllDataDetailBean(
    var name: String,
    var time: String
)
