/*
 * Gathers layout names from the app's res/layout folder and from each stubs library's res/layout
 * folder, and matches them to R.layout fields by reflection. Each layout is then inflated into a
 * new FrameLayout of an AppCompat-themed activity. Failures are collected rather than thrown, so
 * one run reports every broken layout with its outermost and root-cause messages.
 */
package com.eldeza.app.res

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.eldeza.app.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.xmlpull.v1.XmlPullParser
import java.io.File

/** Every layout of the app and of the stand-ins (src/main/res and each stubs/<lib>/res) inflates in an AppCompat-themed activity (a `<merge>` layout into a parent, as its view does). */
@RunWith(RobolectricTestRunner::class)
class LayoutInflateTest {

    /**
     * Steps the compiled layout parser to its first start tag, whose name is the layout's root
     * element.
     */
    private fun rootTag(ac: AppCompatActivity, id: Int): String {
        val parser = ac.resources.getLayout(id)
        while (parser.next() != XmlPullParser.START_TAG) Unit
        return parser.name
    }

    @Test
    fun everyLayoutInflates() {
        // The theme is set before setup so it is already in place when the activity creates its
        // views, since AppCompat widgets need an AppCompat theme.
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        val ac = controller.setup().get()
        val inflater = LayoutInflater.from(ac)
        val failed = mutableListOf<String>()
        // R.layout also holds the libraries' layouts: only the app's own and the stand-ins' are checked
        val own = (listOf(File("src/main/res/layout")) + (File("stubs").listFiles() ?: emptyArray()).map { File(it, "res/layout") })
            .flatMap { (it.listFiles() ?: emptyArray()).map { f -> f.name.substringBefore('.') } }.toSet()
        // A low count means the relative paths did not resolve from the working directory, which
        // the message prints.
        assertTrue("no layouts found from " + File(".").absolutePath, own.size > 600)
        val fields = R.layout::class.java.fields.filter { it.name in own }
        for (f in fields) {
            val id = f.getInt(null)
            try {
                val parent = FrameLayout(ac)
                // A merge root has no view of its own and can only be inflated attached to a
                // parent; every other root is inflated detached.
                if (rootTag(ac, id) == "merge") inflater.inflate(id, parent, true) else inflater.inflate(id, parent, false)
            } catch (e: Throwable) {
                var c: Throwable = e
                // Walks to the innermost cause, and stops if a throwable names itself as its own
                // cause.
                while (c.cause != null && c.cause !== c) c = c.cause!!
                failed += "${f.name}: ${e.javaClass.simpleName} ${e.message?.lineSequence()?.firstOrNull()} <- ${c.javaClass.simpleName}: ${c.message?.lineSequence()?.firstOrNull()}"
            }
        }
        println("LAYOUTS ${fields.size}, FAILED ${failed.size}\n" + failed.joinToString("\n"))
        assertTrue("${failed.size} of ${fields.size} layouts fail:\n" + failed.joinToString("\n"), failed.isEmpty())
    }
}
