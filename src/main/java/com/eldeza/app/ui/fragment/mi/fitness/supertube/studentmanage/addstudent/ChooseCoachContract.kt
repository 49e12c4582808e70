/*
 * Declares ChooseCoachContract, an interface that has no members.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent

interface ChooseCoachContract
