/*
 * Plain class whose isChoose flag is mutable; the last two strings default to empty.
 */
package com.eldeza.app.bean.drink

class DrinkRemindTypeBean(
    var drinkType: Int, var title: String, var isChoose: Boolean,
    var intervalReminderMode: String = "", var subTitle: String = ""
)
