package com.eldeza.app.me

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.blankj.utilcode.util.SPUtils
import android.os.Looper
import com.eldeza.app.R
import com.eldeza.app.device.DialogSupport
import com.eldeza.app.ui.activity.lg.yzm.YzmAc
import com.eldeza.app.ui.fragment.mi.sz.SzAc
import com.eldeza.app.ui.fragment.mi.sz.zczh.ZxzhAc
import com.eldeza.app.ui.fragment.mi.sz.zczh.ZxzhAcTs
import com.eldeza.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Me → settings → cancel account (SzAc → ZxzhAcTs → ZxzhAc): a code sent after the picture check removes the
 * account and ends the session; a wrong or missing code removes nothing.
 */
@RunWith(RobolectricTestRunner::class)
class AccountDeletionTest {
    private lateinit var server: BackendServer
    private val phone = "13800000041"

    private fun enc(text: String) = MeBackend.enc(text)

    @Before
    fun setUp() {
        server = MeBackend.start()
        MeBackend.signIn(server, phone)
        SPUtils.getInstance().put("PHONE", phone)
    }

    @After
    fun tearDown() = server.stop()

    private fun started() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    private fun accountCode() = MeBackend.call(server, "GET", "diving-member/app/member/memberAccount/member-account-detail").get("code").asInt

    /** Settings → cancel account → notice → the code screen, a code asked for through the picture check. */
    private fun codeScreen(): Activity {
        Robolectric.buildActivity(SzAc::class.java).setup().get().findViewById<View>(R.id.setZxzh).performClick()
        val notice = Robolectric.buildActivity(ZxzhAcTs::class.java, started()).setup().get()
        notice.findViewById<View>(R.id.shaSqzx).performClick()
        val ac = Robolectric.buildActivity(ZxzhAc::class.java, started()).setup().get()
        ac.findViewById<View>(R.id.countdown).performClick()
        val window = ac.window.decorView
        assertTrue(MeBackend.await { window.findViewById<EditText>(R.id.etGvCode) != null })
        window.findViewById<EditText>(R.id.etGvCode).setText(server.lastImageCode())
        window.findViewById<View>(R.id.tvConfirm).performClick()
        assertTrue(MeBackend.await { server.lastCode(enc(phone)) != null })
        return ac
    }

    private fun confirmWith(ac: Activity, code: String) {
        // the confirm button takes one tap a second (of the looper's clock)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        ac.findViewById<EditText>(R.id.etCode).setText(code)
        ac.findViewById<View>(R.id.shaQd).performClick()
        MeBackend.settle()
        DialogSupport.newest(ac, R.id.tvGh)?.performClick()
    }

    @Test
    fun theSentCodeRemovesTheAccountAndEndsTheSession() {
        val ac = codeScreen()
        confirmWith(ac, server.lastCode(enc(phone)))
        assertTrue(MeBackend.await { accountCode() == 401 })
        // the success notice closes by itself (~3.5 s), then the session is cleared and login opens
        var opened: Intent? = null
        MeBackend.await { opened = started(); opened != null }
        val next = opened
        assertEquals(YzmAc::class.java.name, next!!.component!!.className)
        assertEquals("", SPUtils.getInstance().getString("TOKEN"))
        assertEquals("ZX", next.getStringExtra("TYPE"))
    }

    @Test
    fun afterAWrongCodeTheSentOneStillRemovesTheAccount() {
        val ac = codeScreen()
        val sent = server.lastCode(enc(phone))
        confirmWith(ac, if (sent == "000000") "111111" else "000000")
        MeBackend.settle()
        assertEquals(200, accountCode())
        confirmWith(ac, sent)
        assertTrue(MeBackend.await { accountCode() == 401 })
        var opened: Intent? = null
        MeBackend.await { opened = started(); opened != null }
        assertEquals(YzmAc::class.java.name, opened!!.component!!.className)
    }

    @Test
    fun aWrongOrMissingCodeRemovesNothing() {
        val ac = codeScreen()
        confirmWith(ac, "")
        assertEquals(200, accountCode())
        val wrong = if (server.lastCode(enc(phone)) == "000000") "111111" else "000000"
        confirmWith(ac, wrong)
        MeBackend.settle()
        assertEquals(200, accountCode())
        assertEquals(MeBackend.token, SPUtils.getInstance().getString("TOKEN"))
    }
}
