/*
 * Holds an enterprise id, a nullable array of role strings and a status code.
 */
package com.eldeza.app.ui.fragment.mi.fitness.bean

data class RoleInfoBean(

    val enterpriseId: Long,
    val role: Array<String>?,
    val status: Int
) {
}
