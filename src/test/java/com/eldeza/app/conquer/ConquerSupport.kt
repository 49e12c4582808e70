package com.eldeza.app.conquer

import android.app.Activity
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.device.DialogSupport
import com.eldeza.app.ui.fragment.mi.conquer.route.detail.RouteLocusDetailAc
import androidx.viewpager.widget.ViewPager
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/**
 * Steps the conquer tests share: the start (SplAc) with a Conquer2 watch's account, whose Home shows the route and
 * team cards; one of my routes opened from the route screen; the route screen's GPX download tip.
 */
object ConquerSupport {

    /** From the start with a Conquer2 watch's account: Home's card [card] tapped, the screen it opened (on top). */
    fun fromHome(card: Int): Activity {
        SPUtils.getInstance().put("laber", "Vinsbäh Conquer2")
        // Home's guide to its card editor was seen on an earlier start (shown late, it would cover the screen opened)
        SPUtils.getInstance().put("sy_yd", false)
        val main = TestSupport.startMain()
        TestSupport.tap(main, main.getString(card))
        return DialogSupport.onTop(TestSupport.opened())
    }

    /** The route screen's tab [label] tapped: its pager slides to the tab as the phone draws its frames. */
    fun tab(routes: Activity, label: Int) {
        TestSupport.tap(routes, routes.getString(label))
        val pager = routes.findViewById<ViewPager>(R.id.viewPagerFixed)
        TestSupport.waitFor("the tab in view", step = Duration.ofMillis(20)) {
            TestSupport.draw(routes)
            pager.scrollX == pager.currentItem * pager.width
        }
    }

    /** From the start: Home's route card, the "mine" tab, the route named [name] tapped; its screen. */
    fun myRoute(name: String): RouteLocusDetailAc {
        val routes = fromHome(R.string.label_cl_route)
        tab(routes, R.string.common_mine)
        TestSupport.waitFor("my route listed") { TestSupport.shown(routes, name) != null }
        TestSupport.tap(routes, name)
        return DialogSupport.onTop(TestSupport.opened()) as RouteLocusDetailAc
    }

    /** [ac], paused under a screen that has closed, back on top as Android resumes it (DialogX shows dialogs there). */
    fun resumed(ac: Activity) {
        ReflectionHelpers.callInstanceMethod<Any>(ac, "performResume",
            ReflectionHelpers.ClassParameter.from(Boolean::class.javaPrimitiveType, false),
            ReflectionHelpers.ClassParameter.from(String::class.java, "resume"))
    }

    /**
     * The route screen downloads the route's GPX file once it has read the route, and tells how it went in a tip
     * over the screen ([tip]) that closes by itself: drawn as the phone draws it (DialogX counts down in its onDraw)
     * until it has shown and closed.
     */
    fun tipClosed(ac: Activity, tip: Int) {
        var seen = false
        TestSupport.waitFor("the tip \"${ac.getString(tip)}\" to show and close", step = Duration.ofMillis(100)) {
            TestSupport.draw(ac)
            val shown = DialogSupport.views(ac).any { it is TextView && it.isShown && it.text.toString() == ac.getString(tip) }
            seen = seen || shown
            seen && !shown
        }
    }
}
