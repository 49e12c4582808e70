/*
 * Wraps a role info response as a plain class, without generated equals or copy.
 */
package com.eldeza.app.ui.fragment.mi.fitness.bean

class RoleInfoRes (
    var code: Int?,
    var data: RoleInfoBean,
    var msg: String?,
    var success: Boolean?
)
