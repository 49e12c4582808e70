/*
 * Shows a golf-course view screen: initView gives the view a background image, a blue trajectory
 * style and a fixed list of hole points, then wires two buttons to it. Swing calls the view's
 * startSwing and Reset calls its reset, so all behaviour lives in GolfCourseView; the presenter
 * and loadData add nothing.
 */
package com.eldeza.app.ui.fragment.mi.marathon

import android.graphics.Color
import android.graphics.PointF
import android.widget.Button
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.view.GolfCourseView

class MarathonAc : BaseActivity<MarathonAcPresenter>(), MarathonActView {
    var TAG: String = "MarathonAc"

    override fun getLayoutId(): Int {
        return R.layout.ac_marathon
    }

    override fun initPresenter(): MarathonAcPresenter {
        return MarathonAcPresenter()
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun loadData() {
    }

    override fun initView() {
        findViewById<GolfCourseView>(R.id.golfCourseView).setBackgroundImage(R.mipmap.bg_my_fitness)
        findViewById<GolfCourseView>(R.id.golfCourseView).setTrajectoryStyle(Color.BLUE, 12f)
        //设置洞点
        val posePosition = ArrayList<PointF>()
        // Five fixed points, each 100 further along x and 200 further up in y, running from (100,
        // 1200) to (500, 400).
        posePosition.add(PointF(100f, 1200f))
        posePosition.add(PointF(200f, 1000f))
        posePosition.add(PointF(300f, 800f))
        posePosition.add(PointF(400f, 600f))
        posePosition.add(PointF(500f, 400f))
        findViewById<GolfCourseView>(R.id.golfCourseView).setHolePositions(posePosition)

        // Each click looks the view up again by id instead of keeping a reference.
        findViewById<Button>(R.id.btn_swing).setOnClickListener {
            findViewById<GolfCourseView>(R.id.golfCourseView).startSwing()
        }
        findViewById<Button>(R.id.btn_reset).setOnClickListener {
            findViewById<GolfCourseView>(R.id.golfCourseView).reset()
        }
    }

    override fun initListener() {
    }

}
