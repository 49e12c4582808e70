/*
 * Wraps one ApneaData payload with a status code, message and success flag.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.apnea.bean

data class ApneaDayRes(val code: Int, val data: ApneaData, val msg: String, val success: Boolean)
