/*
 * Holds one fitness notice as delivered in a message page and shown by the adapter. itemType
 * selects the row layout, and status decides whether the agree button is active. The companion
 * values are the item types the adapter registers.
 */
package com.eldeza.app.ui.fragment.mi.fitness.message.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class FitnessMessageBean(
    val count: Int = 0,
    override var itemType: Int,
    var createTime: String? = null,
    var createUser: Long = 0,
    var noticeAvatar: String? = null,
    var noticeTitle: String? = null,
    //消息通知的失效时间
    var expireTime: String? = null,
    var memberAccountId: Int = 0,
    var noticeContent: String? = "",
    var createTimeString: String? = "",
    var enterpriseId: Long? = 0,
    var noticeId: Long = 0,
    var noticeObjectId: Long = 0,
    var noticeObjectRole: String? = null,
    var noticeType: Int = 0,
    var status: Int = 0,
    var createUserFitnessid: Long = 0,
    var noticeObjectFitnessid: Long = 0,
) : MultiItemEntity {
    /**
     * These are plain vals rather than consts, but they are read as type keys in addItemType and
     * in the adapter's when branches.
     */
    companion object {
        val NORMAL = 0
        val HEART_HIGH = 1
        val TASK = 2
        val TEAM_COURSE = 3
    }

    /**
     * Copied from noticeType once, at construction; later changes to noticeType do not update
     * cardType.
     */
    var cardType: Int = noticeType
}
