/*
 * Holds one page of course results, with its page number, page size and total count.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.courselist.bean

class CourseListData (
    /**
     * 当前页
     */
    var current: Int,

    /**
     * 每页条数
     */
    var size: Int,

    /**
     * 总条数
     */
    var total: Int,
    var records: MutableList<CourseListBean>,
)
