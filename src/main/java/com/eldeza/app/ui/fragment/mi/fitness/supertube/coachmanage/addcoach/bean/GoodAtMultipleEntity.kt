/*
 * A good-at label whose itemType selects its row layout; by default it is an unchosen, non-fixed
 * label.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.addcoach.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class GoodAtMultipleEntity(
     override var itemType: Int = 3,
     var goodAt: String = "",
     var isFixedLabel: Boolean = false
) : MultiItemEntity {

    /**
     * Copied from itemType once at construction; it does not follow later itemType changes.
     */
    var cardType = itemType

    companion object {
        val DEFINED = 1
        val CHOOSE = 2
        val NOT_CHOOSE = 3
    }
}
