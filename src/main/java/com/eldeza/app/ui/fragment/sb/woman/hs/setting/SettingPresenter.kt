/*
 * Builds the option lists for the drink-water reminder settings and applies taps to them.
 * getListData reads a DrinkWaterData and passes two choice lists and two numeric string lists to
 * the callback in one call. The first constructor argument of each DrinkRemindTypeBean (0 or 1)
 * matches the drinkRemindType that processChoose takes, which decides whether a tap acts as a
 * single choice or a toggle. processChoose changes the beans in place and then runs its callback.
 */
package com.eldeza.app.ui.fragment.sb.woman.hs.setting

import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.drink.DrinkRemindTypeBean
import com.eldeza.app.bean.drink.DrinkWaterData

class SettingPresenter : BasePresenter<BaseView>() {

    /**
     * 获取饮水数据
     */
    fun getListData(
        drinkWaterData:DrinkWaterData,
        function: (typeList: ArrayList<DrinkRemindTypeBean>,
                   waterList: ArrayList<DrinkRemindTypeBean>,
                   regularList: ArrayList<String>,
                   regularList2: ArrayList<String>) -> Unit,
    ) {

        // Reminder-mode options: each is marked chosen when intervalReminderMode equals its code,
        // "01" or "02".
        val typeList = ArrayList<DrinkRemindTypeBean>()
        //提醒方式数据
        val fifteenMin: DrinkRemindTypeBean =
            DrinkRemindTypeBean(0, context.getString(R.string.drinkWater_frequent_1_hour), "01" == drinkWaterData.intervalReminderMode, "01")
        val oftenly: DrinkRemindTypeBean =
            DrinkRemindTypeBean(0, context.getString(R.string.drinkWater_occasionally_2_hours), "02" == drinkWaterData.intervalReminderMode, "02")
        typeList.add(fifteenMin)
        typeList.add(oftenly)

        // The flag ends true if any option is chosen. For example, a mode of "03" matches neither
        // option, so the first option is chosen below, and one option is always selected on
        // return.
        var check = false
        typeList.forEach {
            if (it.isChoose) {
                check = true
                return@forEach
            }
        }

        if (!check) {
            //未选中状态，默认选中第一项
            typeList[0].isChoose = true
        }

        //日饮水数据
        val waterList = ArrayList<DrinkRemindTypeBean>()
        // Eight cup entries of type 1. Each label fills the drinkWater_which_cup format with the
        // cup number and a fixed time, and its chosen state copies the matching per-cup flag from
        // drinkWaterData.
        val one: DrinkRemindTypeBean =
            DrinkRemindTypeBean(1, String.format(context.getString(R.string.drinkWater_which_cup), 1, "8:00"), drinkWaterData.onePointReminderMode, "", context.getString(R.string.drinkWater_1_cup_des))
        val two: DrinkRemindTypeBean =
            DrinkRemindTypeBean(1, String.format(context.getString(R.string.drinkWater_which_cup), 2, "9:00"), drinkWaterData.twoPointReminderMode, "", context.getString(R.string.drinkWater_2_cup_des))
        val three: DrinkRemindTypeBean =
            DrinkRemindTypeBean(1, String.format(context.getString(R.string.drinkWater_which_cup), 3, "11:30"), drinkWaterData.threePointReminderMode, "", context.getString(R.string.drinkWater_3_cup_des))
        val four: DrinkRemindTypeBean =
            DrinkRemindTypeBean(1, String.format(context.getString(R.string.drinkWater_which_cup), 4, "13:30"), drinkWaterData.fourPointReminderMode, "", context.getString(R.string.drinkWater_4_cup_des))
        val five: DrinkRemindTypeBean =
            DrinkRemindTypeBean(1, String.format(context.getString(R.string.drinkWater_which_cup), 5, "15:30"), drinkWaterData.fivePointReminderMode, "", context.getString(R.string.drinkWater_5_cup_des))
        val six: DrinkRemindTypeBean =
            DrinkRemindTypeBean(1, String.format(context.getString(R.string.drinkWater_which_cup), 6, "17:30"), drinkWaterData.sixPointReminderMode, "", context.getString(R.string.drinkWater_6_cup_des))
        val seven: DrinkRemindTypeBean =
            DrinkRemindTypeBean(1, String.format(context.getString(R.string.drinkWater_which_cup), 7, "19:00"), drinkWaterData.sevenPointReminderMode, "", context.getString(R.string.drinkWater_7_cup_des))
        val eight: DrinkRemindTypeBean =
            DrinkRemindTypeBean(1, String.format(context.getString(R.string.drinkWater_which_cup), 8, "20:30"), drinkWaterData.eightPointReminderMode, "", context.getString(R.string.drinkWater_8_cup_des))

        waterList.add(one)
        waterList.add(two)
        waterList.add(three)
        waterList.add(four)
        waterList.add(five)
        waterList.add(six)
        waterList.add(seven)
        waterList.add(eight)

        //周期数据
        val regularList = ArrayList<String>()
        // Stepping from 50 to 2050 by 50 gives 41 strings: "50", "100" … "2050".
        for (i in 50..2050 step 50) {
            regularList.add("$i")
        }
        //容量数据
        val regularList2 = ArrayList<String>()
        // Stepping from 600 to 9000 by 100 gives 85 strings.
        for (i in 600..9000 step 100) {
            regularList2.add("$i")
        }

        function(typeList, waterList, regularList, regularList2)

    }

    /**
     * 处理选中
     */
    fun processChoose(drinkRemindType: Int, position: Int, data: List<DrinkRemindTypeBean>, function: () -> Unit) {
        // Type 0 works as a single choice: the tapped item becomes chosen and stays chosen if
        // tapped again, while every other item is cleared.
        if (drinkRemindType == 0) {
            data.forEachIndexed { index, it ->
                if (position == index) {
                    if (!it.isChoose) {
                        it.isChoose = true
                    }
                } else {
                    it.isChoose = false
                }
            }
        } else if (drinkRemindType == 1) {
            // Type 1 flips only the tapped item, so several cups can be on at once. Any other type
            // changes nothing but still runs the callback.
            data.forEachIndexed { index, it ->
                if (position == index) {
                    it.isChoose = !it.isChoose
                }
            }
        }
        function()
    }
}
