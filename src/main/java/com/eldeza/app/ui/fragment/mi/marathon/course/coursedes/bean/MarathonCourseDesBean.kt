/*
 * Holds one immutable icon resource id, set at construction.
 */
package com.eldeza.app.ui.fragment.mi.marathon.course.coursedes.bean

class MarathonCourseDesBean(icon: Int) {
    val icon: Int = icon
}
