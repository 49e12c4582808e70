/*
 * Callbacks the presenter uses to give the track screen its results: an API error, a hole image
 * with its path view and yard labels, or the track list.
 */
package com.eldeza.app.ui.fragment.mi.golf.detail.golfcourse.track

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.view.GolfBallPathView
import com.zhouyou.http.exception.ApiException

interface GolfCourseTrackView : BaseView {
    fun getError(e: ApiException, msg: String? = null)
    fun showHoleImageData(image: ByteArray, track: GolfCourseTrackRes.GolfCourseTrack.TrackHole, golfBallPathView: GolfBallPathView, yardsList: MutableList<String>)
    /**
     * data is nullable, so implementations must handle a missing list.
     */
    fun showTrackList(data : MutableList<GolfCourseTrackRes.GolfCourseTrack>?)
}
