/*
 * Request body for the action page query, serialized to JSON by the presenter.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.actionlist.bean

class GetActionListReq(var actionCategoryId: Long? = 0, var current: Int? = 0, var size: Int? = 0)
