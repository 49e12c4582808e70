/*
 * selectTime defaults to null, so callers may pass only tab; overriding implementations cannot
 * declare a default of their own.
 */
package com.eldeza.app.inface

interface RouRl {
    fun rouChangeLayout(tab: Int,selectTime:String? = null)
}
