/*
 * Wraps an integer item type so a multi-type list adapter can choose a card layout, and the
 * companion constants supply the type numbers for each health card.
 */
package com.eldeza.app.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class CardMultipleEntity(override val itemType: Int) : MultiItemEntity {
    /**
     * cardType starts equal to itemType but can be reassigned later, while itemType stays fixed.
     */
    var cardType: Int = itemType

    companion object{
        val HEART = 1
        val SLEEP = 2
        val MOTION = 3
        val DIVING = 4
        val MANIFESTATION = 5
        val DRINK_WATER = 6
        val TEMPERATURE = 7
        val BREATHE = 8
        val PREGNANCY = 9
        val MENSTRUAL_PERIOD = 10
        val HRV = 11
        val PRESSURE = 12

        val MARATHON_PLAN_RUNNING = 13
        val MARATHON_COURSE_RUNNING = 14
        val EMOTIONAL = 13
        val HEALTH_TEMPERATURE = 14
        val BLOOD_PRESSURE=15
        val BLOOD_SUGAR = 16
        val BLOOD_LIPID = 17
        val URIC_ACID = 18


    }

}
