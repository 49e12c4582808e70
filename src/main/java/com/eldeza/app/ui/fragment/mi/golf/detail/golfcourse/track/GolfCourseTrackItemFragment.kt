/*
 * Draws one hole's track. The caller first hands over a TrackHole through setData. loadData then
 * decodes the hole's Base64 image into a bitmap. It passes the bitmap, a trajectory style and the
 * hole's points to the GolfCourseView in the layout and starts the swing.
 * GolfCourseTrackPresenter.getPreViewData creates one of these per hole this way.
 */
package com.eldeza.app.ui.fragment.mi.golf.detail.golfcourse.track

import android.graphics.BitmapFactory
import android.graphics.PointF
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.view.GolfCourseView
import java.util.Base64

class GolfCourseTrackItemFragment : BaseFragment<GolfCourseTrackItemPresenter>() ,
    GolfCourseTrackItemView {

    companion object {
        @JvmStatic
        fun create() = GolfCourseTrackItemFragment()
    }

    override fun getLayoutRes(): Int = R.layout.fg_golf_track

    override fun initPresenter(): GolfCourseTrackItemPresenter {
        return GolfCourseTrackItemPresenter()
    }

    override fun initView() {

    }
    private   var TAG = "GolfCourseTrackItemFragment"

    private  lateinit var data: GolfCourseTrackRes.GolfCourseTrack.TrackHole
    /**
     * Must be called before loadData; otherwise loadData returns at once and nothing is drawn.
     */
    fun setData(data: GolfCourseTrackRes.GolfCourseTrack.TrackHole) {
        this.data = data
    }

    override fun loadData() {
        if (!::data.isInitialized) return
        // A null image also ends loading; text that is not valid Base64 makes decode throw
        // IllegalArgumentException.
        val decoder: Base64.Decoder = Base64.getDecoder()
        val bytes: ByteArray = decoder.decode(
            data.image ?: return
        )
        // null when the image bytes cannot be decoded
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        bitmap?.apply {
            // The fragment's view must already exist here, so loadData has to run after the layout
            // is created.
            view!!.findViewById<GolfCourseView>(R.id.golfCourseView).setBitmap(bitmap)
            view!!.findViewById<GolfCourseView>(R.id.golfCourseView).setTrajectoryStyle(-0x1, 12f)
            // Each point's first two entries become x and y; an entry with fewer than two throws.
            val points = data.points.map {
                PointF(it[0].toFloat(), it[1].toFloat())
            }
            view!!.findViewById<GolfCourseView>(R.id.golfCourseView).setHolePositions(points)
            view!!.findViewById<GolfCourseView>(R.id.golfCourseView).startSwing()
        }
    }

    override fun initListen() {

    }

}
