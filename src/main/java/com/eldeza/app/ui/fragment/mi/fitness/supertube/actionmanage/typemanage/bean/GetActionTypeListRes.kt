/*
 * Wraps the category list response: code, message, success flag and page.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.typemanage.bean

class GetActionTypeListRes(
    var code: Int,
    var data: GetActionTypeLisData,
    var msg: String?,
    var success: Boolean?
) {
}
