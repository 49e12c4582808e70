/*
 * Holds one drink-water state: current intake, increment, cup size, daily target, reminder modes
 * and eight individual reminder-slot switches, all mutable with zero, empty or false defaults.
 * Whether reminders count as open is worked out from reminderMode.
 */
package com.eldeza.app.bean.drink

/**
 * 喝水数据类。
 */
data class DrinkWaterData(

    /**
     * 当前饮水量
     */
    var currentWater : Int = 0,

    /**
     * 喝水增量
     * */
    var drinkIncrement : Int = 0,

    /**
     * 饮水提醒模式，"00" 表示提醒关闭
     */
    var reminderMode: String = "",

    /**
     * 间隔提醒模式
     */
    var intervalReminderMode: String = "",

    /**
     * 单个提醒任务是否开启
     */
    var onePointReminderMode: Boolean = false,


    /**
     * 单个提醒任务2是否开启
     */
    var twoPointReminderMode: Boolean = false,


    /**
     * 单个提醒任务3是否开启
     */
    var threePointReminderMode: Boolean = false,


    /**
     * 单个提醒任务4是否开启
     */
    var fourPointReminderMode: Boolean = false,


    /**
     * 单个提醒任务5是否开启
     */
    var fivePointReminderMode: Boolean = false,


    /**
     * 单个提醒任务6是否开启
     */
    var sixPointReminderMode: Boolean = false,


    /**
     * 单个提醒任务7是否开启
     */
    var sevenPointReminderMode: Boolean = false,


    /**
     * 单个提醒任务8是否开启
     */
    var eightPointReminderMode: Boolean = false,

    /**
     * 单次饮用水所占用的水杯容量
     */
    var waterCupSize: Int = 0,


    /**
     * 每天喝水的目标量
     */
    var drinkWaterTarget: Int = 0,

    ) {

    /**
     * 喝水提醒是否打开
     */
    private var isRemindOpen: Boolean = false

    /**
     * Writes only the private isRemindOpen field. isRemindOpen() reads reminderMode instead, so
     * this call does not change its result.
     */
    fun setRemindOpen(isRemindOpen: Boolean) {
        this.isRemindOpen = isRemindOpen
    }

    /**
     * 根据提醒模式判断提醒是否打开
     */
    fun isRemindOpen(): Boolean {
        // Any mode other than exactly "00" counts as open, for example "01" gives true and "00"
        // gives false.
        return "00" != reminderMode
    }
}
