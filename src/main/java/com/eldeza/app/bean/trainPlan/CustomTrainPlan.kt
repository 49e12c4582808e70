/*
 * Models a custom training plan as a tree in which the plan holds mutable groups and each group
 * holds a repeat count and mutable actions, and the add methods append in place.
 */
package com.eldeza.app.bean.trainPlan

import androidx.annotation.Keep

/**
 * Stops code shrinking from removing or renaming this class and its fields.
 */
@Keep
data class CustomTrainPlan (
    val cnameCh: String,
    val classId: Int,
    val classType: Int,
    val classGoal: String,
    val classLevel: Int,
    val descriptionCh: String,
    val descriptionEn: String,
    val groups: MutableList<Group>
){
    @Keep
    data class Group(
        val repeatTimes: Int,
        val subGroups: MutableList<Action>
    ){
        @Keep
        data class Action(
            val gnameCh: String,
            val gnameEn: String,
            val targetType: Int,
            val time: Int,
            val distance : Int,
            val strengthType: Int,
            val strengthName: Int,
            val heartL: Int,
            val heartH: Int,
            val paceL: Double,
            val paceH: Double
       )

        fun addAction(action: Action){
            subGroups.add(action)
        }
    }

    /**
     * Appends to the list given at construction, so any other holder of that list sees the new
     * group.
     */
    fun addGroup(group: Group){
        groups.add(group)
    }
}
