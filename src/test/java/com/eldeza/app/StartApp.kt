package com.eldeza.app

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.eldeza.backend.BackendServer
import com.eldeza.watch.WatchStandIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The README's start command (`mvn test -Dtest=StartApp`): starts the backend and watch stand-ins,
 * launches the launcher SplAc, lets it route, then prints the texts of the screen it shows and
 * writes a screenshot of it to target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    @Suppress("UNCHECKED_CAST")
    fun start() {
        val server = BackendServer(0).start()
        System.setProperty("eldeza.backend", server.url())
        val watch = WatchStandIn().install()
        watch.advertise()
        try {
            val splash = Robolectric.buildActivity(Class.forName("com.eldeza.app.ui.activity.lg.spl.SplAc") as Class<Activity>).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
            // the screen SplAc routed to (login or Main), else SplAc itself (the privacy dialog on first launch)
            val next = shadowOf(splash.application).nextStartedActivity
            val shown = if (next == null) splash else Robolectric.buildActivity(
                Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
            // the clock moves on, frames drawn, so the shown dialog's enter animation ends before the capture
            repeat(25) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); TestSupport.draw(shown); Thread.sleep(20) }

            val root = shown.window.decorView
            println("== Screen: " + shown.javaClass.name)
            texts(root).forEach { println("  " + it) }

            val w = root.width.takeIf { it > 0 } ?: 1080
            val h = root.height.takeIf { it > 0 } ?: 1920
            if (root.width == 0) {
                root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
                root.layout(0, 0, w, h)
            }
            val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val out = File("target/start.png")
            out.parentFile?.mkdirs()
            FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("== Screenshot: " + out.absolutePath)
        } finally {
            watch.uninstall()
            server.stop()
        }
    }

    /** The visible texts of the view tree, in drawing order. */
    private fun texts(v: View): List<String> {
        if (v.visibility != View.VISIBLE) return emptyList()
        val own = if (v is TextView && !v.text.isNullOrBlank()) listOf(v.text.toString()) else emptyList()
        return own + if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList()
    }
}
