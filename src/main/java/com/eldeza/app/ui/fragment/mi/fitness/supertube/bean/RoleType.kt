/*
 * Maps each role to a fixed integer code: 1, 2 and 3.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.bean

enum class RoleType(val TYPE:Int){
    SUPER_TUBE(1), COACH(2), STUDENT(3)
}
