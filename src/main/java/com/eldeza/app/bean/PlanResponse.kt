/*
 * Holds a code, msg and success envelope whose data is a nullable Boolean.
 */
package com.eldeza.app.bean

data class PlanResponse (var code: Int?, var success: Boolean?, var data: Boolean?, var msg: String?)
