/*
 * Holds four optional text fields, all null until set.
 */
package com.eldeza.app.bean

data class QueMsg(var pag: String? = null, var title: String? = null
, var msg: String? = null, var code: String? = null) {
}
