/*
 * Holds one changeable label name that defaults to empty and is never null.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean

class CoachLabelBean(
    var labelName: String = ""
){

}
