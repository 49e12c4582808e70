/*
 * Tests the nickname page against a test backend with a signed-in account. The first test goes
 * from the Me tab through personal info to NcAc, types a padded name, saves, and checks that the
 * stored nickname is trimmed and that personal info shows it. save() opens NcAc directly with an
 * old name, types the given text and clicks the action bar's save text; the two refusal tests then
 * check that the page stays open and the stored nickname is unchanged.
 */
package com.eldeza.app.me

import android.widget.EditText
import android.widget.TextView
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.view.SkinCompatSettingBar
import org.robolectric.annotation.Config
import com.eldeza.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Me → personal info → nickname (NcAc): the typed name goes to the backend, an empty one is refused. */
@RunWith(RobolectricTestRunner::class)
class NicknameTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = MeBackend.start()
        MeBackend.signIn(server)
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Launched by class name, with a NAME extra as the current name.
     */
    private fun save(typed: String) = MeBackend.launch("com.eldeza.app.ui.fragment.mi.grxx.nc.NcAc") {
        putExtra("NAME", "old name")
    }.also { ac ->
        ac.findViewById<EditText>(R.id.etName).setText(typed)
        // the action bar's right text is the save button
        val bar = ac.findViewById<android.view.View>(R.id.abc)
        (bar.javaClass.getMethod("getRightTextView").invoke(bar) as TextView).performClick()
    }

    @Test
    @Config(instrumentedPackages = ["com.umeng", "com.taobao", "com.alibaba", "anet", "anetwork", "org.android", "org.repackage"]) // see ProfileSummaryTest
    fun aNicknameTypedFromTheMeTabIsStoredTrimmedAndShown() {
        val main = TestSupport.startMain()
        TestSupport.tap(main, main.getString(R.string.common_mine))
        TestSupport.tap(main, main.getString(R.string.label_ll_grxx))
        val info = TestSupport.opened()
        // Waits until the account fills the nickname row before tapping it.
        TestSupport.waitFor("the account on the page") { info.findViewById<SkinCompatSettingBar>(R.id.setNc).rightText.isNotEmpty() }
        TestSupport.tap(info, info.getString(R.string.label_set_nc))
        val ac = TestSupport.opened()
        // Leading and trailing spaces, which should be trimmed to Lina on the backend.
        ac.findViewById<EditText>(R.id.etName).setText("  Lina  ")
        TestSupport.tap(ac, ac.getString(R.string.common_save))
        // The page finishing marks the save as done.
        TestSupport.waitFor("the page to close") { ac.isFinishing }
        assertEquals("Lina", MeBackend.profile(server).get("nickname").asString)
        // personal info reads the account again and shows it
        TestSupport.waitFor("the new nickname") { info.findViewById<SkinCompatSettingBar>(R.id.setNc).rightText.toString() == "Lina" }
    }

    @Test
    fun anEmptyNicknameIsNotSent() {
        val before = MeBackend.profile(server).get("nickname").asString
        val ac = save("")
        // Pending work is run so that any request that did go out would reach the backend before
        // the checks.
        MeBackend.settle()
        assertFalse(ac.isFinishing)
        assertEquals(before, MeBackend.profile(server).get("nickname").asString)
    }

    @Test
    fun aNicknameOfSpacesIsNotSent() {
        val before = MeBackend.profile(server).get("nickname").asString
        val ac = save("   ")
        // Spaces alone raise the no-input notice, which the test waits for before checking.
        TestSupport.waitFor("the notice") { TestSupport.shown(ac, ac.getString(R.string.personal_no_input_nickname)) != null }
        assertFalse(ac.isFinishing)
        assertEquals(before, MeBackend.profile(server).get("nickname").asString)
    }
}
