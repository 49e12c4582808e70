/*
 * Request body for the track call: one course id plus each hole's index, points and scaling.
 */
package com.eldeza.app.ui.fragment.mi.golf.detail.golfcourse.track

data class GolfCourseTrackReq(
    var course_id: String? = "",
    var holes:MutableList<Hole>
){

     class Hole(
         var index:Int=0,
         var points:Array<Array<String>>,
         var scaling:Int=1,

     )
}
