/*
 * One page of fitness messages with page index, size, total and records.
 */
package com.eldeza.app.ui.fragment.mi.fitness.message.bean

class FitnessMessageListData(
    var current: Int,
    var size: Int,
    var total: Int,
    var records: MutableList<FitnessMessageBean>,
)
