/*
 * Models a group of actions with a type and repeat count, plus a counter that supplies ids for
 * newly added child actions.
 */
package com.eldeza.app.ui.fragment.mi.trainplan.bean

data class GroupActions(
        var mId: Long,
        var childActions: MutableList<Action>,
        var type: Int = 1,
        var repeat: Int = 2,
        var mNextId: Long = 0) {

    data class Action(
            var mId: Long,
            var actionType: String,
            var targetType: String,
            var targetData: Int,
            var difficultyType: String,
            var showRange: Int,
            var heartRate: Double,
            var edit: Boolean) {


        fun setNewId(id: Long) {
            mId = id
        }
    }

    fun addActions(action: GroupActions.Action) {
        childActions.add(action)
    }

    /**
     * 每次新增动作，并生成新动作的 id
     */
    fun generateChildId(): Long {
        // Post-increment: with mNextId at 0 this returns 0 and leaves the field at 1, so
        // successive calls hand out distinct ids.
        return mNextId++
    }
}
