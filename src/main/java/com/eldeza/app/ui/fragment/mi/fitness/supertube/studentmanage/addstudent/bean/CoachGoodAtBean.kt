/*
 * Holds one required, read-only name that can be neither null nor omitted.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean

class CoachGoodAtBean(
    val goodAtName: String
){

}
