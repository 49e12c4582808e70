/*
 * Drink-water reminder callbacks: one reports whether setting succeeded, and the other returns the
 * stored reminder settings.
 */
package com.eldeza.app.inface.female

interface RouDrinkWaterReminder {
    fun rouSetDrinkWaterReminder(isSuc:Boolean)

    /**
     * Both mode strings may be null. The eight booleans give one flag for each numbered point, and
     * the cup size and daily target arrive as plain Ints. The same twelve values, in the same
     * order, appear in RouSyData.rouSyDrinkWaterReminder.
     */
    fun rouGetDrinkWaterReminder(reminderMode: String?,
                                 intervalReminderMode: String?,
                                 onePointReminderMode: Boolean,
                                 twoPointReminderMode: Boolean,
                                 threePointReminderMode: Boolean,
                                 fourPointReminderMode: Boolean,
                                 fivePointReminderMode: Boolean,
                                 sixPointReminderMode: Boolean,
                                 sevenPointReminderMode: Boolean,
                                 eightPointReminderMode: Boolean,
                                 waterCupSize: Int,
                                 drinkWaterTarget: Int)
}
