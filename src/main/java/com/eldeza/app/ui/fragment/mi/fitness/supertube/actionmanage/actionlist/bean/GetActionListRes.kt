/*
 * Action page response; records are used only when success is true.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.actionlist.bean

class GetActionListRes(var code: Int, var data: GetActionListData, var msg: String?, var success: Boolean?)
