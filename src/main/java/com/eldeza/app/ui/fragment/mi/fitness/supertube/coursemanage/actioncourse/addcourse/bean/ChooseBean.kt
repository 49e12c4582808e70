/*
 * Pairs an integer key with a string value for one choice.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.bean

class ChooseBean (
        var chooseKey:Int,
        var chooseValue:String
)
