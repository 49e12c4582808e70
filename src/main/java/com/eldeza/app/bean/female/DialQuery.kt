/*
 * Holds optional groups of string id arrays and a current id.
 */
package com.eldeza.app.bean.female

data class DialQuery(
    val all_id: List<Array<String>>? = null,
    val cur_id: String? = null
)
